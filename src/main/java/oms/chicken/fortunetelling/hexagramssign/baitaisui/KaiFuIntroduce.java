/*
 * Decides whether to show the introduction layout. It loads the user whose id is saved under
 * "user_use_id" in "userData". If that user has a positive "paystate" count keyed by user name, it
 * calls onUserSelected and skips the layout. A result with request code 24001 sets the current
 * user from the returned user, then finishes.
 */
package oms.chicken.fortunetelling.hexagramssign.baitaisui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.List;

import oms.chicken.baitaisui.base.BaiTaiSuiBase;
import oms.chicken.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.chicken.util.SQLiteDataHelper;

public class KaiFuIntroduce extends BaiTaiSuiBase {
    private SQLiteDataHelper.UserInfo currentUser;

    private void onUserSelected() {
    }

    /**
     * Reads every user row and returns the one matching the saved id. An id of zero or less
     * (including the default -1), or no matching row, gives null.
     */
    private SQLiteDataHelper.UserInfo loadCurrentUser() {
        SQLiteDataHelper helper = new SQLiteDataHelper(this);
        List<SQLiteDataHelper.UserInfo> userList =
                (List<SQLiteDataHelper.UserInfo>) helper.openTable(new SQLiteDataHelper.UserInfo()).queryRows(new Bundle());
        final SharedPreferences sharedPreferences =
                getSharedPreferences("userData", Context.MODE_PRIVATE);
        int selectedId = sharedPreferences.getInt("user_use_id", -1);
        SQLiteDataHelper.UserInfo result = null;
        for (SQLiteDataHelper.UserInfo info : userList) {
            if (selectedId > 0 && info.id == selectedId) {
                result = info;
                break;
            }
        }
        helper.close();
        return result;
    }

    @Override
    protected void onActivityResult(int i, int resultCode, Intent data) {
        // Only an OK result for request 24001 is handled.
        if (resultCode == Activity.RESULT_OK && 24001 == i) {
            currentUser = (SQLiteDataHelper.UserInfo) data.getSerializableExtra("user_Info");
            onUserSelected();
            finish();
        }
        super.onActivityResult(i, resultCode, data);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        currentUser = this.loadCurrentUser();
        final SharedPreferences sharedPreferences =
                getSharedPreferences("fuyun_paystatenum", Context.MODE_PRIVATE);
        // The null check must come first because the preference key is built from the user's name.
        if (this.currentUser != null &&
                sharedPreferences.getInt("paystate" + this.currentUser.userName, 0) > 0) {
            this.onUserSelected();
            return;
        }
        // Reached when no user is selected or that user's pay count is zero.
        setContentView(R.layout.taisui_activity_kaifu_introduce_chicken);
    }
}
