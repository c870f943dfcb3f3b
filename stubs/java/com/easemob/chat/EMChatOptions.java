// Stand-in for the Easemob chat SDK's EMChatOptions (the SDK is not served by any registry).
package com.easemob.chat;

/**
 * Chat settings of the logged-in app. EMNotifier reads the notification switch.
 */
public class EMChatOptions {
    private boolean notificationEnable = true;

    public void setNotificationEnable(boolean enable) {
        notificationEnable = enable;
    }

    public boolean getNotificationEnable() {
        return notificationEnable;
    }
}
