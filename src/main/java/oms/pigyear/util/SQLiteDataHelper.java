/*
 * Opens the database "mmcDb" for writing on construction and provides one access layer per table.
 * A TableRow subclass names its table and lists its columns with sample values, and each value's
 * Java type sets the SQL column type. forRow wraps a row in a TableDao, which creates the table or
 * adds missing columns before any read or write. Queries and writes take their arguments from
 * Bundle keys. onCreate and onUpgrade are empty, so tables are made only by TableDao. Closing the
 * helper closes the shared database.
 */
package oms.pigyear.util;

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

public class SQLiteDataHelper extends SQLiteOpenHelper {
	/**
	 * Opened once in the constructor and shared by every TableDao built from this helper.
	 */
	private SQLiteDatabase database;
	private Context context;

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	public static abstract class TableRow implements Serializable {
		private static final long serialVersionUID = 1L;
		private String tableName;


		/**
		 * The returned values act as type samples for sqlTypeOf, which recognises Integer, Long
		 * and String.
		 */
		public abstract Column<?>[] getColumns();

		public String getTableName() {
			return tableName;
		}

		public void setTableName(String tableName) {
			this.tableName = tableName;
		}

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

		/**
		 * The base returns null. Subclasses build a new row from the cursor's current position.
		 */
		public <T extends TableRow> T getRowData(Cursor cursor) {
			return null;
		}

	}


	public static class UserInfo extends TableRow {
		public static final String userTableName = "user_info";
		public static final String userNameKey = "userName";
		public static final String addressKey = "address";
		public static final String birthdateKey = "birthdate";
		public static final String dateTypeKey = "dateType";
		public static final String userGongDeKey = "gongde";
		/**
		 * Stays -1 until filled from the row's _id column.
		 */
		public int id = -1;
		public String userName;
		public String userAddress;

		public long userBirthdate;
		public int dateType;
		public int userGongDe;

		public UserInfo() {
			setTableName(userTableName);
		}

		@Override
		public Column<?>[] getColumns() {
			// Lists the five data columns. _id is added separately by createTable, so a full table
			// has six. The values only set the column types, so dateType and gongde pass their
			// current field values as Integer samples.
			Column<?>[] columns = new Column[5];
			Column<String> userNameColumn = new Column<String>();
			userNameColumn.setColumnName(userNameKey);
			userNameColumn.setValue("");
			columns[0] = userNameColumn;
			Column<String> userAddressColumn = new Column<String>();
			userAddressColumn.setColumnName(addressKey);
			userAddressColumn.setValue("");
			columns[1] = userAddressColumn;
			Column<Long> userTaiJiColumn = new Column<Long>();
			userTaiJiColumn.setColumnName(birthdateKey);
			userTaiJiColumn.setValue(0L);
			columns[2] = userTaiJiColumn;

			Column<Integer> dateTypeColumn = new Column<Integer>();
			dateTypeColumn.setColumnName(dateTypeKey);
			dateTypeColumn.setValue(dateType);
			columns[3] = dateTypeColumn;

			Column<Integer> userGongdeColumn = new Column<Integer>();
			userGongdeColumn.setColumnName(userGongDeKey);
			userGongdeColumn.setValue(userGongDe);
			columns[4] = userGongdeColumn;
			return columns;
		}

		@Override
		public UserInfo getRowData(Cursor cursor) {
			// Columns are read by name, so their order in the table does not matter. Absent
			// columns give null or 0.
			UserInfo userInfo = new UserInfo();
			userInfo.userName = getStringColumn(cursor, userNameKey);
			userInfo.userAddress = getStringColumn(cursor, addressKey);
			userInfo.userBirthdate = getLongColumn(cursor, birthdateKey);
			userInfo.dateType = getIntColumn(cursor, dateTypeKey);
			userInfo.userGongDe = getIntColumn(cursor, userGongDeKey);
			userInfo.id = getIntColumn(cursor, "_id");
			return userInfo;
		}
	}

	public SQLiteDataHelper(Context context) {
		super(context, "mmcDb", null, 1);
		this.context = context;
		// Opening here creates the database file if needed, which triggers the empty onCreate.
		database = getWritableDatabase();
	}

	public class TableDao<T extends TableRow> {
		private T row;

		/**
		 * Creates the row's table, or adds the columns it is missing.
		 */
		public TableDao(T row) {
			this.row = row;
			TableRow.Column<?>[] columns = row.getColumns();
			if (tableExists(database, row.getTableName())) {
				Cursor cursor = database.query(row.getTableName(), null, null,
						null, null, null, null);
				// The expected count is the declared columns plus _id. Only when it differs are
				// columns checked one by one. For example, a user table holding four of the five
				// data columns has five columns, not six, so the missing column is added with its
				// type.
				if (cursor.getColumnCount() != columns.length + 1) {
					for (int i = 0; i < columns.length; i++) {
						if (cursor.getColumnIndex(columns[i].getColumnName()) == -1) {
							database.execSQL("alter table " + row.getTableName()
									+ " add column " + columns[i].getColumnName()
									+ " " + sqlTypeOf(columns[i].getValue()) + ";");
						}
					}
				}
				cursor.close();
			} else {
				createTable(columns, database);
			}
		}

