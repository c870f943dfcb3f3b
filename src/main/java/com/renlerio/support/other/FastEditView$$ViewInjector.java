package com.renlerio.support.other;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;

public class FastEditView$$ViewInjector<T extends FastEditView> implements
        ButterKnife.Injector<T> {
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.editText = (EditText) finder.castView(
                (View) finder.findRequiredView(source, 2131494087,
                        "field 'editText'"), 2131494087, "field \'editText\'");
        target.sendBtn = (ImageButton) finder.castView(
                (View) finder.findRequiredView(source, 2131494086,
                        "field 'sendBtn'"), 2131494086, "field \'sendBtn\'");
    }

    public void reset(T target) {
        target.editText = null;
        target.sendBtn = null;
    }
}
