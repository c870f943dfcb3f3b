/*
 * Loads, on a loader thread, the video rows that are neither segment rows nor finished, with the
 * columns a download list needs. loadInBackground queries VideoDao directly with projection,
 * selection and selectionArgs rather than going through a content URI.
 */
package com.renlerio.support.downloadVideo;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.renlerio.lol.db.VideoDao;
import com.renlerio.lol.db.VideoDao.VideoEnum;

public class VideoLoader extends CursorLoader {
    VideoDao dao;
    String[] projection = new String[]{VideoEnum.DB_ID.columnName,
            VideoEnum.VIDEO_ID.columnName, VideoEnum.TITLE.columnName,
            VideoEnum.DES.columnName, VideoEnum.PIC_URL.columnName,
            VideoEnum.DOWNLOADED_SIZE.columnName,
            VideoEnum.TOTAL_SIZE.columnName, VideoEnum.OTHER.columnName,
            VideoEnum.STATUE.columnName, VideoEnum.FILE_PATH.columnName,
            VideoEnum.SEGMENT_NUM.columnName};
    /**
     * Excludes rows titled "segment" and rows at status 2. Because the fields are public, a caller
     * can change the filter before the load runs.
     */
    public String selection = VideoEnum.TITLE.columnName + "!=?" + " AND "
            + VideoEnum.STATUE.columnName + " !=? ";
    public String[] selectionArgs = {"segment", String.valueOf(2)};

    public VideoLoader(Context context) {
        super(context);
        dao = VideoDownloadMaster.getInstance().getVideoDao();
    }

    @Override
    public Cursor loadInBackground() {
        // The selection placeholders are filled in order from selectionArgs, so the two arrays
        // must stay the same length and order.
        return dao.queryWithProjection(projection, selection, selectionArgs);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

}
