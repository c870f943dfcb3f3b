package com.renlerio.lol.ui.async;

/**
 * Receives the result of a background job on the UI thread; null when the job failed.
 */
public abstract class Callback<T> {
    public abstract void onCallback(T result);
}
