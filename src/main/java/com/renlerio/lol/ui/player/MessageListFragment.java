package com.renlerio.lol.ui.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.renlerio.lol.base.BasePTRListFragment;
import com.renlerio.lol.bean.ChatSMS;
import com.renlerio.lol.ui.easemob.EMManager;
import com.renlerio.lol.ui.easemob.EaseChatActivity;

import java.util.ArrayList;

/**
 * 消息列表<br>
 * 0.	私信: the chat conversations<br>
 * 1.	通知: nothing in the app delivers notices, so this list stays empty<br>
 * 2.	the main screen's side menu: the chat conversations; "bg_color" sets the background
 */
public class MessageListFragment extends BasePTRListFragment {
    ChatListAdapter adapter;
    ArrayList<ChatSMS> chatList = new ArrayList<ChatSMS>();
    int listType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            listType = data.getInt("type", 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle data = getArguments();
        if (data != null && data.containsKey("bg_color")) {
            view.setBackgroundColor(data.getInt("bg_color"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unread counts change while a chat is open, so the list is rebuilt on every return.
        refresh();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        chatList.clear();
        if (listType != 1) {
            for (EMConversation conversation : EMChatManager.getInstance()
                    .getAllConversations().values()) {
                ChatSMS sms = new ChatSMS().parseEMMessage(conversation);
                EMManager.getInstance().fillChatUser(sms);
                // Conversations with unread messages come first.
                if (sms.unreadNum != 0) {
                    chatList.add(0, sms);
                } else {
                    chatList.add(sms);
                }
            }
        }
        if (adapter == null) {
            adapter = new ChatListAdapter(getActivity(), chatList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof ChatSMS)) {
            return;
        }
        ChatSMS chatSMS = (ChatSMS) item;
        Intent intent = new Intent(getActivity(), EaseChatActivity.class);
        intent.putExtra("chatType", chatSMS.chatType);
        intent.putExtra("userId", chatSMS.name);
        intent.putExtra("groupId", chatSMS.name);
        intent.putExtra("title", chatSMS.xsName);
        intent.putExtra("otherName", chatSMS.xsName);
        intent.putExtra("otherIco", chatSMS.userIco);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view gets a new adapter for its new list view.
        adapter = null;
    }
}
