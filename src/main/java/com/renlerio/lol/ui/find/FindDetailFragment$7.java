package com.renlerio.lol.ui.find;

import android.os.CountDownTimer;

class FindDetailFragment$7 extends CountDownTimer {
    final FindDetailFragment fragment;

    FindDetailFragment$7(FindDetailFragment fragment) {
        // Ticks every 2 s for 18 s, which gives about nine auto-scroll steps.
        super(18000L, 2000L);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // itemCount must be non-zero, because int % 0 throws. With 5 items the positions run 1, 2,
        // 3, 4, 0, and reaching 0 cancels the timer.
        int itemCount = this.fragment.adapter.getItemCount();
        FindDetailFragment findDetailFragment = this.fragment;
        findDetailFragment.scrollPosition = findDetailFragment.scrollPosition + 1;
        findDetailFragment = this.fragment;
        findDetailFragment.scrollPosition = findDetailFragment.scrollPosition % itemCount;
        this.fragment.recyclerView.smoothScrollToPosition(this.fragment.scrollPosition);
        if (this.fragment.scrollPosition == 0) {
            this.fragment.autoScrollTimer.cancel();
        }
    }
}
