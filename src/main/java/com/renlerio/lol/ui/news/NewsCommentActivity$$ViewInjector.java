/*
 * Wires the comment screen's views for ButterKnife. inject assigns the required input field to the
 * activity and attaches debouncing click listeners to the back menu and the send button. Both
 * listeners call commentOnClick, which tells the two apart by view id.
 */
package com.renlerio.lol.ui.news;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renlerio.lol.R;

public class NewsCommentActivity$$ViewInjector<T extends NewsCommentActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.et_content = finder.castView((View) finder.findRequiredView(source, R.id.et_content, "field 'et_content'"), R.id.et_content, "field 'et_content'");
        ((View) finder.findRequiredView(source, R.id.title_bar_left_menu, "method 'commentOnClick'")).setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(View view) {
                    target.commentOnClick(view);
                }
            });
        ((View) finder.findRequiredView(source, R.id.btn_send, "method 'commentOnClick'")).setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(View view) {
                    target.commentOnClick(view);
                }
            });
    }

    /**
     * Only the field reference is nulled; the click listeners stay on their views.
     */
    @Override public void reset(T target) {
        target.et_content = null;
    }
}
