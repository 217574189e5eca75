package oms.chicken.util;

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

/**
 * Database "mmcDb" at version 1. Tables and columns are created at runtime by TableAccessor, not
 * in onCreate or onUpgrade.
 */
public class SQLiteDataHelper extends SQLiteOpenHelper {
	private SQLiteDatabase database;
	private Context context;

	public SQLiteDataHelper(Context context) {
		super(context, "mmcDb", null, 1);
		this.context = context;
		// Opens the writable database at construction; it stays open until close().
		database = this.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	@Override
	public void close() {
		database.close();
	}

	/**
	 * get a string value from a cursor by column name, if no such column name,
	 * null will be returned instead
	 * 
	 * @param cursor
	 * @param columnName
	 * @return the found String value or null
	 */
	public static String getString(Cursor cursor, String columnName) {
		int colIndex = cursor.getColumnIndex(columnName);
		if (colIndex != -1)
			return cursor.getString(colIndex);
		else
			return null;
	}

	/**
	 * get a long value from a cursor by column name, if no such column name, 0
	 * will be returned instead
	 * 
	 * @param cursor
	 * @param columnName
	 * @return the found long value or 0
	 */
	public static long getLong(Cursor cursor, String columnName) {
		int colIndex = cursor.getColumnIndex(columnName);
		if (colIndex != -1)
			return cursor.getLong(colIndex);
		else
			return 0;
	}

	/**
	 * get a int value from a cursor by column name, if no such column name, 0
	 * will be returned instead
	 * 
	 * @param cursor
	 * @param columnName
	 * @return the found int value or 0
	 */
	public static int getInt(Cursor cursor, String columnName) {
		int colIndex = cursor.getColumnIndex(columnName);
		if (colIndex != -1)
			return cursor.getInt(colIndex);
		else
			return 0;
	}

	/**
	 * check table is exists in db by table name
	 * 
	 * @param db
	 * @param tableName
	 * @return true if the table exists
	 */
	private static boolean tableExists(SQLiteDatabase db, String tableName) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			// Looks for a table entry with the trimmed name; the name is bound as a parameter.
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
			cursor = db.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return result;
	}

	public <T extends TableRow> TableAccessor<T> openTable(T rowData) {
		return new TableAccessor<T>(rowData);
	}

	public <T extends TableRow> Table<T> getTable(T row) { return new Table<T>(row); }
	public <T extends TableRow> Table<T> forType(T row) { return new Table<T>(row); }
	public <T extends TableRow> Session<T> getSession(T row) { return new Session<T>(row); }
	public <T extends TableRow> TableHelper<T> getTableHelper(T row) { return new TableHelper<T>(row); }
	public <T extends TableRow> TableOperator<T> getTableOperator(T row) { return new TableOperator<T>(row); }
	public <T extends TableRow> Updater<T> getUpdater(T row) { return new Updater<T>(row); }

	/**
	 * A table as the dog edition's modules use it: query gives the rows, and save and update are
	 * saveRow of TableAccessor.
	 */
	public class Table<T extends TableRow> {
		private final TableAccessor<T> accessor;

		Table(T row) {
			accessor = new TableAccessor<T>(row);
		}

		public ArrayList<T> query(Bundle data) { return accessor.queryRows(data); }
		public long save(Bundle data) { return accessor.saveRow(data); }
		public long update(Bundle data) { return accessor.saveRow(data); }
	}

	public class Session<T extends TableRow> extends Table<T> { Session(T row) { super(row); } }
	public class TableHelper<T extends TableRow> extends Table<T> { TableHelper(T row) { super(row); } }
	public class TableOperator<T extends TableRow> extends Table<T> { TableOperator(T row) { super(row); } }
	public class Updater<T extends TableRow> extends Table<T> { Updater(T row) { super(row); } }

	/**
	 * every table object need to be inherited from this and overrided on @see
	 * #getColumns method
	 * 
	 * 
	 */
	public static abstract class TableRow implements Serializable {
		private static final long serialVersionUID = 1L;
		private String tableName;

		public abstract Column<?>[] getColumns();

		/**
		 * The base returns null. Subclasses override it to build a row from the cursor's current
		 * position, and queryRows adds whatever this returns.
		 */
		public <T extends TableRow> T getRowData(Cursor cursor) {
			return null;
		}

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
	}

