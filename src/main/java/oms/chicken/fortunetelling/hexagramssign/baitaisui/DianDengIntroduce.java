/*
 * Intro page for the lamp feature. On create it looks up the current user; if that user's
 * PurchaseRecord is active, it deducts elapsed time and jumps straight to DianDengMain without
 * showing the layout. Otherwise the next-step button opens AddUserActivity for a result. A
 * returned user is passed on to DianDengMain as this page finishes.
 */
package oms.chicken.fortunetelling.hexagramssign.baitaisui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import java.util.Iterator;
import java.util.List;

import oms.chicken.baitaisui.base.BaiTaiSuiBase;
import oms.chicken.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.chicken.purchase.PurchaseRecord;
import oms.chicken.util.SQLiteDataHelper;
import oms.chicken.util.SQLiteDataHelper.UserInfo;

/**
 * 点灯介绍页
 */
public class DianDengIntroduce extends BaiTaiSuiBase {
	
	private static final int ADD_USER_REQUEST_CODE = 24001;

	private UserInfo userInfo;
	/**
	 * Reads every user row with an empty where bundle and returns the one whose id equals
	 * "user_use_id" in the "userData" preferences. It returns null when that id is missing (-1),
	 * is not positive or matches no row.
	 */
	private UserInfo getCurrentUser() {
		SQLiteDataHelper helper = new SQLiteDataHelper(this);
		SQLiteDataHelper.TableAccessor accessor = helper.openTable(new UserInfo());
		Bundle whereBundle = new Bundle();
		List<UserInfo> list = accessor.queryRows(whereBundle);
		Iterator<UserInfo> iterator = list.iterator();
		SharedPreferences savedPrefs = getSharedPreferences("userData", Activity.MODE_PRIVATE);
		int userId = savedPrefs.getInt("user_use_id", -1);
		UserInfo userInfo = null;
		while (iterator.hasNext()) {
		    UserInfo tmpInfo = iterator.next();
		    if (userId > 0 && tmpInfo.id == userId) {
		        userInfo = tmpInfo;
		        break;
		    }
		}
		helper.close();
		return userInfo;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (ADD_USER_REQUEST_CODE == requestCode) {
				// AddUserActivity attaches "user_Info" whenever it returns RESULT_OK, so data
				// carries the user on this path.
				UserInfo resUserInfo = (UserInfo)data.getSerializableExtra("user_Info");
				Intent intent = new Intent(DianDengIntroduce.this, DianDengMain.class);
				intent.putExtra("user_Info", resUserInfo);
				startActivity(intent);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void onClickNextStep(View v) {
		Intent intent = new Intent();
		// userInfo may be null here, in which case AddUserActivity starts an empty form.
		intent.putExtra("user_Info", userInfo);
		intent.putExtra("user_bnt_text", getString(R.string.taisui_next_step));
		intent.putExtra("user_content_text", getString(R.string.taisui_diandeng_info_explain));
		intent.setClass(this, AddUserActivity.class);
		startActivityForResult(intent, ADD_USER_REQUEST_CODE);
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = getCurrentUser();
        if (userInfo != null) {
            PurchaseRecord record = new PurchaseRecord(this, userInfo.userName);
            if (record.isActive()) {
                // Runs on every launch while the record is active, before the redirect. Returning
                // here skips setContentView.
                record.deductElapsed();
                Intent intent = new Intent(this, DianDengMain.class);
                intent.putExtra("user_Info", userInfo);
                startActivity(intent);
                finish();
                return;
            }
        }
        setContentView(R.layout.taisui_activity_diandeng_introduce_chicken);
    }
}
