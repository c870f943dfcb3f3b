/*
 * Callback told whenever a pull-down control switches on or off.
 */
package com.renlerio.support.view;

public interface IPullDownDelegate {
    abstract void onPullDownStateChanged(boolean isOn);
}
