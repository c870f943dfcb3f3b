/*
 * A popup window whose content is a single list view over a fixed background; setListContent
 * supplies the adapter and the item click handler.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renlerio.lol.R;

public class ListPopup extends PopupWindow {
    private Context context;
    private ListView listView;

    public ListPopup(Context context) {
        super(context);
        this.context = context;
        listView = new ListView(this.context);
        this.setContentView(listView);
        this.setBackgroundDrawable(this.context.getResources().getDrawable(
                R.drawable.bg_comment_item_popmenu));
        this.setFocusable(true);
        // With a background set, an outside-touchable popup is dismissed by a touch outside it;
        // being focusable lets it take key events such as back.
        this.setOutsideTouchable(true);
    }

    public final void setListContent(ListAdapter adapter,
            AdapterView.OnItemClickListener listener) {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
    }
}
