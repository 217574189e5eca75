/*
 * Exercises the user table accessor of the SQLite helper. Rows saved without a where clause are
 * inserted, and a save carrying "_id=?" updates only the matching row and returns 1 as its count.
 */
package oms.chicken.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SQLiteDataHelperTest {

    /**
     * Builds the Bundle that saveRow reads: column values go under "contentValues", and only a
     * positive id adds a where clause, so an id of -1 means insert.
     */
    private static Bundle row(String name, int gongde, int id) {
        ContentValues cv = new ContentValues();
        cv.put("userName", name);
        cv.put("gongde", gongde);
        Bundle b = new Bundle();
        if (id > 0) {
            b.putString("whereClause", "_id=?");
            b.putStringArray("whereArgs", new String[]{"" + id});
        }
        b.putParcelable("contentValues", cv);
        return b;
    }

    @Test
    public void userRowsInsertThenUpdateOnlyTheRowWithThatId() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDataHelper helper = new SQLiteDataHelper(context);
        SQLiteDataHelper.TableAccessor<SQLiteDataHelper.UserInfo> users = helper.openTable(new SQLiteDataHelper.UserInfo());
        users.saveRow(row("张三", 0, -1));
        users.saveRow(row("李四", 0, -1));
        // The first queried row is taken to be 张三, the first insert, so the later assertions
        // depend on queries returning rows in insert order.
        int firstId = users.queryRows(new Bundle()).get(0).id;
        assertEquals(1, users.saveRow(row("张三", 5, firstId)));

        ArrayList<SQLiteDataHelper.UserInfo> rows = users.queryRows(new Bundle());
        assertEquals(2, rows.size());
        assertEquals("张三", rows.get(0).userName);
        assertEquals(5, rows.get(0).userGongDe);
        assertEquals(0, rows.get(1).userGongDe);
        helper.close();
    }
}
