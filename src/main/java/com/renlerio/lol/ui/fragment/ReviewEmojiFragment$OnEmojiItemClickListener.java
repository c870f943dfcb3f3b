package com.renlerio.lol.ui.fragment;

public interface ReviewEmojiFragment$OnEmojiItemClickListener
{
  /**
   * emojiId is the resource id from AppManager.iconIds. name is the emojiNames entry at the same
   * index.
   */
  void onEmojiClick(int emojiId, String name);
}
