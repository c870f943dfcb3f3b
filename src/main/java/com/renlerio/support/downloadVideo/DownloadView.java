/*
 * Builds one row of the download list by inflating item_download into itself, binding its child
 * views with ButterKnife, and letting callers update the progress text without redundant redraws.
 */
package com.renlerio.support.downloadVideo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlerio.lol.R;

import butterknife.ButterKnife;
import butterknife.InjectView;

/**
 * One row of the download list. videoId, state and position are set by whoever fills the row; the
 * action button reads state and videoId when clicked.
 */
public class DownloadView extends RelativeLayout {
    @InjectView(R.id.task_action_tv)
    public ImageView mActionIV;
    @InjectView(R.id.task_photo_iv)
    public ImageView mPhotoIV;
    @InjectView(R.id.task_progress_pb)
    public ProgressBar mPrpgressBar;
    @InjectView(R.id.task_title_)
    public TextView mTitleTV;
    int padding;
    public String title;
    public String subtitle;
    public int videoId;
    /**
     * -10 is only a default; nothing in this class reads or changes statusCode, title, subtitle or
     * position.
     */
    public int statusCode = -10;
    public int state = 0;
    public int position;
    String pbText;
    @InjectView(R.id.task_progress_tv)
    TextView mPBTV;
    Context context;

    public DownloadView(Context context) {
        super(context);
        this.context = context;
        padding = getResources().getDimensionPixelSize(R.dimen.margin_medium_ex);
        setPadding(padding, padding, padding, padding);
        LayoutInflater.from(context).inflate(R.layout.item_download,
                this, true);
        // Injection has to follow the inflate call, because the bound ids exist only once the
        // layout is attached to this view.
        ButterKnife.inject(this);
    }

    /**
     * Skips setText when the text is unchanged (TextUtils.equals treats two nulls as equal) and
     * returns this so calls can be chained.
     */
    public final DownloadView setPbText(String pbText) {
        if (!TextUtils.equals(pbText, this.pbText)) {
            this.pbText = pbText;
            mPBTV.setText(pbText);
        }
        return this;
    }
}
