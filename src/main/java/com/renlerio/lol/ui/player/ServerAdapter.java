/*
 * Turns a JSONArray of server entries into list rows, each showing "[server] name" in one
 * TextView. Rows are recycled, and a ViewHolder stored as each row's tag avoids repeated view
 * lookups.
 */
package com.renlerio.lol.ui.player;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlerio.lol.R;
import com.renlerio.lol.ui.common.MyBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerAdapter extends MyBaseAdapter {
    protected Activity activity;

    public ServerAdapter(Activity act, JSONArray data){
        this.activity = act;
        this.dataArray = data;
    }

    @Override
    public final View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches the holder only for a new row; a recycled row reuses the TextView
        // kept in its tag.
        if (convertView == null){
            convertView = activity.getLayoutInflater().inflate(R.layout.item_server, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTV = (TextView)convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        JSONObject jsonObject = (JSONObject)getItem(position);
        try {
            // For example, server "3" and name "Alpha" give "[3] Alpha". If either key is missing,
            // getString throws, the exception is swallowed, and a recycled row keeps its previous
            // text.
            String text = "["+jsonObject.getString("server")+"] "+ jsonObject.getString("name");
            viewHolder.nameTV.setText(text);
        } catch (Exception e) {
        }

        return convertView;
    }

    class ViewHolder {
        TextView nameTV;
    }
}
