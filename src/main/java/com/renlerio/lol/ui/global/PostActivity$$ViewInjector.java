package com.renlerio.lol.ui.global;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.lib.support.view.FlowLayout;

/**
 * Binds three fields and routes clicks on the submit button and the add-image view to postOnClick.
 * findRequiredView fails if any of these views is missing.
 */
public class PostActivity$$ViewInjector<T extends PostActivity> implements Injector<T> {
    @Override
    public void inject(Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, 2131492951, "field 'titleSubmitTV' and method 'postOnClick'");
        target.titleSubmitTV = (Button) finder.castView(view, 2131492951, "field 'titleSubmitTV'");
        view.setOnClickListener(new PostActivity$$ViewInjector$1(this, target));
        target.et = (EditText) finder.castView((View) finder.findRequiredView(source, 2131493093, "field 'et'"), 2131493093, "field 'et'");
        target.mFlowLayout = (FlowLayout) finder.castView((View) finder.findRequiredView(source, 2131493095, "field 'mFlowLayout'"), 2131493095, "field 'mFlowLayout'");
        ((View) finder.findRequiredView(source, 2131493094, "method 'postOnClick'")).setOnClickListener(new PostActivity$$ViewInjector$2(this, target));
    }

    @Override
    public void reset(T target) {
        // Only the fields are cleared here; click listeners stay on their views.
        target.titleSubmitTV = null;
        target.et = null;
        target.mFlowLayout = null;
    }
}
