/*
 * Checks how TableDao.upsert chooses between insert and update. A Bundle carries the values under
 * "contentValues", and an optional "whereClause" with "whereArgs" selects rows to update. With no
 * clause upsert inserts, and queryRows with an empty Bundle returns every row, mapped onto
 * UserInfo fields.
 */
package oms.pigyear.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SQLiteDataHelperTest {

    @Test
    public void upsertInsertsWithoutAnIdAndUpdatesWithOne() {
        SQLiteDataHelper helper = new SQLiteDataHelper(RuntimeEnvironment.getApplication());
        SQLiteDataHelper.TableDao<SQLiteDataHelper.UserInfo> users = helper.forRow(new SQLiteDataHelper.UserInfo());
        Bundle insert = new Bundle();
        ContentValues cv = new ContentValues();
        cv.put("userName", "张三");
        cv.put("birthdate", 644688000000L);
        insert.putParcelable("contentValues", cv);
        // No whereClause, so this call inserts.
        users.upsert(insert);
        SQLiteDataHelper.UserInfo saved = users.queryRows(new Bundle()).get(0);

        Bundle update = new Bundle();
        update.putString("whereClause", "_id=?");
        // The id goes in as a string argument for the ? placeholder.
        update.putStringArray("whereArgs", new String[]{"" + saved.id});
        ContentValues gongde = new ContentValues();
        // Only gongde is given, so the update leaves the other columns alone.
        gongde.put("gongde", 2);
        update.putParcelable("contentValues", gongde);
        users.upsert(update);

        ArrayList<SQLiteDataHelper.UserInfo> rows = users.queryRows(new Bundle());
        // Still one row, so the second call updated rather than inserted.
        assertEquals(1, rows.size());
        assertEquals(644688000000L, rows.get(0).userBirthdate);
        // Column gongde maps to userGongDe, and birthdate to userBirthdate.
        assertEquals(2, rows.get(0).userGongDe);
        helper.close();
    }
}
