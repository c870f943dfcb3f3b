/*
 * Shows VIP notices in two forms: a short toast that prefixes the privilege text, or a dialog
 * whose confirm button opens VipListActivity with the extra "type" set to 1. showPrivilegeTip and
 * showVipTip both pass straight to showTip, so they behave the same. One lazily created instance
 * serves all callers.
 */
package com.renlerio.lol.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.renlerio.lol.ui.player.VipListActivity;

/**
 * Tells a non-VIP user about a VIP privilege and offers the VIP list.
 */
public class LOLUtils {
    private static LOLUtils instance;

    /**
     * Synchronized, so two threads making the first call at the same time still get the same
     * single instance.
     */
    public static synchronized LOLUtils getInstance() {
        if (instance == null) {
            instance = new LOLUtils();
        }
        return instance;
    }

    /** Short notice, e.g. "会员可以查看城市". */
    public void showToast(Context context, String privilege) {
        Toast.makeText(context, "会员" + privilege, Toast.LENGTH_SHORT).show();
    }

    /** Dialog naming the privilege; "开通" opens the VIP list. */
    public void showTip(final Activity activity, String privilege) {
        // The negative button has no listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("开通会员")
                .setMessage("开通会员" + privilege)
                .setPositiveButton("开通", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, VipListActivity.class);
                        // The value 1 is passed to VipListActivity unchanged, and that screen
                        // decides what it means.
                        intent.putExtra("type", 1);
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void showPrivilegeTip(Activity activity, String privilege) {
        showTip(activity, privilege);
    }

    public void showVipTip(Activity activity, String privilege) {
        showTip(activity, privilege);
    }
}
