/*
 * Stores PersonMap objects in the person and record SQLite tables, addressed by content-style
 * URIs. Each PersonMap is Java-serialized into the data column next to searchable copies of its
 * fields and a DataEncoder fingerprint in data_fp; on read the fingerprint is recomputed over the
 * stored bytes and mismatching rows are dropped. The static helpers build values and URIs and pass
 * them to the shared instance from getInstance, whose query, insert and delete pick a table and
 * filter from the URI code set up in the static block.
 */
package oms.mmc.user;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oms.mmc.codec.DataEncoder;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;

public class PersonStore {

	/**
	 * Maps URIs under the oms.mmc.database.user.provider authority to the codes query, insert and
	 * delete switch on; an unmatched URI yields UriMatcher.NO_MATCH (-1).
	 */
	private static final UriMatcher uriMatcher;
	public static final Uri PERSON_URI = Uri
			.parse("content://oms.mmc.database.user.provider/person");

	public static final Uri RECORD_URI = Uri
			.parse("content://oms.mmc.database.user.provider/record");

	private PersonDbHelper dbHelper;

	/**
	 * Identity column map given to SQLiteQueryBuilder for person URIs, so a requested projection
	 * may only name these columns.
	 */
	private static final HashMap<String, String> PERSON_PROJECTION;

	private static final HashMap<String, String> RECORD_PROJECTION;

	private static PersonStore instance;


	static {
		// Codes 0–5 are the only keys that query, insert and delete switch on, so changing one
		// here means changing all three switches.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		uriMatcher.addURI("oms.mmc.database.user.provider", "person", 0);
		uriMatcher.addURI("oms.mmc.database.user.provider", "person/male", 2);
		uriMatcher.addURI("oms.mmc.database.user.provider", "person/female", 3);
		uriMatcher.addURI("oms.mmc.database.user.provider", "person/*", 1);
		uriMatcher.addURI("oms.mmc.database.user.provider", "record", 4);
		uriMatcher.addURI("oms.mmc.database.user.provider", "record/*", 5);

		PERSON_PROJECTION = new HashMap<String, String>();
		PERSON_PROJECTION.put("person_id", "person_id");
		PERSON_PROJECTION.put("data", "data");
		PERSON_PROJECTION.put("date", "date");
		PERSON_PROJECTION.put("data_fp", "data_fp");
		PERSON_PROJECTION.put("version", "version");
		PERSON_PROJECTION.put("name", "name");
		PERSON_PROJECTION.put("type", "type");
		PERSON_PROJECTION.put("gender", "gender");
		PERSON_PROJECTION.put("appid", "appid");
		PERSON_PROJECTION.put("person_ut", "person_ut");
		PERSON_PROJECTION.put("person_ct", "person_ct");

		RECORD_PROJECTION = new HashMap<String, String>();
		RECORD_PROJECTION.put("record_id", "record_id");
		RECORD_PROJECTION.put("record_ut", "record_ut");
		RECORD_PROJECTION.put("record_ct", "record_ct");
		RECORD_PROJECTION.putAll(PERSON_PROJECTION);
	}

	private PersonStore(Context context) {
		this.dbHelper = new PersonDbHelper(context);
	}

	/**
	 * Returns null when DataEncoder cannot fingerprint the serialized bytes. data_fp and data must
	 * come from the same byte array, because readPerson accepts a row only when re-encoding data
	 * reproduces data_fp.
	 */
	public static ContentValues toContentValues(PersonMap data) {

		byte[] sdata = PersonStore.serialize(data);
		String fp = PersonStore.encodeData(sdata);
		if (fp == null)
			return null;

		ContentValues values = new ContentValues();
		values.put("person_id", data.getID());
		values.put("name", data.getName());
		values.put("gender", data.getGender());
		values.put("date", data.getDateTime());
		values.put("type", data.getType());

		values.put("version", data.getVersion());
		values.put("appid", data.getAppId());

		values.put("person_ct", data.getCreateTime());
		values.put("person_ut", data.getUpdateTime());

		values.put("data", sdata);
		values.put("data_fp", fp);
		return values;
	}

