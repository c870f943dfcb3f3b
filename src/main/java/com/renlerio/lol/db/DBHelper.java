package com.renlerio.lol.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download database: the video table of VideoDao (one row per video, plus one row per
 * segment with TITLE "segment") and the "segment"(vid, filepath) table PlayVideoLocalActivity
 * reads through DownloadDao.
 */
public class DBHelper extends SQLiteOpenHelper {

	static final String DB_NAME = "lol_download";
	/** Columns are those of VideoDao.VideoEnum. */
	static final String VIDEO_TABLE = "video_download";
	static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + VIDEO_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, video_id INTEGER,"
				+ " url TEXT, title TEXT, des TEXT, pic_url TEXT, file_path TEXT, statue INTEGER, other TEXT,"
				+ " segment_num INTEGER, downloaded_size INTEGER, total_size INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS segment (_id INTEGER PRIMARY KEY AUTOINCREMENT, vid INTEGER, filepath TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

}
