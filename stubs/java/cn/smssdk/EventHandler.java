// Stand-in for SMSSDK's EventHandler (the SMS verification service is not served by any registry).
package cn.smssdk;

/**
 * Receives the results of SMSSDK calls: event is one of SMSSDK.EVENT_*, result is
 * SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR, data the answer or the Throwable.
 */
public abstract class EventHandler {
    public abstract void afterEvent(int event, int result, Object data);
}
