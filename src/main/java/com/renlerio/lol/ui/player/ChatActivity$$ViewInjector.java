/*
 * Wires ChatActivity to its layout by binding the message list, the company bar, the input field,
 * the send button and the title bar. The send button's clicks go through a debounced listener to
 * chatOnClick. reset nulls every bound field.
 */
package com.renlerio.lol.ui.player;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.renlerio.lol.R;

public class ChatActivity$$ViewInjector<T extends ChatActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view_chat, "field 'list_view_chat'");
    target.list_view_chat = finder.castView(view, R.id.list_view_chat, "field 'list_view_chat'");
    view = finder.findRequiredView(source, R.id.ll_chat_company_bar, "field 'll_chat_company_bar'");
    // Declared as a plain View, so it is assigned without a cast.
    target.ll_chat_company_bar = view;
    view = finder.findRequiredView(source, R.id.et_multisms_content, "field 'et_multisms_content'");
    target.et_multisms_content = finder.castView(view, R.id.et_multisms_content, "field 'et_multisms_content'");
    // This view is both stored in a field and wired to chatOnClick. The description names both
    // uses for the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.btn_multisms_send, "field 'btn_multisms_send' and method 'chatOnClick'");
    target.btn_multisms_send = finder.castView(view, R.id.btn_multisms_send, "field 'btn_multisms_send'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.chatOnClick(
            v
          );
        }
      });
    view = finder.findRequiredView(source, R.id.title_bar_rl, "field 'titleBarRL'");
    target.titleBarRL = finder.castView(view, R.id.title_bar_rl, "field 'titleBarRL'");
  }

  /**
   * Clears the five bound views; the send button keeps its listener.
   */
  @Override public void reset(T target) {
    target.list_view_chat = null;
    target.ll_chat_company_bar = null;
    target.et_multisms_content = null;
    target.btn_multisms_send = null;
    target.titleBarRL = null;
  }
}
