/*
 * Shows a list of image URLs as child image views, one per URL, reusing existing children, adding
 * new ones when the list outgrows them and hiding the extras. Each view remembers in a keyed tag
 * the URL it last loaded, so setPictures skips reloading a view whose URL is unchanged. Detaching
 * cancels pending loads and forgets those URLs and the list, so the next setPictures after
 * reattaching reloads every image.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;

import java.util.LinkedList;
import java.util.List;

public class LinearLayoutPics extends LinearLayout {
    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Field initializers run after the super constructor, so resources are ready here. The
     * constructor then makes each item a square eight margins wide; for example, a 4-pixel margin
     * gives 32 by 32.
     */
    int itemWidth = getResources().getDimensionPixelSize(R.dimen.view_margin);
    int itemHeight;

    public LinearLayoutPics(Context context) {
        this(context, null);
    }

    public LinearLayoutPics(Context context, AttributeSet attrs) {
        super(context, attrs);

        itemWidth *= 8;
        itemHeight = itemWidth;
    }

    List<String> pictures;

    public final void setPictures(List<String> pictures) {
        // A null or empty list hides every child and leaves the stored list untouched.
        if (pictures != null && !pictures.isEmpty()) {
            if (this.pictures == null) {
                this.pictures = new LinkedList<String>(pictures);
            } else {
                this.pictures.clear();
                this.pictures.addAll(pictures);
            }

            int childCount = getChildCount();
            int photoCount = this.pictures.size();

            // Looping to the larger count fills and hides in one pass. With 3 children and 5 URLs,
            // views 0 to 2 are reused and two are added; with 5 children and 2 URLs, views 2 to 4
            // are hidden.
            int max = Math.max(childCount, photoCount);

            for (int i = 0; i < max; i++) {
                if (i < photoCount) {
                    String url = this.pictures.get(i);

                    String oldUrl = null;
                    ImageView photoIV;
                    if (i < childCount) {
                        // Every child is assumed to be an ImageView, as the ones added here are.
                        photoIV = (ImageView) getChildAt(i);
                        photoIV.setVisibility(View.VISIBLE);
                        Object tagObj = photoIV.getTag(R.id.view_no_exposure_id);
                        if (tagObj != null && tagObj instanceof String) {
                            oldUrl = (String) tagObj;
                        }
                    } else {
                        photoIV = new ImageView(getContext());
                        photoIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // Because i equals the current child count at this point, the new view
                        // lands at index i.
                        addView(photoIV, itemWidth, itemHeight);
                    }

                    // the keyed tag remembers the url already shown, so it is not loaded again
                    if (oldUrl == null || !TextUtils.equals(oldUrl, url)) {
                        imageLoader.displayImage(url, photoIV);
                        photoIV.setTag(R.id.view_no_exposure_id, url);
                    }
                } else {
                    View childView = getChildAt(i);
                    // Surplus views are hidden rather than removed, so a longer list later can
                    // reuse them.
                    childView.setVisibility(View.GONE);
                }
            }
        } else {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);
                childView.setVisibility(View.GONE);
            }
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView iv = (ImageView) getChildAt(i);
            imageLoader.cancelDisplayTask(iv);
            iv.setTag(R.id.view_no_exposure_id, null);
        }
        pictures = null;

        super.onDetachedFromWindow();
    }
}