		private String sqlTypeOf(Object value) {
			// A type other than the three gives an empty string, so the column is declared with no
			// type.
			String type = "";
			if (value instanceof Integer) {
				type = "integer";
			} else if (value instanceof Long) {
				// SQLite maps the type name "long" to NUMERIC affinity.
				type = "long";
			} else if (value instanceof String) {
				type = "text";
			}
			return type;
		}

		private void createTable(TableRow.Column<?>[] columns, SQLiteDatabase database) {
			String keyTypeStr = "";
			for (int i = 0; i < columns.length; i++) {
				keyTypeStr += "," + columns[i].getColumnName() + " "
						+ sqlTypeOf(columns[i].getValue());
			}
			// Builds, for example, "CREATE TABLE user_info (_id integer primary key
			// autoincrement,userName text,...);".
			database.execSQL("CREATE TABLE " + row.getTableName()
					+ " (_id integer primary key autoincrement" + keyTypeStr
					+ ");");
		}

		/**
		 * The values come from "contentValues". If "whereClause" or "whereArgs" is missing, a row
		 * is inserted and its row id returned (-1 on failure). Otherwise the matching rows are
		 * updated and their count is returned.
		 */
		public long upsert(Bundle where) {
			ContentValues cv = where.getParcelable("contentValues");
			if (where.getString("whereClause") == null
					|| where.getStringArray("whereArgs") == null) {
				return database.insert(row.getTableName(), null, cv);
			} else {
				return database.update(row.getTableName(), cv,
						where.getString("whereClause"),
						where.getStringArray("whereArgs"));
			}
		}

		/**
		 * Adds a column for each ContentValues key the table lacks, typed from its value, before
		 * delegating to upsert. "contentValues" must be present.
		 */
		public long upsertWithColumns(Bundle where) {
			ContentValues cv = where.getParcelable("contentValues");
			Iterator<Map.Entry<String, Object>> valueIter = cv.valueSet()
					.iterator();
			// This query only serves to read the current column names.
			Cursor cursor = database.query(row.getTableName(), null, null, null,
					null, null, null);
			while (valueIter.hasNext()) {
				Map.Entry<String, Object> entry = valueIter.next();
				String key = entry.getKey();
				if (cursor.getColumnIndex(key) == -1) {
					database.execSQL("alter table " + row.getTableName()
							+ " add column " + key + " "
							+ sqlTypeOf(entry.getValue()) + ";");
				}
			}
			cursor.close();
			return upsert(where);
		}

		/**
		 * Each Bundle key feeds the matching SQLiteDatabase.query parameter. Absent keys give
		 * null, meaning all columns, all rows, and no grouping or order.
		 */
		public Cursor query(Bundle where) {
			return database.query(row.getTableName(), where
					.getStringArray("columns"), where.getString("selection"),
					where.getStringArray("selectionArgs"), where
					.getString("groupBy"), where.getString("having"),
					where.getString("orderBy"));
		}

		public ArrayList<T> queryRows(Bundle where) {
			Cursor c = query(where);
			ArrayList<T> list = new ArrayList<T>();
			while (c.moveToNext()) {
				// The wrapped row is used only as a factory; UserInfo returns a new object for
				// each cursor row.
				list.add(row.getRowData(c));
			}
			c.close();
			return list;
		}

	}

	public static String getStringColumn(Cursor cursor, String columnName) {
		int columnIndex = cursor.getColumnIndex(columnName);
		// Index -1 means the cursor lacks the column; these helpers then return null or 0 instead
		// of throwing.
		return columnIndex != -1 ? cursor.getString(columnIndex) : null;
	}

	public static long getLongColumn(Cursor cursor, String columnName) {
		int columnIndex = cursor.getColumnIndex(columnName);
		return columnIndex != -1 ? cursor.getLong(columnIndex) : 0;
	}

	public static int getIntColumn(Cursor cursor, String columnName) {
		int columnIndex = cursor.getColumnIndex(columnName);
		return columnIndex != -1 ? cursor.getInt(columnIndex) : 0;
	}

	@Override
	public void close() {
		database.close();
	}

	/**
	 * Each call runs the TableDao schema check against the live table.
	 */
	public <T extends TableRow> TableDao<T> forRow(T row) {
		return new TableDao<T>(row);
	}

	/**
	 * Counts sqlite_master entries of type table with the trimmed name. Any exception is swallowed
	 * and reported as false, which makes TableDao try to create the table.
	 */
	private static boolean tableExists(SQLiteDatabase db, String tableName) {
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		boolean result = false;
		try {
			String selectSql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
			cursor = db.rawQuery(selectSql, new String[]{tableName.trim()});
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
