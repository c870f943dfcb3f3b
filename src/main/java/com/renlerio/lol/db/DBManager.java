package com.renlerio.lol.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renlerio.lol.ui.database.DaoMaster;
import com.renlerio.lol.ui.database.DaoSession;

/**
 * Process-wide access to the greenDAO database "LOL-db". MainActivity sets context at start;
 * callers may close database after use and the next getDaoSession opens it again.
 */
public class DBManager {

	private static DBManager instance;

	public Context context;
	public SQLiteDatabase database;
	private DaoSession daoSession;

	public static synchronized DBManager getInstance() {
		if (instance == null) {
			instance = new DBManager();
		}
		return instance;
	}

	/**
	 * Opens "LOL-db" when it is not open yet, or was closed, and builds a new session on it.
	 * Callers pass 0.
	 */
	public synchronized DaoSession getDaoSession(int type) {
		if (database == null || !database.isOpen()) {
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "LOL-db", null);
			database = helper.getWritableDatabase();
			daoSession = new DaoMaster(database).newSession();
		}
		return daoSession;
	}

}
