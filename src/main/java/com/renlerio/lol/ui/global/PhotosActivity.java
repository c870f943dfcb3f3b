/*
 * Shows a swipeable pager of photos whose URLs come from the launching intent's "photoData" array,
 * opening at the index in its "note" extra. When the array is missing or empty, the activity
 * finishes. Otherwise it sets the layout, binds views with ButterKnife, and builds an adapter that
 * creates one progress-aware photo view per URL. Save and share clicks arrive in photoOnClick.
 */
package com.renlerio.lol.ui.global;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.support.view.HackyViewPager;
import com.renlerio.support.other.ProgressPhotoView;
import com.renlerio.support.view.DrawableCenterTV;

public class PhotosActivity extends BaseActivity {

    @InjectView(R.id.vp_activity_photos) HackyViewPager mVP;
    // initial note
    private int initialIndex;
    String[] photoUrls; // 图片url列表
    @InjectView(R.id.cb_activity_photos_save) DrawableCenterTV mSaveTV;
    @InjectView(R.id.cb_activity_photos_share) DrawableCenterTV mShareTV;
    PagerAdapter pagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // Null or empty data ends the activity right after super.onCreate, which Android requires
        // before finish in this path.
        photoUrls = intent.getStringArrayExtra("photoData");
        if (photoUrls == null || photoUrls.length == 0) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        } else {
            initialIndex = intent.getIntExtra("note", -1);
        }
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_photos);
        setTitleBarTexts("返回", "最新", null);
        // Must follow initSimpleLayout, since injection looks up views in the layout it sets.
        ButterKnife.inject(this);
        mSaveTV.setDrawablePosition(2);
        mShareTV.setDrawablePosition(2);

        pagerAdapter = new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                // One page per URL, fixed for the activity's life because photoUrls is not
                // reassigned after onCreate.
                return photoUrls.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ProgressPhotoView imageView = new ProgressPhotoView(PhotosActivity.this);
                imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
                // Both -1 values equal MATCH_PARENT, so each photo fills the pager page.
                container.addView(imageView, -1, -1);
                String url = photoUrls[position];
                // The photo view is passed as the image target and also as both listener
                // arguments, so it receives load events and progress updates. A null options
                // argument leaves the loader's defaults in place.
                ImageLoader.getInstance().displayImage(url, imageView, null, imageView, imageView);
                return imageView;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so identity comparison is enough.
                return view == object;
            }
        };
        mVP.setAdapter(pagerAdapter);
        mVP.setCurrentItem(initialIndex);
    }

    @OnClick({R.id.cb_activity_photos_save, R.id.cb_activity_photos_share})
    public void photoOnClick(View view) {
        switch (view.getId()) {
        case R.id.cb_activity_photos_save:
            
            break;
        case R.id.cb_activity_photos_share:

            break;
        }
    }
}
