/*
 * Reads each row from the JSONArray on demand with optJSONObject. An entry that is not an object
 * gives a null item, which renders with no icon and no title text.
 */
package com.renlerio.lol.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.support.view.ExchangeItemView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 兑换/兑换历史列表: one ExchangeItemView per JSON item, showing its "ico" and "title".
 * getItem returns the item's JSONObject, which the screens read the "url" from.
 */
public class ExchangeAdapter extends BaseAdapter {
    Context context;
    JSONArray items;

    public ExchangeAdapter(Context context, JSONArray items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length();
    }

    @Override
    public Object getItem(int position) {
        // Null for an entry that is not an object, so callers reading "url" from it must handle
        // null.
        return items.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused only when it is already an ExchangeItemView; anything else gets a
        // new view.
        ExchangeItemView itemView = convertView instanceof ExchangeItemView
                ? (ExchangeItemView) convertView : new ExchangeItemView(context);
        JSONObject item = items.optJSONObject(position);
        // optString gives "" for a missing "ico", so isEmpty catches a null item, a missing key
        // and an empty value alike.
        String icon = item == null ? null : item.optString("ico");
        if (TextUtils.isEmpty(icon)) {
            // Visibility is set in both branches because a recycled view may still carry the
            // previous row's state.
            itemView.iv.setVisibility(View.GONE);
        } else {
            itemView.iv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(icon, itemView.iv);
        }
        itemView.tv.setText(item == null ? null : item.optString("title"));
        return itemView;
    }
}
