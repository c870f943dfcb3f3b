/*
 * Shows one of four paged user lists (friends, visitors, members tied to a note id, and search
 * results) in a pull-to-refresh list, and acts on a tapped user through a popup menu. The list
 * type and search fields come from the fragment arguments in onCreate; onActivityCreated then
 * starts the first refresh. onRefresh and onLastItemVisible set the page number and call loadData.
 * loadData queues a Volley request whose parsed result reaches showUsers, which creates, replaces
 * or extends the adapter. Every request carries requestTag, so onDestroyView can cancel them all
 * at once.
 */
package com.renlerio.lol.ui.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.base.BasePTRListFragment;
import com.renlerio.lol.bean.BaseUser;
import com.renlerio.lol.bean.NetRes;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResRequest;
import com.renlerio.lol.request.ObjectRequest;
import com.renlerio.lol.ui.adapter.UsersAdapter;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.easemob.EaseChatActivity;
import com.renlerio.lol.ui.listener.OnViewListener;
import com.renlerio.lol.ui.xiu.UserSpaceActivity;
import com.renlerio.support.other.HorizontalPopup;
import com.renlerio.support.other.HorizontalPopup.OnPopuClick;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表<br>
 * 0.	好友列表<br>
 * 1.	访客列表<br>
 * 2.	秀场小伙伴列表<br>
 * 3.	用户查找
 */
public class UserListFragment extends BasePTRListFragment implements OnViewListener {
    /**
     * Created lazily by the first showUsers call and cleared in onDestroyView, so a recreated view
     * gets a fresh adapter bound to the new list.
     */
    UsersAdapter adapter;
    /**
     * Built once on the first item click and reused, with menu items fixed by listType at that
     * moment.
     */
    HorizontalPopup popup;
    /**
     * The user last tapped in the list; the popup listener reads it when a menu item is picked,
     * not when the popup is built.
     */
    BaseUser selectedUser;
    RequestQueue requestQueue;
    UserManager userManager;
    /**
     * Shared by the friend, visitor and member list requests and by friend removal, so each use
     * clears it before filling it; set to null in onDestroyView and rebuilt in onActivityCreated.
     */
    ArrayMap<String, String> requestParams;
    /**
     * page is 1-based once a load starts. listType selects both the endpoint in loadData and the
     * popup items: 0 friends, 1 visitors, 2 members for noteId, 3 search.
     */
    int page = 0, listType = 0, noteId, friendState;
    String sid, requestTag, username, gender, serverName, serverIndex, gameId;
    Context context;

