package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 新版本提示: shows the server's update text and offers the download of the new apk.
 */
public class UpdateNewVer {

	private final Activity activity;
	private final String updateInfo;
	private final String downLink;

	public UpdateNewVer(Activity activity, String updateInfo, String downLink) {
		this.activity = activity;
		this.updateInfo = updateInfo;
		this.downLink = downLink;
	}

	public void showUpdateDialog() {
		new AlertDialog.Builder(activity).setTitle("发现新版本").setMessage(updateInfo)
				.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The browser (or the system's download handler) fetches the apk.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downLink)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
