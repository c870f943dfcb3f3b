package com.lib.basic.listener;

/**
 * Told which way a list is scrolled: 1 = towards the top (show bars), 0 = towards the end (hide bars).
 */
public interface ScrollListener {
    void onScrollStateChanged(int state);
}
