// Stand-in for the SwipeLayout widget (repackaged AndroidSwipeLayout; no served jar fits).
package com.lib.support.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row with a hidden panel. The last child is the surface; the child before it is the panel
 * lying beneath. Dragging the surface from the drag edge (or open/toggle) slides the surface aside
 * by the panel's width to show it.
 */
public class SwipeLayout extends FrameLayout {
    /**
     * Left is the only edge here; AndroidSwipeLayout also has Right, Top and Bottom, and
     * setDragEdge ignores its argument in this stub.
     */
    public enum DragEdge {
        Left
    }

    /**
     * LayDown is the only mode here; the library also has PullOut, and setShowMode ignores its
     * argument in this stub.
     */
    public enum ShowMode {
        LayDown
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private final int touchSlop;
    private boolean opened;
    private boolean dragging;
    private float downX;
    private float downY;
    private float startOffset;
    private float lastX;
    private long lastTime;
    private float velocity;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The left edge is the only drag edge this layout has.
     */
    public void setDragEdge(DragEdge edge) {
    }

    /**
     * Laying the panel beneath the surface is the only show mode this layout has.
     */
    public void setShowMode(ShowMode mode) {
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public boolean isOpen() {
        return opened;
    }

    private View surface() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int panelWidth() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 2).getWidth() : 0;
    }

    public void open(boolean smooth) {
        slideTo(panelWidth(), smooth);
    }

    public void close(boolean smooth) {
        slideTo(0, smooth);
    }

    public void toggle() {
        if (opened) {
            close(true);
        } else {
            open(true);
        }
    }

    private void slideTo(final int offset, boolean smooth) {
        View surface = surface();
        if (surface == null) {
            return;
        }
        final boolean opening = offset > 0;
        for (SwipeListener listener : listeners) {
            if (opening) {
                listener.onStartOpen(this);
            } else {
                listener.onStartClose(this);
            }
        }
        Runnable done = new Runnable() {
            @Override
            public void run() {
                opened = opening;
                for (SwipeListener listener : listeners) {
                    listener.onUpdate(SwipeLayout.this, offset, 0);
                    if (opening) {
                        listener.onOpen(SwipeLayout.this);
                    } else {
                        listener.onClose(SwipeLayout.this);
                    }
                }
            }
        };
        if (smooth) {
            surface.animate().translationX(offset).setDuration(200).withEndAction(done).start();
        } else {
            surface.setTranslationX(offset);
            done.run();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)
                        && surface() != null) {
                    dragging = true;
                    startOffset = surface().getTranslationX();
                    lastX = event.getX();
                    lastTime = event.getEventTime();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        View surface = surface();
        float offset = Math.max(0, Math.min(panelWidth(), startOffset + event.getX() - downX));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (event.getEventTime() > lastTime) {
                    velocity = (event.getX() - lastX) * 1000f / (event.getEventTime() - lastTime);
                }
                lastX = event.getX();
                lastTime = event.getEventTime();
                surface.setTranslationX(offset);
                for (SwipeListener listener : listeners) {
                    listener.onUpdate(this, (int) offset, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                for (SwipeListener listener : listeners) {
                    // The vertical speed passed here is always 0, while the library passes the
                    // measured speed on both axes.
                    listener.onHandRelease(this, velocity, 0);
                }
                // Only the position decides the result here: past half the panel width opens,
                // otherwise it closes. The speed is only passed to the listeners, whereas
                // AndroidSwipeLayout also lets a fast fling open or close the row.
                if (offset > panelWidth() / 2f) {
                    open(true);
                } else {
                    close(true);
                }
                return true;
            default:
                return true;
        }
    }
}
