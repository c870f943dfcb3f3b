package com.renlerio.lol.ui.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.concurrent.Callable;

/**
 * Runs a job off the UI thread and hands its result to a Callback on the UI thread.
 */
public class ActivityUtils {

    /**
     * With a message, a progress dialog shows while the job runs. A job that throws gives null.
     * Nothing is delivered once the activity is finishing.
     */
    public static <T> void doAsync(final Activity activity, final String message,
                                   final Callable<T> callable, final Callback<T> callback) {
        new AsyncTask<Void, Void, T>() {
            ProgressDialog dialog;

            @Override
            protected void onPreExecute() {
                if (message != null) {
                    dialog = ProgressDialog.show(activity, null, message, true, false);
                }
            }

            @Override
            protected T doInBackground(Void... params) {
                try {
                    return callable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(T result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (!activity.isFinishing() && callback != null) {
                    callback.onCallback(result);
                }
            }
        }.execute();
    }
}
