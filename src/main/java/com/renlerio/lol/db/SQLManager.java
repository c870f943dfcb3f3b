package com.renlerio.lol.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the app's plain databases, got from AppManager.getSQLManager: "lol_sd" (version 2,
 * favourites in fav_table and find_table) and "lol_cache" (version 1, no tables yet).
 */
public class SQLManager extends SQLiteOpenHelper {

	/**
	 * @param mode both callers pass 0
	 */
	public SQLManager(Context context, String name, int version, byte mode) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if ("lol_sd".equals(getDatabaseName())) {
			db.execSQL("CREATE TABLE IF NOT EXISTS fav_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, uid TEXT,"
					+ " content TEXT, like_status INTEGER, like_num INTEGER, unlike_num INTEGER, type INTEGER)");
			db.execSQL("CREATE TABLE IF NOT EXISTS find_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER,"
					+ " content_json TEXT, fav_statue INTEGER, statue INTEGER)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	public Cursor query(boolean distinct, String table, String[] columns, String selection) {
		return getReadableDatabase().query(distinct, table, columns, selection, null, null, null, null, null);
	}

	/**
	 * Updates the rows matching whereClause, or inserts values when none match. Returns the number
	 * of updated rows, or the new row id (-1 on failure).
	 */
	public long insertOrUpdate(String table, ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = getWritableDatabase();
		int updated = db.update(table, values, whereClause, whereArgs);
		if (updated > 0) {
			return updated;
		}
		return db.insert(table, null, values);
	}

	public long delete(String table, String whereClause) {
		return getWritableDatabase().delete(table, whereClause, null);
	}

}