	private static Uri insertPerson(Context context, Uri uri, PersonMap data) {
		ContentValues values = toContentValues(data);
		if (values == null) {
			Logger.warn("values == null," + "add person is wrong!!!");
			return Uri.withAppendedPath(uri, "-1");
		}
		return getInstance(context).insert(uri, values);
	}

	public static Uri addPerson(Context context, PersonMap data) {
		return insertPerson(context, PersonStore.PERSON_URI, data);
	}

	/**
	 * Turns an IOException into null; both the write path and the read check treat null as no
	 * fingerprint.
	 */
	public static String encodeData(byte[] data) {
		try {
			return DataEncoder.encode(data);
		} catch (IOException e) {
			Logger.error(e.getMessage(), e);
		}

		return null;
	}

	public static List<PersonMap> getPersonsByGender(Context context,
			int gender) {
		// The gender is bound as a string argument, e.g. 1 becomes "1", rather than spliced into
		// the SQL text.
		String selection = "gender=?";
		return queryPersons(context, PERSON_URI, selection,
				new String[] { String.valueOf(gender) });
	}

	/**
	 * readPerson returns null for rows that fail the fingerprint check or deserialization, and
	 * those are skipped, so the list can be shorter than the cursor; no rows gives an empty list,
	 * and the cursor is closed on both exits.
	 */
	private static List<PersonMap> queryPersons(Context context, Uri uri,
			String selection, String[] args) {
		List<PersonMap> personList = new ArrayList<PersonMap>();
		Cursor cursor = getInstance(context).query(uri, null, selection, args,
				null);

		if (!cursor.moveToFirst()) {
			Logger.debug("cursor 没有数据!!!");
			cursor.close();
			return personList;
		}
		while (!cursor.isAfterLast()) {
			PersonMap person = readPerson(cursor);
			if (person != null)
				personList.add(person);
			cursor.moveToNext();
		}

		cursor.close();
		return personList;
	}

	public static List<PersonMap> getPersonsByName(Context context, String name) {
		String selection = "name=?";
		return queryPersons(context, PERSON_URI, selection, new String[] { name });
	}

	/**
	 * The cursor must carry the data and data_fp columns. An empty stored or recomputed
	 * fingerprint, or any mismatch between them, is logged and yields null instead of a PersonMap.
	 */
	public static PersonMap readPerson(Cursor cursor) {
		byte[] sdata = cursor.getBlob(cursor
				.getColumnIndex("data"));
		String sfp = cursor.getString(cursor
				.getColumnIndex("data_fp"));

		String encodeData = encodeData(sdata);
		if (StringUtils.isEmpty(sfp) || StringUtils.isEmpty(encodeData)) {
			Logger.warn("数据检验失败:db data:" + encodeData
					+ "  data:" + sfp);
			return null;
		}

		if (sfp.equals(encodeData)) {
			return deserialize(sdata);
		}

		Logger.warn("数据检验失败:db data:" + encodeData
				+ "  data:" + sfp);
		return null;
	}

	/**
	 * Builds the instance once under the class lock; later contexts are ignored unless the helper
	 * is missing.
	 */
	public static PersonStore getInstance(Context context) {
		synchronized (PersonStore.class) {
			if ((instance == null) || (instance.dbHelper == null)) {
				instance = new PersonStore(context);
			}

			return instance;
		}
	}

	public static int deletePerson(Context context, PersonMap data) {
		Uri uri = Uri.withAppendedPath(PersonStore.PERSON_URI, data.getID());
		return getInstance(context)
				.delete(uri, null, null);
	}

	public static List<PersonMap> getAllPersons(Context context) {
		return queryPersons(context, PERSON_URI, null, null);
	}

