// Stand-in for ShareSDK's PlatformActionListener (the sign-in and share service is not served by any registry).
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Result of an authorisation or share on a platform. action is Platform.ACTION_AUTHORIZING or
 * Platform.ACTION_SHARE.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
