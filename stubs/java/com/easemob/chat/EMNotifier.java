// Stand-in for the Easemob chat SDK's EMNotifier (the SDK is not served by any registry).
package com.easemob.chat;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * Alerts the user to a new chat message with the default notification sound, unless the notifier
 * or the chat options are switched off.
 */
public class EMNotifier {
    private static EMNotifier instance;

    private final Context context;
    private boolean enabled = true;

    private EMNotifier(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized EMNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new EMNotifier(context);
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void notifyOnNewMsg() {
        if (!enabled || !EMChatManager.getInstance().getChatOptions().getNotificationEnable()) {
            return;
        }
        Ringtone ringtone = RingtoneManager.getRingtone(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
