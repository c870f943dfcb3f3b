package com.renlerio.lol.ui.xiu;

class UserSpaceActivity$2 implements Runnable {
    final UserSpaceActivity activity;

    UserSpaceActivity$2(UserSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Steps up by 5 or down by 3 until it reaches levelPercent, so a fall can stop up to 2
        // short of the target.
        if (activity.levelPercent > 0 && activity.levelPercent > activity.levelProgressBar.getProgress()) {
            activity.levelProgressBar.incrementProgressBy(5);
        } else if (activity.levelPercent < activity.levelProgressBar.getProgress()) {
            activity.levelProgressBar.incrementProgressBy(-3);
        }
        // Reposts every 10 ms even after reaching the target. It keeps running until onStop
        // removes it.
        activity.handler.postDelayed(activity.progressRunnable, 10L);
    }
}
