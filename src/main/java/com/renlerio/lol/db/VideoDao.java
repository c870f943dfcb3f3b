package com.renlerio.lol.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The video download table. A video row holds the whole download; each of its segments is a row
 * of the same table with TITLE "segment", DES its index and OTHER "segment" + index. STATUE: 0 new,
 * 1 downloading, 2 done, 3 cancelled/failed.
 */
public class VideoDao extends DBDao {

	static final String TABLE = DBHelper.VIDEO_TABLE;

	public enum VideoEnum {
		DB_ID("_id"),
		VIDEO_ID("video_id"),
		URL("url"),
		TITLE("title"),
		DES("des"),
		PIC_URL("pic_url"),
		FILE_PATH("file_path"),
		STATUE("statue"),
		OTHER("other"),
		SEGMENT_NUM("segment_num"),
		DOWNLOADED_SIZE("downloaded_size"),
		TOTAL_SIZE("total_size");

		public final String columnName;

		VideoEnum(String columnName) {
			this.columnName = columnName;
		}
	}

	/** Returns the new row's DB_ID, or -1 on failure. */
	public long insert(ContentValues values) {
		return getWritableDatabase().insert(TABLE, null, values);
	}

	/** Updates the row whose DB_ID is given in values. */
	public int update(ContentValues values) {
		return getWritableDatabase().update(TABLE, values, VideoEnum.DB_ID.columnName + "=?",
				new String[]{values.getAsString(VideoEnum.DB_ID.columnName)});
	}

	/** All columns of the rows matching selection. */
	public Cursor query(String selection, String[] selectionArgs) {
		return queryWithProjection(null, selection, selectionArgs);
	}

	/** Deletes the rows matching selection. */
	public int delete(String selection, String[] selectionArgs) {
		return getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	public Cursor queryWithProjection(String[] projection, String selection, String[] selectionArgs) {
		return getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, null);
	}

}
