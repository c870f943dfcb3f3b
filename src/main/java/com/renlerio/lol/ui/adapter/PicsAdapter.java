/*
 * Shows image URLs in a RecyclerView, each item an ImageView centred in a padded RelativeLayout
 * with a background. Image widths are capped from the screen width, and an optional click listener
 * is attached to each container as it is created.
 */
package com.renlerio.lol.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.manager.AppManager;

import java.util.ArrayList;
import java.util.List;

public class PicsAdapter extends RecyclerView.Adapter {

    Context context;
    public List<String> urls;
    LayoutInflater inflater;
    int maxImageWidth;
    int padding;
    public View.OnClickListener clickListener;

    public PicsAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context.getApplicationContext());
        urls = new ArrayList<>();
        padding = context.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.view_padding);
        // Caps image width at the screen width less five paddings, e.g. a 1080 px screen with 24
        // px padding gives 960 px.
        maxImageWidth = AppManager.getInstance().screenWidth - padding * 5;
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The cast holds because onCreateViewHolder returns only ScaleImgVH.
        ScaleImgVH vh = (ScaleImgVH) holder;
        String url = urls.get(pos);
        ImageLoader.getInstance().displayImage(url, vh.imageView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // The id lets ScaleImgVH find this view again with findViewById.
        imageView.setId(R.id.img);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(maxImageWidth);
        RelativeLayout layout = new RelativeLayout(context);
        layout.setId(R.id.lay0);
        layout.setGravity(Gravity.CENTER);
        layout.addView(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundResource(R.drawable.img_bg);
        // The listener is attached only when a holder is created, so it must be set before the
        // list first lays out; holders made earlier keep no listener.
        if (clickListener != null)
            layout.setOnClickListener(clickListener);
        return new ScaleImgVH(layout);
    }


    public static class ScaleImgVH extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ScaleImgVH(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img);
        }
    }
}
