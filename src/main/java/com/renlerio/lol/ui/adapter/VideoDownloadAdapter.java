/*
 * Binds rows of a download-table cursor to DownloadView items, showing a thumbnail, a title, an
 * action icon, a progress bar and a status text with sizes in megabytes. loadColumns looks up the
 * column indexes once per cursor, in the constructor and again in swapCursor, and bindView reads
 * every row through them. The row's status value chooses the icon and what is visible. Progress
 * runs on a 0 to 1000 scale split into equal parts, one per segment. Binding a row with status 1
 * whose view has statusCode -10 starts its task through VideoDownloadMaster.
 */
package com.renlerio.lol.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.db.VideoDao.VideoEnum;
import com.renlerio.support.downloadVideo.DownloadView;
import com.renlerio.support.downloadVideo.VideoDownloadMaster;

public class VideoDownloadAdapter extends CursorAdapter {
    /**
     * 1024 × 1024, so 5242880 bytes prints as "5.00M".
     */
    int bytesPerMb = 1048576;
    int downloadedSizeColumn;
    int dbIdColumn;
    int otherColumn;
    int picUrlColumn;
    /**
     * Segment count of the row bound last. It is overwritten from the cursor on each bind when
     * that column exists.
     */
    int segmentDuration;
    int segmentNumColumn;
    int statusColumn;
    int titleColumn;
    int totalSizeColumn;
    int videoIdColumn;

    public VideoDownloadAdapter(Context context, Cursor c) {
        // Flag 2 is CursorAdapter's FLAG_REGISTER_CONTENT_OBSERVER, so the adapter watches the
        // cursor for content changes.
        super(context, c, 2);
        loadColumns(c);
    }

