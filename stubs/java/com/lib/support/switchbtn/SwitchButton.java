// Stand-in for the SwitchButton widget (repackaged switch widget; no served jar fits).
package com.lib.support.switchbtn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * An on/off switch; the platform Switch does the work.
 */
public class SwitchButton extends Switch {
    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
