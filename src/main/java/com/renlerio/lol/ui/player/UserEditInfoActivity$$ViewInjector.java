/*
 * Butter Knife injector that finds the tags_edit view in the source and forwards its clicks to the
 * target's userEditClick through a debouncing listener.
 */
package com.renlerio.lol.ui.player;

import android.view.View;

import com.renlerio.lol.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds UserEditInfoActivity's click handler for the position tags button.
 */
public class UserEditInfoActivity$$ViewInjector<T extends UserEditInfoActivity> implements Injector<T> {
    @Override public void inject(final Finder finder, final T target, Object source) {
        // Fails the injection if tags_edit is absent from the source.
        View view = finder.findRequiredView(source, R.id.tags_edit, "method 'userEditClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View view) {
                        target.userEditClick(view);
                    }
                });
    }

    /**
     * Empty because inject stores no view in a field.
     */
    @Override public void reset(T target) {
    }
}
