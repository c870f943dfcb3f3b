package com.renlerio.lol.db;

import android.annotation.TargetApi;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.renlerio.lol.ui.main.LOLApplication;

/**
 * Each subclass instance builds its own DBHelper lazily from the application context. The database
 * field keeps the handle from the last successful open.
 */
public abstract class DBDao {

	private DBHelper dbHelper;
	private SQLiteDatabase database;

	/**
	 * Synchronized so that two threads making the first call still create only one helper.
	 */
	private synchronized void initHelper() {
		if (dbHelper == null) {
			dbHelper = new DBHelper(LOLApplication.appContext);
		}
	}

	/**
	 * Opens the database for reading and writing, with write-ahead logging
	 * enabled on API 11 and above. If opening fails, the exception is
	 * rethrown to the caller.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public synchronized final SQLiteDatabase getWritableDatabase() {
		initHelper();
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				database = dbHelper.getWritableDatabase();
				database.enableWriteAheadLogging();
			} else {
				database = dbHelper.getWritableDatabase();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		// Reached only after a successful open, so the handle is the one just opened.
		return database;
	}

	/**
	 * Opens the database for reading. If opening fails, the exception is
	 * rethrown to the caller.
	 */
	public synchronized final SQLiteDatabase getReadableDatabase() {
		initHelper();
		try {
			database = dbHelper.getReadableDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return database;
	}

}
