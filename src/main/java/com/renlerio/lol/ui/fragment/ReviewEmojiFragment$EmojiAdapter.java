package com.renlerio.lol.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renlerio.lol.R;
import com.renlerio.lol.manager.AppManager;

public class ReviewEmojiFragment$EmojiAdapter extends BaseAdapter
{
  final ReviewEmojiFragment fragment;

  public ReviewEmojiFragment$EmojiAdapter(ReviewEmojiFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * Positions past the end give -1 instead of throwing. The result is boxed because getItem
   * returns Object.
   */
  private static Integer getEmoji(int position)
  {
    return position < AppManager.iconIds.length ? AppManager.iconIds[position] : -1;
  }

  @Override
  public int getCount()
  {
    // A null iconIds gives an empty adapter.
    return AppManager.iconIds == null ? 0 : AppManager.iconIds.length;
  }

  @Override
  public Object getItem(int position)
  {
    return getEmoji(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder viewHolder;
    // A recycled row keeps its ViewHolder, so findViewById runs only when a row is first inflated.
    if (convertView == null)
    {
      viewHolder = new ViewHolder();
      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_emoji_item, null);
      viewHolder.image = ((ImageView)convertView.findViewById(R.id.iv_emoji_icon));
      convertView.setTag(viewHolder);
    }
    else
    {
      viewHolder = (ViewHolder)convertView.getTag();
    }
    getEmoji(position);
    // Indexes iconIds directly, so position must be below its length.
    viewHolder.image.setImageResource(AppManager.iconIds[position]);
    return convertView;
  }

  class ViewHolder
  {
    ImageView image;
  }
}
