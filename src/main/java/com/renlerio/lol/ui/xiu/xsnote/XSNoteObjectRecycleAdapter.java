/*
 * Feeds a RecyclerView from one mixed list of objects: XSNote items become note views, RecycleHead
 * items become inflated header layouts, and type adViewType is built as an ad view. getItemCount
 * refreshes itemCount, which getItemViewType uses to bound positions, so the count has to be read
 * before types are asked for. onCreateViewHolder builds the view for a type and registers this
 * adapter as its click listener, and onBindViewHolder fills it, sliding new note rows in. Clicks
 * from inside a note view arrive in onViewClick, which opens an activity, shares, or sends a vote
 * through sendDing, then forwards the event to the outside viewListener.
 */
package com.renlerio.lol.ui.xiu.xsnote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lib.basic.base.BaseRecycleAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseEnum;
import com.renlerio.lol.base.LOLUtils;
import com.renlerio.lol.bean.RecycleHead;
import com.renlerio.lol.bean.User;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.OnViewListener;
import com.renlerio.lol.ui.more.PhotoActivity;
import com.renlerio.lol.ui.player.RelatedmeActivity;
import com.renlerio.lol.ui.xiu.UserAboutActivity;
import com.renlerio.lol.ui.xiu.UserSpaceActivity;
import com.renlerio.lol.ui.xiu.XiuDetailsActivity;
import com.renlerio.support.share.XSShare;
import com.renlerio.support.view.GdtAdView;
import com.renlerio.support.view.NoteViewSuper;
import com.android.volley.RequestQueue;

import java.util.Collections;
import java.util.List;

/**
 * View types are ints: 0 for a note, the layout resource id carried by a RecycleHead for a header,
 * and adViewType for an ad row, which getItemViewType only yields if a RecycleHead carries that
 * value as viewResID.
 */
