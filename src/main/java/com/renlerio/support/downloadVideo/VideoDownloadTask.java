/*
 * Downloads an HLS-style playlist and each media segment it lists, and tracks progress in the
 * video database so an interrupted download can continue. downloadPlaylist saves a local copy of
 * the playlist in which remote segment lines are replaced by local file URIs. It then inserts one
 * row for the video and one per segment, and calls downloadSegments on the same thread.
 * downloadSegments keeps taking the first segment row not yet at status 2, fetches it into its
 * file, and updates both that row and the video row. Setting cancelled stops the loop at the next
 * check.
 */
package com.renlerio.support.downloadVideo;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lib.basic.request.HConnClient;
import com.renlerio.lol.base.DateEnum;
import com.renlerio.lol.db.VideoDao;
import com.renlerio.lol.db.VideoDao.VideoEnum;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

/**
 * 视频下载任务分2步：
 * 1，下载m3u8类型 然后保存到本地文件中
 * 2，循环获取m3u8里多媒体文件信息，依次下载
 */
public class VideoDownloadTask {
    /**
     * The video being downloaded. Its downloadedSize, totalSize and statue are rewritten for each
     * segment and copied to the video row by updateRecord.
     */
    DownloadInfo info;
    VideoDao dao;
    /**
     * Holds the segment row currently being fetched; it is refilled from the database on every
     * pass of downloadSegments.
     */
    DownloadInfo dbInfo;
    /**
     * Kept in step with segmentPaths: index n of each list is the remote URL and the local file
     * URI of segment n.
     */
    ArrayList<String> segmentUrls = new ArrayList<String>();
    ArrayList<String> segmentPaths = new ArrayList<String>();
    /**
     * Read between passes and between reads. Once it is true, the current segment is left at
     * status 3 and the loop ends.
     */
    boolean cancelled = false;

    public VideoDownloadTask(
            DownloadInfo info) {
        this.info = info;
        dao = VideoDownloadMaster.getInstance().getVideoDao();
        dbInfo = new DownloadInfo();
        dbInfo.videoId = this.info.videoId;
    }

