package com.renlerio.lol.ui.easemob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for the chat's new-message broadcast; hands each new message on to its screen.
 */
public class NewMessageBroadcastReceiver extends BroadcastReceiver {

	/**
	 * A screen told of new chat messages.
	 */
	public interface NewMessageBroadcast {
		void onNewMessageReceived();
	}

	private final NewMessageBroadcast listener;

	public NewMessageBroadcastReceiver(NewMessageBroadcast listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		listener.onNewMessageReceived();
	}
}
