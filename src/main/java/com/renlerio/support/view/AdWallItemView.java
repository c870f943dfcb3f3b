/*
 * A clickable list row for one ad. The constructor inflates the row layout and binds its icon and
 * text views. bindAd then fills them from a single JSON object and returns the view, so a caller
 * can bind and use it in one expression. The text view gets a two-line spannable: the title on
 * top, and below it a smaller, tinted description, built in one builder that each view keeps for
 * itself.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;

import org.json.JSONObject;

public class AdWallItemView extends RelativeLayout {

	@InjectView(R.id.ding_item_icon_iv) ImageView iv;
	@InjectView(R.id.ding_item_des_tv) TextView desTV;
    /**
     * Reused across bindAd calls; each call clears its text and spans first, so nothing from a
     * previous ad remains.
     */
    SpannableStringBuilder titleBuilder = new SpannableStringBuilder();
	@SuppressWarnings("deprecation")
	public AdWallItemView(Context context) {
	    super(context);
	    
	    LayoutInflater.from(context).inflate(R.layout.list_ding_item, this);
	    ButterKnife.inject(this);
	    
	    setClickable(true);
	    setBackgroundResource(R.drawable.bg_selector_list);
	}

    /**
     * 绑定广告数据: "tit1"为标题, "tit2"为描述, "ico"为图标地址
     */
	public final AdWallItemView bindAd(JSONObject ad) {
    	final String t1 = ad.optString("tit1", "\u4efb\u52a1");
    	final String t2 = ad.optString("tit2", "des");
    	titleBuilder.clear();
    	titleBuilder.clearSpans();

    	titleBuilder.append(t1);
    	titleBuilder.append("\n" + t2);
    	// Trace: "Hi" and "abc" give "Hi\nabc", with len1 2 and tlen 6. Both spans then cover
    	// indexes 3 to 6, which is the description only, leaving out the newline and the title.
    	int len1 = t1.length();
    	int tlen = titleBuilder.length();
    	int textcolor = getResources().getColor(R.color.colorf);
    	titleBuilder.setSpan(new RelativeSizeSpan(0.8f), len1 + 1, tlen, Spannable.SPAN_MARK_POINT);
    	titleBuilder.setSpan(new ForegroundColorSpan(textcolor), len1 + 1, tlen, Spannable.SPAN_MARK_POINT);
    	
    	desTV.setText(titleBuilder);
		// optString returns an empty string when "ico" is missing, so the loader is always handed
		// a non-null address.
		final String thumb = ad.optString("ico");
		ImageLoader.getInstance().displayImage(thumb, iv);
		
		return this;
	}
}
