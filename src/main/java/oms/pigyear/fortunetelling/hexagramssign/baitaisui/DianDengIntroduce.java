/*
 * Entry screen for the lamp-lighting feature. On creation it looks up the selected user, whose id
 * is stored under "user_use_id" in the "userData" preferences. If PurchaseTimer reports an active
 * purchase for that user's name, it settles the elapsed time and goes straight to DianDengMain.
 * Otherwise it shows the introduction, and the next-step button opens AddUserActivity for request
 * 24001; the user returned with RESULT_OK is forwarded to DianDengMain.
 */
package oms.pigyear.fortunetelling.hexagramssign.baitaisui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import oms.pigyear.baitaisui.base.BaiTaiSuiBase;
import oms.pigyear.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.pigyear.purchase.PurchaseTimer;
import oms.pigyear.util.SQLiteDataHelper;
import oms.pigyear.util.SQLiteDataHelper.TableDao;
import oms.pigyear.util.SQLiteDataHelper.UserInfo;

public class DianDengIntroduce extends BaiTaiSuiBase {

	private UserInfo userInfo;

	/**
	 * Reads every row with an empty query bundle and then picks the one whose id matches; a stored
	 * id of -1, or any id of 0 or less, gives null.
	 */
	private UserInfo loadCurrentUser() {

		SQLiteDataHelper dh = new SQLiteDataHelper(this);
		TableDao dao = dh.forRow(new UserInfo());

		Bundle b = new Bundle();

		int id = -1;
		ArrayList<UserInfo> users = dao.queryRows(b);
		SharedPreferences cxv = getSharedPreferences("userData",
				MODE_PRIVATE);
		id = cxv.getInt("user_use_id", -1);

		UserInfo userInfo = null;

		for (UserInfo info : users) {
			if (id > 0 && info.id == id) {
				userInfo = info;
				break;
			}
		}

		dh.close();

		return userInfo;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			// 24001 matches the request code used in onClickNextStep.
			if (24001 == requestCode) {
				UserInfo userInfo = (UserInfo) data
						.getSerializableExtra("user_Info");

				Intent intent = new Intent(DianDengIntroduce.this,
						DianDengMain.class);
				intent.putExtra("user_Info", userInfo);
				startActivity(intent);
				finish();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClickNextStep(View view) {

		Intent intent = new Intent();
		// userInfo may be null here, which makes AddUserActivity start with a blank form.
		intent.putExtra("user_Info", userInfo);
		intent.putExtra("user_bnt_text", getString(R.string.taisui_next_step));
		intent.putExtra("user_content_text",
				getString(R.string.taisui_diandeng_info_explain));

		intent.setClass(DianDengIntroduce.this, AddUserActivity.class);

		startActivityForResult(intent, 24001);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = loadCurrentUser();

		if (userInfo != null) {
			// The purchase record is keyed by user name, so two users with the same name share one
			// record.
			PurchaseTimer dt = new PurchaseTimer(this, userInfo.userName);
			if (dt.isPurchased()) {
				// The time since the last save is deducted before entering the main screen, so the
				// remaining duration is current.
				dt.settleElapsed();

				Intent intent = new Intent(this, DianDengMain.class);
				intent.putExtra("user_Info", userInfo);
				startActivity(intent);
				finish();

				return;
			}
		}
		// The layout is inflated only when no purchased user was found; the early return skips it
		// for an activity that is already finishing.
		setContentView(R.layout.taisui_activity_diandeng_introduce);
	}
}
