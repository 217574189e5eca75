package oms.pigyear.util;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The name of the user selected under "user_use_id" in "userData", or null when none is.
 */
public class NameUtil {

	public static String getName(Context context) {
		int userId = context.getSharedPreferences("userData", Context.MODE_PRIVATE).getInt("user_use_id", -1);
		SQLiteDataHelper helper = new SQLiteDataHelper(context);
		ArrayList<SQLiteDataHelper.UserInfo> users = helper.forRow(new SQLiteDataHelper.UserInfo()).queryRows(new Bundle());
		helper.close();
		for (SQLiteDataHelper.UserInfo user : users) {
			if (userId > 0 && user.id == userId) {
				return user.userName;
			}
		}
		return null;
	}
}
