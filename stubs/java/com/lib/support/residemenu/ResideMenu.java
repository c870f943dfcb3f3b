// Stand-in for the ResideMenu side-menu widget (repackaged ResideMenu; no served jar fits).
package com.lib.support.residemenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menus behind an activity's content. attachToActivity moves the activity's content into
 * this view, with a left and a right menu beneath it. Opening a menu shrinks the content and
 * moves it aside to show that menu; a tap on the content closes it. A horizontal swipe that does
 * not start in an ignored view opens the menu on the side it comes from.
 */
public class ResideMenu extends FrameLayout {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    /**
     * Content always shrinks to 0.7 here, while ResideMenu starts from 0.5 and lets setScaleValue
     * change it.
     */
    private static final float CONTENT_SCALE = 0.7f;

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    /** The side of the menu that is open or was opened last. */
    public int scaleDirection = DIRECTION_LEFT;

    private final FrameLayout leftMenu;
    private final FrameLayout rightMenu;
    private final List<View> ignoredViews = new ArrayList<View>();
    private final int touchSlop;
    private View content;
    private OnMenuListener menuListener;
    private boolean opened;
    private boolean swipeIgnored;
    private boolean swiped;
    private float downX;
    private float downY;

    public ResideMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
        leftMenu = new FrameLayout(context);
        rightMenu = new FrameLayout(context);
        addView(leftMenu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(rightMenu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        leftMenu.setVisibility(GONE);
        rightMenu.setVisibility(GONE);
    }

    /**
     * Puts the activity's content view inside this menu and this menu in its place.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setLeftView(int layoutId) {
        leftMenu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, leftMenu, true);
    }

    public void setRighttView(int layoutId) {
        rightMenu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, rightMenu, true);
    }

    /**
     * Makes each menu as wide as the part of the screen the moved content leaves free.
     */
    public void adjustMenuWidth() {
        int width = (int) (getResources().getDisplayMetrics().widthPixels
                * (0.5f + CONTENT_SCALE / 2));
        LayoutParams left = (LayoutParams) leftMenu.getLayoutParams();
        left.width = width;
        left.gravity = android.view.Gravity.LEFT;
        leftMenu.setLayoutParams(left);
        LayoutParams right = (LayoutParams) rightMenu.getLayoutParams();
        right.width = width;
        right.gravity = android.view.Gravity.RIGHT;
        rightMenu.setLayoutParams(right);
    }

    public void setMenuListener(OnMenuListener listener) {
        menuListener = listener;
    }

    public void addIgnoredView(View view) {
        if (view != null && !ignoredViews.contains(view)) {
            ignoredViews.add(view);
        }
    }

    public void removeIgnoredView(View view) {
        ignoredViews.remove(view);
    }

    public boolean isOpened() {
        return opened;
    }

    public void openMenu(int direction) {
        if (content == null) {
            return;
        }
        scaleDirection = direction;
        leftMenu.setVisibility(direction == DIRECTION_LEFT ? VISIBLE : GONE);
        rightMenu.setVisibility(direction == DIRECTION_RIGHT ? VISIBLE : GONE);
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        content.setPivotX(direction == DIRECTION_LEFT ? 0 : width);
        content.setPivotY((getHeight() > 0 ? getHeight() : content.getHeight()) / 2f);
        content.animate().scaleX(CONTENT_SCALE).scaleY(CONTENT_SCALE)
                .translationX((direction == DIRECTION_LEFT ? 1 : -1) * width * CONTENT_SCALE)
                .setDuration(250).start();
        opened = true;
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        if (content == null) {
            return;
        }
        content.animate().scaleX(1f).scaleY(1f).translationX(0).setDuration(250)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (!opened) {
                            leftMenu.setVisibility(GONE);
                            rightMenu.setVisibility(GONE);
                        }
                    }
                }).start();
        boolean wasOpened = opened;
        opened = false;
        if (wasOpened && menuListener != null) {
            menuListener.closeMenu();
        }
    }

    private boolean inIgnoredView(MotionEvent event) {
        Rect rect = new Rect();
        for (View view : ignoredViews) {
            if (view.isShown() && view.getGlobalVisibleRect(rect)
                    && rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return true;
            }
        }
        return false;
    }

    private boolean onContent(MotionEvent event) {
        Rect rect = new Rect();
        return content != null && content.getGlobalVisibleRect(rect)
                && rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                swiped = false;
                swipeIgnored = inIgnoredView(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                if (!opened && !swipeIgnored && !swiped && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > 2 * Math.abs(event.getRawY() - downY)) {
                    swiped = true;
                    // Here the menu opens at once when a swipe passes the threshold. ResideMenu
                    // instead scales the content along with the finger during the drag, then opens
                    // or closes when the finger lifts.
                    openMenu(dx > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT);
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (opened && !swiped && onContent(event)) {
                    closeMenu();
                    return true;
                }
                break;
            default:
                break;
        }
        if (swiped || (opened && onContent(event))) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
