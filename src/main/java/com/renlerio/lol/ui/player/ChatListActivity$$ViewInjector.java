/*
 * Finds the required view R.id.chat_list_ptrlv in the source and casts it into the target's
 * mPTRLV, failing with the quoted field name if it is absent. reset clears the field so the view
 * is not held after unbinding.
 */
package com.renlerio.lol.ui.player;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.lol.R;

/**
 * ButterKnife binding for ChatListActivity's conversation list.
 */
public class ChatListActivity$$ViewInjector<T extends ChatListActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chat_list_ptrlv, "field 'mPTRLV'");
    target.mPTRLV = finder.castView(view, R.id.chat_list_ptrlv, "field 'mPTRLV'");
  }

  @Override public void reset(T target) {
    target.mPTRLV = null;
  }
}
