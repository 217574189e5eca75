/*
 * Introduction screen for the fortune-opening step. onCreate finds the selected user by the id
 * stored in the "userData" preferences and reads that user's pay-state count. The intro layout is
 * shown unless the count is above zero. A successful 24001 result stores the chosen user and
 * closes the screen.
 */
package oms.pigyear.fortunetelling.hexagramssign.baitaisui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Iterator;

import oms.pigyear.baitaisui.base.BaiTaiSuiBase;
import oms.pigyear.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.pigyear.util.SQLiteDataHelper;

public class KaiFuIntroduce extends BaiTaiSuiBase {
	private SQLiteDataHelper.UserInfo mSelectUser = null;// 选择的用户的信息SQLite

	private void clearState() {
	}

	/**
	 * 查找当前使用中的用户，没有则返回null。
	 */
	private SQLiteDataHelper.UserInfo loadSelectedUser() {
		// Scans every user row for the id saved under user_use_id. A missing or non-positive id
		// never matches and yields null; with id 5 the first row whose id is 5 is returned. The
		// helper is closed before returning.
		final String SHARED_USER = "userData";
		SQLiteDataHelper sh = new SQLiteDataHelper(this);
		Iterator iterator = sh.forRow(new SQLiteDataHelper.UserInfo())
				.queryRows(new Bundle()).iterator();
		int user_id = getSharedPreferences(SHARED_USER, MODE_PRIVATE).getInt(
				"user_use_id", -1);
		SQLiteDataHelper.UserInfo selected = null;
		while (iterator.hasNext()) {
			SQLiteDataHelper.UserInfo userInfo = (SQLiteDataHelper.UserInfo) iterator.next();
			if (user_id > 0 && userInfo.id == user_id) {
				selected = userInfo;
				break;
			}
		}
		sh.close();
		return selected;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSelectUser = loadSelectedUser();
		SharedPreferences sp = getSharedPreferences("fuyun_paystatenum", 0);
		// The pay state lives under "paystate" + userName in "fuyun_paystatenum"; with no selected
		// user the intro layout is always shown.
		if (mSelectUser != null && sp.getInt("paystate" + mSelectUser.userName, 0) > 0) {
			//数值>0则已经开福，不再执行开福。
			clearState();
		} else {
			// 进入开福第一页
			setContentView(R.layout.taisui_activity_kaifu_introduce);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 24001 is the same request code DianDengMain.nextStep uses for AddUserActivity; on
		// success this screen finishes right after storing the user.
		if (resultCode == Activity.RESULT_OK
				&& 24001 == requestCode) {
			mSelectUser = (SQLiteDataHelper.UserInfo) data.getSerializableExtra("user_Info");
			clearState();
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
