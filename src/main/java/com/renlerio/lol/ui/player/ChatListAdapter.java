/*
 * Renders one chat row per ChatSMS: time, content, a display name with a fixed fallback, an avatar
 * and an unread badge. getView does all inflation and binding itself through a view holder, so the
 * base class's newView and bindView hooks are left empty. Avatar clicks are reported to
 * itemClickListener with the row's item and position, but only when a listener is set.
 */
package com.renlerio.lol.ui.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.support.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.ChatSMS;
import com.renlerio.lol.ui.listener.XSItemViewClickListener;

import java.util.List;

public class ChatListAdapter extends LibBaseAdapter
{
    @Override
    protected final void bindView(View view, Object item)
    {
    }

    public ChatListAdapter(Context context, List list)
    {
        super(context, list);
    }

    @Override
    protected final View newView(View convertView, ViewGroup parent)
    {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ChatSMS item = (ChatSMS)getItem(position);
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.listitem_chat, parent, false);
            holder = new ViewHolder();
            holder.time = ((TextView)convertView.findViewById(R.id.chat_list_item_time));
            holder.name = ((TextView)convertView.findViewById(R.id.chat_list_item_name));
            holder.content = ((TextView)convertView.findViewById(R.id.chat_list_item_content));
            holder.unreadBadge = ((TextView)convertView.findViewById(R.id.chat_list_item_unread_badge));
            holder.avatar = ((RoundedImageView)convertView.findViewById(R.id.chat_list_item_avatar));
            // The listener is attached once per inflated view, so it reads the position from the
            // avatar's tag, which is rewritten on every bind, instead of capturing the position
            // from the first bind.
            holder.avatar.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (ChatListAdapter.this.itemClickListener != null)
                    {
                        int i = ((Integer)v.getTag(R.id.positionHolder)).intValue();
                        ChatListAdapter.this.itemClickListener.onItemViewClick(ChatListAdapter.this, v, getItem(i), i);
                    }
                }
            });
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // Must run for recycled views too; otherwise a reused avatar would report the row it was
        // first bound to.
        holder.avatar.setTag(R.id.positionHolder, Integer.valueOf(position));
        holder.time.setText(item.time);
        holder.content.setText(item.content);
        if (!TextUtils.isEmpty(item.xsName))
            holder.name.setText(item.xsName);
        else
            holder.name.setText("来自示例伙伴");
        // the avatar url last loaded into this view is kept as a tag to skip reloading it
        Object tag = holder.avatar.getTag(R.id.imgurl);
        String loadedUrl = null;
        if ((tag != null) && ((tag instanceof String)))
            loadedUrl = (String)tag;
        if (!TextUtils.isEmpty(item.userIco))
        {
            // Loads only when the stored url differs, so rebinding a view to a row with the same
            // avatar does not restart the image load.
            if ((TextUtils.isEmpty(loadedUrl)) || (!TextUtils.equals(loadedUrl, item.userIco)))
            {
                ImageLoader.getInstance().displayImage(item.userIco, holder.avatar);
                holder.avatar.setTag(R.id.imgurl, item.userIco);
            }
        }
        else
        {
            holder.avatar.setImageResource(R.drawable.default_avatar);
            // Clearing the stored url makes the comparison above trigger a load if this view is
            // later recycled for a row that has an icon.
            holder.avatar.setTag(R.id.imgurl, null);
        }
        // isnew takes precedence and always shows 1, whatever unreadNum holds. Otherwise the count
        // is capped at 99, and the cap is written back into the item: an unreadNum of 150 becomes
        // 99 on the bean itself, not only in the badge.
        if (item.isnew > 0)
        {
            holder.unreadBadge.setVisibility(View.VISIBLE);
            holder.unreadBadge.setText("1");
        }
        else if (item.unreadNum > 0)
        {
            if (item.unreadNum > 99)
                item.unreadNum = 99;
            holder.unreadBadge.setVisibility(View.VISIBLE);
            holder.unreadBadge.setText(String.valueOf(item.unreadNum));
        }
        else
        {
            holder.unreadBadge.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder
    {
        TextView time;
        TextView name;
        TextView content;
        TextView unreadBadge;
        RoundedImageView avatar;

    }

    XSItemViewClickListener itemClickListener;
}
