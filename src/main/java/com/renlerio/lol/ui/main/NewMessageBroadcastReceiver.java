/*
 * Receives the chat library's new-message broadcast that MainActivity registers, lets EMNotifier
 * signal the new message, and refreshes the activity's unread badges through updateMessageBadge.
 */
package com.renlerio.lol.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMNotifier;

/**
 * 新消息广播接收者
 * 
 */
class NewMessageBroadcastReceiver extends BroadcastReceiver {
	final MainActivity activity;

	NewMessageBroadcastReceiver(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		EMNotifier.getInstance(this.activity.getApplicationContext())
				.notifyOnNewMsg();
		activity.updateMessageBadge();
	}
}
