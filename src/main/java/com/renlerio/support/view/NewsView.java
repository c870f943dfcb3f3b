/*
 * A news row that inflates its layout, injects the annotated views and binds one News. It shows
 * the view count, title, date, description, the source or a type label, the icon, a title colour
 * and an optional footer prompt. bind returns the view itself, so a caller can bind it and use it
 * in one expression.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.News;

public class NewsView extends RelativeLayout {

    final String typeLabel = "新闻";

    private Context context;
    private Resources resources;
    private int normalColor;
    private int highlightColor;
    private int padding;
    TextView footerView;
    boolean showFooter = false;

    public NewsView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.list_item_game, this);
        // Injection runs after inflation, since it looks up the annotated ids among the children
        // just added.
        ButterKnife.inject(this);

        resources = context.getResources();
        normalColor = resources.getColor(R.color.text_light_gray);
        highlightColor = resources.getColor(R.color.text_cinnabar_red);
        padding = resources.getDimensionPixelSize(R.dimen.view_margin);
        // Padding is one margin on the sides and bottom and two margins on top.
        setPadding(padding, padding * 2, padding, padding);
        footerView = (TextView) findViewById(R.id.main_prompt_info);
        sourceView = (TextView) findViewById(R.id.type);
    }

    @InjectView(R.id.game_ico)
    ImageView mPhotoIV;
    @InjectView(R.id.news_des)
    TextView mDesTV;
    @InjectView(R.id.game_name)
    TextView mTitleTV;
    @InjectView(R.id.news_datetime)
    TextView mTimeTV;
    @InjectView(R.id.news_viewnum)
    TextView mReadnumTV;

    public TextView sourceView;
    /**
     * bind calls this loader whenever the news id changes, so it must be set before then.
     */
    public ImageLoader imageLoader;
    int position;
    private News news;
    int newsId;

    public final NewsView bind(News news, int position, boolean showFooter) {
        this.position = position;
        this.showFooter = showFooter;
        // A null news still records the position and footer flag but leaves the previous content
        // on screen.
        if (news == null)
            return this;

        this.news = news;
        mReadnumTV.setText(String.valueOf(this.news.viewnum));
        mTitleTV.setText(this.news.title);

        mTimeTV.setText(this.news.datetime);
        mDesTV.setText(this.news.des);

        // An empty source shows the generic type label instead.
        if (!TextUtils.isEmpty(this.news.from)) {
            sourceView.setText(this.news.from);
        } else {
            sourceView.setText(typeLabel);
        }

        // The icon reloads only when the id differs from the one last shown; rebinding the same
        // news keeps the loaded image.
        if (newsId != this.news.id) {
            this.imageLoader.displayImage(this.news.ico, mPhotoIV);
            newsId = this.news.id;
        }

        // A status tag of 1 gets the normal title colour and never shows a footer. Any other value
        // gets the highlight colour, with the footer shown only when showFooter is true.
        if (this.news.statueTag == 1) {
            mTitleTV.setTextColor(normalColor);
            footerView.setVisibility(View.GONE);
        } else {
            if (this.showFooter) {
                footerView.setVisibility(View.VISIBLE);
            } else {
                footerView.setVisibility(View.GONE);
            }
            mTitleTV.setTextColor(highlightColor);
        }

        return this;
    }
}
