package oms.mmc.util;

import android.content.Context;
import android.os.Bundle;

import oms.chicken.util.SQLiteDataHelper;

/**
 * The name of the user selected under "user_use_id" in "userData", or null when none is.
 */
public class NameUtil {

    public static String getName(Context context) {
        int userId = context.getSharedPreferences("userData", Context.MODE_PRIVATE).getInt("user_use_id", -1);
        SQLiteDataHelper helper = new SQLiteDataHelper(context);
        try {
            for (SQLiteDataHelper.UserInfo user : helper.getTableHelper(new SQLiteDataHelper.UserInfo()).query(new Bundle())) {
                if (userId > 0 && user.id == userId) {
                    return user.userName;
                }
            }
            return null;
        } finally {
            helper.close();
        }
    }
}
