/*
 * Looks up the edit text and send button of a FastEditView in the given source by id, casts them
 * and stores them in its fields; reset clears both fields again.
 */
package com.renlerio.support.other;

import com.renlerio.lol.R;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;

public class FastEditView$$ViewInjector<T extends FastEditView> implements
        ButterKnife.Injector<T> {
    /**
     * findRequiredView fails with the quoted field description when the id is missing, rather than
     * leaving the field null.
     */
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.editText = (EditText) finder.castView(
                (View) finder.findRequiredView(source, R.id.fast_edit_text,
                        "field 'editText'"), R.id.fast_edit_text, "field \'editText\'");
        target.sendBtn = (ImageButton) finder.castView(
                (View) finder.findRequiredView(source, R.id.fast_edit_send,
                        "field 'sendBtn'"), R.id.fast_edit_send, "field \'sendBtn\'");
    }

    public void reset(T target) {
        target.editText = null;
        target.sendBtn = null;
    }
}