    /**
     * Builds the request for the current listType and page and queues it under requestTag. Each
     * branch parses the same way: it reads root.friends.friend for type 0, or root.user for the
     * others, maps the array to BaseUser with Gson, and lets each user parse its own extra fields.
     * Only JsonSyntaxException is caught. It turns the result into null, so deliverResponse only
     * ends the refresh animation and hides the dialog, and the list stays as it was.
     */
    private void loadData() {
        switch (listType) {
        // 好友列表
        case 0:
            requestParams.clear();
            // The session id is read again on every load, so a login made after the fragment was
            // created is used; sid is omitted when empty.
            sid = userManager.getSid();
            if (!TextUtils.isEmpty(sid)) {
                requestParams.put("sid", sid);
            }
            // Page goes in as the query parameter p here, but for visitors it is part of the path
            // and for search it is named page.
            requestParams.put("p", page + "");
            Request request = new ObjectRequest(GlobleVar.buildSdkUrlWithParams("friend_list?", requestParams)) {
                @Override
                public Object parseBody(String body) {
                    ArrayList<BaseUser> users = null;
                    try {
                        JsonElement element = new JsonParser().parse(body);
                        JsonObject jroot = element.getAsJsonObject();
                        JsonElement jfri = jroot.getAsJsonObject("root").getAsJsonObject("friends").getAsJsonArray("friend");
                        Gson gson = new Gson();
                        users = gson.fromJson(jfri, new TypeToken<List<BaseUser>>() {
                        }.getType());
                        for (BaseUser user : users) {
                            user.parseJson();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        users = null;
                    }
                    return users;
                }

                @Override
                protected void deliverResponse(Object response) {
                    // Runs on the main thread, so the refresh indicator and progress dialog are
                    // ended before the list is touched, whether or not parsing succeeded.
                    pullToRefreshListView.onRefreshComplete();
                    hideProgressDialog();
                    if (response != null) {
                        ArrayList<BaseUser> users = (ArrayList<BaseUser>) response;
                        showUsers(users);
                    }
                }
            };
            request.setTag(requestTag);
            requestQueue.add(request);
            break;
        // 访客列表
        case 1:
            requestParams.clear();
            // Unlike the other branches, this uses the sid field as last set, from
            // onActivityCreated or an earlier load, and adds it even when it is empty.
            requestParams.put("sid", sid);
            request = new ObjectRequest(GlobleVar.buildSdkUrlWithParams("user_pos_visiter/" + page + "?", requestParams)) {
                @Override
                public Object parseBody(String body) {
                    ArrayList<BaseUser> users = null;
                    try {
                        JsonElement element = new JsonParser().parse(body);
                        JsonObject jroot = element.getAsJsonObject();
                        JsonElement jfri = jroot.getAsJsonObject("root").getAsJsonArray("user");
                        Gson gson = new Gson();
                        users = gson.fromJson(jfri, new TypeToken<List<BaseUser>>() {
                        }.getType());
                        for (BaseUser user : users) {
                            user.parseJson();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        users = null;
                    }
                    return users;
                }

                @Override
                protected void deliverResponse(Object response) {
                    pullToRefreshListView.onRefreshComplete();
                    hideProgressDialog();
                    if (response != null) {
                        ArrayList<BaseUser> users = (ArrayList<BaseUser>) response;
                        showUsers(users);
                    }
                }
            };
            request.setTag(requestTag);
            requestQueue.add(request);
            break;
        // 秀场小伙伴
        case 2:
            requestParams.clear();
            sid = userManager.getSid();
            if (!TextUtils.isEmpty(sid)) {
                requestParams.put("sid", sid);
            }
            // noteId comes from the noteid argument and is 0 when the argument is absent.
            requestParams.put("fid", String.valueOf(noteId));
            requestParams.put("p", page + "");
            request = new ObjectRequest(GlobleVar.buildSdkUrlWithParams("forum_shuang_users?", requestParams)) {
                @Override
                public Object parseBody(String body) {
                    ArrayList<BaseUser> users = null;
                    try {
                        JsonElement element = new JsonParser().parse(body);
                        JsonObject jroot = element.getAsJsonObject();
                        JsonElement jfri = jroot.getAsJsonObject("root").getAsJsonArray("user");
                        Gson gson = new Gson();
                        users = gson.fromJson(jfri, new TypeToken<List<BaseUser>>() {
                        }.getType());
                        for (BaseUser user : users) {
                            user.parseJson();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        users = null;
                    }
                    return users;
                }

                @Override
                protected void deliverResponse(Object response) {
                    pullToRefreshListView.onRefreshComplete();
                    hideProgressDialog();
                    if (response != null) {
                        ArrayList<BaseUser> users = (ArrayList<BaseUser>) response;
                        showUsers(users);
                    }
                }
            };
            request.setTag(requestTag);
            requestQueue.add(request);
            break;
        // 用户查找
        case 3:
            // Search uses its own map, so the shared requestParams is not disturbed. Each filter
            // is sent only when non-empty; for example, a username with nothing else gives page
            // and username only.
            ArrayMap<String, String> params = new ArrayMap(6);
            params.put("page", "" + page);
            if (!TextUtils.isEmpty(username)) {
                params.put("username", username);
            }
            if (!TextUtils.isEmpty(gender)) {
                params.put("gender", gender);
            }
            if (!TextUtils.isEmpty(serverName)) {
                params.put("gameroom", serverName);
            }
            if (!TextUtils.isEmpty(gameId)) {
                params.put("gamenick", gameId);
            }
            request = new ObjectRequest(GlobleVar.buildSdkUrlWithParams("user_find?", params)) {
                @Override
                public Object parseBody(String body) {
                    ArrayList<BaseUser> users = null;
                    try {
                        JsonElement element = new JsonParser().parse(body);
                        JsonObject jroot = element.getAsJsonObject();
                        JsonElement jfri = jroot.getAsJsonObject("root").getAsJsonArray("user");
                        Gson gson = new Gson();
                        users = gson.fromJson(jfri, new TypeToken<List<BaseUser>>() {
                        }.getType());
                        for (BaseUser user : users) {
                            user.parseJson();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        users = null;
                    }
                    return users;
                }

                @Override
                protected void deliverResponse(Object response) {
                    pullToRefreshListView.onRefreshComplete();
                    hideProgressDialog();
                    if (response != null) {
                        ArrayList<BaseUser> users = (ArrayList<BaseUser>) response;
                        showUsers(users);
                    }
                }
            };
            request.setTag(requestTag);
            requestQueue.add(request);
            break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sid = userManager.getSid();
        if (requestParams == null) {
            requestParams = new ArrayMap();
        }
        showProgressDialog(getResources().getString(R.string.doing_tip));
        onRefresh(pullToRefreshListView);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        // Stored before super so onCreate, which runs after onAttach, can take the application
        // context from it.
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestTag includes the fragment's container id, so cancelAll in onDestroyView targets
        // requests queued from here.
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        requestParams = new ArrayMap();
        userManager = UserManager.getInstance(context.getApplicationContext());

        requestTag = getId() + "UserListFragment";
        final Bundle data = getArguments();
        if (data != null) {
            // type defaults to 0, so a fragment created without that argument shows the friend
            // list.
            listType = data.getInt("type", 0);
            noteId = data.getInt("noteid");
            switch (listType) {
            case 3:// 用户查找
                username = data.getString("xs_name");
                gender = data.getString("sex");
                serverName = data.getString("server_name");
                serverIndex = data.getString("server_index");
                gameId = data.getString("game_id");
                break;

            }
        }
    }

    @Override
    public void onDestroyView() {
        // Pending requests are cancelled so their callbacks do not touch the destroyed list view;
        // the adapter is dropped so showUsers binds a new one to the next view.
        super.onDestroyView();
        requestQueue.cancelAll(requestTag);
        requestParams.clear();
        requestParams = null;
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object obj = adapterView.getItemAtPosition(position);
        if (obj != null && obj instanceof BaseUser) {
            selectedUser = (BaseUser) obj;
        }
        if (popup == null) {
            popup = new HorizontalPopup(context, new OnPopuClick() {
                @Override
                public void onPopuClick(int index) {
                    Intent intent = null;
                    // index is the position in the string array set below. For search results,
                    // entry 0 sends a friend request instead of opening a chat.
                    switch (index) {
                    // 聊天
                    case 0:
                        if (listType == 3) {
                            addFriend(String.valueOf(selectedUser.uid));
                        } else {
                            intent = new Intent(context, EaseChatActivity.class);
                            intent.putExtra("chatType", 1);
                            intent.putExtra("userId", "xs" + selectedUser.uid);
                            intent.putExtra("otherName", selectedUser.username);
                            intent.putExtra("otherIco", selectedUser.ico);
                            intent.putExtra("title", selectedUser.username);
                        }
                        break;
                    // 查看资料
                    case 1:
                        intent = new Intent(context, UserSpaceActivity.class);
                        intent.putExtra("uid", String.valueOf(selectedUser.uid));
                        break;
                    // 删除
                    case 2:
                        // Removal applies only to the friend list and needs a session id;
                        // otherwise the item does nothing.
                        if (listType == 0) {
                            String uid = String.valueOf(selectedUser.uid);
                            String sid = userManager.getSid();
                            if (!TextUtils.isEmpty(sid)) {
                                requestParams.clear();
                                requestParams.put("sid", sid);
                                requestParams.put("friend", uid);
                                Request post = new BaseObjRequest(GlobleVar.buildSdkUrlWithParams("friend_remove?", requestParams),
                                        new Listener() {
                                            @Override
                                            public void onResponse(Object response) {
                                                JSONObject data = (JSONObject) response;
                                                if (data != null) {
                                                    UserListFragment.showToast(data.optString("msg", "ERROR"));
                                                }
                                                // Reloads from page 1 after the server answers, so
                                                // the removed friend disappears from the list.
                                                onRefresh(pullToRefreshListView);
                                            }
                                        });
                                post.setTag(requestTag);
                                requestQueue.add(post);
                            }
                        }
                        break;
                    }
                    // Only the chat and profile entries create an intent; removal and friend
                    // requests work through network calls instead.
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            });
            switch (listType) {
            case 0:
            case 1:
                popup.setItems(getResources().getStringArray(R.array.items_user_chat));
                break;
            case 2:
                popup.setItems(getResources().getStringArray(R.array.items_shuangs_friend));
                break;
            case 3:
                popup.setItems(getResources().getStringArray(R.array.items_user_default));
                break;
            }
        }
        // A dropdown normally appears below its anchor. Shifting it up by the row height plus the
        // bar padding places it over the row; for example, a 120px row with 10px padding gives an
        // offset of -130.
        int offset = -(view.getHeight() + getResources().getDimensionPixelSize(R.dimen.hp_bar_bg_padd));
        popup.showAsDropDown(view, 0, offset);
    }

    @Override
    public void onLastItemVisible() {
        page += 1;
        loadData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes showUsers replace the adapter data instead of appending to it.
        page = 1;
        loadData();
    }

    /**
     * 添加好友
     *
     * @param uid
     */
    final void addFriend(final String uid) {
        if (userManager.checkLoginForResult(getActivity(), 10004)) {
            String sid = userManager.getSid();
            ArrayMap<String, String> paramsMap = new ArrayMap<String, String>(5);
            paramsMap.put("sid", sid);
            paramsMap.put("friend", uid);
            paramsMap.put("appinfo", GlobleVar.getAppInfo(false));
            showProgressDialog(getResources().getString(R.string.doing_tip));
            Request request = new NetResRequest(GlobleVar.buildSdkUrl("friend_add?"), paramsMap, new Listener() {
                @Override
                public void onResponse(Object response) {
                    NetRes netRes = (NetRes) response;
                    if (netRes != null) {
                        UserListFragment.showToast(netRes.msg);
                        if (netRes.isSuccess()) {
                            friendState = -1;
                        }
                    }
                }
            });
            request.setTag(requestTag);
            requestQueue.add(request);
        }
    }

    @Override
    public final void onViewClick(View view, int id, Bundle data) {
        BaseUser user = null;
        if (id >= 0 && id < adapter.dataList.size()) {
            user = adapter.dataList.get(id);
        }
        switch (view.getId()) {
        case R.id.key_add:
            if (user != null) {
                addFriend(user.uid + "");
            }
            break;
        case R.id.media_chat_head:
            if (user != null) {
                String utid = user.uid + "";
                if (!TextUtils.isEmpty(utid)) {
                    Intent userIntent = new Intent(getActivity(), UserSpaceActivity.class);
                    userIntent.putExtra("uid", utid);
                    startActivity(userIntent);
                }
            }
            break;
        }
    }

    /**
     * show user list
     *
     * @param users
     */
    final void showUsers(List<BaseUser> users) {
        if (adapter == null) {
            adapter = new UsersAdapter(context, users);
            adapter.viewListener = this;
            listView.setAdapter(adapter);
        } else {
            if (users == null || users.isEmpty()) {
                if (page != 1) {
                    AppManager.getInstance().showToast("没有找到更多信息");
                }
            } else {
                if (page == 1) {
                    adapter.setData(users);
                } else {
                    adapter.addData(users);
                }
            }
        }
    }
}
