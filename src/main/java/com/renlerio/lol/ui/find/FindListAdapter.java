/*
 * Adapter that fills AppFindView rows for a feed of AppFind entries. getView reuses the row view
 * itself as the holder. It reloads images only when the row's note id changes, refreshes the text
 * fields every time, and builds a time line with a styled second part. Rows at positions beyond
 * the highest already animated slide up into place.
 */
package com.renlerio.lol.ui.find;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.AppFind;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.support.view.AppFindView;

public class FindListAdapter extends LibBaseAdapter {
  int itemHeight;

  public FindListAdapter(Context context) {
    super(context, null);
    // Used as the starting vertical offset of the slide-in animation: the logo dimension
    // multiplied by 48 pixels.
    itemHeight = context.getResources().getDimensionPixelSize(R.dimen.item_logo_width) * 48;
  }

  /**
   * Starts at 0, so the row at position 0 is never animated.
   */
  public int lastAnimatedPosition;

  @Override
  protected View newView(View convertView, ViewGroup parent) {
    return null;
  }

  @Override
  protected void bindView(View view, Object data) {

  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    AppFindView findView;
    if (convertView == null) {
      findView = new AppFindView(context);
    } else {
      findView = (AppFindView) convertView;
    }
    // The adapter keeps no holder: the AppFindView's fields are the cached child views, and its
    // appFind marks what it currently shows.
    AppFind appFind = (AppFind) getItem(position);
    //内容是一样的 就不要 重复加载
    if (findView.appFind == null || findView.appFind.noteId != appFind.noteId) {
      findView.appFind = appFind;
      ImageLoader imageLoader = ImageLoader.getInstance();
      imageLoader.displayImage(findView.appFind.userIcoUrl, findView.userIconView);
      imageLoader.displayImage(findView.appFind.appIcoUrl, findView.appIconView);
      findView.certsView.setPictures(findView.appFind.certsArray);
      // With no picture URL, the picture view is hidden so the row does not keep space for it.
      if (!TextUtils.isEmpty(findView.appFind.picUrl)) {
        findView.picView.setVisibility(View.VISIBLE);
        imageLoader.displayImage(findView.appFind.picUrl, findView.picView);
      } else {
        findView.picView.setVisibility(View.GONE);
      }
    }
    if (GlobleVar.debugMode) {
      findView.userNameView.setTextColor(Color.RED);
    } else {
      findView.userNameView.setTextColor(findView.userNameColor);
    }
    findView.userNameView.setText(findView.appFind.userName);
    findView.appNameView.setText(findView.appFind.appName);
    findView.appDesView.setText(findView.appFind.appDes);
    findView.tagsView.setText(findView.appFind.tags);
    // Counts are appended to an empty string to make text, because setText with an int would be
    // taken as a resource id.
    findView.moneyNumView.setText(findView.appFind.moneyNum + "");
    findView.likeNumView.setText(findView.appFind.likeNum + "");
    findView.readedNumView.setText(findView.appFind.readedNum + "");
    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append(findView.appFind.time);
    builder.append("\t");
    // start and end mark just the appended second part. For example, time "3m" gives "3m\t" then
    // the city text, so only the city text gets the color and the 1.3x size.
    int start = builder.length();
    if (GlobleVar.debugMode) {
      builder.append(findView.appFind.time);
    } else {
      builder.append("城市：**");
    }
    int end = builder.length();
    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.user_name_text_color)), start, end,
        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    builder.setSpan(new RelativeSizeSpan(1.3f), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    findView.timeView.setText(builder);
    // Only rows past the furthest one animated so far slide in. For example, after positions 1 to
    // 5 appear, position 6 animates but scrolling back to 3 does not.
    if (position > lastAnimatedPosition) {
      ObjectAnimator mover = ObjectAnimator.ofFloat(findView, "translationY", itemHeight, 0);
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.play(mover);
      animatorSet.setDuration(600);
      animatorSet.start();
      lastAnimatedPosition = position;
    }
    return findView;
  }
}
