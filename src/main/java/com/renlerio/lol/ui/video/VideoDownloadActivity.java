/*
 * Shows the downloaded-video list from a cursor loader and keeps it current by polling. onCreate
 * injects the views, fills the bottom bar with free external storage and starts the loader. Each
 * onLoadFinished hands the cursor to the adapter and starts a one-second timer whose finish forces
 * another load unless the activity is paused. The sort radio group rewrites the loader's selection
 * to separate finished rows from the rest. A tap opens a finished video in the player and a long
 * press offers deletion; onPause cancels the timer and onResume forces a load, restarting the
 * cycle.
 */
package com.renlerio.lol.ui.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lib.basic.bean.SDInfo;
import com.lib.basic.utils.Utils;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.db.VideoDao;
import com.renlerio.lol.ui.adapter.VideoDownloadAdapter;
import com.renlerio.lol.ui.main.MoreActivity;
import com.renlerio.support.downloadVideo.VideoLoader;
import com.renlerio.support.downloadVideo.XSDownloadFactory;

public class VideoDownloadActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RadioGroup.OnCheckedChangeListener {

    @InjectView(R.id.list_view)
    PullToRefreshListView ptrLV;
    @InjectView(R.id.radioGroup_sort)
    RadioGroup titleRG;
    ListView listView;
    VideoDownloadAdapter adapter;
    LoaderManager loaderManager;
    VideoLoader loader;
    CountDownTimer refreshTimer;
    private boolean stopped = false;
    boolean paused = false;
    /**
     * -1 lists downloads that are not finished and 1 lists only finished ones; any other value
     * leaves the loader's selection as it was.
     */
    private int statusFilter = -1;

    @Override
    protected final void handleNavigation(int position) {
        if (position == 1) {
            finish();
        } else if (position == 0) {
            startActivity(new Intent(this, MoreActivity.class));
        }
    }

    @Override
    protected final void checkOtherClick(View view) {
        view.getId();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.rb_left:
                statusFilter = -1;
                break;

            case R.id.rb_right:
                statusFilter = 1;
                break;

            default:
                break;
        }
        // Without a loader the filter value is only stored; the selection is rewritten and a
        // reload forced only once the loader exists.
        if (loader != null) {
            // status 2 marks a finished download
            switch (statusFilter) {
                case -1:
                    // Both selections leave selectionArgs[0] untouched for the title comparison
                    // and put "2" in the second slot, so -1 compares the status column with != and
                    // 1 with ==.
                    loader.selection = VideoDao.VideoEnum.TITLE.columnName + "!=? AND " + VideoDao.VideoEnum.STATUE.columnName + " !=? ";
                    loader.selectionArgs[1] = "2";
                    break;
                case 1:
                    loader.selection = VideoDao.VideoEnum.TITLE.columnName + "!=? AND " + VideoDao.VideoEnum.STATUE.columnName + " ==? ";
                    loader.selectionArgs[1] = "2";
                    break;
                default:
                    break;
            }
            loader.forceLoad();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_video_download);
        setTitleBarTexts("返回", null, "路径");
        setTitleBarMiddleResource(R.layout.titlebar_middle_radio);
        // Injection runs after both the content layout and the title bar middle layout are set,
        // because findRequiredView fails if list_view or radioGroup_sort is not yet in the
        // hierarchy.
        ButterKnife.inject(this);
        titleRG.setOnCheckedChangeListener(this);

        // add available size
        RelativeLayout bottomBarRL = (RelativeLayout) findViewById(R.id.bottom_bar);
        bottomBarRL.removeAllViews();
        bottomBarRL.setVisibility(View.VISIBLE);
        View rootView = LayoutInflater.from(this).inflate(R.layout.bottom_bar_video_download, bottomBarRL);
        TextView availableTV = (TextView) rootView.findViewById(R.id.tv_available);
        SDInfo info = Utils.getExternalStorageInfo();

