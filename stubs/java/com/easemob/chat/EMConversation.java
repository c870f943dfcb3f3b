// Stand-in for the Easemob chat SDK's EMConversation (the SDK is not served by any registry).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages exchanged with one user or group, oldest first, with the count of received
 * messages not yet read.
 */
public class EMConversation {
    private final String userName;
    private final boolean group;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadMsgCount;

    EMConversation(String userName, boolean group) {
        this.userName = userName;
        this.group = group;
    }

    synchronized void addMessage(EMMessage message) {
        messages.add(message);
        if (message.unread) {
            unreadMsgCount++;
        }
    }

    /**
     * The other user's name, or the group id.
     */
    public String getUserName() {
        return userName;
    }

    public boolean isGroup() {
        return group;
    }

    public synchronized int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    /**
     * Marks every message of the conversation as read.
     */
    public synchronized void resetUnreadMsgCount() {
        for (EMMessage message : messages) {
            message.unread = false;
        }
        unreadMsgCount = 0;
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    /**
     * The newest message, or null for an empty conversation.
     */
    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
