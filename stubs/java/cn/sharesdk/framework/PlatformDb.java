// Stand-in for ShareSDK's PlatformDb (the sign-in and share service is not served by any registry).
package cn.sharesdk.framework;

/**
 * The account a platform is authorised with. Empty (null values) until authorize succeeds.
 */
public class PlatformDb {
    String userId;
    String userName;
    String userGender;
    String userIcon;
    String token;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getToken() {
        return token;
    }

    void clear() {
        userId = null;
        userName = null;
        userGender = null;
        userIcon = null;
        token = null;
    }
}
