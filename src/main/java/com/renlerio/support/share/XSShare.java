package com.renlerio.support.share;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renlerio.lol.manager.AppManager;

/**
 * Builds the app's one-key share. It carries the app's label as title and text until a caller
 * sets its own; silent shares straight to the picked platform without the edit page.
 */
public class XSShare {

	public OnekeyShare createOnekeyShare(boolean silent) {
		OnekeyShare share = new OnekeyShare();
		Context context = AppManager.getInstance().context;
		if (context != null) {
			String label = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
			share.setTitle(label);
			share.setText(label);
		}
		share.setSilent(silent);
		return share;
	}
}
