package com.renlerio.support.downloadVideo;

/**
 * One download as VideoDownloadTask and the video download table see it: a whole video, or one of
 * its segment rows. Fields match the VideoDao.VideoEnum columns.
 */
public class DownloadInfo {
    /** Row id in the video download table; 0 until the row is written. */
    public long dbId;
    public int videoId;
    /** The m3u8 address for a video, the segment address for a segment row. */
    public String url;
    public String title;
    public String des;
    public String picUrl;
    /** File URI of the local playlist copy (video) or of the segment file. */
    public String filePath;
    /** 0 new, 1 downloading, 2 done, 3 cancelled/paused, -1 failed. */
    public int statue;
    public String other;
    public long downloadedSize;
    public long totalSize;
}
