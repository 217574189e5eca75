/*
 * Start-up screen that finds the user chosen earlier and checks whether that user has a positive
 * pay state. If so, it skips its own layout; otherwise it shows the introduction layout. The
 * chosen user's id comes from the "userData" preferences and is matched against the rows of the
 * local user table. A user returned from AddUserActivity with request code 24001 replaces the
 * stored user and closes this screen.
 */
package oms.year_2020.fortunetelling.hexagramssign.baitaisui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

import oms.year_2020.baitaisui.base.BaiTaiSuiBase;
import oms.year_2020.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.year_2020.util.SQLiteDataHelper;

public class KaiFuIntroduce extends BaiTaiSuiBase {
    private SQLiteDataHelper.UserInfo userInfo;

    /**
     * Returns the row whose id equals the stored "user_use_id". Any id of 0 or less, including the
     * default of -1, matches no row, so the result is null.
     */
    private SQLiteDataHelper.UserInfo loadSelectedUser() {
        SQLiteDataHelper dataHelper = new SQLiteDataHelper(this);
        ArrayList<SQLiteDataHelper.UserInfo> userList = dataHelper.getTable(new SQLiteDataHelper.UserInfo()).queryRows(new Bundle());
        SharedPreferences prefs = getSharedPreferences("userData", MODE_PRIVATE);
        int selectedUserId = prefs.getInt("user_use_id", -1);
        SQLiteDataHelper.UserInfo targetUser = null;
        Iterator<SQLiteDataHelper.UserInfo> it = userList.iterator();
        while (it.hasNext()) {
            SQLiteDataHelper.UserInfo item = it.next();
            if (selectedUserId > 0 && item.id == selectedUserId) {
                targetUser = item;
                break;
            }
        }
        dataHelper.close();
        return targetUser;
    }

    private void onUserSelected() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userInfo = loadSelectedUser();
        SharedPreferences prefs = getSharedPreferences("fuyun_paystatenum", MODE_PRIVATE);
        // A user counts as selected only if the user exists and "paystate" plus the user name
        // holds a value greater than 0.
        boolean isSelectUser = userInfo != null && prefs.getInt("paystate" + userInfo.userName, 0) > 0;
        if (isSelectUser) {
            // 跳过开服 view
            onUserSelected();
        } else {
            // This method sets its layout only in this branch.
            setContentView(R.layout.year_2020_taisui_activity_kaifu_introduce);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && 24001 == requestCode) {
            userInfo = (SQLiteDataHelper.UserInfo) data.getSerializableExtra("user_Info");
            onUserSelected();
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
