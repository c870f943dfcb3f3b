// Stand-in for ShareSDK's Platform (the sign-in and share service is not served by any registry).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.UUID;

/**
 * A sign-in and share platform. No real account is ever used: authorising gives the account
 * made from the system properties "sharesdk.<NAME>.userId" (required), ".userName", ".gender"
 * and ".icon"; without a userId the authorisation fails. A share succeeds on an authorised
 * platform, or one whose account is set, and is reported through the listener.
 */
public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isValid() {
        return db.getUserId() != null;
    }

    public void authorize() {
        HashMap<String, Object> user = signIn();
        if (listener == null) {
            return;
        }
        if (user == null) {
            listener.onError(this, ACTION_AUTHORIZING,
                    new IllegalStateException("no account set for " + name));
        } else {
            listener.onComplete(this, ACTION_AUTHORIZING, user);
        }
    }

    public void removeAccount() {
        db.clear();
    }

    /**
     * Shares the given content (title, text, imagePath ...) and reports the result to listener.
     */
    public void share(HashMap<String, Object> content, PlatformActionListener shareListener) {
        if (!isValid() && signIn() == null) {
            if (shareListener != null) {
                shareListener.onError(this, ACTION_SHARE,
                        new IllegalStateException("no account set for " + name));
            }
            return;
        }
        if (shareListener != null) {
            HashMap<String, Object> result = new HashMap<String, Object>(content);
            result.put("id", UUID.randomUUID().toString());
            shareListener.onComplete(this, ACTION_SHARE, result);
        }
    }

    private HashMap<String, Object> signIn() {
        String prefix = "sharesdk." + name + ".";
        String userId = System.getProperty(prefix + "userId");
        if (userId == null || userId.length() == 0) {
            return null;
        }
        db.userId = userId;
        db.userName = System.getProperty(prefix + "userName", userId);
        db.userGender = System.getProperty(prefix + "gender", "m");
        db.userIcon = System.getProperty(prefix + "icon", "");
        db.token = UUID.randomUUID().toString();
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("id", db.userId);
        user.put("nickname", db.userName);
        user.put("gender", db.userGender);
        user.put("icon", db.userIcon);
        return user;
    }
}
