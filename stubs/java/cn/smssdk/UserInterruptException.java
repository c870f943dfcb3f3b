// Stand-in for SMSSDK's UserInterruptException (the SMS verification service is not served by any registry).
package cn.smssdk;

/**
 * The error data of a request the user broke off.
 */
public class UserInterruptException extends Exception {
}