    /**
     * -1 names the playlist copy and any other id names a segment. With videoId 42, id 0 gives
     * <videoDir>/42/42_0 and -1 gives <videoDir>/42/42_m3u8, so all files of a video share one
     * directory.
     */
    private String buildSegmentPath(int id) {
        if (id == -1) {
            return DateEnum.INSTANCE.videoDirPath + File.separator + info.videoId
                    + File.separator + info.videoId
                    + "_m3u8";
        }
        return DateEnum.INSTANCE.videoDirPath + File.separator + info.videoId
                + File.separator + info.videoId
                + "_"
                + id;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Inserts one row per segment, titled "segment" and holding its index in DES. downloadSegments
     * finds its work only by querying these rows, and status 0 marks them as not yet fetched.
     * values is cleared after each insert so no column leaks into the next row.
     */
    private void saveSegments() {
        segmentUrls.trimToSize();
        int len = segmentUrls.size();
        String url;
        String path;
        ContentValues values = new ContentValues();
        for (int i = 0; i < len; i++) {
            url = segmentUrls.get(i);
            path = segmentPaths.get(i);
            values.put(VideoEnum.VIDEO_ID.columnName, info.videoId);
            values.put(VideoEnum.URL.columnName, url);
            values.put(VideoEnum.TITLE.columnName, "segment");
            values.put(VideoEnum.DES.columnName, String.valueOf(i));
            values.put(VideoEnum.PIC_URL.columnName, info.picUrl);
            values.put(VideoEnum.FILE_PATH.columnName, path);
            values.put(VideoEnum.STATUE.columnName, 0);
            values.put(VideoEnum.OTHER.columnName, "segment" + i);
            dao.insert(values);
            values.clear();
        }
    }

    /**
     * 下载 m3u8 类型的文件
     */
    final void downloadPlaylist() {
        new HConnClient();
        // A null stream skips the whole task: no file, no rows and no segment download.
        InputStream playlistContent = HConnClient
                .openStream(info.url);
        if (playlistContent != null) {
            FileOutputStream fos = null;
            try {
                // Any earlier copy is deleted and the parent directories are created, so the
                // FileOutputStream below starts from an empty file.
                File playlistFile = new File(buildSegmentPath(-1));
                //先删除再新建文件
                if (playlistFile != null && playlistFile.exists()
                        && playlistFile.isFile()) {
                    playlistFile.getParentFile().mkdirs();
                    playlistFile.delete();
                }
                if (playlistFile == null || !playlistFile.exists()
                        || !playlistFile.isFile()) {
                    playlistFile.getParentFile().mkdirs();
                }
                final BufferedReader reader = new BufferedReader(
                        new InputStreamReader(playlistContent));

                // info.filePath points the video row at the local playlist, which will list local
                // segment files.
                info.filePath = Uri
                        .fromFile(playlistFile).toString();
                fos = new FileOutputStream(
                        playlistFile);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Each remote segment line is replaced by the URI of the file it will be saved
                    // to, numbered by how many segments came before it. The first http line
                    // becomes ..._0 and the second ..._1. Every other line, tags included, is
                    // copied unchanged.
                    if (line.startsWith("http")) {//如果是链接地址
                        int len = segmentUrls.size();

                        String path = Uri.fromFile(new File(
                                buildSegmentPath(len))).toString();
                        segmentPaths.add(path);
                        fos.write((path + "\n").getBytes());
                        segmentUrls.add(line);
                    } else {
                        fos.write((line + "\n").getBytes());
                    }
                }

                if (reader != null)
                    reader.close();
                if (fos != null)
                    fos.close();
                if (playlistContent != null)
                    playlistContent.close();
                //将下载好的信息保存数据库
                ContentValues values = new ContentValues();
                values.put(VideoEnum.VIDEO_ID.columnName, info.videoId);
                values.put(VideoEnum.URL.columnName, info.url);
                values.put(VideoEnum.TITLE.columnName, info.title);
                values.put(VideoEnum.DES.columnName, info.des);
                values.put(VideoEnum.PIC_URL.columnName, info.picUrl);
                values.put(VideoEnum.FILE_PATH.columnName, info.filePath);
                values.put(VideoEnum.STATUE.columnName, 0);
                values.put(VideoEnum.OTHER.columnName, "0");
                if (segmentUrls != null) {
                    values.put(VideoEnum.SEGMENT_NUM.columnName,
                            segmentUrls.size());
                }

                new StringBuilder("video_task_").append(new Gson().toJson(values));
                // The returned id is kept in info.dbId, and updateRecord sends it as DB_ID on
                // every later update of this video's row.
                info.dbId = dao.insert(values);
                new StringBuilder("video_task_dbid=").append(info.dbId);
                // The segment rows must exist before downloadSegments runs, since it finds its
                // work by querying them. All segments are then fetched before downloadPlaylist
                // returns.
                saveSegments();
                downloadSegments();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fos);
                closeQuietly(playlistContent);
            }
        }
    }

    /**
     * Builds a partial row for this video. Empty strings are left out, and a statue of -2 or
     * below, such as the -10 used for progress refreshes, leaves the stored status as it is. A
     * null or empty other likewise keeps the stored value.
     */
    final void updateRecord(int statue, String other) {
        ContentValues values = new ContentValues();
        values.put(VideoEnum.DB_ID.columnName, info.dbId);
        values.put(VideoEnum.VIDEO_ID.columnName, info.videoId);
        if (!TextUtils.isEmpty(info.url)) {
            values.put(VideoEnum.URL.columnName, info.url);
        }
        if (!TextUtils.isEmpty(info.title)) {
            values.put(VideoEnum.TITLE.columnName, info.title);
        }
        if (!TextUtils.isEmpty(info.des)) {
            values.put(VideoEnum.DES.columnName, info.des);
        }
        if (!TextUtils.isEmpty(info.picUrl)) {
            values.put(VideoEnum.PIC_URL.columnName, info.picUrl);
        }
        if (!TextUtils.isEmpty(info.filePath)) {
            values.put(VideoEnum.FILE_PATH.columnName, info.filePath);
        }
        values.put(VideoEnum.DOWNLOADED_SIZE.columnName, info.downloadedSize);
        values.put(VideoEnum.TOTAL_SIZE.columnName, info.totalSize);
        if (statue > -2) {
            values.put(VideoEnum.STATUE.columnName, statue);
        }
        if (!TextUtils.isEmpty(other)) {
            values.put(VideoEnum.OTHER.columnName, other);
        }
        dao.update(values);
    }

    /**
     * Each pass re-reads the database for the next unfinished segment instead of walking
     * segmentUrls, so a later call also picks up rows saved by an earlier run. The loop ends only
     * by return: when no segment is left, when cancelled, when a segment fails, or on an
     * IOException.
     */
    final void downloadSegments() {
        InputStream segmentIn = null;
        FileOutputStream fos = null;
        HttpURLConnection.setFollowRedirects(true);
        Cursor cursor;
        // i counts passes, not segment indexes. It is the value written to OTHER when the task
        // ends as cancelled or finished.
        for (int i = 0; ; i++) {
            boolean isDownloading;
            if (cancelled) {
                updateRecord(3, String.valueOf(i));//已经被取消了
                isDownloading = false;
            } else {
                // Picks this video's segment rows with any status other than 2, so a segment that
                // failed earlier with status 3 is retried. moveToFirst takes whichever matching
                // row the dao returns first.
                cursor = dao
                        .query(
                                VideoEnum.VIDEO_ID.columnName
                                        + "=?"
                                        + " AND "
                                        + VideoEnum.TITLE.columnName
                                        + "=?"
                                        + " AND "
                                        + VideoEnum.STATUE.columnName
                                        + "!=?",
                                new String[]{String.valueOf(info.videoId), "segment",
                                        "2"});
                if (cursor.moveToFirst()) {
                    dbInfo.dbId = cursor.getInt(cursor
                            .getColumnIndex(VideoEnum.DB_ID
                                    .columnName));
                    dbInfo.videoId = cursor.getInt(cursor
                            .getColumnIndex(VideoEnum.VIDEO_ID
                                    .columnName));
                    dbInfo.url = cursor.getString(cursor
                            .getColumnIndex(VideoEnum.URL
                                    .columnName));
                    dbInfo.filePath = cursor.getString(cursor
                            .getColumnIndex(VideoEnum.FILE_PATH
                                    .columnName));
                    dbInfo.other = cursor.getString(cursor
                            .getColumnIndex(VideoEnum.OTHER
                                    .columnName));
                    dbInfo.des = cursor.getString(cursor
                            .getColumnIndex(VideoEnum.DES
                                    .columnName));

                    // The video row is marked 1, and its OTHER gets the segment's index from DES
                    // to show which segment is in progress.
                    updateRecord(1, dbInfo.des);
                    isDownloading = true;// 上次没下载完
                } else {

                    isDownloading = false;// 上次下载完了
                    // No unfinished segment remains, so the video row is set to 2 and the master
                    // is told the task is over.
                    updateRecord(2, String.valueOf(i));//正常完成了；
                    VideoDownloadMaster.getInstance().onTaskFinished(info.videoId);
                }
                cursor.close();
            }
            if (!isDownloading) {
                return;
            }
            try {
                File segmentFile = new File(
                        URI.create(dbInfo.filePath));
                // The old segment file is deleted first, so a segment is always fetched whole
                // rather than appended to.
                if (segmentFile != null && segmentFile.exists()
                        && segmentFile.isFile()) {
                    segmentFile.delete();
                }

                // info.statue is still 3 in every branch below, so after each segment the video
                // row is written with 3. The next pass then rewrites it to 1 or 2.
                info.statue = 3;
                HttpURLConnection connection = (HttpURLConnection) new URL(
                        dbInfo.url).openConnection();
                connection.setConnectTimeout(6000);
                connection.setReadTimeout(6000);
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestProperty("Connection",
                        "Keep-Alive");
                connection.connect();
                long len = connection.getContentLength();
                int responseCode = connection.getResponseCode();
                // -1 means the reply was not valid HTTP. That case, and a 301 or 302 that was not
                // followed, both fail the segment with status 3.
                if (responseCode == -1) {
                    info.statue = 3;
                    dbInfo.statue = 3;
                } else if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {

                    info.statue = 3;
                    dbInfo.statue = 3;
                } else if (responseCode >= HttpURLConnection.HTTP_OK
                        && responseCode < 300) {
                    int c = 0;
                    // counts the reads so the record is refreshed every third one
                    int count = 0;
                    fos = new FileOutputStream(
                            segmentFile);
                    byte[] bytes = new byte[1024 * 300];
                    segmentIn = connection.getInputStream();
                    // totalSize is the segment's own length, or -1 when the server sends none. The
                    // updateRecord below publishes it with downloadedSize 0 before any data
                    // arrives.
                    info.totalSize = len;
                    info.downloadedSize = 0;

                    updateRecord(-10, null);
                    while ((c = segmentIn.read(bytes)) != -1) {
                        if (cancelled) {
                            break;
                        }
                        fos.write(bytes, 0, c);
                        count++;
                        info.downloadedSize += c;
                        // As count rises 1, 2, 3 and so on, the refresh fires after the 2nd, 5th
                        // and 8th read, each time carrying the bytes summed over the reads so far.
                        if (count % 3 == 2) {
                            updateRecord(-10, null);
                        }
                    }
                    segmentIn.close();
                    fos.close();
                } else {
                    info.statue = 3;
                    dbInfo.statue = 3;
                }
                // A cancel during the read loop leaves a partial file and sets the segment to 3,
                // so the segment is fetched again from scratch next time.
                if (cancelled) {
                    info.statue = 3;
                    dbInfo.statue = 3;
                } else if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < 300) {
                    dbInfo.statue = 2;
                }
                // The segment row is updated by its own DB_ID with only its status; the video row
                // is updated on the next line.
                ContentValues values = new ContentValues();
                values.put(VideoEnum.DB_ID.columnName, dbInfo.dbId);
                values.put(VideoEnum.VIDEO_ID.columnName, dbInfo.videoId);
                values.put(VideoEnum.STATUE.columnName, dbInfo.statue);
                dao.update(values);
                updateRecord(info.statue, null);
                // Anything but a finished segment ends the task; status 2 goes on to the next
                // pass.
                if (dbInfo.statue != 2) {
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(fos);
                closeQuietly(segmentIn);
                // -1 is above -2, so the video row gets status -1. The segment keeps its status
                // and is picked again when the task runs again.
                updateRecord(-1, null);
                return;
            }

        }


    }
}
