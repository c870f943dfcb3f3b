/*
 * Shows a list of users from a JSON array: avatar, name, server, game nickname, an optional "zdl"
 * value and a row of small certificate icons. Each row's avatar carries its user's JSONObject as
 * its tag. The adapter itself is the avatar click listener, and it reads that tag to open
 * UserSpaceActivity with the user's uid. Images load through the shared ImageLoader, and the
 * certificate icons are rebuilt from the user's "cert" array on every bind.
 */
package com.renlerio.lol.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.support.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renlerio.lol.R;
import com.renlerio.lol.ui.common.DipUtils;
import com.renlerio.lol.ui.xiu.UserSpaceActivity;
import com.renlerio.support.AnimateFirstDisplayListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFriendsAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * One 15dp square with a 2dp left margin, shared by every certificate icon. The dp values are
     * converted to pixels once, in the constructor.
     */
    private LinearLayout.LayoutParams iconParams;
    ImageLoader imageLoader;
    private ImageLoadingListener imageListener = new AnimateFirstDisplayListener();
    /**
     * Must not be null, because getCount and getUser read its length directly.
     */
    public JSONArray users;

    public UserFriendsAdapter(Context context, JSONArray users) {
        this.context = context;
        this.users = users;
        this.inflater = LayoutInflater.from(context);
        this.iconParams = new LinearLayout.LayoutParams(DipUtils.getPixels(15.0f), DipUtils.getPixels(15.0f));
        this.iconParams.setMargins(DipUtils.getPixels(2.0f), 0, 0, 0);
        this.imageLoader = ImageLoader.getInstance();
    }

    private void loadCerts(LinearLayout layout, JSONObject json) {
        // Clears the icons from the previous binding first, since a recycled row would otherwise
        // keep adding to them.
        layout.removeAllViews();
        try {
            JSONArray cert = json.getJSONArray("cert");
            for (int i = 0; i < cert.length(); i++) {
                JSONObject c = cert.getJSONObject(i);
                String icon = c.getString("ico");
                ImageView certIcon = new ImageView(this.context);
                certIcon.setLayoutParams(this.iconParams);
                ImageLoader.getInstance().displayImage(icon, certIcon, this.imageListener);
                layout.addView(certIcon);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final JSONObject getUser(int position) {
        // Out-of-range positions give null. optJSONObject also gives null when the element is not
        // an object.
        if (position < 0 || position >= this.users.length()) {
            return null;
        }
        return this.users.optJSONObject(position);
    }

    @Override
    public int getCount() {
        return this.users.length();
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.userspace_user_friends_item, parent, false);
            holder = new ViewHolder(this);
            holder.avatarView = (RoundedImageView) convertView.findViewById(R.id.userAvatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.userName);
            holder.serverText = (TextView) convertView.findViewById(R.id.serverNameText);
            holder.certLayout = (LinearLayout) convertView.findViewById(R.id.userCerts);
            holder.gameIdText = (TextView) convertView.findViewById(R.id.gameIdText);
            holder.zdlText = (TextView) convertView.findViewById(R.id.zdlText);
            convertView.setTag(holder);
            // The listener is attached once at inflation. The user it acts on comes from the tag
            // that is refreshed on every bind.
            holder.avatarView.setOnClickListener(this);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject json = getUser(position);
        // The click handler reads this tag, so it has to be updated here on each bind and not only
        // at inflation.
        holder.avatarView.setTag(json);
        holder.nameText.setText(json.optString("username"));
        this.imageLoader.displayImage(json.optString("ico"), holder.avatarView);
        holder.serverText.setText("服务器:" + json.optString("gameroom"));
        holder.gameIdText.setText("游戏ID:" + json.optString("gamenick"));
        // The value is shown only when the key exists. Hiding the view otherwise keeps a recycled
        // row from showing the previous user's value.
        if (json.has("zdl")) {
            holder.zdlText.setText("战:" + json.optString("zdl"));
            holder.zdlText.setVisibility(View.VISIBLE);
        } else {
            holder.zdlText.setVisibility(View.GONE);
        }
        loadCerts(holder.certLayout, json);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Relies on the tag set in getView. The "uid" extra is an empty string when the user has
        // no uid.
        JSONObject userJson = (JSONObject) v.getTag();
        Intent intent = new Intent(this.context, UserSpaceActivity.class);
        intent.putExtra("uid", userJson.optString("uid"));
        this.context.startActivity(intent);
    }

    static class ViewHolder {
        RoundedImageView avatarView;
        LinearLayout certLayout;
        TextView gameIdText;
        TextView nameText;
        TextView serverText;
        TextView zdlText;
        final UserFriendsAdapter adapter;

        private ViewHolder(UserFriendsAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
