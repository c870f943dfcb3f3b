/*
 * Adapts a Gson JsonArray to list rows, showing each element's "subject" string as white text with
 * a coin icon on its left. The array passed in is read directly by getCount and getItem, so it is
 * the live data and its size sets the row count. Rows are reused through a ViewHolder stored as
 * the row view's tag.
 */
package com.renlerio.lol.ui.notedepth;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.renlerio.lol.R;

/**
 * 打赏记录
 */
public class GratuityListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    JsonArray items;
    Context context;

    public GratuityListAdapter(Context context, JsonArray messageList) {
        inflater = LayoutInflater.from(context);
        this.items = messageList;
        this.context = context;
    }

    /**
     * Each element must be a JSON object; getAsJsonObject throws for any other element type.
     */
    private JsonObject getJsonItem(int pos) {
        return items.get(pos).getAsJsonObject();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getJsonItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an element if the array is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GratuityListAdapter.ViewHolder holder;
        // The colour and the coin drawable are set only when a row is inflated, because a recycled
        // row already carries them.
        if (convertView == null) {
            holder = new GratuityListAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.item_grid, parent, false);
            holder.subjectView = (TextView) convertView.findViewById(R.id.grid_text_item);
            holder.subjectView.setTextColor(Color.WHITE);
            holder.subjectView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.stat_toplogin_coin), null, null, null);
            convertView.setTag(holder);
        } else {
            // The tag was set when this row was first inflated in the branch above.
            holder = (GratuityListAdapter.ViewHolder) convertView.getTag();
        }
        // Only the text changes per position; everything else on the row is fixed.
        JsonObject item = getJsonItem(position);
        try {
            holder.subjectView.setText(item.get("subject").getAsString());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        TextView subjectView;
    }
}