    private void loadColumns(Cursor c) {
        // A null or empty cursor leaves the indexes unchanged. getColumnIndex gives -1 for a
        // missing column, and bindView checks for that.
        if (c != null && c.moveToFirst()) {
            this.titleColumn = c.getColumnIndex(VideoEnum.TITLE.columnName);
            this.picUrlColumn = c.getColumnIndex(VideoEnum.PIC_URL.columnName);
            this.totalSizeColumn = c.getColumnIndex(VideoEnum.TOTAL_SIZE.columnName);
            this.downloadedSizeColumn = c.getColumnIndex(VideoEnum.DOWNLOADED_SIZE.columnName);
            this.videoIdColumn = c.getColumnIndex(VideoEnum.VIDEO_ID.columnName);
            this.dbIdColumn = c.getColumnIndex(VideoEnum.DB_ID.columnName);
            this.statusColumn = c.getColumnIndex(VideoEnum.STATUE.columnName);
            this.otherColumn = c.getColumnIndex(VideoEnum.OTHER.columnName);
            this.segmentNumColumn = c.getColumnIndex(VideoEnum.SEGMENT_NUM.columnName);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String state;
        DownloadView dv = (DownloadView) view;
        if (!(this.picUrlColumn == -1 || this.titleColumn == -1 || this.videoIdColumn == -1)) {
            String picUrl = cursor.getString(this.picUrlColumn);
            String videoName = cursor.getString(this.titleColumn);
            int videoId = cursor.getInt(this.videoIdColumn);
            // The view caches the last picture url in title and the last name in subtitle, so
            // rebinding the same row skips reloading the image and resetting the text.
            if (!TextUtils.equals(picUrl, dv.title)) {
                ImageLoader.getInstance().displayImage(picUrl, dv.mPhotoIV);
                dv.title = picUrl;
            }
            if (!TextUtils.equals(videoName, dv.subtitle)) {
                dv.mTitleTV.setText(videoName);
                dv.subtitle = videoName;
            }
            dv.videoId = videoId;
        }
        int downloadState = cursor.getInt(this.statusColumn);
        if (this.statusColumn != -1) {
            dv.state = downloadState;
            switch (downloadState) {
                case 1:
                    dv.mActionIV.setVisibility(View.VISIBLE);
                    dv.mPrpgressBar.setVisibility(View.VISIBLE);
                    dv.mActionIV.setImageResource(R.drawable.store_start_button);
                    // Setting statusCode to 1 right after starting the task keeps later binds of
                    // this row from starting it again.
                    if (dv.statusCode == -10) {
                        VideoDownloadMaster.getInstance().startTask(dv.videoId);
                        dv.statusCode = 1;
                        break;
                    }
                    break;
                case 2:
                    dv.mPrpgressBar.setProgress(dv.mPrpgressBar.getMax());
                    dv.mActionIV.setVisibility(View.GONE);
                    dv.mPrpgressBar.setVisibility(View.GONE);
                    break;
                case 3:
                    dv.mActionIV.setVisibility(View.VISIBLE);
                    dv.mPrpgressBar.setVisibility(View.VISIBLE);
                    dv.mActionIV.setImageResource(R.drawable.store_dload_button);
                    break;
                default:
                    dv.mActionIV.setVisibility(View.VISIBLE);
                    dv.mPrpgressBar.setVisibility(View.VISIBLE);
                    break;
            }
        }
        if (downloadState == 2) {
            dv.setPbText("已完成");
        } else {
            long totalSize = 0;
            long downloadedSize = 0;
            if (!(this.totalSizeColumn == -1 || this.downloadedSizeColumn == -1)) {
                totalSize = cursor.getLong(this.totalSizeColumn);
                downloadedSize = cursor.getLong(this.downloadedSizeColumn);
            }
            int dm = 0;
            if (this.otherColumn != -1) {
                // The column must hold an integer string. Its value is weighted by a full segment
                // width in the progress sum below.
                dm = Integer.parseInt(cursor.getString(this.otherColumn));
            }
            state = "已暂停..";
            // Sizes print with two decimals, e.g. 1572864 of 5242880 bytes gives "1.50M/5.00M". A
            // prefix chosen by the state is then put in front of it.
            String downed = String.format("%.2f", ((double) downloadedSize) / ((double) this.bytesPerMb)) + "M";
            downed = downed + String.format("/%.2f", ((double) totalSize) / ((double) this.bytesPerMb)) + "M";
            if (!TextUtils.isEmpty(downed)) {
                downed = downloadState == 3 ? "暂停中.." + downed : downloadState == -1 ? "下载失败.." + downed : downloadState == 1 ? "下载中.." + downed : downloadState == 0 ? "准备数据.." + downed : "暂停中.." + downed;
                state = downed;
            }
            dv.setPbText(state);
            if (this.segmentNumColumn >= 0) {
                this.segmentDuration = cursor.getInt(this.segmentNumColumn);
            }
            // progress runs to 1000, split evenly across the segments
            double segment = 1000.0d / ((double) this.segmentDuration);
            // Progress is skipped when the segment column is missing, the count is not positive or
            // the total size is not positive. This also keeps the infinite width produced by a
            // zero count out of use.
            if (!(this.segmentNumColumn < 0 || this.segmentDuration <= 0 || totalSize <= 0)) {
                // Adds whole finished parts to the floored share of the current part. For example,
                // 4 segments give a width of 250, and dm 2 with 512 of 1024 bytes gives 500 + 125
                // = 625.
                int progress = (int) ((((double) dm) * segment) + ((double) ((int) Math.floor((((double) downloadedSize) * segment) / ((double) totalSize)))));
                // dv.position holds the last progress set, so a row whose progress is unchanged
                // skips setProgress.
                if (dv.position != progress) {
                    dv.mPrpgressBar.setProgress(progress);
                    dv.position = progress;
                }
                dv.mPrpgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new DownloadView(context);
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // Indexes are read from the new cursor before the swap, so bindView never pairs the new
        // cursor with old indexes.
        loadColumns(newCursor);
        return super.swapCursor(newCursor);
    }
}
