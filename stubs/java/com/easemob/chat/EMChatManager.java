// Stand-in for the Easemob chat SDK's EMChatManager (the SDK is not served by any registry).
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A small in-process chat service. The accounts and groups are the chat server's: the app's server
 * creates them (its stand-in, stubs/server, serves them at SERVER), and login and the group calls
 * ask it over HTTP, through the JVM's proxy setting as the app's own hosts are reached. Sent
 * messages are stored in the conversations of sender and receiver; messages from other users come
 * in through deliverMessage, which counts them as unread and raises the new-message broadcast.
 */
public class EMChatManager {
    /** Error code given to login when the name or password is empty or wrong. */
    public static final int ERROR_INVALID_USER = -1005;
    /** Error code given when a call needs a logged-in user. */
    public static final int ERROR_NOT_LOGGED_IN = -1001;

    private static final EMChatManager INSTANCE = new EMChatManager();
    /** The chat server's address. */
    static final String SERVER = "http://im.easemob.example/";
    private static final Map<String, Hashtable<String, EMConversation>> STORE =
            new HashMap<String, Hashtable<String, EMConversation>>();

    private final List<EMConnectionListener> connectionListeners =
            new ArrayList<EMConnectionListener>();
    private EMChatOptions chatOptions = new EMChatOptions();
    private String currentUser;
    private String accessToken;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * The chat server's JSON answer to path (with its query).
     */
    static JSONObject ask(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * A text message from user `from` to the logged-in user arrives: it is stored as unread and the
     * new-message broadcast is sent as an ordered broadcast through context. Returns the message,
     * or null when nobody is logged in.
     */
    public static EMMessage deliverMessage(Context context, String from, String text) {
        String to = INSTANCE.currentUser;
        if (to == null) {
            return null;
        }
        EMMessage message = EMMessage.createReceived(from, to, new TextMessageBody(text));
        conversationOf(to, from, false).addMessage(message);
        Intent intent = new Intent(INSTANCE.getNewMessageBroadcastAction());
        intent.putExtra("msgid", message.getMsgId());
        intent.putExtra("from", from);
        context.sendOrderedBroadcast(intent, null);
        return message;
    }

    /**
     * The connection drops with the given error code (-1014: the account logged in elsewhere).
     */
    public static void dropConnection(int error) {
        List<EMConnectionListener> listeners;
        synchronized (INSTANCE) {
            INSTANCE.accessToken = null;
            listeners = new ArrayList<EMConnectionListener>(INSTANCE.connectionListeners);
        }
        for (EMConnectionListener listener : listeners) {
            listener.onDisconnected(error);
        }
    }

    private static synchronized EMConversation conversationOf(String owner, String other,
            boolean group) {
        Hashtable<String, EMConversation> conversations = STORE.get(owner);
        if (conversations == null) {
            conversations = new Hashtable<String, EMConversation>();
            STORE.put(owner, conversations);
        }
        EMConversation conversation = conversations.get(other);
        if (conversation == null) {
            conversation = new EMConversation(other, group);
            conversations.put(other, conversation);
        }
        return conversation;
    }

    public void login(String name, String password, EMCallBack callBack) {
        boolean valid;
        try {
            valid = !TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)
                    && ask("login?username=" + URLEncoder.encode(name, "UTF-8") + "&password="
                    + URLEncoder.encode(password, "UTF-8")).optBoolean("valid");
        } catch (IOException e) {
            valid = false;
        }
        if (!valid) {
            callBack.onError(ERROR_INVALID_USER, "invalid user name or password");
            return;
        }
        List<EMConnectionListener> listeners;
        synchronized (this) {
            currentUser = name;
            accessToken = UUID.randomUUID().toString();
            listeners = new ArrayList<EMConnectionListener>(connectionListeners);
        }
        callBack.onSuccess();
        for (EMConnectionListener listener : listeners) {
            listener.onConnected();
        }
    }

    public synchronized void logout() {
        currentUser = null;
        accessToken = null;
    }

    public synchronized boolean isConnected() {
        return accessToken != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /**
     * The session token of the logged-in user, null when logged out.
     */
    public synchronized String getAccessToken() {
        return accessToken;
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public String getNewMessageBroadcastAction() {
        return "com.easemob.chat.NEW_MESSAGE";
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public void setChatOptions(EMChatOptions options) {
        chatOptions = options;
    }

    /**
     * The logged-in user's conversations by user name or group id (empty when logged out).
     */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        Hashtable<String, EMConversation> all = new Hashtable<String, EMConversation>();
        synchronized (EMChatManager.class) {
            if (currentUser != null && STORE.get(currentUser) != null) {
                all.putAll(STORE.get(currentUser));
            }
        }
        return all;
    }

    public synchronized EMConversation getConversation(String userName) {
        if (currentUser == null) {
            return null;
        }
        return conversationOf(currentUser, userName, false);
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /**
     * Sends a message of the logged-in user: it goes into the sender's conversation and, unread,
     * into the receiver's (each member's for a group message).
     */
    public void sendMessage(EMMessage message, EMCallBack callBack) {
        String from = getCurrentUser();
        if (from == null) {
            callBack.onError(ERROR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        String to = message.getTo();
        if (TextUtils.isEmpty(to)) {
            callBack.onError(ERROR_INVALID_USER, "no receiver");
            return;
        }
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        List<String> receivers = new ArrayList<String>();
        if (group) {
            EMGroup emGroup;
            try {
                emGroup = EMGroupManager.getInstance().findGroup(to);
            } catch (com.easemob.exceptions.EaseMobException e) {
                emGroup = null;
            }
            if (emGroup == null || !emGroup.getMembers().contains(from)) {
                callBack.onError(ERROR_INVALID_USER, "not a member of group " + to);
                return;
            }
            receivers.addAll(emGroup.getMembers());
            receivers.remove(from);
        } else {
            receivers.add(to);
        }
        conversationOf(from, to, group).addMessage(message);
        for (String receiver : receivers) {
            EMMessage copy = EMMessage.createReceived(from, to, message.getBody());
            copy.setChatType(message.getChatType());
            conversationOf(receiver, group ? to : from, group).addMessage(copy);
        }
        callBack.onSuccess();
    }
}
