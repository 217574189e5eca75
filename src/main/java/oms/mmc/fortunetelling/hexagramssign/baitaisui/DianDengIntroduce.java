/*
 * The entry screen for lighting a lamp. It looks up the current user from the id stored in
 * preferences, and when that user's purchase record is active it goes straight to DianDengMain.
 * Otherwise it shows the intro. The intro's next-step button opens AddUserActivity with request
 * code 24001, and the user returned is handed to DianDengMain.
 */
package oms.mmc.fortunetelling.hexagramssign.baitaisui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import oms.chicken.purchase.PurchaseRecord;
import oms.mmc.baitaisui.base.BaiTaiSuiBase;
import oms.mmc.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.chicken.util.SQLiteDataHelper;

/**
 * 点灯简介
 */
public class DianDengIntroduce extends BaiTaiSuiBase {
    /**
     * Null when no stored id matches a saved user. onClickNextStep then passes null, and
     * AddUserActivity starts a new user.
     */
    private SQLiteDataHelper.UserInfo currentUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentUser = getCurrentUserInfo();

        PurchaseRecord currentReminderChecker = null;
        if (currentUser != null) {
            currentReminderChecker = new PurchaseRecord(this, currentUser.userName);
            // When the record is active, the intro is skipped and DianDengMain opens with
            // this user. The early return keeps the intro layout from being set on a finishing
            // activity.
            if (currentReminderChecker.isActive()) {
                // deductElapsed runs once each time this screen is created while the record is
                // active.
                currentReminderChecker.deductElapsed();
                Intent mIntent = new Intent(this, DianDengMain.class);
                mIntent.putExtra("user_Info", currentUser);
                startActivity(mIntent);
                finish();
                return;
            }
        }
        setContentView(R.layout.taisui_activity_diandeng_introduce);
    }

    private SQLiteDataHelper.UserInfo getCurrentUserInfo() {
        SQLiteDataHelper db = new SQLiteDataHelper(this);
        Iterable<SQLiteDataHelper.UserInfo> users = db.getUpdater(new SQLiteDataHelper.UserInfo()).query(new Bundle());

        SharedPreferences sp = getSharedPreferences("userData", 0);
        // The default of -1 and the userid > 0 test mean that a missing choice, or an id of 0,
        // returns null. Example: with id 3 stored and rows 1, 3 and 5, the loop stops at row 3.
        int userid = sp.getInt("user_use_id", -1);
        SQLiteDataHelper.UserInfo currentUser = null;
        for (SQLiteDataHelper.UserInfo userInfo : users) {
            if (userid > 0 && userInfo.id == userid) {
                currentUser = userInfo;
                break;
            }
        }
        db.close();
        return currentUser;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            // 24001 is the request code that onClickNextStep uses. For any other code or result,
            // the intro stays open.
            if (24001 == requestCode) {
                SQLiteDataHelper.UserInfo mSelectUser = (SQLiteDataHelper.UserInfo) intent.getSerializableExtra("user_Info");
                Intent mIntent = new Intent(this, DianDengMain.class);
                mIntent.putExtra("user_Info", mSelectUser);
                startActivity(mIntent);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    // 执行点灯
    public void onClickNextStep(View v) {
        Intent intent = new Intent();
        intent.putExtra("user_Info", currentUser);
        intent.putExtra("user_bnt_text", getString(R.string.taisui_next_step));
        intent.putExtra("user_content_text", getString(R.string.taisui_diandeng_info_explain));//点灯的内容
        intent.setClass(this, AddUserActivity.class);
        // The result arrives in onActivityResult.
        startActivityForResult(intent, 24001);
    }
}
