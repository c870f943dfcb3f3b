package com.renlerio.lol.ui.player;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.adapter.UserFriendsAdapter;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.xiu.UserSpaceActivity;
import com.renlerio.support.other.HorizontalPopup;
import com.renlerio.support.pulldownview.PullDownView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFriendsActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullDownView.OnPullDownListener {
    @InjectView(R.id.mPullDownView)
    PullDownView mPullDownView;
    ListView listView;
    UserFriendsAdapter friendsAdapter;
    int page = 1;
    JSONArray friends = new JSONArray();
    String requestTag = "UserFriendsActivity";
    RequestQueue requestQueue;
    ArrayMap<String, String> params = new ArrayMap<String, String>();
    String sessionId;
    UserManager userManager;
    HorizontalPopup friendPopup;
    JSONObject selectedFriend;

    @Override protected final void checkOtherClick(View v) {
        switch (v.getId()) {
            case R.id.track_card:
                startActivity(new Intent(this, SearchUserActivity.class));
                break;
        }
        super.checkOtherClick(v);
    }

    @Override public final void onRefresh() {
        page = 1;
        fetchFriends();
    }

    private void fetchFriends() {
        params.clear();
        params.put("sid", sessionId);
        params.put("p", page + "");
        BaseObjRequest ajr = new BaseObjRequest(GlobleVar.buildSdkUrlWithParams("friend_list?", params), new Response.Listener<JSONObject>() {

            @Override public final void onResponse(JSONObject json) {
                mPullDownView.finishRefresh();
                mPullDownView.resetHeader();

                if (json == null) {
                    showToast("数据异常,稍后再试");
                    return;
                }
                try {
                    json = json.getJSONObject("root").getJSONObject("friends");
                    JSONArray jsonArray = json.getJSONArray("friend");
                    if (jsonArray == null || jsonArray.length() == 0) {
                        if (page == 1) {
                            friends = new JSONArray();
                            friendsAdapter = new UserFriendsAdapter(UserFriendsActivity.this, friends);
                            listView.setAdapter(friendsAdapter);
                            showToast("木有找到好友信息");
                            startActivity(new Intent(UserFriendsActivity.this, SearchUserActivity.class));
                        } else {
                            showToast("木有更多信息");
                        }
                        return;
                    }
                    if (page == 1) {
                        friends = null;
                        friends = new JSONArray();
                        friendsAdapter = new UserFriendsAdapter(UserFriendsActivity.this, friends);
                        listView.setAdapter(friendsAdapter);
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        friends.put(jsonArray.optJSONObject(i));
                    }
                    friendsAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据异常,稍后再试");
                }
            }
        });
        ajr.setTag(requestTag);
        requestQueue.add(ajr);
    }

    @Override public final void onLoadMore() {
        page += 1;
        fetchFriends();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_user_track);
        setTitleBarTexts("返回", "好友中心", null);
        ButterKnife.inject(this);
        mPullDownView.setOnPullDownListener(this);
        mPullDownView.showFooter();
        listView = mPullDownView.getListView();
        listView.setScrollingCacheEnabled(false);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        listView.setBackgroundResource(R.drawable.notifuction_divider);
        listView.setDivider(null);
        listView.setSelector(new ColorDrawable(0));
        listView.setDividerHeight(0);
        listView.setScrollbarFadingEnabled(true);
        listView.setOnItemClickListener(this);
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        userManager = UserManager.getInstance(this);
        sessionId = userManager.getSid();
        if (TextUtils.isEmpty(sessionId)) {
            finish();
            return;
        }
        View rightBtn = findViewById(R.id.track_card);
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_ly);
        ImageView ivBtn = new ImageView(this);
        ivBtn.setScaleType(ImageView.ScaleType.CENTER);
        ivBtn.setId(rightBtn.getId());
        int width = getResources().getDimensionPixelSize(R.dimen.share_btn_x);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleLayout.removeView(rightBtn);
        titleLayout.addView(ivBtn, params);
        ivBtn.setImageResource(R.drawable.search_btn_light);
        ivBtn.setBackgroundResource(R.drawable.title_bt_bg);
        ivBtn.setOnClickListener(this);
        fetchFriends();
    }

    @Override public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        selectedFriend = friendsAdapter.getUser(position - 1);
        if (friendPopup == null) {
            friendPopup = new HorizontalPopup(this, new HorizontalPopup.OnPopuClick() {

                @Override public final void onPopuClick(int position) {
                    Intent intent = null;
                    switch (position) {
                        case 0:
                            intent = new Intent(UserFriendsActivity.this, ChatActivity.class);
                            intent.putExtra("uid", selectedFriend.optString("uid"));
                            intent.putExtra("username", selectedFriend.optString("username"));
                            intent.putExtra("title", selectedFriend.optString("username"));
                            break;
                        case 1:
                            intent = new Intent(UserFriendsActivity.this, UserSpaceActivity.class);
                            intent.putExtra("uid", selectedFriend.optString("uid"));
                            break;
                        case 2:
                            // 删除好友
                            final String friend = selectedFriend.optString("uid");
                            String session = userManager.getSid();
                            if (!TextUtils.isEmpty(session)) {
                                params.clear();
                                params.put("sid", session);
                                params.put("friend", friend);
                                BaseObjRequest objRequest = new BaseObjRequest(GlobleVar.buildSdkUrlWithParams("friend_remove?", params),
                                        new Response.Listener<JSONObject>() {

                                            @Override public final void onResponse(JSONObject json) {
                                                if (json != null) {
                                                    JSONObject obj = json.optJSONObject("root");
                                                    String msg = "请求失败！请联系‘攻城狮’";
                                                    if (obj != null) {
                                                        msg = obj.optString("msg", msg);
                                                    }
                                                    showToast(msg);
                                                    onRefresh();
                                                }
                                            }
                                        });
                                objRequest.setTag(requestTag);
                                requestQueue.add(objRequest);
                            }
                            break;
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            });
            friendPopup.setItems(new String[] { "发消息", "访问空间", "删除好友" });
        }
        friendPopup.showAsDropDown(arg1, 0, -(arg1.getHeight() + getResources().getDimensionPixelSize(R.dimen.popup_margin_h)));
    }

    @Override public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        return false;
    }

    @Override
    protected void onStop() {
        requestQueue.cancelAll(requestTag);
        super.onStop();
    }
}
