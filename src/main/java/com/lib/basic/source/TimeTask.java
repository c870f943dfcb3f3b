/*
 * Loops on its thread, sending the handler a what-1 message with an increasing count in arg1, then
 * sleeping delay milliseconds, until it is stopped or interrupted.
 */
package com.lib.basic.source;

import android.os.Handler;
import android.os.Message;

public class TimeTask implements Runnable {

    int delay = 200;

    Handler handler;

    public TimeTask(int delay, Handler handler) {
        this.delay = delay;
        this.handler = handler;
    }

    int count = 0;

    /**
     * volatile so that a stop set on another thread is seen by the loop.
     */
    volatile boolean stopped = false;

    @Override
    public void run() {
        try {
            while (!stopped) {
                Message message = handler.obtainMessage(1);
                message.arg1 = count;
                count++;
                message.sendToTarget();
                Thread.sleep(delay);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
