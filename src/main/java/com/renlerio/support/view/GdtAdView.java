/*
 * An ad card that inflates its layout and keeps the title, description, call-to-action, icon,
 * cover, rating and price views for callers to fill. It sizes the cover to a fixed share of the
 * screen width. On detach it cancels any image loads still pending for the icon and the cover.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.support.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.manager.AppManager;

import java.util.Random;

public class GdtAdView extends RelativeLayout {

    TextView titleView;
    TextView descView;
    TextView actionView;
    RoundedImageView photoView;
    public ImageView coverView;
    RatingBar ratingBar;
    TextView priceView;
    int coverHeight;

    public GdtAdView(Context context) {
        super(context);

        LayoutInflater.from(getContext().getApplicationContext()).inflate(
                R.layout.gdt_ad_item, this);
        setId(R.id.holderView);

        titleView = (TextView) findViewById(R.id.title);
        descView = (TextView) findViewById(R.id.description);
        actionView = (TextView) findViewById(R.id.cta_button);
        photoView = (RoundedImageView) findViewById(R.id.app_icon);
        coverView = (ImageView) findViewById(R.id.app_img);
        ratingBar = (RatingBar) findViewById(R.id.rating);
        priceView = (TextView) findViewById(R.id.price);

        // Ratings are shown in whole steps only.
        ratingBar.setStepSize(1.0f);

        random = new Random();

        AppManager app = AppManager.getInstance();
        // The cover height is 40% of the screen width, truncated; for example, a 1080-pixel-wide
        // screen gives 432.
        coverHeight = (int) (app.screenWidth * 0.4f);

        // The height goes straight into the inflated layout params before the first layout pass,
        // so the cover is sized from the start.
        coverView.getLayoutParams().height = coverHeight;
    }

    Random random;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        ImageLoader loader = ImageLoader.getInstance();
        // Cancelling keeps a load that finishes after detach from filling these views.
        loader.cancelDisplayTask(photoView);
        loader.cancelDisplayTask(coverView);
    }
}
