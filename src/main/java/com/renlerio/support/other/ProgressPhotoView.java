/*
 * A PhotoView that acts as its own image-loading and progress listener and paints a pie wedge with
 * a percentage over itself while an image downloads. progress runs from 0 to 1: progress updates
 * set it and trigger redraws, while completion, failure or cancellation set it to 1, which stops
 * the overlay from being drawn.
 */
package com.renlerio.support.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.RectF;
import android.view.View;

import com.lib.support.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class ProgressPhotoView extends PhotoView implements ImageLoadingListener,ImageLoadingProgressListener {
    private float progress;
    private Paint paint;
    private int radius;
    Resources resources;
    int centerX;
    int centerY;
    int maxProgress=100;
    public ProgressPhotoView(Context context) {
        super(context);
        resources = getResources();
        paint = new Paint();
        paint.setColor(resources.getColor(android.R.color.black));
        paint.setAntiAlias(true);
        paint.setTextSize(16);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        // The wedge radius is a quarter of the measured width, e.g. 400 px wide gives center x 200
        // and radius 100.
        radius = centerX / 2;
    }

    RectF arcBounds = new RectF();

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At full progress the overlay is skipped and only the image is drawn.
        if (progress >= 1) {
            return;
        }
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        paint.setStrokeWidth(centerX / 2);
        paint.setColor(Color.BLUE);
        // Sweeps clockwise from the 12 o'clock position; including the center makes the arc fill
        // as a wedge, e.g. progress 0.25 draws a 90 degree quarter.
        canvas.drawArc(arcBounds, -90, progress * 360, true, paint);

        // The percentage is truncated, e.g. 0.456 shows 45%.
        String percentage=Integer.toString((int)(progress*100))+"%";
        paint.setColor(resources.getColor(android.R.color.black));
        FontMetrics fm = paint.getFontMetrics();
        float textWidth = paint.measureText(percentage);
        // Centers the text vertically: ascent is negative, so moving the baseline by half of
        // ascent plus descent puts the middle of the glyphs on centerY.
        canvas.drawText(percentage, centerX - textWidth/2, centerY - (fm.ascent + fm.descent)/2, paint);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        progress=1;
        invalidate();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        progress=1;
        invalidate();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        progress=1;
        invalidate();
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Resets progress without redrawing; the next progress update or end event triggers the
        // redraw.
        progress=0;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels any pending load for this view when it leaves the window, so the loader stops
        // delivering to it.
        ImageLoader.getInstance().cancelDisplayTask(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // Float division, e.g. 300 of 1200 bytes gives 0.25; postInvalidate schedules the redraw
        // from whatever thread the loader reports on.
        progress = (float) current / total;
        postInvalidate();
        invalidate();
    }
}
