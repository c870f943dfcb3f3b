/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.md.config;

/**
 * Connection settings of the offer-wall SDK. No server is configured, so the port is the default.
 */
public class SdkConfig {
	private static final Integer DEFAULT_PORT = Integer.valueOf(8000);

	public static Integer getPort() {
		return DEFAULT_PORT;
	}
}
