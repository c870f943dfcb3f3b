package com.renlerio.support.downloadVideo;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.renlerio.lol.db.VideoDao;
import com.renlerio.lol.db.VideoDao.VideoEnum;

import java.io.File;
import java.net.URI;

/**
 * Removes downloaded videos: their rows in the video table and their files.
 */
public class XSDownloadFactory {
    private static XSDownloadFactory instance;

    public static synchronized XSDownloadFactory getInstance(Context context) {
        if (instance == null) {
            instance = new XSDownloadFactory();
        }
        return instance;
    }

    /**
     * Stops the video's download, then, off the main thread once the task has ended, deletes the
     * files named by its rows (playlist copy and segments), their folder and the rows.
     */
    public void deleteVideo(final int videoId) {
        final VideoDownloadMaster master = VideoDownloadMaster.getInstance();
        final Thread worker = master.removeTask(videoId);
        new Thread() {
            @Override
            public void run() {
                try {
                    if (worker != null) {
                        worker.join();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                VideoDao dao = master.getVideoDao();
                String selection = VideoEnum.VIDEO_ID.columnName + "=?";
                String[] args = {String.valueOf(videoId)};
                Cursor cursor = dao.queryWithProjection(new String[]{VideoEnum.FILE_PATH.columnName}, selection, args);
                File dir = null;
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(URI.create(path));
                        file.delete();
                        dir = file.getParentFile();
                    }
                }
                cursor.close();
                if (dir != null) {
                    dir.delete();
                }
                dao.delete(selection, args);
            }
        }.start();
    }
}
