// Stand-in for the Easemob chat SDK's EaseMobException (the SDK is not served by any registry).
package com.easemob.exceptions;

/**
 * Thrown by chat calls that fail, e.g. a group that does not exist or a call made while logged out.
 */
public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
