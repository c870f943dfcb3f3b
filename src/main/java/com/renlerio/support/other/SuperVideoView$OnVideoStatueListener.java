package com.renlerio.support.other;

/**
 * Notified when playback is paused or resumed.
 */
public interface SuperVideoView$OnVideoStatueListener {
	/**
	 * Called after the toggle has been applied, with no argument; ask the player which way it
	 * went.
	 */
	public void onPauseResume();
}
