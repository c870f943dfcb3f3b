/*
 * Shows a grid of past play records, each with a game id, a server label, an icon and a delete
 * button. Rows are recycled through a ViewHolder plus a per-row MakeCertClick kept as a second
 * view tag, and each bind points both of them at the current record. Tapping the icon opens
 * AllCertificateActivity for that record. The delete button calls whatever itemButtonListener the
 * owner set, and that listener reads the record from the button's tag. The record list may stay
 * null, which counts as empty.
 */
package com.renlerio.lol.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlerio.lol.R;
import com.renlerio.lol.bean.UserPlayInfo;
import com.renlerio.lol.ui.more.AllCertificateActivity;

import java.util.ArrayList;

public class PlayHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Backing list. It may be null, in which case getCount returns 0 and getView is never asked
     * for rows.
     */
    public ArrayList<UserPlayInfo> infos;
    /**
     * Attached to the delete button only when a row is first inflated, so it must be set before
     * the grid builds its rows.
     */
    public View.OnClickListener itemButtonListener;

    Context context;

    public PlayHistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    private UserPlayInfo getInfo(int position) {
        if (position >= 0 && position < this.infos.size()) {
            return this.infos.get(position);
        }
        return null;
    }

    /**
     * Creates the list on the first call so callers can add records to it. getCount reflects those
     * records once the adapter is notified of the change.
     */
    public final ArrayList<UserPlayInfo> getInfos() {
        if (this.infos == null) {
            this.infos = new ArrayList<>();
        }
        return this.infos;
    }

    @Override
    public int getCount() {
        if (this.infos == null) {
            return 0;
        }
        return this.infos.size();
    }

    @Override
    public Object getItem(int position) {
        return getInfo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        MakeCertClick onMakeCButton;
        if (convertView == null) {
            holder = new ViewHolder(this);
            onMakeCButton = new MakeCertClick(this);
            convertView = this.inflater.inflate(R.layout.history_user_gridview_item, parent, false);
            holder.gameIdText = (TextView) convertView.findViewById(R.id.userGameId);
            holder.serverText = (TextView) convertView.findViewById(R.id.serverText);
            holder.iconView = (ImageView) convertView.findViewById(R.id.userIcon);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.deleteImageButton);
            convertView.setTag(holder);
            holder.iconView.setOnClickListener(onMakeCButton);
            // The click handler is kept under its own tag so a recycled row reuses it and only the
            // record it points at is swapped below.
            convertView.setTag(R.id.parent_layout, onMakeCButton);
            if (this.itemButtonListener != null) {
                holder.deleteButton.setOnClickListener(this.itemButtonListener);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
            onMakeCButton = (MakeCertClick) convertView.getTag(R.id.parent_layout);
        }
        UserPlayInfo info = getInfo(position);
        if (info != null) {
            // Tags the delete button with this row's record so the shared itemButtonListener can
            // tell which record was tapped.
            holder.deleteButton.setTag(R.id.item, info);
            onMakeCButton.info = info;
            holder.gameIdText.setText(info.gameId);
            // Server tag and name are joined by a tab character, e.g. tag "A1" and name "North"
            // show as "A1", a tab, then "North".
            holder.serverText.setText(info.serverTag + '\t' + info.serverName);
        }
        return convertView;
    }

    public static class ViewHolder {
        ImageButton deleteButton;
        TextView gameIdText;
        ImageView iconView;
        TextView serverText;
        final PlayHistoryAdapter adapter;

        public ViewHolder(PlayHistoryAdapter adapter) {
            this.adapter = adapter;
        }
    }

    public static class MakeCertClick implements View.OnClickListener {
        UserPlayInfo info;
        final PlayHistoryAdapter adapter;

        public MakeCertClick(PlayHistoryAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            if (this.info != null) {
                Intent i = null;
                switch (v.getId()) {
                    case R.id.userIcon:
                        if (!(TextUtils.isEmpty(this.info.serverTag) || TextUtils.isEmpty(this.info.gameId))) {
                            i = new Intent(this.adapter.context, AllCertificateActivity.class);
                            i.putExtra("server", this.info.serverTag);
                            i.putExtra("gameId", this.info.gameId);
                            break;
                        }
                        return;
                }
                if (i != null) {
                    this.adapter.context.startActivity(i);
                }
            }
        }
    }
}
