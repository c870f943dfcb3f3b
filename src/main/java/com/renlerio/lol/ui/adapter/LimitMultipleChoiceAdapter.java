/*
 * Shows check-mark rows built in code as CheckedTextView widgets. Each item is a map whose first
 * entry gives the row's label and whether it is checked, and setItems supplies the list.
 */
package com.renlerio.lol.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.renlerio.lol.R;

import java.util.ArrayList;

public class LimitMultipleChoiceAdapter extends BaseAdapter {
	
	Context context;
	public ArrayList<ArrayMap<String, Boolean>> items;
	
	public LimitMultipleChoiceAdapter() {
		super();
	}
	
	/**
	 * Copies the given list and then clears the caller's, so afterwards only the adapter holds the
	 * entries. It must run before the adapter is attached, since items starts null and getCount
	 * reads its size.
	 */
	public final void setItems(ArrayList<ArrayMap<String, Boolean>> data){
		items = new ArrayList<ArrayMap<String,Boolean>>(data);
		data.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(context ==null){
			context = parent.getContext();
		}
		CheckedTextView tv = null;
		if (convertView == null) {
			tv = new CheckedTextView(context);
			tv.setMinHeight(context.getResources().getDimensionPixelSize(
					R.dimen.base_items_height));
			tv.setCheckMarkDrawable(R.drawable.selector_btn_check);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			// The view tags itself, so the recycled branch below gets the same CheckedTextView
			// back.
			tv.setTag(tv);
			tv.setPadding(context.getResources().getDimensionPixelSize(R.dimen.base_selectable_item_padding), 0, 0, 0);
			tv.setBackgroundColor(Color.WHITE);
		}else {
			tv = (CheckedTextView) convertView.getTag();
		}
		final ArrayMap<String, Boolean> map = items.get(position);
		tv.setText(map.keyAt(0));
		tv.setChecked(map.valueAt(0));
		return tv;
	}
}
