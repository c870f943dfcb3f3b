/*
 * Builds news list rows as a NewsView inside a CardView, overriding getView directly, so newView
 * and bindView go unused. Only rows 0 to 9 receive the animate flag on bind. A row whose position
 * is beyond lastAnimatedPosition slides up from slideDistance to 0 over 600 ms and moves the
 * marker forward, so rows already passed do not slide again when scrolled back into view.
 */
package com.renlerio.lol.ui.news;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.News;
import com.renlerio.support.view.NewsView;

public class NewsListAdapter extends LibBaseAdapter {
    private boolean animateItems = true;
    int slideDistance;

    public NewsListAdapter(Context context) {
        super(context, null);
        // The dimension's pixel size is multiplied by 48; a 2 px dimension gives a 96 px starting
        // offset.
        slideDistance = context.getResources()
                .getDimensionPixelSize(R.dimen.note_new_list_item_slidedistance) * 48;
    }

    @Override
    protected final View newView(View v, ViewGroup parent) {
        return null;
    }

    @Override
    protected final void bindView(View v, Object item) {
    }

    public int lastAnimatedPosition;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result;
        NewsView newsView;
        // A recycled row is a CardView whose first child is the NewsView added here.
        if (convertView == null) {
            CardView cardView = new CardView(context);
            result = cardView;

            newsView = new NewsView(context);
            newsView.imageLoader = ImageLoader.getInstance();
            cardView.addView(newsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            newsView.setBackgroundResource(R.drawable.bg_repeat_ll);
        } else {
            result = convertView;
            newsView = (NewsView) ((ViewGroup) convertView).getChildAt(0);
        }

        News newCard = (News) getItem(position);
        if (animateItems && position < 10) {
            newsView.bind(newCard, position, animateItems);
        } else {
            newsView.bind(newCard, position, false);
        }

        // lastAnimatedPosition starts at 0, so row 0 never slides and row 1 is the first that
        // does.
        if (position > lastAnimatedPosition) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(result, "translationY", slideDistance, 0f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(anim);
            animSet.setDuration(600);
            animSet.start();
            lastAnimatedPosition = position;
        }
        return result;
    }
}
