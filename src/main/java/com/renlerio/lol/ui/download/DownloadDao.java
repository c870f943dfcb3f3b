package com.renlerio.lol.ui.download;

import android.content.Context;

import com.renlerio.lol.db.DBHelper;

/**
 * Gives PlayVideoLocalActivity the download database, whose "segment"(vid, filepath) table lists a
 * video's local segment files.
 */
public class DownloadDao {

	public final DBHelper dbHelper;

	public DownloadDao(Context context) {
		dbHelper = new DBHelper(context);
	}

}
