/*
 * Entry screen that skips straight to DianDengMain when the user selected in preferences exists
 * and has access, deducting elapsed time first. Otherwise it shows an introduction. Its next-step
 * handler opens AddUserActivity with request code 24001, and a successful result forwards the
 * returned user to DianDengMain and closes this screen.
 */
package oms.year_2020.fortunetelling.hexagramssign.baitaisui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.Iterator;

import oms.year_2020.baitaisui.base.BaiTaiSuiBase;
import oms.year_2020.buytime.BuyTimeTracker;
import oms.year_2020.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.year_2020.util.SQLiteDataHelper;

public class DianDengIntroduce extends BaiTaiSuiBase {
    private SQLiteDataHelper.UserInfo userInfo;

    private SQLiteDataHelper.UserInfo findCurrentUser() {
        SQLiteDataHelper dataHelper = new SQLiteDataHelper(this);
        // Loads every user row and scans for the id stored as user_use_id. With no stored id (-1,
        // or any value up to 0), the loop runs to the end and returns null.
        Iterator localIterator = dataHelper.getTable(new SQLiteDataHelper.UserInfo()).queryRows(new Bundle()).iterator();
        int currentUserId = getSharedPreferences("userData", 0).getInt("user_use_id", -1);
        SQLiteDataHelper.UserInfo localUserInfo;
        do {
            if (!localIterator.hasNext()) {
                localUserInfo = null;
                break;
            }
            localUserInfo = (SQLiteDataHelper.UserInfo) localIterator.next();
        } while ((currentUserId <= 0) || (localUserInfo.id != currentUserId));
        dataHelper.close();
        return localUserInfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result from the form opened with 24001 is handled; cancelling leaves
        // this screen open.
        if ((resultCode == Activity.RESULT_OK) && (24001 == requestCode)) {

            SQLiteDataHelper.UserInfo userInfo = (SQLiteDataHelper.UserInfo) data.getSerializableExtra("user_Info");
            Intent newItent = new Intent(DianDengIntroduce.this, DianDengMain.class);

            newItent.putExtra("user_Info", userInfo);


            startActivity(newItent);
            finish();

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClickNextStep(View view) {
        Intent intent = new Intent();
        // userInfo is the found user or null, so AddUserActivity either edits that user or starts
        // blank.
        intent.putExtra("user_Info", userInfo);
        intent.putExtra("user_bnt_text",getString(R.string.year_2020_taisui_next_step));
        intent.putExtra("user_content_text", getString(R.string.year_2020_taisui_diandeng_info_explain));
        intent.setClass(this, AddUserActivity.class);
        startActivityForResult(intent, 24001);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 查询当前用户，判断是否已经点灯

        userInfo = findCurrentUser();
        // Purchased time is keyed by user name, so renaming a user leaves their stored balance
        // under the old name.
        if (userInfo != null) {
            //查询购买情况
            BuyTimeTracker buyTimeTracker = new BuyTimeTracker(this, userInfo.userName);
            if (buyTimeTracker.hasAccess()) {
                // Deduction runs after the access check, so a user with a little positive time
                // left still enters even if the elapsed time uses it up.
                buyTimeTracker.deductElapsed();
                Intent intent = new Intent(this, DianDengMain.class);
                intent.putExtra("user_Info", userInfo);
                startActivity(intent);
                finish();
                return;
            }
        }
        setContentView(R.layout.year_2020_taisui_activity_diandeng_introduce);
    }
}
