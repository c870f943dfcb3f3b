/*
 * A ViewPager that moves forward one page per timer tick, wrapping from the last page back to the
 * first. A TimeTask on a single background thread posts a tick every delayTime milliseconds to the
 * handler, which changes the page on the handler's thread. The pager must be created with an
 * Activity context, because the handler casts getContext() to Activity, and detaching from the
 * window stops both the task and the thread.
 */
package com.lib.basic.source;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 实现自动滚动的viewPager
 */
public class AutoScrollViewPager extends ViewPager
{
    WeakHandler handler = new WeakHandler((Activity) getContext()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 is the tick count, so the first tick (0) is skipped and later ticks move on;
            // e.g. with 4 pages, page 3 goes to (3 + 1) % 4 = 0.
            if (msg.arg1 > 0 && getAdapter() != null && getAdapter().getCount() > 0) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
        }
    };
    TimeTask timeTask;
    ExecutorService executor;
    int delayTime;

    public AutoScrollViewPager(Context context) {
        super(context);
        initScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /**
     * 设置自定义Scroll
     */
    private void initScroller() {
        try {
            // Reflection replaces ViewPager's private mScroller with a SmoothScroller; if that
            // fails, the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(this, new SmoothScroller(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setPageTransformer(true, new VPTransformer());
    }

    public final void startAutoScroll() {
        if (executor == null) executor = Executors.newSingleThreadExecutor();
        if (timeTask == null) executor.execute(timeTask = new TimeTask(delayTime, handler));
    }

    public final AutoScrollViewPager cancelTask() {
        // Stops the loop but keeps the executor for the next startAutoScroll; release also shuts
        // the executor down.
        if (timeTask != null) timeTask.stopped = true;
        timeTask = null;
        return this;
    }

    public final void release() {
        if (timeTask != null) {
            timeTask.stopped = true;
        }
        if (executor != null) {
            executor.shutdownNow();
        }
        timeTask = null;
        executor = null;
    }


    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Every adapter change starts scrolling when a positive delay is set, unless a task is
        // already running. Call setDelayTime before this.
        if (delayTime > 0) startAutoScroll();
    }
}