        if (info != null) {
            // 可用:xxxM
            float available = Math.round(info.availableSize / 1024f / 1024f * 100) / 100f;
            availableTV.setText(String.format("可用空间:%sM", available));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) availableTV.getLayoutParams();
            // The text view's weight becomes the available share of total storage in hundredths,
            // e.g. 2 of 8 gives 200/8 = 25 and then 0.25, so its width follows free space.
            lp.weight = Math.round(info.availableSize * 100L / info.totalSize) / 100f;
        }

        listView = this.ptrLV.getRefreshableView();
        loaderManager = getSupportLoaderManager();
        // The loader id must match the one destroyed in onDestroy; on first use initLoader calls
        // onCreateLoader below.
        loaderManager.initLoader(0x461, null, this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Reusing the one VideoLoader means the selection edits in onCheckedChanged and the
        // timer's forceLoad act on the loader the manager runs; the throttle limits content-change
        // reloads to one per second.
        if (loader == null) {
            loader = new VideoLoader(this);
            loader.setUpdateThrottle(1000);
        }
        return loader;
    }

    @Override
    protected void onDestroy() {
        getSupportLoaderManager().destroyLoader(0x461);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object object = adapterView.getAdapter().getItem(position);
        if (object != null && object instanceof Cursor) {
            Cursor cursor = (Cursor) object;
            int status = cursor.getInt(cursor.getColumnIndex(VideoDao.VideoEnum.STATUE.columnName));
            // Only rows whose status is 2 open the player, which receives the local file path as
            // the video URL and the id as a string.
            if (status == 2) {
                int videoId = cursor.getInt(cursor.getColumnIndex(VideoDao.VideoEnum.VIDEO_ID.columnName));
                String filePath = cursor.getString(cursor.getColumnIndex(VideoDao.VideoEnum.FILE_PATH.columnName));
                String title = cursor.getString(cursor.getColumnIndex(VideoDao.VideoEnum.TITLE.columnName));

                Intent intent = new Intent(VideoDownloadActivity.this, OpenVideoActivity.class);
                intent.putExtra("videoURL", filePath);
                intent.putExtra("id", String.valueOf(videoId));
                intent.putExtra("title", title);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object object = adapterView.getAdapter().getItem(position);
        if (object != null && object instanceof Cursor) {
            Cursor cursor = (Cursor) object;
            final int videoId = cursor.getInt(cursor.getColumnIndex(VideoDao.VideoEnum.VIDEO_ID.columnName));
            // Rows with a non-positive id get no dialog; the delete action sits on the negative
            // button and removes the video by id through the download factory.
            if (videoId > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle("删除此视频？")
                        .setNegativeButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                XSDownloadFactory.getInstance(getApplicationContext()).deleteVideo(videoId);
                            }
                        })
                        .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.create().show();
            }
        }

        // Returning true consumes the long press so the same row does not also receive
        // onItemClick.
        return true;
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        Cursor cursor = (Cursor) o;
        new StringBuilder("video_download_onLoadFinished_")
                .append(cursor.getCount())
                .append("_\n")
                .append(cursor.getColumnNames())
        ;
        // The first result creates the adapter and attaches it to the list; later results swap the
        // new cursor in.
        if (adapter == null) {
            adapter = new VideoDownloadAdapter(this, cursor);
            listView.setAdapter(adapter);
        } else {
            adapter.swapCursor(cursor);
        }
        // Each completed load restarts a one-second countdown whose onFinish forces the next load
        // unless paused, so while the activity is resumed the list is requeried about every second
        // plus the query time.
        if (refreshTimer == null) {
            refreshTimer = new CountDownTimer(1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (!paused && VideoDownloadActivity.this.loader != null) {
                        VideoDownloadActivity.this.loader.forceLoad();
                    }
                }

            };
        }
        refreshTimer.start();
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Removes the cursor from the adapter when the loader resets, so the adapter stops reading
        // data the loader releases.
        adapter.swapCursor(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The paused flag stops a timer that is already finishing from reloading, and cancel stops
        // a pending countdown, which together break the polling loop.
        paused = true;
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    @Override
    protected void onRestart() {
        stopped = false;
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Forcing a load here restarts polling, since the next onLoadFinished starts the timer
        // again.
        if (loader != null) {
            loader.forceLoad();
        }
    }

    @Override
    protected void onStart() {
        stopped = false;
        super.onStart();
    }

    @Override
    protected void onStop() {
        stopped = true;
        // Dropping the timer makes the next onLoadFinished build a new one; onPause has already
        // cancelled the old one.
        refreshTimer = null;
        super.onStop();
    }
}
