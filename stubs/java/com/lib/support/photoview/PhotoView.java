// Stand-in for the PhotoView zoomable image widget (repackaged PhotoView; no served jar fits).
package com.lib.support.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user can zoom: pinch to scale between 1x and 3x, double-tap to switch between
 * 1x and 2x, drag to move a zoomed image.
 */
public class PhotoView extends ImageView {
    /**
     * PhotoView's largest zoom is also 3x, but here the cap cannot be changed, while the library
     * lets setMaximumScale change it.
     */
    private static final float MAX_SCALE = 3f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoomTo(getScaleX() * detector.getScaleFactor(), detector.getFocusX(),
                                detector.getFocusY());
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Double-tap here only switches between 1x and 2x, unlike PhotoView, which
                        // steps through its minimum, medium and maximum scales.
                        zoomTo(getScaleX() > 1f ? 1f : 2f, e.getX(), e.getY());
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                        if (getScaleX() > 1f) {
                            setTranslationX(clamp(getTranslationX() - dx, getWidth()));
                            setTranslationY(clamp(getTranslationY() - dy, getHeight()));
                        }
                        return true;
                    }
                });
    }

    private float clamp(float translation, int size) {
        float limit = size * (getScaleX() - 1f) / 2f;
        return Math.max(-limit, Math.min(limit, translation));
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        setPivotX(getWidth() / 2f);
        setPivotY(getHeight() / 2f);
        // The whole view is scaled and moved here, not the image inside it, so a zoomed image can
        // draw past the view's own bounds. PhotoView instead zooms the drawable through the
        // ImageView's image matrix.
        setScaleX(scale);
        setScaleY(scale);
        if (scale == 1f) {
            setTranslationX(0);
            setTranslationY(0);
        } else {
            setTranslationX(clamp((getWidth() / 2f - focusX) * (scale - 1f), getWidth()));
            setTranslationY(clamp((getHeight() / 2f - focusY) * (scale - 1f), getHeight()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if (getScaleX() > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
