// Stand-in for the Easemob chat SDK's EMChatConfig (the SDK is not served by any registry).
package com.easemob.chat;

/**
 * The chat library's settings: the app key and the address of the chat file store. The store
 * address comes from the system property "easemob.storage.url" (this machine by default).
 */
public class EMChatConfig {
    private static final EMChatConfig INSTANCE = new EMChatConfig();

    public String APPKEY;

    public static EMChatConfig getInstance() {
        return INSTANCE;
    }

    public String getStorageUrl() {
        return System.getProperty("easemob.storage.url", "http://localhost:8080/chatfiles/");
    }
}
