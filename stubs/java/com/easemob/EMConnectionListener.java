// Stand-in for the Easemob chat SDK's EMConnectionListener (the SDK is not served by any registry).
package com.easemob;

/**
 * Told when the chat connection comes up or drops. The error code says why it dropped.
 */
public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