	/**
	 * an accessor provides for TableRow subclass, to automatic create a target
	 * table if it is not exists, and auto upgrade a table with new columns
	 * 
	 * 
	 * @param <T>
	 */
	public class TableAccessor<T extends TableRow> {
		private T row;

		public TableAccessor(T data) {
			row = data;
			TableRow.Column<?>[] columns = data.getColumns();
			if (SQLiteDataHelper.tableExists(database, data.getTableName())) {
				// first to see if need to upgrade table column
				Cursor cursor = database.query(data.getTableName(), null, null,
						null, null, null, null);
				// When the counts match, no per-column check is made. Columns are only ever added,
				// never dropped or retyped.
				int colCount = cursor.getColumnCount() - 1;// minus the
															// auto-increase id
															// column
				if (colCount != columns.length) {
					for (int i = 0; i < columns.length; i++) {
						int colIndex = cursor.getColumnIndex(columns[i]
								.getColumnName());
						if (colIndex == -1) {
							StringBuilder sqlBuilder = new StringBuilder(
									"alter table ").append(data.getTableName())
									.append(" add column ");
							sqlBuilder.append(columns[i].getColumnName())
									.append(" ")
									.append(sqlTypeOf(columns[i].getValue()))
									.append(";");
							database.execSQL(sqlBuilder.toString());
						}
					}
				}
				cursor.close();
			} else {
				// create table
				createTable(columns, database);
			}
		}

		/**
		 * build the column definitions from the Column objects array, converting
		 * each value to its sql data type, and create the table with them
		 * 
		 * @param columns
		 * @param database
		 */
		private void createTable(TableRow.Column<?>[] columns,
				SQLiteDatabase database) {
			StringBuilder colDefBuilder = new StringBuilder();
			for (int i = 0; i < columns.length; i++) {
				colDefBuilder
						.append(",")
						.append(columns[i].getColumnName())
						.append(" ")
						.append(sqlTypeOf(columns[i].getValue()));
			}

			StringBuilder sqlBuilder = new StringBuilder("CREATE TABLE ");
			sqlBuilder
					.append(row.getTableName())
					.append(" (_id integer primary key autoincrement")
					.append(colDefBuilder).append(");");

			database.execSQL(sqlBuilder.toString());
		}

		/**
		 * convert object value to sql data type, which can be used as column to
		 * build a create table sql statement
		 * 
		 * @param value
		 * @return sql data type
		 */
		private String sqlTypeOf(Object value) {
			String sqlType = "";
			if (value instanceof Integer) {
				sqlType = "integer";
			} else if (value instanceof Long) {
				sqlType = "long";
			} else if (value instanceof String) {
				sqlType = "text";
			}
			return sqlType;
		}

		/**
		 * save data to the relative table
		 * 
		 * @param data
		 * @return
		 */
		public long saveRow(Bundle data) {
			// Updates when both whereClause and whereArgs are present, else inserts. The return is
			// the affected row count, or the new row id (-1 if the insert fails).
			ContentValues cv = data.getParcelable("contentValues");
			if (data.getString("whereClause") != null
					&& data.getStringArray("whereArgs") != null) {
				return database.update(row.getTableName(), cv,
						data.getString("whereClause"),
						data.getStringArray("whereArgs"));
			} else {
				return database.insert(row.getTableName(), null, cv);
			}
		}

		/**
		 * First to see if table columns enough to save values in contentValues,
		 * if column is not exists, create the column with the relative value
		 * data type, then save data into table.
		 * 
		 * @param data
		 * @return
		 */
		public long saveWithColumns(Bundle data) {
			// Adds a column for each content value key the table lacks, typed from that value,
			// then saves through saveRow.
			ContentValues cv = data.getParcelable("contentValues");
			Set<Map.Entry<String, Object>> colValue = cv.valueSet();
			Iterator<Map.Entry<String, Object>> iter = colValue.iterator();

			// first to see if need to upgrade table column
			Cursor cursor = database.query(row.getTableName(), null, null,
					null, null, null, null);
			while (iter.hasNext()) {
				Map.Entry<String, Object> value = iter.next();
				String key = value.getKey();
				// if current table is not contains a column required above,
				// create the column
				int colIndex = cursor.getColumnIndex(key);
				if (colIndex == -1) {
					StringBuilder sqlBuilder = new StringBuilder(
							"alter table ").append(row.getTableName()).
							append(" add column ");

					Object obj = value.getValue();
					sqlBuilder.append(key).append(" ").append(sqlTypeOf(obj))
							.append(";");
					database.execSQL(sqlBuilder.toString());
				}
			}
			cursor.close();

			return saveRow(data);
		}

