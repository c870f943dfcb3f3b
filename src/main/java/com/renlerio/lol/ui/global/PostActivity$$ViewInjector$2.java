package com.renlerio.lol.ui.global;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards a debounced click to postOnClick.
 */
class PostActivity$$ViewInjector$2 extends DebouncingOnClickListener {
    final PostActivity$$ViewInjector injector;
    final PostActivity activity;

    PostActivity$$ViewInjector$2(PostActivity$$ViewInjector injector, PostActivity activity) {
        this.injector = injector;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.postOnClick(view);
    }
}
