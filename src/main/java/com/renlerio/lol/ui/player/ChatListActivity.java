/*
 * Shows the signed-in user's chat conversations as a pull-to-refresh list and lets them open or
 * delete one. The rows come from the chat SDK's locally stored conversations and are rebuilt by
 * refreshList at creation and on every pull, with unread conversations placed ahead of read ones.
 * A tap opens either the SDK chat screen or the app's own chat screen, depending on the row's
 * isEMob flag. The title bar's edit button toggles editMode, and only in that mode does a long
 * press send a removal request to the server, which reloads the list on success.
 */
package com.renlerio.lol.ui.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.bean.ChatSMS;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.easemob.EaseChatActivity;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {
    @InjectView(R.id.chat_list_ptrlv)
    PullToRefreshListView mPTRLV;
    private ListView listView;
    private ChatListAdapter adapter;
    ArrayList<ChatSMS> chatList;
    private int pageNo = 1;
    /**
     * Gates long-press deletion; toggled by the title bar's right button through handleNavigation.
     */
    private boolean editMode = false;
    private Context context;
    private UserManager userManager;
    ExecutorService executor;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initSimpleLayout(R.layout.chat_list_activity);
        setTitleBarTexts("返回", "我的消息", "编辑");
        ButterKnife.inject(this);

        userManager = UserManager.getInstance(context);
        // Without a session id there is nothing to list and no removal request could carry a sid,
        // so the screen closes before any list setup; the return keeps the rest of onCreate from
        // running on a finishing activity.
        if (TextUtils.isEmpty(userManager.getSid())) {
            finish();
            return;
        }

        chatList = new ArrayList<>();
        mPTRLV.setOnRefreshListener(this);
        // Only pull-down refresh is enabled, and each pull reloads the whole list.
        mPTRLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = mPTRLV.getRefreshableView();
        listView.setScrollingCacheEnabled(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setScrollbarFadingEnabled(true);
        listView.setOnItemClickListener(this);
        listView.setDivider(getResources().getDrawable(R.drawable.divider_line_grey));
        listView.setDividerHeight(1);
        listView.setOnItemLongClickListener(this);

        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        executor = Executors.newSingleThreadExecutor();

        pageNo = 1;
        refreshList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onLastItemVisible() {
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshBase) {
        pageNo = 1;
        refreshList();
    }

    /**
     * Rebuilds chatList in place from every conversation the chat SDK holds locally, with no
     * network call. Each unread conversation is inserted at index 0 and each read one is appended,
     * so unread rows come first, in reverse of iteration order. For example, if the table yields A
     * (unread), B (read), C (unread), the list becomes C, A, B. The same list object is kept
     * across reloads and handed to the adapter through its constructor or setData.
     */
    private void refreshList() {
        chatList.clear();
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance()
                .getAllConversations();
        for (EMConversation conversation : conversations.values()) {
            if (conversation != null) {
                ChatSMS sms = new ChatSMS();
                sms.parseEMMessage(conversation);
                if (conversation.getUnreadMsgCount() != 0) {
                    chatList.add(0, sms);
                } else {
                    chatList.add(sms);
                }
            }
        }
        if (adapter == null) {
            adapter = new ChatListAdapter(context, chatList);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(chatList);
        }
        // Runs on every reload, including the first one from onCreate, so the pull indicator stops
        // whichever way the reload started.
        mPTRLV.onRefreshComplete();
    }

    @Override
    protected final void handleNavigation(int id) {
        Button editBtn = (Button) findViewById(R.id.common_title_right_btn);
        switch (id) {
            case 0:
                if (editMode) {
                    editMode = false;
                    editBtn.setText("编辑");
                } else {
                    editMode = true;
                    editBtn.setText("长按消息可删除");
                    showToast("长按消息可以直接删除！");
                }
                break;
            case 1:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    Runnable task = new Runnable() {
        @Override
        public void run() {
            refreshList();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions from the refreshable ListView are offset by one for its header row, so i - 1
        // indexes the adapter.
        ChatSMS chatSMS = (ChatSMS) adapter.getItem(i - 1);
        Intent intent = null;
        // SDK conversations pass the same name as both userId and groupId, leaving the chat screen
        // to choose by chatType; other rows pass the numeric uid as a string.
        if (chatSMS.isEMob) {
            intent = new Intent(this, EaseChatActivity.class);
            intent.putExtra("chatType", chatSMS.chatType);
            intent.putExtra("userId", chatSMS.name);
            intent.putExtra("groupId", chatSMS.name);
        } else {
            intent = new Intent(this, ChatActivity.class);
            intent.putExtra("uid", chatSMS.uid + "");
            intent.putExtra("username", chatSMS.name);
        }
        startActivity(intent);
    }

    /**
     * Reused for every removal request and cleared first, so only the current sid and uid are
     * sent.
     */
    ArrayMap<String, String> params = new ArrayMap<>();

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (editMode) {
            ChatSMS chatSMS = (ChatSMS) adapter.getItem(i - 1);
            String uid = String.valueOf(chatSMS.uid);
            String sid = userManager.getSid();

            params.clear();
            params.put("sid", sid);
            params.put("uids", uid);
            String url = GlobleVar.buildSdkUrlWithParams("pm_remove_user?", params);
            BaseObjRequest deleteReuquest = new BaseObjRequest(url, new Response.Listener() {
                @Override
                public final void onResponse(Object response) {
                    JSONObject jsonObject = (JSONObject) response;
                    if (jsonObject == null) {
                        showToast("数据错误，稍后再试");
                        return;
                    }
                    try {
                        JSONObject jsonRoot = jsonObject.getJSONObject("root");
                        String delete_status = jsonRoot.optString("success");
                        // Only an exact success value triggers a reload, while the server's msg,
                        // or error when absent, is shown either way. A missing root object throws
                        // and is only logged, with no toast.
                        if (TextUtils.equals("success", delete_status)) {
                            onRefresh(mPTRLV);
                        }
                        showToast(jsonRoot.optString("msg", "error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            requestQueue.add(deleteReuquest);
        }
        return true;
    }
}
