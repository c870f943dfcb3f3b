// Stand-in for the Easemob chat SDK's EMMessage (the SDK is not served by any registry).
package com.easemob.chat;

import java.util.UUID;

/**
 * One chat message: who sent it, to whom (a user or a group), when, and its body.
 */
public class EMMessage {
    public enum Type {
        TXT
    }

    public enum ChatType {
        Chat, GroupChat
    }

    private final Type type;
    private final String msgId = UUID.randomUUID().toString();
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private MessageBody body;
    boolean unread;

    EMMessage(Type type) {
        this.type = type;
    }

    /**
     * A message the logged-in user is going to send. Its receiver is set with setReceipt.
     */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    static EMMessage createReceived(String from, String to, MessageBody body) {
        EMMessage message = new EMMessage(Type.TXT);
        message.from = from;
        message.to = to;
        message.body = body;
        message.unread = true;
        return message;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isUnread() {
        return unread;
    }
}
