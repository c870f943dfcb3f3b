/*
 * Shows a title-less dialog that lists the strings of an array resource as tappable rows and
 * reports the tapped row's position to a listener. onCreate reads the array resource id from the
 * fragment arguments. onCreateView builds one centered TextView per string and tags each with its
 * index. onClick sends that index back through listener.onFragmentResult with code 201. onStart
 * stretches the window to full width once the dialog exists, so the caller only has to set the
 * arguments and the listener before showing it.
 */
package com.renlerio.support.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlerio.lol.R;
import com.renlerio.lol.ui.listener.FragmentListener;

public class DialogMenu extends DialogFragment implements OnClickListener {
    /**
     * Receives the clicked index. Nothing here assigns it, so the caller must set it or taps are
     * ignored.
     */
    public FragmentListener listener;
    Activity activity;
    String[] itemNames;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag holds the row's zero-based position set in onCreateView, so tapping the
            // third row reports 2. A listener must match result code 201 and bundle key "201" to
            // read it.
            Integer index = (Integer) v.getTag(R.id.index);
            Bundle arg1 = new Bundle(1);
            arg1.putInt("201", index);
            listener.onFragmentResult(201, arg1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing or non-positive id leaves itemNames null, which yields an empty list in
        // onCreateView. args is dereferenced directly, so arguments must be set before the
        // fragment is created.
        int strArrayResID = args.getInt("strArrayResID", -1);
        if (strArrayResID > 0)
            itemNames = getResources().getStringArray(strArrayResID);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the dialog's content is set, and that
        // happens after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(
                R.layout.layout_linearlayout, container, false);
        view.setBackgroundColor(getResources().getColor(R.color.transparency_white));
        final int itemHeight = getResources().getDimensionPixelSize(
                R.dimen.dialog_item_heigth);
        // Dividers between rows exist only from API 11 on; older devices show the rows without
        // separators.
        if (Build.VERSION.SDK_INT >= 11) {
            view.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            view.setDividerDrawable(new ColorDrawable(Color.GRAY));
        }

        int itemIndex = 0;
        if (itemNames != null) {
            TextView tv;
            for (String itemName : itemNames) {
                tv = new TextView(activity);
                tv.setTextColor(Color.DKGRAY);
                tv.setText(itemName);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundResource(R.drawable.item_selector);
                view.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT,
                        itemHeight);
                // The tag is stored under R.id.index so it stays apart from any other tag on the
                // view.
                tv.setTag(R.id.index, itemIndex);
                tv.setOnClickListener(this);
                itemIndex++;
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // The window exists only after the dialog is created, so the full-width,
            // content-height layout is applied here and not in onCreateDialog.
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
