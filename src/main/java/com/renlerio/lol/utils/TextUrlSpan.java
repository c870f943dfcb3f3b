/*
 * A clickable text span that opens one of two screens when tapped: the topic screen titled with
 * the span's url when that url is non-empty, otherwise the user page when the user id is positive.
 * It is drawn in the paint's link colour with no underline.
 */
package com.renlerio.lol.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AndroidRuntimeException;
import android.view.View;

import com.renlerio.lol.base.BaseEnum;
import com.renlerio.lol.ui.player.RelatedmeActivity;
import com.renlerio.lol.ui.xiu.UserSpaceActivity;

public class TextUrlSpan extends ClickableSpan {
	String url;

	int userId;

	public TextUrlSpan(Bundle b) {
		this.url = b.getString("url");
		this.userId = b.getInt("uid");
	}

	public TextUrlSpan(String url) {
		this.url = url;
	}

	@Override
	public void onClick(View widget) {
		Context desCon = widget.getContext();
		Intent intent = null;
		// The url wins over the user id, so a span built from a Bundle holding both opens the
		// topic screen. A span with neither builds no intent, and the tap does nothing.
		if (!TextUtils.isEmpty(url)) {
			intent = new Intent(desCon, RelatedmeActivity.class);
			intent.putExtra("type", BaseEnum.TOPIC);
			intent.putExtra("title", url);
		} else if (userId > 0) {
			intent = new Intent(desCon, UserSpaceActivity.class);
			intent.putExtra("uid", userId+"");
		}
		if (intent == null) {
			return;
		}

		// Launching from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, otherwise
		// Android refuses the start.
		if (desCon instanceof Activity) {
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// If the launch still fails, the error is printed and the tap is dropped instead of
		// crashing.
		try {
			desCon.startActivity(intent);
		} catch(AndroidRuntimeException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// 重写这个方法去掉下标
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false); // 去掉下划线
	}

}
