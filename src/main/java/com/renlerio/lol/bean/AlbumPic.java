package com.renlerio.lol.bean;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * One picture of the MediaStore images table, built from a cursor row that holds the DATA and _ID
 * columns.
 */
public class AlbumPic {
	public long id;
	/** path as stored in MediaStore.Images.Media.DATA **/
	public String filePath;
	public String absolutePath;
	/** 1 when ticked in the album grid, else 0 **/
	public int checked = 0;

	public AlbumPic(Cursor cursor) {
		int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
		if (idIndex >= 0) {
			id = cursor.getLong(idIndex);
		}
		if (dataIndex >= 0) {
			filePath = cursor.getString(dataIndex);
			if (filePath != null) {
				absolutePath = new File(filePath).getAbsolutePath();
			}
		}
	}
}
