/*
 * Checks RowTable.saveWithNewColumns with a value whose key, wish, is not yet a column. The row is
 * inserted, queryRows still maps userName, and a raw Cursor from query shows that the table gained
 * the wish column.
 */
package oms.year_2020.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import android.content.ContentValues;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteDataHelperTest {

    @Test
    public void saveWithNewColumnsAddsTheUnknownKeyAndInserts() {
        SQLiteDataHelper helper = new SQLiteDataHelper(RuntimeEnvironment.getApplication());
        SQLiteDataHelper.RowTable<SQLiteDataHelper.UserInfo> users = helper.getTable(new SQLiteDataHelper.UserInfo());
        ContentValues cv = new ContentValues();
        cv.put("userName", "赵六");
        // wish is not a UserInfo column before this save.
        cv.put("wish", "平安");
        Bundle b = new Bundle();
        b.putParcelable("contentValues", cv);
        users.saveWithNewColumns(b);

        assertEquals("赵六", users.queryRows(new Bundle()).get(0).userName);
        Cursor cursor = users.query(new Bundle());
        // getColumnIndex returns -1 for an absent column, so an index of 0 or more means the
        // column was added.
        assertTrue(cursor.getColumnIndex("wish") >= 0);
        cursor.close();
        helper.close();
    }
}