		/**
		 * Absent bundle keys read as null, which means all columns, no filter and default order.
		 */
		public Cursor query(Bundle data) {
			return database.query(row.getTableName(),
				data.getStringArray("columns"), data.getString("selection"),
				data.getStringArray("selectionArgs"),
				data.getString("groupBy"), data.getString("having"),
				data.getString("orderBy"));
		}

		/**
		 * a convenient way to query data from table. The bundle may contain
		 * these keys: <br/>
		 * 1、selection, string value<br/>
		 * 2、selectionArgs, an array of string values<br/>
		 * 3、orderBy, string value<br/>
		 * 4、columns, an array of string values of table columns<br/>
		 * 5、groupBy, string value<br/>
		 * 6、having, string value<br/>
		 * 
		 * @see android.database.sqlite.SQLiteDatabase.query
		 * 
		 * @param data
		 * @return
		 */
		@SuppressWarnings("unchecked")
		public ArrayList<T> queryRows(Bundle data) {
			Cursor cursor = query(data);
			ArrayList<T> result = new ArrayList<T>();
			// Rows are returned in cursor order.
			while (cursor.moveToNext()) {
				result.add((T) row.getRowData(cursor));
			}
			cursor.close();
			return result;
		}
	}

	/**
	 * Row type for table "user_info"; id stays -1 until it is filled from a row's _id.
	 */
	public static class UserInfo extends TableRow {

		public final static String addressKey = "address";
		public final static String birthdateKey = "birthdate";
		public final static String dateTypeKey = "dateType";
		public final static String userGongDeKey = "gongde";
		public final static String userNameKey = "userName";
		public static final String userTableName = "user_info";

		public String userName;
		public String userAddress;
		public long userBirthdate;
		public int dateType;
		public int userGongDe;
		public int id = -1;

		public UserInfo() {
			this.setTableName(UserInfo.userTableName);
		}

		@Override
		public TableRow.Column<?>[] getColumns() {
			// Column values serve only as type samples: the int fields give integer and birthdate
			// gives long.
			TableRow.Column<?>[] columns = new TableRow.Column<?>[5];

			TableRow.Column<String> nameCol = new TableRow.Column<String>();
			nameCol.setColumnName(UserInfo.userNameKey);
			nameCol.setValue("");
			columns[0] = nameCol;

			TableRow.Column<String> addressCol = new TableRow.Column<String>();
			addressCol.setColumnName(UserInfo.addressKey);
			addressCol.setValue("");
			columns[1] = addressCol;

			TableRow.Column<Long> birthdateCol = new TableRow.Column<Long>();
			birthdateCol.setColumnName(birthdateKey);
			birthdateCol.setValue((long) 0);
			columns[2] = birthdateCol;

			TableRow.Column<Integer> dateTypeCol = new TableRow.Column<Integer>();
			dateTypeCol.setColumnName(UserInfo.dateTypeKey);
			dateTypeCol.setValue(dateType);
			columns[3] = dateTypeCol;

			TableRow.Column<Integer> gongdeCol = new TableRow.Column<Integer>();
			gongdeCol.setColumnName(UserInfo.userGongDeKey);
			gongdeCol.setValue(this.userGongDe);
			columns[4] = gongdeCol;
			return columns;
		}

		@Override
		public UserInfo getRowData(Cursor cursor) {
			UserInfo userInfo = new UserInfo();

			userInfo.userName = SQLiteDataHelper.getString(cursor, userNameKey);
			userInfo.userAddress = SQLiteDataHelper.getString(cursor,
					UserInfo.addressKey);
			userInfo.userBirthdate = SQLiteDataHelper.getLong(cursor,
					birthdateKey);
			userInfo.dateType = SQLiteDataHelper.getInt(cursor, dateTypeKey);
			userInfo.userGongDe = SQLiteDataHelper.getInt(cursor,
					userGongDeKey);
			// A missing _id column reads as 0.
			userInfo.id = SQLiteDataHelper.getInt(cursor, "_id");
			return userInfo;
		}
	}
}
