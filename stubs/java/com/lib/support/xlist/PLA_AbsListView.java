// Stand-in for the waterfall list widget's PLA_AbsListView (repackaged PinterestLikeAdapterView/XListView; no served jar fits).
package com.lib.support.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * The scrolling list of the waterfall widget.
 */
public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {
    public PLA_AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
