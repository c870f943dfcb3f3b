/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.md.util;

/**
 * Whether SdkManager is connecting to the SDK server right now.
 */
public class ConnectionState {
	private static final ConnectionState instance = new ConnectionState();

	private volatile boolean connecting = false;

	public static ConnectionState getInstance() {
		return instance;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public void setConnecting(boolean connecting) {
		this.connecting = connecting;
	}
}