public class XSNoteObjectRecycleAdapter extends BaseRecycleAdapter<Object>
        implements View.OnClickListener, OnViewListener {

    /**
     * Receives every onViewClick after this adapter has handled it; may stay null.
     */
    public OnViewListener viewListener;

    LayoutInflater inflater;

    ImageLoader imageLoader;
    /**
     * Display options for images loaded through imageLoader.
     */
    DisplayImageOptions displayOptions;

    /**
     * Avatar size in pixels; here it only scales translationOffset.
     */
    int imageSize;

    /**
     * Fetched from AppManager on the first sendDing and reused after that.
     */
    RequestQueue requestQueue;

    /**
     * Being a final field with a constant initializer lets it serve as a case label in
     * onCreateViewHolder.
     */
    public final int adViewType = 2;

    @Override
    public int getItemCount() {
        // Caches the list size before delegating, so getItemViewType checks positions against the
        // current size.
        itemCount = items.size();
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions fall back to the note type, including any asked for while
        // itemCount is still 0 before the first getItemCount call.
        if (position < 0 || position >= itemCount) {
            return 0;
        }
        Object item = items.get(position);
        // A RecycleHead picks its own view type, the layout it wants inflated; anything else is
        // treated as a note.
        if (item instanceof RecycleHead) {
            return ((RecycleHead) item).viewResID;
        }
        return 0;
    }

    public XSNoteObjectRecycleAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context.getApplicationContext());
        imageSize = context.getResources().getDimensionPixelSize(R.dimen.user_avater_size);
        imageLoader = ImageLoader.getInstance();
        // Images are reset before loading and fade in over 500 ms; they are cached on disk but not
        // in memory and decoded with power-of-two subsampling.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500))//淡入动画
                .cacheOnDisk(true).cacheInMemory(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        // Start offset for the slide-in; an imageSize of 40 px gives 2560 px, so a new note starts
        // far below its resting place.
        translationOffset = imageSize * 64;
    }

    /**
     * Highest note position animated so far; it starts at 0, so position 0 never slides in, and
     * rows scrolled back into view do not replay the animation.
     */
    public int maxAnimatedPosition;
    int itemCount;
    int translationOffset;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        Object object = items.get(position);

        StringBuilder sb = new StringBuilder();
        sb.append(position).append("_onBindViewHolder_").append(itemViewType)
                .append("_").append(holder.getClass().getName());


        switch (itemViewType) {
            case 0:
                XSNoteViewHolder xsHolder = (XSNoteViewHolder) holder;
                XSNote note = (XSNote) object;
                xsHolder.noteView.bindNote(note, position);
                // slide in items the first time they are shown
                if (position > maxAnimatedPosition) {
                    maxAnimatedPosition = position;
                    // Moves the row's translationY from translationOffset back to 0 over 600 ms.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.itemView,
                            "translationY", new float[]{
                                    translationOffset, 0});
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(objectAnimator);
                    animatorSet.setDuration(600L);
                    animatorSet.start();
                }
                break;


            case R.layout.include_recyclerheadview_space:
            case R.layout.xs_note_item_head:
                // Header padding comes from the RecycleHead, and the topic buttons are refilled on
                // every bind.
                if (holder instanceof HeadViewHolder) {
                    HeadViewHolder headHolder = (HeadViewHolder) holder;
                    RecycleHead recycleHead = (RecycleHead) object;
                    headHolder.headView.setPadding(0, recycleHead.paddingTop, 0, 0);
                    bindTopicButtons(headHolder.headView);
                }
                break;

            default:
                break;
        }


    }


    /**
     * Fills the header's direct Button children with topic names cached under "xstopic_array",
     * shown as #name#, and routes their clicks to onClick. Child i gets topic i, so a non-Button
     * child still uses up an index; the loop stops at the shorter of child count and array length,
     * and nothing happens when the cache has no entry.
     */
    private void bindTopicButtons(ViewGroup viewGroup) {
        Object cacheObject = AppManager.getInstance().cache.get("xstopic_array");
        if (cacheObject != null) {
            String[] topicArray = (String[]) cacheObject;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount && i < topicArray.length; i++) {
                View childAt = viewGroup.getChildAt(i);
                if (childAt instanceof Button) {
                    Button btn = (Button) childAt;
                    // Every topic button gets this one id, which is how onClick recognises it.
                    btn.setId(R.id.xsnote_topic_tip);
                    btn.setText(String.format("#%s#", topicArray[i]));
                    btn.setTextColor(context.getResources().getColor(R.color.def_blue));
                    btn.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Posts a vote for a note to the forum_ding endpoint, with t as 1 for a good vote and -1 for a
     * bad one as onViewClick calls it. The form always carries the device id, t and the note id,
     * and adds the session id only when the user has a non-empty one.
     */
    private void sendDing(int t, int noteId) {
        if (requestQueue == null) {
            requestQueue = AppManager.getInstance().getRequestQueue();
        }

        String url = GlobleVar.buildSdkUrlWithParams("forum_ding?", Collections.EMPTY_MAP);
        ArrayMap<String, String> params = new ArrayMap<>(6);
        params.put("code", GlobleVar.getDeviceId(context));
        params.put("t", String.valueOf(t));
        params.put("id", String.valueOf(noteId));

        final String sid = UserManager.getInstance(context.getApplicationContext()).getSid();
        if (!TextUtils.isEmpty(sid)) {
            params.put("sid", sid);
        }

        NetResRequest request = new NetResRequest(url, params, null, (byte) 0);
        requestQueue.add(request);
    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.xsnote_avatar:
                v.getTag(R.id.xsnote_avatar);
                break;

            // A topic button reads #name#; dropping every # recovers the name, so "#abc#" opens
            // RelatedmeActivity with title "abc".
            case R.id.xsnote_topic_tip:
                if (true) {
                    Button btn = (Button) v;
                    String title = btn.getText() + "";
                    title = title.replace("#", "");
                    Intent i = new Intent(context, RelatedmeActivity.class);
                    i.putExtra("type", BaseEnum.TOPIC);
                    i.putExtra("title", title);
                    context.startActivity(i);
                }
                break;

            default:
                break;
        }
    }

    private OnekeyShare oneKeyShare;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        switch (viewType) {
            case 0:
                // Note rows are built in code rather than inflated, and this adapter listens for
                // clicks inside them.
                NoteViewSuper noteView = new NoteViewSuper(context);
                noteView.setBackgroundResource(R.drawable.selector_item_xsnote);
                noteView.picType = 0;
                // Clicks inside a note view come back through onViewClick.
                noteView.viewListener = this;
                return new XSNoteViewHolder(noteView);

            case R.layout.include_recyclerheadview_space:
            case R.layout.xs_note_item_head:
                // The view type is itself the layout id, so it is inflated straight into a header;
                // attach is false because RecyclerView adds the row itself.
                ViewGroup headView = (ViewGroup) inflater.inflate(viewType, parent, false);
                return new HeadViewHolder(headView);

            case adViewType:
                GdtAdView adView = new GdtAdView(context);
                final ADViewHolder adViewHolder = new ADViewHolder(adView);
                adView.setOnClickListener(this);
                return adViewHolder;

        }

        return null;
    }


    /**
     * Reads the item at pos as an XSNote and acts on the id of the clicked child. Cases that build
     * an intent have it started after the switch, and every click, matched or not, is then passed
     * on to viewListener with the same arguments.
     */
    @Override
    public final void onViewClick(View v, int pos, Bundle args) {

        Object object = items.get(pos);
        Intent intent = null;

        XSNote note = (XSNote) object;

        switch (v.getId()) {
            case R.id.iv_image_thumb_first:
                if (true) {
                    if (note != null) {
                        List<String> urlList = note.getBigPicsUrlList();
                        if (urlList != null
                                && !urlList.isEmpty()) {
                            // The big picture URLs go to PhotoActivity as a String array, with the
                            // note id as a string.
                            String[] images = new String[urlList
                                    .size()];
                            intent = new Intent(context,
                                    PhotoActivity.class);
                            intent.putExtra("url_array",
                                    urlList.toArray(images));
                            intent.putExtra("note_id", "" + note.noteId);
                        }
                    }
                }
                break;

            case R.id.xsnote_name:
                if (note != null) {
                    intent = new Intent(context, UserSpaceActivity.class);
                    intent.putExtra("uid", String.valueOf(note.userUid));
                }
                break;

            case R.id.xsnote_about:
                if (note != null) {
                    intent = new Intent(context, UserAboutActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("noteid", note.noteId);
                }
                break;

            case R.id.xsnote_server:
                if (note != null) {
                    AppManager.getInstance().openPowerQuery(context, note.gameServerIndex, note.gameNickName);
                }
                break;

            case R.id.xsnote_comment:
                if (note != null) {
                    intent = new Intent(context, XiuDetailsActivity.class);
                    intent.putExtra("fid", "" + note.noteId);
                }
                break;

            case R.id.xsnote_around:
                // The toast appears only when debug mode is off.
                if (!GlobleVar.debugMode) {
                    LOLUtils.getInstance().showToast(context, "可以查看城市");
                }
                break;

            case R.id.xsnote_share:
                if (note != null) {
                    String content = note.content;
                    // The share object is created on the first share and reused; only the note
                    // text is set each time.
                    if (oneKeyShare == null) {
                        oneKeyShare = new XSShare().createOnekeyShare(true);
                    }
                    if (!TextUtils.isEmpty(null)) {
                        oneKeyShare.setTitle(null);
                    }
                    oneKeyShare.setText(content);
                    oneKeyShare.show(context);
                }
                break;

            case R.id.xsnote_dinggood:
                // The bounce plays on every press, but the vote is sent and cached only when args
                // is non-null.
                AppManager.getInstance().playBounceAnimation(v, 150);
                if (args != null && note != null) {
                    sendDing(1, note.noteId);
                    // The cache keeps this device's vote keyed by note id as a string, so liking
                    // note 42 stores "42" mapped to 1.
                    AppManager.getInstance().cache.put("" + note.noteId, 1);
                }
                break;

            case R.id.xsnote_dingbad:
                AppManager.getInstance().playBounceAnimation(v, 150);
                if (args != null && note != null) {
                    sendDing(-1, note.noteId);
                    AppManager.getInstance().cache.put("" + note.noteId, -1);
                }
                break;

            case R.id.xs_item_liker:
                intent = null;
                // Liker avatars carry their index in the note's like list as tag R.id.tag_id; an
                // index at or past the list size opens nothing.
                Object likerPos = v.getTag(R.id.tag_id);
                if (likerPos != null && likerPos instanceof Integer) {
                    int pos2 = (Integer) likerPos;
                    if (note != null && note.likeUserList != null && pos2 < note.likeUserList.size()) {
                        User user = note.likeUserList.get(pos2);
                        intent = new Intent(context, UserSpaceActivity.class);
                        intent.putExtra("uid", String.valueOf(user.uid));
                    }
                }
                break;

            default:
                break;
        }

        // Only the image, name, about, comment and liker cases build an intent, so other ids start
        // no activity.
        if (intent != null) {
            context.startActivity(intent);
        }

        if (viewListener != null) {
            viewListener.onViewClick(v, pos, args);
        }
    }

    /**
     * Holds a row whose itemView is a GdtAdView.
     */
    public static class ADViewHolder extends RecyclerView.ViewHolder {
        private GdtAdView adView;

        public ADViewHolder(View itemView) {
            super(itemView);
            adView = (GdtAdView)itemView;
        }
    }

    /**
     * Holds a header row; the view must be a ViewGroup because bindTopicButtons walks its
     * children.
     */
    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        ViewGroup headView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            headView = (ViewGroup)itemView;
        }
    }

    public static class XSNoteViewHolder extends RecyclerView.ViewHolder {
        NoteViewSuper noteView;

        public XSNoteViewHolder(View itemView) {
            super(itemView);
            // noteView is looked up by id R.id.xsnote_comment, and findViewById also checks
            // itemView itself, so the row view or a child must carry that id for noteView to be
            // set.
            noteView = (NoteViewSuper)itemView.findViewById(R.id.xsnote_comment);
        }
    }
}
