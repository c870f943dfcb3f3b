package com.renlerio.lol.ui.xiu;

class UserSpaceActivity$2 implements Runnable {
    final UserSpaceActivity activity;

    UserSpaceActivity$2(UserSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Steps up by at most 5 or down by at most 3 until it reaches levelPercent, never
        // stepping past the target.
        if (activity.levelPercent > 0 && activity.levelPercent > activity.levelProgressBar.getProgress()) {
            activity.levelProgressBar.incrementProgressBy(Math.min(5, activity.levelPercent - activity.levelProgressBar.getProgress()));
        } else if (activity.levelPercent < activity.levelProgressBar.getProgress()) {
            activity.levelProgressBar.incrementProgressBy(-Math.min(3, activity.levelProgressBar.getProgress() - activity.levelPercent));
        }
        // Reposts every 10 ms even after reaching the target. It keeps running until onStop
        // removes it.
        activity.handler.postDelayed(activity.progressRunnable, 10L);
    }
}
