/*
 * Binds the five VideoItemView row views to its public fields by layout id. inject finds each id
 * in source with findRequiredView, casts it with castView and assigns it. Because iv_video_photo
 * is cast to mPhotoIV's VideoImageView type, the layout must use that class for that id. reset
 * nulls the same five fields.
 */
package com.renlerio.support.other;

import com.renlerio.lol.R;
import android.view.View;

import butterknife.ButterKnife;

public class VideoItemView$$ViewInjector<T extends VideoItemView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_video_description, "field 'mDesTV'");
    target.mDesTV = finder.castView(view, R.id.tv_video_description, "field 'mDesTV'");
    view = finder.findRequiredView(source, R.id.iv_video_photo, "field 'mPhotoIV'");
    target.mPhotoIV = finder.castView(view, R.id.iv_video_photo, "field 'mPhotoIV'");
    view = finder.findRequiredView(source, R.id.tv_video_title, "field 'mTitleTV'");
    target.mTitleTV = finder.castView(view, R.id.tv_video_title, "field 'mTitleTV'");
    view = finder.findRequiredView(source, R.id.tv_video_time, "field 'timeTV'");
    target.timeTV = finder.castView(view, R.id.tv_video_time, "field 'timeTV'");
    view = finder.findRequiredView(source, R.id.tv_video_number, "field 'numTV'");
    target.numTV = finder.castView(view, R.id.tv_video_number, "field 'numTV'");
  }

  @Override public void reset(T target) {
    target.mDesTV = null;
    target.mPhotoIV = null;
    target.mTitleTV = null;
    target.timeTV = null;
    target.numTV = null;
  }
}
