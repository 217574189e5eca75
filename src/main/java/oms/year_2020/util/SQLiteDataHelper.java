/*
 * Wraps one SQLite database, opened writable on construction, and maps subclasses of TableRow onto
 * its tables. A TableRow supplies a table name and typed sample columns. getTable wraps a
 * prototype row in a RowTable, whose constructor creates that table or adds the columns it lacks
 * before any read or write. Writes and queries take their arguments from a Bundle under fixed
 * keys, and queryRows turns each cursor row into an object through the prototype's getRowData,
 * which relies on the static read helpers. Tables come into being only through RowTable, so the
 * open-helper callbacks do nothing.
 */
package oms.year_2020.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SQLiteDataHelper extends SQLiteOpenHelper {

    private Context context;
    /**
     * Opened once in the constructor and shared by every RowTable this helper builds; close()
     * closes it.
     */
    private SQLiteDatabase database;

    public SQLiteDataHelper(Context context) {
        // Database name mmcDb at version 1; with onCreate and onUpgrade empty, every table and
        // column is created by RowTable.
        super(context, "mmcDb", null, 1);
        this.context = context;
        database = this.getWritableDatabase();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Base for a row type: a table name plus a column list whose sample values serve only to pick
     * each column's SQL type in RowTable.
     */
    public static abstract  class TableRow implements Serializable{
        private static final long serialVersionUID = 1L;
        private String tableName;

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        /**
         * Must list every column except _id, which createTable adds itself as the autoincrement
         * key; the column-count check in RowTable assumes this.
         */
        public abstract Column<?>[] getColumns();

        /**
         * The base version returns null, so queryRows yields real objects only for subclasses that
         * override it, as UserInfo does.
         */
        public <T extends TableRow> T getRowData(Cursor cursor) {
            return null;
        }

        /**
         * A column name paired with a sample value; the value's class (Integer, Long or String)
         * decides the declared column type.
         */
        public static class Column<T> implements Serializable {

            private static final long serialVersionUID = 1L;
            private String columnName;
            private T value;

            public String getColumnName() {
                return columnName;
            }

            public T getValue() {
                return value;
            }

            public void setColumnName(String columnName) {
                this.columnName = columnName;
            }

            public void setValue(T value) {
                this.value = value;
            }
        }
    }

    /**
     * Row type for the user_info table; the public fields hold one record and the constants are
     * its column names.
     */
    public static class UserInfo extends TableRow {
        public static final String userTableName = "user_info";
        public static final String userNameKey = "userName";
        public static final String addressKey = "address";
        public static final String birthdateKey = "birthdate";
        public static final String dateTypeKey = "dateType";
        public static final String userGongDeKey = "gongde";
        /**
         * Stays -1 until getRowData fills it from the table's _id column.
         */
        public int id = -1;
        public String userName;
        public String userAddress;
        public long userBirthdate;
        public int dateType;
        public int userGongDe;

        public UserInfo() {
            super();
            setTableName(userTableName);
        }

        @Override
        public Column<?>[] getColumns() {
            // Five entries, in the order they become columns in CREATE TABLE: userName and address
            // as text, birthdate as long, dateType and gongde as integer.
            Column<?>[] columns = new Column<?>[5];

            TableRow.Column<String> userName = new TableRow.Column<String>();
            userName.setColumnName(userNameKey);
            userName.setValue("");
            columns[0] = userName;


            TableRow.Column<String> userAddress = new TableRow.Column<String>();
            userAddress.setColumnName(addressKey);
            userAddress.setValue("");
            columns[1] = userAddress;

            TableRow.Column<Long> userBirthdate = new TableRow.Column<Long>();
            userBirthdate.setColumnName(birthdateKey);
            // 0L rather than 0 so sqlTypeOf sees a Long and declares the column long instead of
            // integer.
            userBirthdate.setValue(0L);
            columns[2] = userBirthdate;

            TableRow.Column<Integer> dateType = new TableRow.Column<Integer>();
            dateType.setColumnName(dateTypeKey);
            // sqlTypeOf looks only at the value's class, so the field's current number has no
            // effect on the schema.
            dateType.setValue(this.dateType);
            columns[3] = dateType;

            TableRow.Column<Integer> gongDe = new TableRow.Column<Integer>();
            gongDe.setColumnName(userGongDeKey);
            gongDe.setValue(this.userGongDe);
            columns[4] = gongDe;
            return columns;
        }

        @Override
        public UserInfo getRowData(Cursor cursor) {
            UserInfo user = new UserInfo();
            user.userName = readString(cursor, userNameKey);
            user.userAddress = readString(cursor, addressKey);
            user.userBirthdate = readLong(cursor, birthdateKey);
            user.dateType = readInt(cursor, dateTypeKey);
            user.userGongDe = readInt(cursor, userGongDeKey);

            // _id is the autoincrement key added by createTable and is not among getColumns.
            user.id = readInt(cursor, "_id");
            return user;
        }

    }


    /**
     * Returns the column's text, or null when the cursor has no column of that name.
     */
    public static String readString(Cursor cursor, String columnName) {
        int columnId = cursor.getColumnIndex(columnName);
        //1.存在，2，不存在。
        String value = null;
        if (columnId != -1) {
            value = cursor.getString(columnId);
        }
        return value;
    }

    /**
     * Gives 0 when the column is absent, so a missing column and a stored 0 read the same.
     */
    public static long readLong(Cursor cursor, String columnName) {
        int columnId = cursor.getColumnIndex(columnName);
        long value = 0;
        if (columnId != -1) {
            value = cursor.getLong(columnId);
        }
        return value;
    }

    /**
     * Same rule as readLong: 0 when the cursor lacks the column.
     */
    public static int readInt(Cursor cursor, String columnName) {
        int columnId = cursor.getColumnIndex(columnName);
        int value = 0;
        if (columnId != -1) {
            value = cursor.getInt(columnId);
        }
        return value;
    }


    /**
     * Counts sqlite_master entries of type table with the trimmed name; a null name, a query
     * exception or a zero count all give false.
     */
    private static boolean tableExists(SQLiteDatabase db, String tableName) {
        if (tableName == null)
            return false;


        Cursor cursor = null;

        boolean isExited = false;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    isExited = true;
                }
            }
        }catch (Exception e){
        }finally {
            // Runs whether or not the query threw, so the cursor is never left open.
            if(cursor!=null)
            cursor.close();
        }
        return isExited;
    }


    /**
     * Each call builds a new RowTable, which checks the schema against the row's columns again.
     */
    public <T extends TableRow> RowTable<T> getTable(T row){
        return new RowTable<T>(row);
    }
    /**
     * Non-static inner class so it can use the helper's shared database.
     */
    public class RowTable<T extends TableRow> {

        private T row;

        /**
         * Brings the table in line with row.getColumns(): creates it when absent, otherwise adds
         * missing columns. Example: a user_info table holding _id and four columns has 5 columns
         * against an expected 5 + 1 = 6, so each of the five names is looked up and the missing
         * one is added with ALTER TABLE. Table columns that getColumns does not list are left in
         * place.
         */
        public RowTable(T row) {
            this.row = row;
            TableRow.Column<?>[] columns = row.getColumns();
            boolean isExited = tableExists(database, row.getTableName());
            if (isExited) {
                Cursor cursor = database.query(row.getTableName(), null, null, null, null, null, null);
                // The +1 accounts for _id; when the counts already match, column names are not
                // compared at all.
                if (cursor.getColumnCount() != columns.length + 1) {
                    for (int i = 0; i < columns.length; i++) {
                        int columnIndex = cursor.getColumnIndex(columns[i].getColumnName());
                        if (columnIndex == -1) {
                            // The new column's type comes from the sample value, just as in
                            // createTable.
                            String sql = "alter table " + row.getTableName() + " add column " + columns[i].getColumnName() + " " + sqlTypeOf(columns[i].getValue()) + ";";
                            database.execSQL(sql);
                        }
                    }
                }
                cursor.close();
            } else {
                createTable(columns, database);
            }
        }

        /**
         * Maps a sample value to a declared SQLite type; any other class, or null, yields an empty
         * type, which SQLite accepts as a column with no declared type.
         */
        private String sqlTypeOf(Object value) {
            if (value instanceof Integer) {
                return "integer";
            } else if (value instanceof Long) {
                return "long";
            } else if (value instanceof String) {
                return "text";
            }
            return "";
        }

        /**
         * Appends ",name type" for each column after the _id key, e.g. CREATE TABLE user_info (_id
         * integer primary key autoincrement,userName text,address text,...).
         */
        private void createTable(TableRow.Column<?>[] columns, SQLiteDatabase db) {
            String sql = "";
            for (int i = 0; i < columns.length; i++) {
                sql += "," + columns[i].getColumnName() + " " + sqlTypeOf(columns[i].getValue());
            }
            db.execSQL("CREATE TABLE " + row.getTableName() + " (_id integer primary key autoincrement" + sql + ");");
        }

        /**
         * Inserts when either whereClause or whereArgs is missing, otherwise updates; for an
         * insert the result is the new row id (or -1 on failure), for an update it is the number
         * of rows changed.
         */
        public long save(Bundle saveObject) {
            /**
             * contentValues 键值对
             * whereclause：条件
             * whereargs ：条件值
             */
            ContentValues contentValues = saveObject.getParcelable("contentValues");
            String whereClause = saveObject.getString("whereClause");
            String[] whereArgs = saveObject.getStringArray("whereArgs");
            long id = -1;
            if (whereClause == null || whereArgs == null) {
                id = database.insert(row.getTableName(), null, contentValues);
            } else {
                id = database.update(row.getTableName(), contentValues, whereClause, whereArgs);
            }
            return id;
        }

        /**
         * Adds a column for every ContentValues key the table lacks, typed from that key's value,
         * then writes exactly as save does; the full-table query is used only to read the current
         * column names.
         */
        public long saveWithNewColumns(Bundle saveObject) {
            ContentValues contentValues = saveObject.getParcelable("contentValues");
            Set<Map.Entry<String, Object>> values = contentValues.valueSet();
            Iterator<Map.Entry<String, Object>> iterator = values.iterator();
            Cursor cursor = database.query(row.getTableName(), null, null, null, null, null, null);
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String ck = entry.getKey();
                int columnIndex = cursor.getColumnIndex(ck);
                if (columnIndex == -1) {
                    // A null value in ContentValues gives an empty type here.
                    String sql = "alter table " + row.getTableName() + " add column " + ck + " " + sqlTypeOf(entry.getValue()) + ";";
                    database.execSQL(sql);
                }
            }
            cursor.close();
            return save(saveObject);
        }

        /**
         * Each query argument is read from the Bundle under a key named like the parameter; an
         * absent key gives null.
         */
        public Cursor query(Bundle queryConditions) {
            /**
             *       String table,              table      the table to query（表名）
             *       String[] columns,          columns    a list of which columns to return. Passing null will return all columns. (要读取的列)
             *       String selection,          selection  Filter for which rows to return (likeWHERE col1=X AND col2=Y) (过滤条件)
             *       String[] selectionArgs,    selectionArgs You may include ? s in the "whereClause" clause, which will be replaced by the values from "whereArgs" (过滤参数)
             *        groupBy                   A filter declaring how to group rows, formatted as an SQL GROUP BY clause (excluding the GROUP BY itself). Passing null will cause the rows to not be grouped.
             *        having                    A filter declare which row groups to include in the cursor, if row grouping is being used, formatted as an SQL HAVING clause (excluding the HAVING itself). Passing null will cause all row groups to be included, and is required when row grouping is not being used.
             *        orderby              How to order the rows, formatted as an SQL ORDERBY clause (exluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered
             * */
            String table = row.getTableName();
            String[] columns = queryConditions.getStringArray("columns");
            String selection = queryConditions.getString("selection");
            String[] selectionArgs = queryConditions.getStringArray("selectionArgs");
            String groupBy = queryConditions.getString("groupBy");
            String having = queryConditions.getString("having");
            String orderBy =  queryConditions.getString("orderBy");
            return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        }

        /**
         * Runs query and converts every row through the prototype's getRowData, closing the cursor
         * before returning; no matching rows give an empty list.
         */
        public ArrayList<T> queryRows(Bundle queryConditions){
            Cursor cursor = query(queryConditions);
            ArrayList<T> rows = new ArrayList<T>();
            while(cursor.moveToNext()){
                rows.add(row.getRowData(cursor));
            }
            cursor.close();
            return rows;
        }
    }










    /**
     * Closes the database opened in the constructor; RowTables from this helper cannot work with
     * it afterwards.
     */
    @Override
    public void close() {
        database.close();
    }




}
