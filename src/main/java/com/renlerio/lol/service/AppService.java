/*
 * Runs as a started service that refuses binding and asks to be recreated after being killed.
 * While it is alive, one background thread checks the destroyed flag every two seconds and exits
 * within two seconds of onDestroy.
 */
package com.renlerio.lol.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AppService extends Service {
	/**
	 * Volatile so the worker thread sees the write made by onDestroy, which runs on the main
	 * thread.
	 */
	volatile boolean destroyed = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_STICKY;
	}

	@Override
	public void onCreate() {
		workerThread.start();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	// Idles until the service is destroyed
	Thread workerThread = new Thread() {
		public void run() {
			super.run();
			try {
				while (!destroyed) {
					sleep(2000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
}
