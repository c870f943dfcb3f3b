/*
 * Pager adapter for banner images, with one center-cropped ImageView per BannerBean. Each view
 * carries its bean as a tag. A click reads that tag back and hands the bean to
 * ParseXSObj.dispatch.
 */
package com.renlerio.lol.ui.global;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.BannerBean;
import com.renlerio.lol.manager.ParseXSObj;

import java.util.ArrayList;
import java.util.List;

public class PicPagerAdapter extends PagerAdapter implements View.OnClickListener {

    public ArrayList<BannerBean> banners;
    Context context;

    public PicPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is created on first call. Null or empty data leaves the previous banners in place
     * instead of clearing them. The method does not call notifyDataSetChanged, so the pager sees
     * new data only once that is called elsewhere.
     */
    public final void setBanners(List<BannerBean> data) {
        if (banners == null) {
            banners = new ArrayList<BannerBean>();
        }
        if (data == null || data.isEmpty()) {
            return;
        }
        banners.clear();
        banners.addAll(data);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Reports zero pages until setBanners has run at least once.
        return banners == null ? 0 : banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BannerBean bean = banners.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(this);
        // The bean is stored on the view under a resource-id key, which lets the single shared
        // onClick find which banner was tapped.
        imageView.setTag(R.id.TAG_BANNER_BEAN, bean);
        container.addView(imageView, -1, -1);
        ImageLoader.getInstance().displayImage(bean.photoUrl, imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View v) {
        Object obj = v.getTag(R.id.TAG_BANNER_BEAN);
        // A view without the tag, or with a tag of another type, is ignored.
        if (obj != null && obj instanceof BannerBean) {
            ParseXSObj parseXSObj = new ParseXSObj(context);
            parseXSObj.dispatch(obj);
        }
    }
}
