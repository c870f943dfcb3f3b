/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.md.core;

import com.renlerio.md.task.TaskQueue;
import com.renlerio.md.util.ConnectionState;

/**
 * Decides whether the offer-wall SDK works. There is no local SDK and no server to fetch one
 * from, so it is never enabled and every queued call is answered by SdkBridge's no-ad result.
 */
public class SdkManager {
	private static final SdkManager instance = new SdkManager();

	public static SdkManager getInstance() {
		return instance;
	}

	public boolean canLoadSdk() {
		return false;
	}

	public boolean hasLocalSdk() {
		return false;
	}

	public boolean isSdkEnabled() {
		return false;
	}

	public boolean needsUpdate() {
		return false;
	}

	/**
	 * Nothing to read or load: no SDK is stored on the device.
	 */
	public void load() {
	}

	public void loadSdk() {
	}

	/**
	 * No server answers, so the waiting calls get their result from the bridge at once.
	 */
	public void connectServer() {
		ConnectionState state = ConnectionState.getInstance();
		state.setConnecting(true);
		try {
			TaskQueue.getInstance().runAll();
		} finally {
			state.setConnecting(false);
		}
	}
}
