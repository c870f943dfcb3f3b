/*
 * Shows a full-width popup holding one row of equally sized white text items. setItems builds the
 * items and installs the content, so it has to run before the popup is shown. A tap dismisses the
 * popup and then reports the item's index to the OnPopuClick listener.
 */
package com.renlerio.support.other;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlerio.lol.R;

public class HorizontalPopup extends PopupWindow implements
        View.OnClickListener {
    LinearLayout container;
    private LayoutParams itemParams;
    public OnPopuClick listener;

    public HorizontalPopup(Context context, OnPopuClick listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        container = (LinearLayout) LayoutInflater.from(
                this.context).inflate(R.layout.layout_horizontal_popu, null);
        this.setFocusable(true);
        // The transparent background is set together with outside touch so that touches outside
        // the popup close it.
        setBackgroundDrawable(new ColorDrawable(0));
        // 设置可以点击外部可以退出
        setOutsideTouchable(true);
        // Weight 1 on every item splits the row width evenly, e.g. three items each get a third.
        itemParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1.0f);
    }

    Context context;

    /**
     * Items are appended to the container, so a second call adds to the existing items instead of
     * replacing them.
     */
    public final void setItems(String[] items) {
        for (int i = 0; i < items.length; i++) {
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.WHITE);
            item.setText(items[i]);
            item.setClickable(true);
            // The tag holds the item's index, which onClick casts back to Integer and passes to
            // the listener.
            item.setTag(i);
            item.setOnClickListener(HorizontalPopup.this);
            container.addView(item, itemParams);
        }
        setContentView(container);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);

    }

    public void onClick(View v) {
        if (this != null && isShowing()) {
            dismiss();
        }
        if (this.listener != null) {
            this.listener.onPopuClick((Integer) v.getTag());
        }
    }

    /** Told the index of the tapped item, in the order given to setItems. */
    public interface OnPopuClick {
        void onPopuClick(int position);
    }
}
