/*
 * Binds the views of the post-composing screen to its fields and routes four clickable views to
 * one click handler, in the generated form the ButterKnife library uses. inject looks up each view
 * by resource id in the given source, casts it to the field's type and stores it on the target. It
 * then attaches listeners that all forward to postOnClick. reset clears the view fields, so it is
 * meant to run after inject once the views are no longer needed.
 */
package com.renlerio.lol.ui.xiu;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

/**
 * The type bound lets the injector write the package-private fields and call postOnClick on the
 * target directly.
 */
public class TougaoActivity$$ViewInjector<T extends com.renlerio.lol.ui.xiu.TougaoActivity> implements Injector<T> {
    /**
     * Every lookup uses findRequiredView, so a layout that lacks any of these ids fails here
     * instead of leaving a null field; the quoted text names the field or method in that failure.
     */
    @Override
    public void inject(final Finder finder, final T target, Object source) {
        target.et_content = (EditText) finder.castView((View) finder.findRequiredView(source, com.renlerio.lol.R.id.et_content, "field 'et_content'"), com.renlerio.lol.R.id.et_content, "field 'et_content'");
        target.layout_zhaopian = (View) finder.findRequiredView(source, com.renlerio.lol.R.id.layout_zhaopian, "field 'layout_zhaopian'");
        View view;
        // One lookup serves both the img_zhaopian field and its click listener, so the description
        // names both uses.
        view = (View) finder.findRequiredView(source, com.renlerio.lol.R.id.img_zhaopian, "field 'img_zhaopian' and method 'postOnClick'");
        target.img_zhaopian = (ImageView) finder.castView(view, com.renlerio.lol.R.id.img_zhaopian, "field 'img_zhaopian'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View v) {
                        target.postOnClick(v);
                    }
                });
        target.cb_emoji = (CheckBox) finder.castView((View) finder.findRequiredView(source, com.renlerio.lol.R.id.cb_emoji, "field 'cb_emoji'"), com.renlerio.lol.R.id.cb_emoji, "field 'cb_emoji'");
        target.photosLinear = (LinearLayout) finder.castView((View) finder.findRequiredView(source, com.renlerio.lol.R.id.photosLinear, "field 'photosLinear'"), com.renlerio.lol.R.id.photosLinear, "field 'photosLinear'");
        target.titleTV = (TextView) finder.castView((View) finder.findRequiredView(source, com.renlerio.lol.R.id.titleTV, "field 'titleTV'"), com.renlerio.lol.R.id.titleTV, "field 'titleTV'");
        target.surplusPhotos = (TextView) finder.castView((View) finder.findRequiredView(source, com.renlerio.lol.R.id.surplusPhotos, "field 'surplusPhotos'"), com.renlerio.lol.R.id.surplusPhotos, "field 'surplusPhotos'");
        target.photosScroView = (HorizontalScrollView) finder.castView((View) finder.findRequiredView(source, com.renlerio.lol.R.id.photosScroView, "field 'photosScroView'"), com.renlerio.lol.R.id.photosScroView, "field 'photosScroView'");
        // iv_back, btn_fabu and btn_task are only wired for clicks and never stored on the target,
        // so postOnClick tells them apart by view id.
        view = (View) finder.findRequiredView(source, com.renlerio.lol.R.id.iv_back, "method 'postOnClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View v) {
                        target.postOnClick(v);
                    }
                });
        view = (View) finder.findRequiredView(source, com.renlerio.lol.R.id.btn_fabu, "method 'postOnClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View v) {
                        target.postOnClick(v);
                    }
                });
        view = (View) finder.findRequiredView(source, com.renlerio.lol.R.id.btn_task, "method 'postOnClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View v) {
                        target.postOnClick(v);
                    }
                });
    }

    /**
     * Only the eight stored view fields are nulled; the click listeners stay attached to their
     * views.
     */
    @Override
    public void reset(T target) {
        target.et_content = null;
        target.layout_zhaopian = null;
        target.img_zhaopian = null;
        target.cb_emoji = null;
        target.photosLinear = null;
        target.titleTV = null;
        target.surplusPhotos = null;
        target.photosScroView = null;
    }
}
