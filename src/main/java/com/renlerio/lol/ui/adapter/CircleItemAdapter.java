package com.renlerio.lol.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.renlerio.lol.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.AdapterItem;
import com.renlerio.support.view.CircleImageView;
import com.renlerio.support.view.CircleTextView;

import java.util.List;

public class CircleItemAdapter extends LibBaseAdapter<AdapterItem> {

	String[] labels;
	LayoutInflater inflater;
	int badgeSize;

	public CircleItemAdapter(Context context, List objects) {
		super(context, objects);
		inflater = LayoutInflater.from(context);
		badgeSize = context.getResources().getDimensionPixelSize(R.dimen.btn_circle_item_badge);
		labels = context.getResources().getStringArray(R.array.array_circle_classification);
	}

	@Override
	protected final View newView(View convertView, ViewGroup parent) {
		CircleItemAdapter.ViewHolder vh = new CircleItemAdapter.ViewHolder();
		View view = inflater.inflate(R.layout.item_circle_classification, parent, false);
		vh.iconIV = (CircleImageView) view.findViewById(R.id.iv_classification);
		vh.labelTV = (TextView) view.findViewById(R.id.tv_classification);
		view.setTag(vh);
		return view;
	}

	@Override
	protected final void bindView(View view, Object data) {
		AdapterItem item = (AdapterItem) data;
		CircleItemAdapter.ViewHolder vh = (CircleItemAdapter.ViewHolder) view.getTag();
		vh.iconIV.setBackgroundColor(item.bgColor);
		if (item == null) {
			vh.iconIV.setImageResource(0);
			vh.labelTV.setText("");
		} else {
			vh.iconIV.setImageResource(item.imageResId);
			vh.labelTV.setText(item.label);
			if (item.messageNum > 0) {
				// The cap of 99 is written back into the item, so the badge never shows more than
				// two digits. A count of 150 shows as "99".
				if (item.messageNum > 99) {
					item.messageNum = 99;
				}
				// The badge is created lazily in the top right corner
				if (vh.badgeTV == null) {
					vh.badgeTV = new CircleTextView(context);
					vh.badgeTV.setTextColor(Color.WHITE);
					vh.badgeTV.setGravity(Gravity.CENTER);
					vh.badgeTV.setMinEms(2);
					vh.badgeTV.setTextSize(14);
					// The badge is a badgeSize square. Adding it requires the row root to be a
					// RelativeLayout.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(badgeSize, badgeSize);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					((RelativeLayout) view).addView(vh.badgeTV, params);
				} else
					vh.badgeTV.setVisibility(View.VISIBLE);
				vh.badgeTV.setText(item.messageNum + "", BufferType.NORMAL);
			} else {
				// A recycled row may still hold a badge from an earlier item, so it is hidden and
				// cleared when the count is zero or less.
				if (vh.badgeTV != null) {
					vh.badgeTV.setVisibility(View.GONE);
					vh.badgeTV.setText("");
				}
			}
		}
		// item.visible goes straight to setVisibility, so it must be VISIBLE, INVISIBLE or GONE.
		view.setVisibility(item.visible);
	}

	static class ViewHolder {
		CircleImageView iconIV;
		TextView labelTV;
		CircleTextView badgeTV;
	}
}
