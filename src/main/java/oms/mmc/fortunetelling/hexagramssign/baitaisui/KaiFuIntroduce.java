/*
 * Shows an introduction screen for the user currently selected in the "userData" preferences,
 * unless that user has already paid. onCreate loads the selected user, checks that user's pay
 * count and either calls onUserReady and skips the layout, or shows the introduction layout.
 * onActivityResult takes a user returned from the add-user screen, calls onUserReady and finishes.
 */
package oms.mmc.fortunetelling.hexagramssign.baitaisui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Iterator;

import oms.mmc.baitaisui.base.BaiTaiSuiBase;
import oms.mmc.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.chicken.util.SQLiteDataHelper;

public class KaiFuIntroduce extends BaiTaiSuiBase {
	private SQLiteDataHelper.UserInfo userInfo;

	/**
	 * 读取当前使用的用户
	 * */
	private SQLiteDataHelper.UserInfo loadCurrentUser() {
		SQLiteDataHelper dataHelper = new SQLiteDataHelper(this);
		SQLiteDataHelper.Table table=dataHelper.getTable (new SQLiteDataHelper.UserInfo());
		Iterator<SQLiteDataHelper.UserInfo> data=table.query(new Bundle()).iterator();
		SQLiteDataHelper.UserInfo retInfo = null;
		
		// The default of -1, together with the userUseId > 0 test, means that when no user has
		// been chosen the loop never matches and null is returned.
		int userUseId = getSharedPreferences("userData", Context.MODE_PRIVATE).getInt("user_use_id", -1);

		while (data.hasNext()) {
			SQLiteDataHelper.UserInfo tmpInfo = data.next();
			if (userUseId > 0 && tmpInfo.id == userUseId) {
				retInfo = tmpInfo;
				break;
			}
		}
		// 关闭数据库
		dataHelper.close();
		return retInfo;
	}

	private void onUserReady(){
        
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 24001 is the request code MainActivity uses when it starts AddUserActivity.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 24001:
				userInfo = (SQLiteDataHelper.UserInfo) data.getSerializableExtra("user_Info");
				onUserReady();
				finish();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		userInfo = loadCurrentUser();
		SharedPreferences pref = getSharedPreferences("fuyun_paystatenum", Context.MODE_PRIVATE);
		if(null!= userInfo){
			// The key joins "paystate" with the user name, so user "A" reads "paystateA"; only a
			// count above zero counts as paid.
			if(pref.getInt("paystate"+userInfo.userName, 0)>0){
				onUserReady();
				return;
			}
		}
		setContentView(R.layout.taisui_activity_kaifu_introduce);
	}
}
