// Stand-in for the NumberPicker backport (repackaged number picker; no served jar fits).
package com.lib.support.numberpick;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A number picker; the platform NumberPicker does the work. OnValueChangeListener is this
 * widget's listener type.
 */
public class NumberPicker extends android.widget.NumberPicker {
    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
