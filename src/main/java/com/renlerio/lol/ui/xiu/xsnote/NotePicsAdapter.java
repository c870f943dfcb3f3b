/*
 * Binds XSNote items to XSShowView cards in a RecyclerView. onBindViewHolder fills in the text,
 * counts and like state, and reloads the avatar, certificates and picture only when a different
 * note lands on the card. It tags the card with its position and slides in newly reached rows. A
 * card click uses that tag to open XiuDetailsActivity. Like and unlike taps arrive through
 * onViewClick, which sends a vote and records it in the AppManager cache keyed by note id; binding
 * reads that cache back to restore likeStatus.
 */
package com.renlerio.lol.ui.xiu.xsnote;

import android.graphics.Color;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lib.basic.base.BaseRecycleAdapter;
import com.lib.basic.utils.Utils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.OnViewListener;
import com.renlerio.lol.ui.xiu.XiuDetailsActivity;
import com.renlerio.support.view.XSShowView;
import com.android.volley.RequestQueue;

import java.util.Collections;
import java.util.List;

public class NotePicsAdapter extends BaseRecycleAdapter<XSNote> implements OnClickListener,
        OnViewListener {

    LayoutInflater inflater;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    RequestQueue requestQueue;
    int animOffset;
    /**
     * Public, so it can be reset from outside; rows animate only at positions above it.
     */
    public int lastAnimatedPos;
    int thumbHeight;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final XSShowViewHolder xsHolder = (XSShowViewHolder) holder;
        // A null note still gets the position tag and the entry animation, but none of its views
        // are filled.
        final XSNote note = items.get(position);
        xsHolder.card.position = position;
        if (note != null) {
            // A vote recorded by onViewClick is stored as an Integer under the note id, and it
            // overrides the likeStatus from the data on every bind.
            Object likeVal =
                    AppManager.getInstance().cache.get(String
                            .valueOf(note.noteId));

            if (likeVal != null && likeVal instanceof Integer) {
                note.likeStatus = (Integer) likeVal;
            }

            XSShowView card = xsHolder.card;
            // avatar, certificates and picture are only reloaded when another note is bound
            if (card.note != null && card.note.noteId == note.noteId) {
                card.dataChanged = false;
                card.note = note;
            } else {
                card.note = note;
                card.dataChanged = true;
                card.imageHeight = 0;
                List<String> bigPicsUrlList = card.note.getBigPicsUrlList();
                if (bigPicsUrlList != null && !bigPicsUrlList.isEmpty()) {
                    card.imageUrl = bigPicsUrlList.get(0);
                    int[] size = Utils.parseSizeFromName(card.imageUrl);
                    if (size[0] > 0 && size[1] > 0) {
                        // The width is fixed and the height keeps the picture's aspect ratio; an
                        // 800x600 picture on a 400 px wide card gets a height of 300. Multiplying
                        // before dividing keeps integer precision.
                        card.imageHeight = size[1] * card.imageWidth / size[0];
                        card.imageView.getLayoutParams().height = card.imageHeight;
                    }
                } else {
                    card.imageUrl = null;
                    card.imageView.setController(null);
                    // Without pictures the controller is cleared and the image area is set to 64
                    // px high.
                    card.imageView.getLayoutParams().height = 64;
                }
                // A height under 10, including 0 when no size could be parsed, is raised to 64 for
                // the resize request below.
                if (card.imageHeight < 10) {
                    card.imageHeight = 64;
                }
                card.certView.setPictures(note.userCertList);
                ImageLoader.getInstance().displayImage(note.userIcoUrl, card.avatarView);
                String imageUrl = card.imageUrl;
                if (!TextUtils.isEmpty(imageUrl)) {
                    // The image is decoded at the card's size, and the previous controller is
                    // handed to the builder so that it can be reused.
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                            .setResizeOptions(new ResizeOptions(card.imageWidth, card.imageHeight)).build();
                    PipelineDraweeController controller = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                            .setOldController(card.imageView.getController())).setImageRequest(request).build();
                    card.imageView.setController(controller);
                }
            }
            card.nameView.setText(card.note.userName);
            card.contentView.setText(card.note.content);
            card.replyView.setText("" + card.note.replyNum);
            if (card.note.isVip()) {
                card.nameView.setTextColor(Color.RED);
            } else {
                card.nameView.setTextColor(card.nameColor);
            }
            // Only the values 0, 1 and -1 are handled; any other value leaves both check states as
            // they were.
            if (card.note.likeStatus == 0) {
                card.unlikeView.setChecked(false);
                card.likeView.setChecked(false);
            } else if (card.note.likeStatus == 1) {
                card.unlikeView.setChecked(false);
                card.likeView.setChecked(true);
            } else if (card.note.likeStatus == -1) {
                card.unlikeView.setChecked(true);
                card.likeView.setChecked(false);
            }
            card.likeView.setText("" + card.note.likeNum);
            card.unlikeView.setText("" + card.note.unLikeNum);
        }

        // The position is stored under the image id key, and onClick reads it back from the same
        // key to find the item.
        xsHolder.card.setTag(R.id.iv_xsshow_view_image, position);

        // Rows beyond the last animated position slide up by animOffset while tilting from 10
        // degrees to 0 over 500 ms.
        if (position > lastAnimatedPos) {
            View root = holder.itemView;
            ObjectAnimator anim = ObjectAnimator.ofFloat(root, "translationY", new float[] {
                    animOffset, 0 });
            ObjectAnimator angleAnim = ObjectAnimator.ofFloat(root, "rotationX", 10, 0);
            AnimatorSet set = new AnimatorSet();
            set.play(anim).with(angleAnim);
            set.setDuration(500);
            set.start();
            lastAnimatedPos = position;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_xsshow_view_image:
                Object tag = v.getTag(R.id.iv_xsshow_view_image);
                if (tag != null && tag instanceof Integer) {
                    XSNote note = items.get((Integer) tag);
                    if (note != null) {
                        Intent intent = new Intent(this.context, XiuDetailsActivity.class);
                        intent.putExtra("fid", note.noteId + "");
                        context.startActivity(intent);
                    }
                }
                AppManager.getInstance().playBounceAnimation(v, 200);
                break;

            default:
                break;
        }
    }

    public NotePicsAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context.getApplicationContext());
        imageLoader = ImageLoader.getInstance();

        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        int screenWidth = AppManager.getInstance().screenWidth;
        // The thumbnail height is 45% of the screen width; for a 1080 px screen that is 486 px.
        thumbHeight = (int) (0.45f * screenWidth);

        animOffset = context.getResources().getDimensionPixelSize(R.dimen.dp_4) * 64;
    }

    private void sendVote(int type, String id) {
        // The request queue is fetched lazily, on the first vote.
        if (requestQueue == null) {
            requestQueue = AppManager.getInstance().getRequestQueue();
        }
        NetResRequest request;
        // The URL carries no extra parameters; the vote goes in the map as device code, type t (1
        // or -1), note id, and sid only when a session id exists.
        String url = GlobleVar.buildSdkUrlWithParams("forum_ding?", Collections.EMPTY_MAP);
        ArrayMap<String, String> map = new ArrayMap<String, String>(6);
        map.put("code", GlobleVar.getDeviceId(context));
        map.put("t", String.valueOf(type));
        map.put("id", String.valueOf(id));
        String token = UserManager.getInstance((Context) context.getApplicationContext()).getSid();
        if (!TextUtils.isEmpty(token)) {
            map.put("sid", token);
        }
        request = new NetResRequest(url, map, null, (byte) 0);
        requestQueue.add(request);
    }

    @Override
    public final void onViewClick(View src, int position, Bundle args) {
        final XSNote note;
        if (position >= 0) {
            note = items.get(position);
        } else {
            note = null;
        }
        switch (src.getId()) {
            case R.id.iv_xsshow_view_like:
                if (((CheckedTextView) src).isChecked()) {
                    AppManager.getInstance().playBounceAnimation(src, 150);
                    if (note != null) {
                        sendVote(1, String.valueOf(note.noteId));
                        // The next bind of this note picks the cached 1 up as its likeStatus.
                        AppManager.getInstance().cache
                                .put(String.valueOf(note.noteId), 1);
                    }
                }
                break;

            case R.id.iv_xsshow_view_unlike:
                if (((CheckedTextView) src).isChecked()) {
                    AppManager.getInstance().playBounceAnimation(src,
                            150);
                    if (note != null) {
                        sendVote(-1, String.valueOf(note.noteId));
                        AppManager.getInstance().cache
                                .put(String.valueOf(note.noteId), -1);
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets a new card, and the adapter serves as both its view listener and its
        // click listener.
        XSShowView view = new XSShowView(context);
        view.onViewListener = this;
        view.setOnClickListener(this);
        XSShowViewHolder viewHolder = new XSShowViewHolder(view);
        return viewHolder;
    }

    /**
     * Stores the item view cast to XSShowView, so a non-XSShowView item view would fail the cast.
     */
    public static class XSShowViewHolder extends RecyclerView.ViewHolder {
        XSShowView card;

        public XSShowViewHolder(View itemView) {
            super(itemView);
            this.card = (XSShowView)itemView;
        }
    }
}
