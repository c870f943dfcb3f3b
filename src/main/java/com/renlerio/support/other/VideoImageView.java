/*
 * An ImageView that paints one fixed drawable centred on top of whatever the ImageView itself
 * draws. The bitmap is decoded when the view is built, recycled when the view leaves the window,
 * and decoded again on reattach if it is null or recycled. onDraw uses the size recorded at decode
 * time to place it.
 */
package com.renlerio.support.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renlerio.lol.R;

public class VideoImageView extends ImageView {
    Bitmap bitmap;
    BitmapFactory.Options options;
    int imageWidth;
    int imageHeight;

    public VideoImageView(Context context) {
        super(context);
        loadBitmap();
    }
    public VideoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmap();
    }

    /**
     * Decodes twice with one options object. The bounds-only pass fills outWidth and outHeight
     * without allocating pixels; the flag is then cleared so the second pass returns the real
     * bitmap.
     */
    private void loadBitmap() {
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.ic_tuijian_juese_video2, options);
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_tuijian_juese_video2, options);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(bitmap==null || bitmap.isRecycled()) {
            loadBitmap();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(bitmap!=null) {
            bitmap.recycle();
        }
        super.onDetachedFromWindow();
    }

    float offsetX;
    float offsetY;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Half the spare space on each axis centres the image. A 200x120 view with a 60x60 image
        // gives offsets 70 and 30; a view smaller than the image gives negative offsets.
        offsetX = 0.5f * (width - imageWidth);
        offsetY = 0.5f * (height - imageHeight);
        canvas.drawBitmap(bitmap, offsetX, offsetY, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
