/*
 * Alert dialog in the lol_dialog style, pinned to the bottom of the screen, that can show a
 * clickable list and closes on an outside touch or back.
 */
package com.renlerio.lol.base;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renlerio.lol.R;

public class BaseDialog extends AlertDialog {
    private Context context;

    private BaseDialog(Context context) {
        super(context, R.style.lol_dialog);
        this.context = context;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public BaseDialog(Context context, byte flag) {
        this(context);
    }

    private ListView listView;

    /**
     * AlertDialog.getListView is null unless the dialog was built with list items, so a new
     * ListView is made in that case. setView must run before show to take effect.
     */
    public final BaseDialog setListContent(ListAdapter adapter,
                                           AdapterView.OnItemClickListener listen) {
        listView = getListView();
        if (listView == null) {
            listView = new ListView(context);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listen);
        setView(listView);
        return this;
    }

    @Override
    public void show() {
        // Gravity is set on every show, so the dialog always sits at the bottom of the screen.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        super.show();
    }
}
