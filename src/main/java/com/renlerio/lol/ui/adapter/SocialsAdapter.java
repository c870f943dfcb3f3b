/*
 * Binds SocialBindInfo records to rows with a rounded avatar loaded by the shared ImageLoader, a
 * nickname and a switch. Every row's switch reports to the one checkedListener, which tells rows
 * apart by the position and record id stored as tags on the switch.
 */
package com.renlerio.lol.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lib.support.roundimageview.RoundedImageView;
import com.lib.support.switchbtn.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.SocialBindInfo;

import java.util.List;

/**
 * Lists bound social accounts with an on/off switch per row. Rows are built directly in getView,
 * not through newView and bindView.
 */
public class SocialsAdapter extends LibBaseAdapter {
    LayoutInflater inflater;
    /**
     * Hooked to each switch only at inflation, so it has to be set before the list first draws
     * rows.
     */
    public CompoundButton.OnCheckedChangeListener checkedListener;
    ImageLoader imageLoader;

    /**
     * Satisfies the base class. It returns null because getView is overridden and builds the rows
     * itself.
     */
    @Override
    protected final View newView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    protected final void bindView(View v, Object data) {
    }

    public SocialsAdapter(Context context, List list) {
        super(context, list);
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The record is read before the recycling check. dataList comes from the base class, and
        // position must be within it.
        SocialBindInfo info = (SocialBindInfo) this.dataList.get(position);
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = this.inflater.inflate(R.layout.item_binderlist, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.qqNickNameView);
            holder.avatarView = (RoundedImageView) convertView.findViewById(R.id.qqAvatar);
            holder.switchButton = (SwitchButton) convertView.findViewById(R.id.qqChecked);
            holder.switchButton.setChecked(true);
            holder.switchButton.setOnCheckedChangeListener(this.checkedListener);
            convertView.setBackgroundResource(R.drawable.personal_mysetting_item_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bind turns the switch back on and enables it, so a recycled row does not keep the
        // previous row's state.
        holder.switchButton.setChecked(true);
        holder.switchButton.setEnabled(true);
        // checkedListener reads these tags back to identify the row, e.g. the fourth row carries
        // position 3 and that record's id.
        holder.switchButton.setTag(R.id.tag_view, Integer.valueOf(position));
        holder.switchButton.setTag(R.id.id_tag_view, Integer.valueOf(info.id));
        this.imageLoader.displayImage(info.ico, holder.avatarView);
        holder.nameText.setText(info.uname);
        return convertView;
    }

    static class ViewHolder {
        RoundedImageView avatarView;
        TextView nameText;
        SwitchButton switchButton;
        final SocialsAdapter adapter;

        ViewHolder(SocialsAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
