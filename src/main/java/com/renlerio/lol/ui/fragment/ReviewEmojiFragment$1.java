package com.renlerio.lol.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.renlerio.lol.manager.AppManager;

class ReviewEmojiFragment$1
  implements AdapterView.OnItemClickListener
{
  final ReviewEmojiFragment fragment;

  ReviewEmojiFragment$1(ReviewEmojiFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // position indexes both arrays. An emojiNames shorter than iconIds throws
    // ArrayIndexOutOfBoundsException here.
    fragment.listener.onEmojiClick(AppManager.iconIds[position], ReviewEmojiFragment.emojiNames[position]);
  }
}
