package com.renlerio.exception;

/**
 * Error of the ad SDK, carrying a numeric error code (e.g. 2007 bad parameter, 2008 wrong context).
 */
public class PBException extends Exception {
    private final int errorCode;

    public PBException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
