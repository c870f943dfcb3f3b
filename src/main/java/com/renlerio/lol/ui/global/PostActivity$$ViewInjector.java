/*
 * Binds PostActivity's views by ID and attaches its click handlers. inject looks up the title-bar
 * button, the editor, the image container and the image_plus view in source, and casts them into
 * the target's fields. Clicks on the button and on image_plus are routed through PostClick to
 * postOnClick, and reset clears the bound fields again.
 */
package com.renlerio.lol.ui.global;

import com.renlerio.lol.R;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.lib.support.view.FlowLayout;

public class PostActivity$$ViewInjector<T extends PostActivity> implements Injector<T> {
    @Override
    public void inject(Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description if the ID is absent, so the layout
        // must contain every bound ID.
        view = (View) finder.findRequiredView(source, R.id.title_bar_right, "field 'titleSubmitTV' and method 'postOnClick'");
        target.titleSubmitTV = (Button) finder.castView(view, R.id.title_bar_right, "field 'titleSubmitTV'");
        // Each view gets its own PostClick, and the debouncing base class drops clicks that follow
        // another too closely.
        view.setOnClickListener(new PostClick(this, target));
        target.et = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.post_content, "field 'et'"), R.id.post_content, "field 'et'");
        target.mFlowLayout = (FlowLayout) finder.castView((View) finder.findRequiredView(source, R.id.post_pics_container, "field 'mFlowLayout'"), R.id.post_pics_container, "field 'mFlowLayout'");
        ((View) finder.findRequiredView(source, R.id.image_plus, "method 'postOnClick'")).setOnClickListener(new PostClick(this, target));
    }

    @Override
    public void reset(T target) {
        // Only the fields are nulled; the click listeners stay on the views.
        target.titleSubmitTV = null;
        target.et = null;
        target.mFlowLayout = null;
    }

    /**
     * Forwards a debounced click to postOnClick.
     */
    static class PostClick extends DebouncingOnClickListener {
        final PostActivity$$ViewInjector injector;
        final PostActivity activity;

        PostClick(PostActivity$$ViewInjector injector, PostActivity activity) {
            this.injector = injector;
            this.activity = activity;
        }

        @Override
        public void doClick(View view) {
            activity.postOnClick(view);
        }
    }
}
