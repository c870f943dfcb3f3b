package com.renlerio.lol.ui.main;

import android.content.DialogInterface;

/**
 * Closes the dialog without touching the task.
 */
class MoreActivity$2 implements DialogInterface.OnClickListener {
    final MoreActivity activity;

    MoreActivity$2(MoreActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
