// Stand-in for the Easemob chat SDK's CloudOperationCallback (the SDK is not served by any registry).
package com.easemob.cloud;

/**
 * Progress and result of a chat file transfer.
 */
public interface CloudOperationCallback {
    void onSuccess(String result);

    void onError(String message);

    void onProgress(int progress);
}
