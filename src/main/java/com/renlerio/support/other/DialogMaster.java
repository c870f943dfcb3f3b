/*
 * Builds a fixed-layout dialog whose message and buttons depend on the DialogType passed in: the
 * constructor inflates the layout, fills the message for VIP and adds a positive and a negative
 * button through addButton. setTitle and show hide the title and message views whenever their text
 * is empty, so only filled parts take space. In the QuitApp case the positive button dismisses the
 * dialog and then asks AppManager to exit the app, while the negative one only dismisses.
 */
package com.renlerio.support.other;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlerio.lol.R;
import com.renlerio.lol.manager.AppManager;

public class DialogMaster extends Dialog {
    public enum DialogType { VIP, QuitApp }

    LayoutInflater layoutInflater;
    Context context;
    LinearLayout buttonContainer;
    View contentView;
    DialogType dialogType;

    public DialogMaster(Context context, DialogType type) {
        super(context, R.style.MyDialog);
        dialogType = type;
        // getContext() is used rather than the argument, so the buttons built later get the
        // dialog's themed context.
        this.context = getContext();
        layoutInflater = getLayoutInflater();
        contentView = layoutInflater.inflate(R.layout.layout_dialog_master, null);
        this.setContentView(contentView);
        titleView = (TextView) contentView.findViewById(R.id.title);
        messageView = (TextView) contentView.findViewById(R.id.message);
        buttonContainer = (LinearLayout) contentView.findViewById(R.id.buttonsPanel);

        // Only VIP sets message text here; QuitApp leaves the message empty unless the layout
        // supplies some, and show() then hides it.
        switch (dialogType) {
            case VIP:
                messageView.setText("升级为VIP，拥有更多特权");
                addButton(DialogInterface.BUTTON_POSITIVE, "升级为VIP", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                addButton(DialogInterface.BUTTON_NEGATIVE, "查看VIP特权", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                break;
            case QuitApp:
                addButton(DialogInterface.BUTTON_POSITIVE, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        AppManager.getInstance().exitApp();
                    }
                });
                addButton(DialogInterface.BUTTON_NEGATIVE, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                break;
            default:
                break;
        }


        // Width is 70% of the screen width kept by AppManager, e.g. 1080 px gives 756 px; height
        // wraps the content.
        getWindow().setLayout((int) (AppManager.getInstance().screenWidth * 0.7f), LayoutParams.WRAP_CONTENT);
    }

    /**
     * Positive buttons are inserted at index 0. Negative ones are inserted before the panel's
     * current last child, so with only the positive button present the index is 0 and the negative
     * button ends up ahead of it. Any other which value builds a button but adds it nowhere. Zero
     * width with weight 1 makes the buttons share the panel width equally.
     */
    private void addButton(int which, CharSequence title, View.OnClickListener listener) {
        buttonContainer.setVisibility(View.VISIBLE);
        Button button = new Button(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setText(title);
        button.setBackgroundResource(R.drawable.btn_common_shape_deep);
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                buttonContainer.addView(button, 0, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                buttonContainer.addView(button, buttonContainer.getChildCount() - 1, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                break;
            default:
                break;
        }
        button.setOnClickListener(listener);
    }

    private TextView titleView, messageView;

    @Override
    public void setTitle(CharSequence title) {
        // An empty or null title hides the title view instead of leaving a blank row; the base
        // title is still set.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        super.setTitle(title);
    }

    @Override
    public void show() {

        // Visibility is recomputed from the current text on each show, which also covers text that
        // did not come through setTitle, such as the layout's own.
        if (TextUtils.isEmpty(titleView.getText())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(messageView.getText())) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
        }
        super.show();
    }
}
