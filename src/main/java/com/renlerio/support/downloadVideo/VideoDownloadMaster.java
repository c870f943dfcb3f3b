package com.renlerio.support.downloadVideo;

import android.database.Cursor;

import com.renlerio.lol.db.VideoDao;
import com.renlerio.lol.db.VideoDao.VideoEnum;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the downloads of this process and runs each one as a VideoDownloadTask on its own thread.
 * Pausing cancels the running task; starting runs a new task on the stored video row, which goes
 * on at the first segment not yet done.
 */
public class VideoDownloadMaster {
    private static VideoDownloadMaster instance;

    /**
     * Downloads not finished yet, running or paused. An entry leaves when its video is done or
     * deleted.
     */
    public final ArrayList<DownloadInfo> downloadList = new ArrayList<DownloadInfo>();
    /** The running tasks by video id. */
    public final HashMap<Integer, VideoDownloadTask> downloadTasks = new HashMap<Integer, VideoDownloadTask>();
    /** The thread of each task in downloadTasks. */
    final HashMap<Integer, Thread> workers = new HashMap<Integer, Thread>();
    VideoDao videoDao;

    public static synchronized VideoDownloadMaster getInstance() {
        if (instance == null) {
            instance = new VideoDownloadMaster();
        }
        return instance;
    }

    public synchronized VideoDao getVideoDao() {
        if (videoDao == null) {
            videoDao = new VideoDao();
        }
        return videoDao;
    }

    /**
     * Adds a new download and starts it: its task fetches the m3u8 first, then the segments.
     */
    public synchronized void addTask(DownloadInfo info) {
        DownloadInfo known = find(info.videoId);
        if (known == null) {
            downloadList.add(info);
            known = info;
        }
        run(known);
    }

    /**
     * Starts or resumes the download of a video that has a row in the video table. Does nothing
     * while its task runs.
     */
    public synchronized void startTask(int videoId) {
        DownloadInfo info = find(videoId);
        if (info == null) {
            info = load(videoId);
            if (info == null) {
                return;
            }
            downloadList.add(info);
        }
        run(info);
    }

    /** The task stops after its current read and marks the video 3. */
    public synchronized void pauseTask(int videoId) {
        VideoDownloadTask task = downloadTasks.get(videoId);
        if (task != null) {
            task.cancelled = true;
        }
    }

    public synchronized void pauseAll() {
        for (VideoDownloadTask task : downloadTasks.values()) {
            task.cancelled = true;
        }
    }

    /** Starts every download of the list that is not running. */
    public synchronized void resumeAll() {
        for (DownloadInfo info : new ArrayList<DownloadInfo>(downloadList)) {
            run(info);
        }
    }

    /** Cancels every task and forgets the list. */
    public synchronized void stopAll() {
        pauseAll();
        downloadList.clear();
    }

    /** Called by a task when all segments of its video are done. */
    public synchronized void onTaskFinished(int videoId) {
        DownloadInfo info = find(videoId);
        if (info != null) {
            downloadList.remove(info);
        }
    }

    /**
     * Cancels the video's task and drops it from the list. Returns the task's thread, or null, so
     * the caller can wait for it to end.
     */
    synchronized Thread removeTask(int videoId) {
        pauseTask(videoId);
        DownloadInfo info = find(videoId);
        if (info != null) {
            downloadList.remove(info);
        }
        return workers.get(videoId);
    }

    private DownloadInfo find(int videoId) {
        for (DownloadInfo info : downloadList) {
            if (info.videoId == videoId) {
                return info;
            }
        }
        return null;
    }

    /** Reads the video row (not a segment row) of videoId, or null when there is none. */
    private DownloadInfo load(int videoId) {
        Cursor cursor = getVideoDao().query(VideoEnum.VIDEO_ID.columnName + "=? AND "
                + VideoEnum.TITLE.columnName + "!=?", new String[]{String.valueOf(videoId), "segment"});
        DownloadInfo info = null;
        if (cursor.moveToFirst()) {
            info = new DownloadInfo();
            info.dbId = cursor.getLong(cursor.getColumnIndex(VideoEnum.DB_ID.columnName));
            info.videoId = videoId;
            info.url = cursor.getString(cursor.getColumnIndex(VideoEnum.URL.columnName));
            info.title = cursor.getString(cursor.getColumnIndex(VideoEnum.TITLE.columnName));
            info.des = cursor.getString(cursor.getColumnIndex(VideoEnum.DES.columnName));
            info.picUrl = cursor.getString(cursor.getColumnIndex(VideoEnum.PIC_URL.columnName));
            info.filePath = cursor.getString(cursor.getColumnIndex(VideoEnum.FILE_PATH.columnName));
            info.statue = cursor.getInt(cursor.getColumnIndex(VideoEnum.STATUE.columnName));
            info.other = cursor.getString(cursor.getColumnIndex(VideoEnum.OTHER.columnName));
            info.downloadedSize = cursor.getLong(cursor.getColumnIndex(VideoEnum.DOWNLOADED_SIZE.columnName));
            info.totalSize = cursor.getLong(cursor.getColumnIndex(VideoEnum.TOTAL_SIZE.columnName));
        }
        cursor.close();
        return info;
    }

    /**
     * Runs a new task for info unless one is running. A video with a row (dbId set) goes on with
     * its segments; one without fetches its m3u8 first. The thread waits for an earlier cancelled
     * task of the same video, so two tasks never write the same files.
     */
    private void run(final DownloadInfo info) {
        final int videoId = info.videoId;
        VideoDownloadTask running = downloadTasks.get(videoId);
        if (running != null && !running.cancelled) {
            return;
        }
        final Thread previous = workers.get(videoId);
        final VideoDownloadTask task = new VideoDownloadTask(info);
        Thread worker = new Thread("video_download_" + videoId) {
            @Override
            public void run() {
                try {
                    if (previous != null) {
                        previous.join();
                    }
                    if (!task.cancelled) {
                        if (info.dbId > 0) {
                            task.downloadSegments();
                        } else {
                            task.downloadPlaylist();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    onTaskEnded(videoId, task);
                }
            }
        };
        downloadTasks.put(videoId, task);
        workers.put(videoId, worker);
        worker.start();
    }

    private synchronized void onTaskEnded(int videoId, VideoDownloadTask task) {
        if (downloadTasks.get(videoId) == task) {
            downloadTasks.remove(videoId);
            workers.remove(videoId);
        }
    }
}
