/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.ck;

/**
 * Common type of the ad wrappers.
 */
public interface AdApi {
}
