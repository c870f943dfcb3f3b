/*
 * Binds PhotosActivity's pager and its save and share views by resource id into the activity's
 * fields, and routes clicks on both buttons to photoOnClick through a debouncing listener. reset
 * clears the same three fields.
 */
package com.renlerio.lol.ui.global;

import com.renlerio.lol.R;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

public class PhotosActivity$$ViewInjector<T extends PhotosActivity> implements Injector<T> {
    @Override public void inject(final Finder finder, final T target, Object source) {
        View view;
        // The quoted description names the field and method that need this view, for use in the
        // error raised when the view is absent.
        view = finder.findRequiredView(source, R.id.vp_activity_photos, "field 'mVP'");
        target.mVP = finder.castView(view, R.id.vp_activity_photos, "field 'mVP'");
        view = finder.findRequiredView(source, R.id.cb_activity_photos_save, "field 'mSaveTV' and method 'photoOnClick'");
        target.mSaveTV = finder.castView(view, R.id.cb_activity_photos_save, "field 'mSaveTV'");
        // Save and share share one handler, which tells them apart by view id.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View view) {
                        target.photoOnClick(view);
                    }
                });
        view = finder.findRequiredView(source, R.id.cb_activity_photos_share, "field 'mShareTV' and method 'photoOnClick'");
        target.mShareTV = finder.castView(view, R.id.cb_activity_photos_share, "field 'mShareTV'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View view) {
                        target.photoOnClick(view);
                    }
                });
    }

    /**
     * Nulls only the view fields; the click listeners stay on the views.
     */
    @Override public void reset(T target) {
        target.mVP = null;
        target.mSaveTV = null;
        target.mShareTV = null;
    }
}
