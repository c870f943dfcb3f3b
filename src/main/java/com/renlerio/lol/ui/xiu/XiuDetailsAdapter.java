/*
 * Renders each reply of a thread as a card in a list, reading every item as a JSONObject. getView
 * wraps the inflated item layout in a CardView and caches its child views in a ViewHolderNormal
 * stored as the card's tag. It then fills in the name, the 1-based floor number, the body with
 * emoticon images and the avatar and certificate icons. Items tied to the logged-in user get a
 * different background, and rows slide in the first time the list reaches them. The public
 * landlordName field drives the "(楼主)" suffix in both the name and the body text.
 */
package com.renlerio.lol.ui.xiu;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.support.roundimageview.RoundedImageView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.renlerio.lol.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.DipUtils;
import com.renlerio.lol.ui.database.XiuMesg;
import com.renlerio.lol.ui.more.PhotoActivity;
import com.renlerio.lol.utils.TextUrlHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class XiuDetailsAdapter extends LibBaseAdapter implements
        OnClickListener {

    private LayoutInflater inflater;
    private Resources resources;
    String uid;
    public String landlordName;
    XiuMesg xiuMesg;
    private int highlightColor;
    private int normalNameColor;
    private String token;
    private int drawableRes2;
    private int drawableRes;
    private int dividerColor;
    UserManager userManager;
    DisplayImageOptions displayOptions;

    /**
     * Reached only through the two-argument constructor. It loads the colours, builds image
     * options that show img_loading while loading, for empty URIs and on failure (fading in over
     * 1000 ms and caching on disk), and takes the inflater from the activity.
     */
    private XiuDetailsAdapter(Activity activity) {
        super(activity, null);
        resources = activity.getResources();
        userManager = UserManager.getInstance(activity);
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.NONE).displayer(new FadeInBitmapDisplayer(1000))
                .showImageOnLoading(R.drawable.img_loading).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.img_loading)
                .showImageOnFail(R.drawable.img_loading).build();
        highlightColor = resources
                .getColor(R.color.name_highlight);
        normalNameColor = resources.getColor(R.color.name_normal);
        dividerColor = resources.getColor(R.color.comment_divider);

        drawableRes = R.drawable.ic_xiu_detail_a;
        drawableRes2 = R.drawable.ic_xiu_detail_b;

        inflater = activity.getLayoutInflater();
        // The session id is read once here, so later changes inside UserManager do not reach this
        // field.
        token = userManager.getSid();

    }

    TextUrlHelper urlHelper = new TextUrlHelper();
    private boolean loaded = false;
    int screenWidth;// 屏幕的宽度
    int dimenLarge;
    int dimenSmall;
    ImageLoader imageLoader;
    int animOffset;
    public int maxPosition = 0;

    /**
     * The byte argument is never read; it only selects this public constructor over the private
     * one. The ImageLoader used by getView is set only here.
     */
    public XiuDetailsAdapter(Activity activity, byte b) {
        this(activity);
        screenWidth = AppManager.getInstance().screenWidth;
        dimenLarge = resources.getDimensionPixelSize(R.dimen.dp_4);
        dimenSmall = resources.getDimensionPixelSize(R.dimen.dp_2);
        imageLoader = ImageLoader.getInstance();
        // The slide-in distance is 64 times the dp_4 size; for example, when dp_4 is 8 px the
        // offset is 512 px.
        animOffset = activity.getApplicationContext().getResources()
                .getDimensionPixelSize(R.dimen.dp_4) * 64;
    }

    @Override
    protected final View newView(View root, ViewGroup container) {
        return null;
    }

    @Override
    protected final void bindView(View root, Object view) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xiu_details_iv_item_topic_image:
                Object tag = v.getTag(R.id.tag_id);
                if (tag != null && tag instanceof String[]) {
                    Intent intent = new Intent(context, PhotoActivity.class);
                    intent.putExtra("url_array", (String[]) tag);
                    context.startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolderNormal holder;
        final View rootView;
        // A recycled view is reused only when its tag is a ViewHolderNormal; otherwise a new
        // CardView is built around a freshly inflated item layout.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolderNormal)) {
            LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
            CardView mainView = new CardView(context);
            convertView = mainView;
            // The layout is inflated with attachToRoot false and then added by hand, so it becomes
            // the card's first child, which the else branch relies on.
            rootView = inflater.inflate(R.layout.item_xiu_detail, mainView, false);
            mainView.addView(rootView);
            holder = new ViewHolderNormal(this);
            holder.avatarView = (RoundedImageView) convertView
                    .findViewById(R.id.iv_xiudetails_item_avater);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_xiudetails_item_name);
            holder.floorView = (TextView) convertView.findViewById(R.id.tv_xiudetails_item_floor);
            holder.bodyView = (TextView) convertView.findViewById(R.id.tv_xiudetails_item_content);
            holder.certLayout = (LinearLayout) convertView.findViewById(R.id.ll_xiudetails_cert);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderNormal) convertView.getTag();
            rootView = ((ViewGroup) convertView).getChildAt(0);
        }
        JSONObject obj = (JSONObject) getItem(position);
        // A body counts as mentioning the user only in the exact form "@name ||"; for username abc
        // the text searched for is "@abc ||".
        String loginUsername = "@" + userManager.username + " ||";
        String text = obj.optString("isme");
        String text2 = obj.optString("isaboutme");
        int userUid = obj.optInt("uid");
        // Any one of four tests marks the item as the user's: isme is "1", isaboutme is "1", the
        // body holds the mention, or the uid field equals the item's uid. optInt yields 0 when uid
        // is absent.
        if ((!TextUtils.isEmpty(text) && text.equals("1"))
                || (!TextUtils.isEmpty(text2) && text2.equals("1"))
                || obj.optString("body").contains(loginUsername)
                || (!TextUtils.isEmpty(uid) && TextUtils.equals(uid, String.valueOf(userUid)))) {
            rootView.setBackgroundColor(resources.getColor(R.color.comment_mine_bg));
        } else {
            rootView.setBackgroundColor(resources.getColor(R.color.item_bg_normal));
        }

        TextView textView = holder.nameView;
        String name = obj.optString("username", "");

        // 如果是楼主加上楼主文字
        if (TextUtils.equals(landlordName, name)) {
            textView.setText(name + "(楼主)");
            textView.setTextColor(resources
                    .getColor(R.color.name_landlord));
        } else {
            textView.setText(name);

            // Only the presence of an isvip key is tested, so its value has no effect on the red
            // colour.
            if (obj.has("isvip")) {
                textView.setTextColor(Color.RED);
            } else {
                textView.setTextColor(resources.getColor(R.color.text_normal));
            }
        }
        // Floors are 1-based: position 0 shows "1".
        holder.floorView.setText("" + (position + 1));
        String string2 = obj.optString("body");
        setBodyText(string2, holder.bodyView);

        imageLoader.displayImage(obj.optString("icon"), holder.avatarView);
        try {
            // The recycled layout can still hold icons from the previous item, so they are removed
            // before new ones are added.
            holder.certLayout.removeAllViews();
            // getJSONArray throws when "cert" is missing; the catch below then leaves the layout
            // empty, and a failure part-way keeps the icons already added.
            JSONArray array = obj.getJSONArray("cert");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj2 = array.getJSONObject(i);
                String ico = obj2.getString("ico");
                ImageView imageView = new ImageView(context);
                // Each certificate icon is a 15 dp square with a 2 dp left margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DipUtils.dipToPixels(15.0F),
                        DipUtils.dipToPixels(15.0F));
                params.setMargins(DipUtils.dipToPixels(2.0F), 0, 0, 0);
                imageView.setLayoutParams(params);
                imageLoader.displayImage(ico, imageView);
                holder.certLayout.addView(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // maxPosition only grows, so a row animates only when it passes the furthest position
        // reached so far, and scrolling back shows no animation. Position 0 never animates while
        // maxPosition starts at 0.
        if (position > maxPosition) {
            maxPosition = position;
            ObjectAnimator anim = ObjectAnimator.ofFloat(convertView, "translationY", new float[] {
                    animOffset, 0 });
            AnimatorSet set = new AnimatorSet();
            set.play(anim);
            set.setDuration(600);
            set.start();
        }

        return convertView;
    }

    /**
     * Builds the body in three steps: add the landlord suffix, colour the text before the divider
     * marker, then swap emoticon codes for images. The steps must run in this order so that span
     * offsets match the final text.
     */
    private void setBodyText(String str, TextView textView) {
        // Every literal occurrence is replaced; with landlord tom, "@tom hi" becomes "@tom(楼主)
        // hi".
        if (!TextUtils.isEmpty(landlordName) && str.contains(landlordName)) {
            str = str.replace(landlordName, landlordName + "(楼主)");
        }

        final Spannable spannable;
        int posi = 0;
        if (str.contains("\n-------------------------------")) {
            // The index is taken before the marker is removed, so it still marks the end of the
            // preceding text. With "quote" followed by the marker, posi is 5 and characters 0 to 4
            // get dividerColor.
            posi = str.indexOf("\n-------------------------------");
            str = str.replace("\n-------------------------------", "");
            spannable = new SpannableStringBuilder(str);
            spannable.setSpan(new ForegroundColorSpan(
                    dividerColor), 0, posi, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannable = new SpannableStringBuilder(str);
        }

        Pattern p;
        p = Pattern.compile(AppManager.emoticonPattern);
        // Matching runs on the spannable rather than the original string, so match offsets are
        // positions in the text that is actually displayed.
        final Matcher m = p.matcher(spannable);
        // Every match must have an entry in iconIdMap, because the looked-up value is unboxed.
        while (m.find()) {
            int imageId = AppManager.iconIdMap
                    .get(m.group()).intValue();
            spannable.setSpan(new ImageSpan(context, imageId), m.start(),
                    m.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    /**
     * Holds the five views found once per card, and is kept as the CardView's tag for reuse.
     */
    static class ViewHolderNormal {
        final XiuDetailsAdapter adapter;
        RoundedImageView avatarView;
        TextView nameView;
        TextView floorView;
        TextView bodyView;
        LinearLayout certLayout;

        ViewHolderNormal(XiuDetailsAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
