/*
 * Binds a feed of JSON posts to recycled list rows. getView sends each position to the private
 * bindView, which inflates item_xiu only for a new row, caches its children in a ViewHolder kept
 * as the row's tag, then fills the row from that position's JSONObject: text, pictures, vote
 * counts, fight info, avatar strip, certificate icons and city. Vote check state comes from the
 * local XiuMsgLike table through the shared db handle, with the cursor field reopened and closed
 * on every bind. Vote listeners adjust counts kept in view tags, send the vote through
 * ShuangKengAsync and write the new counts back into the row's JSONObject.
 */
package com.renlerio.lol.ui.xiu;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lib.support.roundimageview.RoundedImageView;
import com.lib.support.view.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.LOLUtils;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.async.ShuangKengAsync;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.OnNoteClick;
import com.renlerio.lol.utils.TextUrlHelper;
import com.renlerio.support.share.XSShare;
import com.renlerio.support.view.AdapterFightView;
import com.renlerio.support.view.ImageTextButton;
import com.renlerio.support.view.LinkTextView;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiuAdapter extends LibBaseAdapter<Object> {

    /**
     * When true, bindFightInfo turns every row's share icon into a send button and hides the
     * status label and any fight info view.
     */
    boolean fightMode = false;
    /**
     * May be null or closed; in that case the vote check states keep whatever the recycled row
     * last showed.
     */
    public SQLiteDatabase db;
    /**
     * Read at inflation for the avatar strip's image button and on each bind for picture
     * thumbnails; while it is null, those views get no listener.
     */
    public View.OnClickListener itemClickListener;
    /**
     * Reused by every bind and closed right after its single row is read.
     */
    Cursor cursor;
    /**
     * Created on the first share click, then reused; each click replaces its text with the clicked
     * row's content.
     */
    OnekeyShare shareDialog;
    private Resources resources;
    private LayoutInflater inflater;
    private int colorNormal;
    private int colorHighlight;
    private int colorDim;
    private int iconPlaceholder;
    private int iconDefault;
    /**
     * pictureSize is 64 units. For example, a 2 px size_unit gives 128 px square thumbnails.
     */
    int pictureSize, unitSize;
    TextUrlHelper urlHelper;
    private int screenWidth, screenHeight;
    int colorLabel, colorReplyCount;
    /**
     * getItemViewType returns only viewTypeItem; viewTypeOther is still handled by getView's
     * switch.
     */
    final public int viewTypeItem = 0;
    final public int viewTypeOther = 1;

    ImageLoader imageLoader;

    /**
     * Resolves colors, sizes and the image loader once, so binding a row does no resource lookups
     * for them.
     */
    public XiuAdapter(Activity context, List<Object> data, SQLiteDatabase db) {
        super(context, data);
        this.db = db;
        resources = context.getResources();
        colorHighlight = resources.getColor(R.color.text_dgreen);
        colorDim = resources.getColor(R.color.text_dblue);
        iconDefault = R.drawable.avatar_default;
        iconPlaceholder = R.drawable.avatar_placeholder;
        colorNormal = resources.getColor(R.color.main1);
        inflater = context.getLayoutInflater();
        unitSize = resources.getDimensionPixelSize(R.dimen.size_unit);
        pictureSize = unitSize * 64;
        urlHelper = new TextUrlHelper();
        screenWidth = AppManager.getInstance().screenHeight;
        screenHeight = AppManager.getInstance().screenWidth;
        colorLabel = resources.getColor(R.color.text_purple);
        colorReplyCount = resources.getColor(R.color.orange3);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    protected final View newView(View v, ViewGroup parent) {
        return null;
    }

    @Override
    protected final void bindView(View v, Object item) {
    }

    /**
     * Every position is reported as viewTypeItem, so getView always takes the full row-binding
     * path.
     */
    @Override
    public int getItemViewType(int position) {
        getItem(position);
        return viewTypeItem;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Returns the row view for position. It reuses cachedView when given, sets every per-row value
     * from the item's JSONObject, and attaches fresh listeners that capture this row's data.
     */
    private View bindView(int position, View cachedView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new view runs this block. It looks up children and applies styling that never
        // changes, so anything that varies per row must be set after the if/else.
        if (cachedView == null) {
            cachedView = inflater.inflate(R.layout.item_xiu, parent, false);
            holder = new ViewHolder(this);
            holder.avatarIv = (ImageView) cachedView.findViewById(R.id.item_category_xiu_iv_face);
            holder.nameTv = (TextView) cachedView.findViewById(R.id.item_category_xiu_tv_name);
            holder.timeTv = (TextView) cachedView.findViewById(R.id.item_category_xiu_tv_time);
            holder.genderIv = (ImageView) cachedView.findViewById(R.id.item_category_xiu_iv_sex);
            holder.gameRoomTv = (TextView) cachedView.findViewById(R.id.item_category_xiu_tv_group);
            holder.gameNickTv = (TextView) cachedView.findViewById(R.id.item_category_xiu_tv_jwname);
            holder.contentTv = (LinkTextView) cachedView.findViewById(R.id.item_xiu_tv);
            holder.upCheck = (CheckedTextView) cachedView.findViewById(R.id.item_category_xiu_rb_up);
            holder.downCheck = (CheckedTextView) cachedView.findViewById(R.id.item_category_xiu_rb_down);
            holder.upCountTv = (TextView) cachedView.findViewById(R.id.item_category_xiu_tv_up);
            holder.downCountTv = (TextView) cachedView.findViewById(R.id.item_category_xiu_tv_down);
            holder.replyNumTv = (TextView) cachedView.findViewById(R.id.item_category_xiu_share_num);
            holder.shareIv = (ImageView) cachedView.findViewById(R.id.item_category_xiu_btn_share);
            holder.certLayout = (LinearLayout) cachedView.findViewById(R.id.item_category_xiu_cert_layout);
            holder.cityBtn = (Button) cachedView.findViewById(R.id.item_category_xiu_city);
            holder.freshView = cachedView.findViewById(R.id.item_category_xiu_layout_fresh_view);
            holder.pictureLayout = (FlowLayout) cachedView.findViewById(R.id.share_item_content_flowlayout_picture);
            // Keeps the picture area at least 48 units tall.
            holder.pictureLayout.setMinimumHeight(unitSize * 48);
            holder.fightStatusTv = (TextView) cachedView.findViewById(R.id.item_category_xiu_fight_status);
            holder.shuangLayout = (LinearLayout) cachedView
                    .findViewById(R.id.item_category_xiu_layout_shuang);

            // At inflation the strip's first child is the ImageTextButton. bindUserAvatars later
            // inserts avatars before it and then reaches it as the last child.
            ImageTextButton btn = (ImageTextButton) holder.shuangLayout.getChildAt(0);
            ImageButton imageBtn = btn.getImageBtn();
            imageBtn.setImageResource(R.drawable.ic_toggle_person);
            imageBtn.setBackgroundResource(R.drawable.btn_ink);
            // Long post text is capped at ten lines and ends in an ellipsis.
            holder.contentTv.setMaxLines(10);
            holder.contentTv.setLineSpacing(0, 1.2f);
            holder.contentTv.setEllipsize(TruncateAt.END);
            // The listener is attached only here, at inflation, so a row inflated before
            // itemClickListener was set keeps no listener on this button.
            if (itemClickListener != null) {
                imageBtn.setOnClickListener(itemClickListener);
            }
            TextView tv = btn.getTv();
            tv.setTextColor(resources.getColor(R.color.orange3));
            cachedView.setTag(holder);
        } else {
            holder = (ViewHolder) cachedView.getTag();
        }
        // The item must be a JSONObject; any other item type makes this cast throw.
        final JSONObject data = (JSONObject) getItem(position);

        imageLoader.displayImage(data.optString("icon", ""), holder.avatarIv);
        TextView currentTV = holder.replyNumTv;
        String newcommentreply = data.optString("newcommentreply");
        String newcomment = data.optString("newcomment");
        // && binds tighter than ||, so the reply count turns red when either field is non-empty
        // and not "0". For example, "2" or "abc" turns it red, while "0" or a missing key leaves
        // the normal orange.
        if (!TextUtils.isEmpty(newcommentreply) && !newcommentreply.equals("0")
                || !TextUtils.isEmpty(newcomment) && !newcomment.equals("0")) {
            currentTV.setTextColor(Color.RED);
        } else {
            currentTV.setTextColor(colorReplyCount);
        }
        TextView tvName = holder.nameTv;
        SpannableString name = new SpannableString(data.optString("username",
                ""));
        // Only the key's presence matters: "isvip": false still paints the name red.
        if (data.has("isvip")) {
            name.setSpan(new ForegroundColorSpan(Color.RED), 0, name.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            name.setSpan(new ForegroundColorSpan(colorNormal), 0, name.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tvName.setText(name);
        // Any gender other than "女", including a missing one, gets the male icon.
        if ("女".equals(data.optString("gender"))) {
            holder.genderIv.setImageResource(R.drawable.ic_female);
        } else {
            holder.genderIv.setImageResource(R.drawable.ic_male);
        }
        holder.gameRoomTv.setText(data.optString("gameroom"));
        holder.gameNickTv.setText(data.optString("gamenick"));
        setLinkText(data.optString("content"), holder.contentTv);
        holder.timeTv.setText(data.optString("datetime", ""));

        bindPictures(holder.pictureLayout, data);

        // Missing counts show as 0. The counts are also stored as Integer tags so vote listeners
        // can change them without parsing the JSON again.
        int ding = data.optInt("dingnum", 0);
        int cai = data.optInt("cainum", 0);
        holder.upCountTv.setText(String.valueOf(ding));
        holder.downCountTv.setText(String.valueOf(cai));
        holder.upCheck.setTag(ding);
        holder.downCheck.setTag(cai);
        // Looks up this post id in XiuMsgLike. An "_like" of "1" checks up, any other stored value
        // checks down, and no row leaves both unchecked.
        if (db != null && db.isOpen()) {
            cursor = db.query("XiuMsgLike", new String[] {
                "_like"
            }, "_msgId=?", new String[] {
                data.optString("id")
            }, null, null,
                    null);
            if (cursor.moveToFirst()) {
                String like = cursor.getString(cursor.getColumnIndex("_like"));
                if (like.equals("1")) {
                    holder.upCheck.setChecked(true);
                    holder.downCheck.setChecked(false);
                } else {
                    holder.upCheck.setChecked(false);
                    holder.downCheck.setChecked(true);
                }
            } else {
                holder.upCheck.setChecked(false);
                holder.downCheck.setChecked(false);
            }
            // Closed before the next bind reuses the cursor field.
            cursor.close();
            // The count labels copy the check views' current text color, so a count's color
            // follows its checked state.
            holder.upCountTv.setTextColor(holder.upCheck.getCurrentTextColor());
            holder.downCountTv.setTextColor(holder.downCheck.getCurrentTextColor());
        }
        holder.replyNumTv.setText(data.optString("replynum"));

        // The row root must be a LinearLayout, because bindFightInfo inserts its fight view into
        // it at child index 3.
        bindFightInfo((LinearLayout) cachedView, holder.shareIv, data, holder.fightStatusTv);
        bindUserAvatars(holder.shuangLayout, data.optJSONArray("shuangusers"),
                data.optInt("dingnum"), position);

        try {
            holder.certLayout.removeAllViews();
            // A missing cert array adds no icons. getString throws when the key is missing, and the
            // catch then skips every later step in this block, including the city text.
            JSONArray array = data.optJSONArray("cert");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject img = array.getJSONObject(i);
                String certImg = img.getString("ico");
                ImageView cert = new ImageView(context);
                imageLoader.displayImage(certImg, cert);
                holder.certLayout.addView(cert);
            }
            // An empty city clears the label. A non-empty city shows only in debug mode; otherwise
            // a masked label is shown.
            String city = data.getString("city");
            if (city == null || city.equals("")) {
                holder.cityBtn.setText("");
            } else if (GlobleVar.debugMode) {
                holder.cityBtn.setText(city);
            } else {
                holder.cityBtn.setText("城市:***");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // One listener per bind serves the fresh view, the city button and the share icon, and
        // chooses its action by view id. It is rebuilt on every bind, so a recycled row always
        // acts on its current data.
        OnClickListener clicker = new OnClickListener() {

            @Override
            public void onClick(View v) {
                {
                    switch (v.getId()) {
                        case R.id.item_category_xiu_layout_fresh_view:
                            // Opens the power query for this row's game server and game nickname.
                            AppManager.getInstance().openPowerQuery(context, data.optString("gameserver"),
                                    data.optString("gamenick"));
                            break;
                        case R.id.item_category_xiu_city:
                            // Outside debug mode, tapping the masked city shows a toast instead.
                            if (!GlobleVar.debugMode) {
                                LOLUtils.getInstance().showToast(context, "可以查看城市");
                            }
                            break;
                        case R.id.item_category_xiu_btn_share:
                            String text = data.optString("content");
                            // The share dialog is built lazily once for the adapter and shared by
                            // all rows.
                            if (shareDialog == null) {
                                XSShare share = new XSShare();
                                shareDialog = share.createOnekeyShare(true);
                            }
                            shareDialog.setText(text);
                            shareDialog.show(context);
                            break;
                    }
                }
            }
        };

        // Up votes send 1 and down votes send -1. A missing id makes optInt return 0, which
        // becomes the mid sent with the vote.
        holder.upCheck.setOnClickListener(createVoteListener(holder, data.optInt("id"), 1, data));
        holder.upCountTv.setOnClickListener(createVoteListener(holder, data.optInt("id"), 1, data));
        holder.downCheck.setOnClickListener(createVoteListener(holder, data.optInt("id"), -1, data));
        holder.downCountTv.setOnClickListener(createVoteListener(holder, data.optInt("id"), -1, data));
        holder.freshView.setOnClickListener(clicker);
        holder.cityBtn.setOnClickListener(clicker);
        holder.shareIv.setOnClickListener(clicker);

        return cachedView;
    }

    /**
     * Builds a click listener that flips the vote checks, adjusts the counts kept in the check
     * tags, redraws both counts, animates the clicked view and sends the vote. Example: tags up=5
     * and down=2 with down checked; clicking up checks up with like=6, unchecks down with
     * unlike=1, and shows 6 and 1. Clicking the already checked side leaves the counts unchanged
     * but still animates and still starts ShuangKengAsync.
     */
    private View.OnClickListener createVoteListener(final ViewHolder holder, final int mid,
            final int vote, final JSONObject data) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tags were set as Integer by bindView and by earlier clicks, so the unboxing
                // casts rely on that.
                int like = (Integer) holder.upCheck.getTag();
                int unlike = (Integer) holder.downCheck.getTag();
                switch (vote) {
                    case -1:
                        if (!holder.downCheck.isChecked()) {
                            holder.downCheck.setChecked(true);
                            holder.downCheck.setTag(++unlike);
                            if (holder.upCheck.isChecked()) {
                                holder.upCheck.setChecked(false);
                                // Removing the opposite vote clamps at zero, so a tag of 0 stays 0
                                // rather than going to -1.
                                holder.upCheck.setTag(like = like - 1 < 0 ? 0 : like - 1);
                            }
                        }
                        break;
                    case 1:
                        if (!holder.upCheck.isChecked()) {
                            holder.upCheck.setChecked(true);
                            holder.upCheck.setTag(++like);
                            if (holder.downCheck.isChecked()) {
                                holder.downCheck.setChecked(false);
                                holder.downCheck.setTag(unlike = unlike - 1 < 0 ? 0 : unlike - 1);
                            }
                        }
                        break;
                }
                holder.upCountTv.setText(String.valueOf(like));
                holder.downCountTv.setText(String.valueOf(unlike));
                holder.upCountTv.setTextColor(holder.upCheck.getCurrentTextColor());
                holder.downCountTv.setTextColor(holder.downCheck.getCurrentTextColor());

                // With false, each animation keeps its own interpolator. The view fades from 1.0
                // to 0.1 alpha while scaling x from 0.9 to 1.2 and y from 0.8 to 1.2 about its
                // center, all over 1000 ms.
                AnimationSet set = new AnimationSet(false);
                Animation anim = new AlphaAnimation(1.0f, 0.1f);
                ScaleAnimation scaleAnim = new ScaleAnimation(0.9f, 1.2f, 0.8f,
                        1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                set.addAnimation(anim);
                set.addAnimation(scaleAnim);
                set.setDuration(1000);
                v.setAnimation(set);
                set.startNow();
                // The async task gets both check views along with the post id and the vote
                // direction.
                new ShuangKengAsync(context, holder.upCheck, holder.downCheck, mid, vote).execute();
                try {
                    // Writing the counts back into the row's JSON lets a later rebind, after
                    // scrolling, show them instead of the values first loaded.
                    data.putOpt("dingnum", like);
                    data.putOpt("cainum", unlike);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Sets up the row's action icon, status label and optional fight info view. It has three
     * branches: fight mode, rows whose addontype is "fighter", and every other row.
     */
    private void bindFightInfo(LinearLayout layout, ImageView btn, JSONObject data,
            TextView status) {
        // the fight info view is inserted at child index 3 once created
        View fightInfoLayout = layout.getChildAt(3);
        boolean isCreated = fightInfoLayout instanceof AdapterFightView;
        // In fight mode the icon becomes a send button tagged with the row's data, and any fight
        // view left from a recycled row is hidden.
        if (fightMode) {
            btn.setEnabled(true);
            btn.setImageResource(R.drawable.btn_fight_send);
            btn.setTag(data);
            status.setVisibility(View.GONE);
            if (isCreated) {
                fightInfoLayout.setVisibility(View.GONE);
            }
            return;
        }
        // Clears the data tag set by fight mode or by a plain row, so a recycled icon doesn't
        // carry another row's data.
        btn.setTag(null);
        if (TextUtils.equals("fighter", data.optString("addontype"))) {
            btn.setImageResource(R.drawable.btn_fight_view);
            btn.setBackgroundResource(0);

            JSONObject fightInfo = data.optJSONObject("fighter");
            if (fightInfo == null) {
                status.setVisibility(View.GONE);
            } else {
                status.setVisibility(View.VISIBLE);
                // Status 0, 1 and 2 map to not started, started and ended. Any other value leaves
                // the text and background the recycled label already had.
                switch (fightInfo.optInt("status", 0)) {
                    case 0:
                        status.setText("未开始");
                        status.setBackgroundColor(resources.getColor(R.color.fight_status_wait));
                        break;
                    case 1:
                        status.setText("已开始");
                        status.setBackgroundColor(resources.getColor(R.color.main1));
                        break;
                    case 2:
                        status.setText("已结束");
                        status.setBackgroundColor(resources
                                .getColor(R.color.lyj_clicked_bg_color));
                        break;
                }
            }
            // In fighter rows the icon only shows a fight image and cannot be clicked.
            btn.setEnabled(false);
            AdapterFightView fightInfoView;
            // The fight view is reused from child index 3 when a previous bind inserted it;
            // otherwise a new one is inserted there, which needs the root to have at least three
            // children.
            if (isCreated) {
                fightInfoView = (AdapterFightView) fightInfoLayout;
                fightInfoLayout.setVisibility(View.VISIBLE);
            } else {
                fightInfoView = new AdapterFightView(context);
                layout.addView(fightInfoView, 3);
            }
            JSONObject fighter2 = data.optJSONObject("fighter");
            if (fighter2 == null || data == null) {
                fightInfoView.setVisibility(View.GONE);
                return;
            }
            fightInfoView.infoJson = data;
            fightInfoView.memberJson = fighter2;
            // The fighter status is stored in position, with -1 when missing. The apply button is
            // shown only when that status is 0.
            fightInfoView.position = fightInfoView.memberJson.optInt("status", -1);
            if (fightInfoView.position != 0) {
                fightInfoView.applyBtn.setVisibility(View.GONE);
            } else {
                fightInfoView.applyBtn.setVisibility(View.VISIBLE);
            }
            // With a positive signnum, for example 3, the button shows an applicant count of 3;
            // with zero or a missing signnum it shows that no one has applied.
            int number = fightInfoView.memberJson.optInt("signnum", 0);
            if (number > 0) {
                fightInfoView.membersBtn.setText(String.format("已有%s名玩家申请", number));
            } else {
                fightInfoView.membersBtn.setText("暂无玩家申请");
            }
            // Maps text ranges to span kinds: 0 for an image span, 1 for a highlight color. Keys
            // are array instances, so every put adds a separate entry.
            ArrayMap<Integer[], Integer> indexArrays = new ArrayMap<>();
            SpannableStringBuilder infoSSB = new SpannableStringBuilder();
            // The mode text follows a five-character prefix. For example, a two-character mode
            // gives length 7 and the range [5, 7], which is later drawn as the credit-level image.
            infoSSB.append("秀爽任务:" + fightInfoView.mode);
            int end = infoSSB.length();
            indexArrays.put(new Integer[]{end - fightInfoView.mode.length(), end}, 0);
            String tmp = null;

            String typeStr = fightInfoView.memberJson.optString("creditstype", "ERROR");
            // The line reads, for example, "A\t50金币/人,需要5名召唤师" for creditstype A, money 50 and
            // member 5. The whole appended line is highlighted.
            tmp = String.format("%s\t%s金币/人,需要%s名召唤师", typeStr,
                    fightInfoView.memberJson.optInt("money", 0),
                    fightInfoView.memberJson.optInt("member", 0));
            infoSSB.append(tmp);
            end = infoSSB.length();
            indexArrays.put(new Integer[] {
                    end - tmp.length(), end
            }, 1);

            // The deposit line ends in the mode text again, which also gets the image span.
            tmp = "\n发起人保证金:" + fightInfoView.mode;
            infoSSB.append(tmp);
            end = infoSSB.length();
            indexArrays.put(new Integer[] {
                    end - fightInfoView.mode.length(), end
            }, 0);

            // The insurance amount follows the mode text directly, with no separator. Its range
            // starts where the previous append ended.
            tmp = "" + fightInfoView.memberJson.optInt("insurance", 0);
            int start = end;
            infoSSB.append(tmp);
            end = start + tmp.length();
            indexArrays.put(new Integer[] {
                    start, end
            }, 1);

            // Only the start-end time text is highlighted, not its label.
            tmp = String.format("%s-%s",
                    fightInfoView.memberJson.optString("gamestart", "ERROR"),
                    fightInfoView.memberJson.optString("gameend", "ERROR"));
            infoSSB.append("\n任务时间:" + tmp);
            end = infoSSB.length();
            indexArrays.put(new Integer[] {
                    end - tmp.length(), end
            }, 1);

            // Type 0 ranges get ImageSpan, which draws the credit drawable in place of those
            // characters; every other range gets the fight view's highlight color.
            for (Map.Entry<Integer[], Integer> entry : indexArrays.entrySet()) {
                Integer[] indexArray = entry.getKey();
                int type = entry.getValue();
                if (type == 0) {
                    infoSSB.setSpan(new ImageSpan(fightInfoView.context, R.drawable.mycredit_level),
                            indexArray[0], indexArray[1], Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    infoSSB.setSpan(new ForegroundColorSpan(fightInfoView.highlightColor),
                            indexArray[0], indexArray[1], Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            fightInfoView.infoTV.setText(infoSSB);
            infoSSB.clearSpans();
            infoSSB.clear();
        } else {
            // Plain rows get an enabled fight icon tagged with the row's data and a click listener
            // built from it. Any fight view left from a recycled row is hidden.
            btn.setEnabled(true);
            status.setVisibility(View.GONE);
            btn.setImageResource(R.drawable.btn_fight);
            btn.setTag(data);
            btn.setOnClickListener(new OnNoteClick(context, data));
            if (isCreated) {
                fightInfoLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fills the avatar strip. It reuses the RoundedImageViews placed before the trailing button,
     * adds new ones when the array is longer and hides extra ones. Example: children are 2 avatars
     * plus the button and there are 4 users; realChildCount is 2 and loopCount is 4, so indices 0
     * and 1 are reused, and 2 and 3 are created and inserted before the button. With 1 user
     * instead, index 0 loads and index 1 is hidden.
     */
    private void bindUserAvatars(LinearLayout layout, JSONArray userAvatars, int dingnum,
            int position) {
        if (userAvatars == null) {
            layout.setVisibility(View.GONE);
        } else {
            int count = userAvatars.length();
            int childCount = layout.getChildCount();
            if (count == 0) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);

                // The button is expected last because new avatars are always inserted at indices
                // below it.
                ImageTextButton btn = (ImageTextButton) layout.getChildAt(childCount - 1);
                int realChildCount = childCount - 1;
                int loopCount = Math.max(count, realChildCount);

                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        unitSize * 18, unitSize * 16);

                for (int i = 0; i < loopCount; i++) {
                    RoundedImageView avatar;
                    if (i < realChildCount) {
                        avatar = (RoundedImageView) layout.getChildAt(i);
                        avatar.setVisibility(View.VISIBLE);
                    } else {
                        avatar = new RoundedImageView(context);
                        avatar.setOval(true);
                        avatar.setScaleType(ScaleType.CENTER_CROP);
                        avatar.setPadding(unitSize, 0, unitSize, 0);
                        layout.addView(avatar, i, lp);
                    }
                    if (i < count) {
                        try {
                            JSONObject item = userAvatars.getJSONObject(i);
                            // A user entry without "ico" throws here. The catch skips only that
                            // avatar, which keeps whatever image it had.
                            String avatarUrl = item.getString("ico");
                            imageLoader.displayImage(avatarUrl, avatar);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        avatar.setVisibility(View.GONE);
                        // A transparent drawable replaces the old picture, so a hidden avatar
                        // shown again later doesn't flash another user's image.
                        avatar.setImageDrawable(new ColorDrawable(0));
                    }
                }
                ImageButton imageBtn = btn.getImageBtn();
                TextView tv = btn.getTv();
                // Above 100 likes, the image button replaces the text and is tagged with the row
                // position under xiu_adapter_position so its click handler can find the row.
                // Otherwise the text shows the like count, for example 7, and the position tag is
                // cleared.
                if (dingnum > 100) {
                    tv.setVisibility(View.GONE);
                    imageBtn.setVisibility(View.VISIBLE);
                    imageBtn.setTag(R.id.xiu_adapter_position, position);
                } else {
                    imageBtn.setTag(R.id.xiu_adapter_position, null);
                    tv.setText(String.format("%s个伙伴觉得很爽", dingnum));
                    tv.setVisibility(View.VISIBLE);
                    imageBtn.setVisibility(View.GONE);
                    layout.setTag(null);
                }
            }
        }
    }

    /**
     * Shows a "morepic" array as a grid of thumbnails, or a single "ico" thumbnail whose full
     * image is "pic". It hides the layout when neither key exists. Every thumbnail carries, under
     * share_pull_item_publish_photot_height, a String array of full-size URLs for
     * itemClickListener to read.
     */
    private void bindPictures(FlowLayout pictureLayout, JSONObject data) {
        String xiuId = data.optString("id");
        if (data.has("morepic") || data.has("ico")) {
            pictureLayout.removeAllViews();
            JSONArray picture_array = data.optJSONArray("morepic");
            String ava = data.optString("ico");
            if (picture_array != null) {
                // -1 is MATCH_PARENT, so the grid spans the row width.
                pictureLayout.getLayoutParams().width = -1;
                int length = picture_array.length();
                // One array is shared by all thumbnails of the row and filled as the loop runs.
                // Once the loop ends, every tag sees every "pic" URL.
                String[] pictures = new String[length];
                // An empty "morepic" array leaves the layout empty but visible.
                if (picture_array != null && length != 0) {
                    for (int n = 0; n < length; n++) {
                        JSONObject picture_json = picture_array.optJSONObject(n);
                        ImageView picture_image = new ImageView(context);
                        picture_image.setClickable(true);
                        picture_image.setScaleType(ScaleType.CENTER_CROP);
                        picture_image.setMinimumHeight(pictureSize);
                        picture_image.setMinimumWidth(pictureSize);
                        // All thumbnails share the same id, so a shared click listener can
                        // recognize them.
                        picture_image.setId(R.id.iv_image_thumb_first);
                        pictureLayout.addView(picture_image, pictureSize, pictureSize);
                        imageLoader.displayImage(picture_json.optString("ico"), picture_image);
                        pictures[n] = picture_json.optString("pic");
                        picture_image.setTag(R.id.share_pull_item_publish_photot_height,
                                pictures);
                        if (itemClickListener != null) {
                            picture_image.setOnClickListener(itemClickListener);
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(ava)) {
                String pictureUrl = data.optString("pic");
                String[] pictures = new String[] {
                    pictureUrl
                };
                ImageView picture_image = new ImageView(context);
                picture_image.setClickable(true);
                picture_image.setId(R.id.iv_image_thumb_first);
                picture_image.setScaleType(ScaleType.FIT_CENTER);
                picture_image.setMinimumHeight(pictureSize);
                picture_image.setMinimumWidth(pictureSize);
                picture_image.setMaxHeight(pictureSize);
                picture_image.setMaxWidth(pictureSize);
                pictureLayout.addView(picture_image, pictureSize, pictureSize);
                picture_image.setTag(R.id.share_pull_item_publish_photot_height, pictures);
                if (itemClickListener != null) {
                    picture_image.setOnClickListener(itemClickListener);
                }

                imageLoader.displayImage(data.optString("ico"), picture_image);
            }
            pictureLayout.setVisibility(View.VISIBLE);
        } else {
            pictureLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Content with a "#" becomes spannable links that need LinkMovementMethod to take taps. Plain
     * content removes the movement method and focus, so a recycled view does not keep link
     * handling from an earlier row.
     */
    private void setLinkText(String content, LinkTextView target) {
        if (content.contains("#")) {
            target.setMovementMethod(LinkMovementMethod.getInstance());
            target.setText(urlHelper.toSpannable(content));
        } else {
            target.clearFocus();
            target.setMovementMethod(null);
            target.setText(content);
        }
    }

    /**
     * viewTypeItem rows come from bindView. Any other type returns the passed view unchanged,
     * which may be null.
     */
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view = v;
        int type = getItemViewType(position);
        switch (type) {
            case viewTypeItem:
                Object item = getItem(position);
                view = bindView(position, v, parent);
                break;
            case viewTypeOther:

                break;

            default:
                break;
        }
        return view;
    }

    /**
     * Holds one note row's views. It is kept as the row's tag.
     */
    static class ViewHolder {
        ImageView avatarIv;
        TextView nameTv;
        TextView timeTv;
        ImageView genderIv;
        TextView gameRoomTv;
        TextView gameNickTv;
        LinkTextView contentTv;
        CheckedTextView upCheck;
        CheckedTextView downCheck;
        TextView upCountTv;
        TextView downCountTv;
        TextView replyNumTv;
        ImageView shareIv;
        LinearLayout certLayout;
        Button cityBtn;
        View freshView;
        FlowLayout pictureLayout;
        TextView fightStatusTv;
        LinearLayout shuangLayout;
        /**
         * Back-reference to the adapter that created this holder.
         */
        final XiuAdapter adapter;

        ViewHolder(XiuAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