	/**
	 * Returns null instead of throwing when the bytes are not an object stream, the class cannot
	 * be loaded, or the object is not a PersonMap.
	 */
	public static PersonMap deserialize(byte[] data) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(bais);
			Object obj = ois.readObject();
			if (obj == null)
				return null;

			if (!(obj instanceof PersonMap)) {
				return null;
			}

			return (PersonMap) obj;
		} catch (StreamCorruptedException e) {
			Logger.error(e.getMessage(), e);

		} catch (IOException e) {
			Logger.error(e.getMessage(), e);

		} catch (ClassNotFoundException e) {
			Logger.error(e.getMessage(), e);

		}
		return null;
	}

	public static byte[] serialize(PersonMap data) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(data);
			oos.flush();
			oos.close();
			return baos.toByteArray();
		} catch (IOException e) {
			Logger.error(e.getMessage(), e);
		}

		return null;
	}

	public int delete(Uri uri, String where, String[] whereArgs) {
		String table = null;
		switch (uriMatcher.match(uri)) {
		case 0:
		case 1:
		case 2:
		case 3:
			table = "person";
			// The second path segment, when present, becomes the person id, but only if the caller
			// passed no where clause, so an explicit where overrides the path.
			String personId = uri.getPathSegments().size() > 1 ? uri
					.getPathSegments().get(1) : null;
			if ((where == null) && (personId != null)) {
				where = "person_id=?";
				whereArgs = new String[] { personId };
			}
			break;
		// With no where clause this passes null to SQLiteDatabase.delete, which removes every row
		// of the record table.
		case 4:
			table = "record";
			break;
		case 5:
			table = "record";
			String recordId = uri.getPathSegments().get(1);
			if ((where == null) && (recordId != null)) {
				where = "record_id=?";
				whereArgs = new String[] { recordId };
			}
			break;
		default:
			break;
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int count = db
				.delete(
						table, where, whereArgs);

		return count;
	}

	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy = null;

		switch (uriMatcher.match(uri)) {
		case 0:
			qb.setProjectionMap(PERSON_PROJECTION);
			qb.setTables("person");
			orderBy = "person_ct";
			break;
		case 1:
			qb.setProjectionMap(PERSON_PROJECTION);
			qb.setTables("person");

			// The id from the path is quoted by appendWhereEscapeString, so person/abc adds
			// person_id='abc', ANDed with any caller selection.
			qb.appendWhere("person_id=");
			qb.appendWhereEscapeString(uri.getPathSegments().get(1));
			break;
		case 2:
			qb.setProjectionMap(PERSON_PROJECTION);
			qb.setTables("person");
			qb.appendWhere("gender=1");
			orderBy = "person_ct";
			break;
		case 3:
			qb.setProjectionMap(PERSON_PROJECTION);
			qb.setTables("person");
			qb.appendWhere("gender=0");
			orderBy = "person_ct";
			break;
		case 4:
			qb.setTables("record");
			orderBy = "record_ct";
			break;
		case 5:
			qb.setTables("record");
			qb.appendWhere("record_id=");
			qb.appendWhereEscapeString(uri.getPathSegments().get(1));
			orderBy = "record_ct";
			break;
		}

		// A caller's sortOrder always wins; otherwise the per-code default applies, and code 1 has
		// none.
		if (sortOrder == null)
			sortOrder = orderBy;

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);

		return c;
	}

	public Uri insert(Uri uri, ContentValues initialValues) {
		String table = null;

		switch (uriMatcher.match(uri)) {
		case 0:
		case 1:
		case 2:
		case 3:
			table = "person";
			break;
		case 4:
		case 5:
			table = "record";
			break;
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// SQLiteDatabase.insert returns -1 on failure, so the URI then ends in /-1, the same form
		// insertPerson uses.
		long rowId = db.insert(table, null, initialValues);

		return Uri.withAppendedPath(uri, String.valueOf(rowId));
	}
}
