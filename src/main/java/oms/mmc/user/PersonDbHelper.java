/*
 * Creates version 1 of the SQLite database with two tables. The person table holds the person
 * columns. The record table repeats every person column after its own autoincrement id and two
 * time columns.
 */
package oms.mmc.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind PersonStore: the "person" table and the "record" table, which holds the
 * person columns as well.
 */
public class PersonDbHelper extends SQLiteOpenHelper {

    /**
     * One column list shared by both tables so they stay the same; it takes effect only in
     * onCreate, which runs only when the database file does not exist yet.
     */
    private static final String PERSON_COLUMNS = "person_id TEXT, data BLOB, date INTEGER, data_fp TEXT, "
            + "version INTEGER, name TEXT, type INTEGER, gender INTEGER, appid TEXT, person_ut INTEGER, person_ct INTEGER";

    public PersonDbHelper(Context context) {
        super(context, "oms_mmc_user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE person (" + PERSON_COLUMNS + ")");
        db.execSQL("CREATE TABLE record (record_id INTEGER PRIMARY KEY AUTOINCREMENT, record_ut INTEGER, record_ct INTEGER, "
                + PERSON_COLUMNS + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
