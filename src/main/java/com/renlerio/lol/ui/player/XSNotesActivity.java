/*
 * Shows a paged, pull-to-refresh list of forum posts, with tabs taken from a string array named in
 * the intent. onCreate builds one radio button per non-empty tab title and checks the first one,
 * which calls onCheckedChanged and so makes the first loadNotes call. loadNotes picks a server
 * path from the selected tab's text and the current page. Its response handler replaces the
 * adapter rows when page is 1 and appends them otherwise. A pull-down resets page to 1 and
 * reaching the last row increments it, and every request carries requestTag so a tab switch or
 * onStop can cancel the ones in flight.
 */
package com.renlerio.lol.ui.player;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshBase.Mode;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.xiu.ApplyActivity;
import com.renlerio.lol.ui.xiu.TougaoActivity;
import com.renlerio.lol.ui.xiu.UserAboutActivity;
import com.renlerio.lol.ui.xiu.XiuAdapter;
import com.renlerio.lol.ui.xiu.XiuDetailsActivity;
import com.renlerio.support.view.FightInfoView.FightViewClickListener;
import com.android.volley.RequestQueue;
import com.android.volley.Response.Listener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贴子列表
 */
public class XSNotesActivity extends BaseActivity implements OnItemClickListener, CompoundButton.OnCheckedChangeListener, OnLastItemVisibleListener, OnRefreshListener<ListView>, FightViewClickListener {

    /**
     * Shared queue from AppMaster. Requests added here are tagged with requestTag, so cancelAll
     * removes only this screen's requests.
     */
    RequestQueue requestQueue;
    private String requestTag = XSNotesActivity.class.getSimpleName();

    @InjectView(R.id.titles_rg)
    RadioGroup titlesRadioGroup;
    @InjectView(R.id.ptr_listview)
    PullToRefreshListView ptrLV;
    ListView listView;
    XiuAdapter adapter;

    /**
     * Tab labels read from the resource array given in the intent. If they stay null, onCreate
     * finishes early.
     */
    private String[] titles;

    /**
     * Text of the checked radio button. loadNotes compares it with the note tab strings to choose
     * the endpoint.
     */
    private String selectedTab;
    private String sid;
    String userId;
    private String requestUrl;
    private Resources resources;
    /**
     * One-based page number placed in the request path. It is reset to 1 on refresh or tab change
     * and incremented at the end of the list.
     */
    int page = 1;
    @InjectView(R.id.note_title_tv)
    TextView titleTV;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_xiuxiu);
        setTitleBarTexts("返回", null, "发帖");
        ButterKnife.inject(this);

        resources = getResources();

        Intent intent = getIntent();
        // A missing extra yields 0, which the check below treats as having no array.
        int titleResId = intent.getIntExtra("titles_res_id", 0);
        title = intent.getStringExtra("title");
        userId = intent.getStringExtra("uid");

        if (titleResId > 0) {
            titles = resources.getStringArray(titleResId);
        }
        // Without titles there are no tabs to build, so the screen closes before any list or view
        // wiring.
        if (titles == null) {
            showToast("数据异常");
            finish();
            return;
        }

        // Only pull-from-start is enabled. Older pages load through onLastItemVisible instead of a
        // pull-up gesture.
        ptrLV.setMode(Mode.PULL_FROM_START);
        ptrLV.setOnRefreshListener(this);
        ptrLV.setOnLastItemVisibleListener(this);
        listView = ptrLV.getRefreshableView();
        listView.setOnItemClickListener(this);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
        getResources().getDimensionPixelSize(R.dimen.common_small_text_size);
        for (String str : titles) {
            // Empty entries in the array are skipped, so the group can end up with fewer buttons
            // than titles.
            if (!TextUtils.isEmpty(str)) {
                RadioButton rbTv = (RadioButton) LayoutInflater.from(this)
                        .inflate(R.layout.title_rb, titlesRadioGroup, false);
                rbTv.setText(str);
                titlesRadioGroup.addView(rbTv);
                // Checking any of these buttons later runs onCheckedChanged, which starts a load
                // for that tab.
                rbTv.setOnCheckedChangeListener(this);
            }
        }
        if (!TextUtils.isEmpty(title)) {
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(title);
        }
        UserManager userManager = UserManager.getInstance(getApplicationContext());
        sid = userManager.getSid();
        // sid and requestQueue must be assigned before the first button is checked on the next
        // line, because that check calls loadNotes straight away.
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        ((RadioButton) titlesRadioGroup.getChildAt(0)).setChecked(true);
    }

    /**
     * Builds the URL for the current tab and page, then queues the request. An empty sid clears
     * requestUrl, which ends the refresh with a toast instead of sending anything.
     */
    private void loadNotes() {
        if (TextUtils.isEmpty(sid)) {
            requestUrl = null;
        } else {
            // sid is always included here; uid is added only when the intent supplied one.
            ArrayMap<String, String> params = new ArrayMap<String, String>(3);
            params.put("sid", sid);
            if (!TextUtils.isEmpty(userId)) {
                params.put("uid", userId);
            }
            // An empty tab and the posts tab use the same path. For example, page 2 gives
            // "user_forum/2?", which is passed to GlobleVar.buildUrl with params.
            if (TextUtils.isEmpty(selectedTab)) {
                requestUrl = GlobleVar.buildUrl("user_forum/" + page + "?", params);
            } else if (TextUtils.equals(selectedTab, resources.getString(R.string.noteTitle))) {
                requestUrl = GlobleVar.buildUrl("user_forum/" + page + "?", params);
            } else if (TextUtils.equals(selectedTab, resources.getString(R.string.noteCollection))) {
                requestUrl = GlobleVar.buildUrl("forum_favlist/" + page + "?", params);
            } else if (TextUtils.equals(selectedTab, resources.getString(R.string.noteReply))) {
                requestUrl = GlobleVar.buildUrl("user_comment_forum/" + page + "?", params);
            } else if (TextUtils.equals(selectedTab, resources.getString(R.string.noteFight))) {
                requestUrl = GlobleVar.buildUrl("forum_fighter/" + page + "?", params);
            } else if (TextUtils.equals(selectedTab, resources.getString(R.string.noteFightApply))) {
                requestUrl = GlobleVar.buildUrl("forum_fighter_signup_forum/" + page + "?", params);

            }
        }

        // Clearing the dialog and the refresh indicator here stops the pull-to-refresh header from
        // spinning when no request is sent.
        if (TextUtils.isEmpty(requestUrl)) {
            showToast("数据异常");
            dismissProgressDialog();
            ptrLV.onRefreshComplete();
        } else {
            BaseObjRequest req = new BaseObjRequest(requestUrl, new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The indicator and dialog are cleared before any parsing, so they stop on
                    // both the null and the parsed paths.
                    dismissProgressDialog();
                    ptrLV.onRefreshComplete();
                    // A null response empties the list instead of leaving stale rows.
                    if (response == null) {// 错误
                        showToast("数据错误 稍后再试");
                        if (adapter != null) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                        }
                    } else {// 解析数据
                        JSONArray notesArray = null;
                        try {
                            // The expected shape is {"root": {"forum": [...]}}. A missing key
                            // throws JSONException, which leaves the adapter unchanged and only
                            // shows the toast below.
                            JSONObject root = response.getJSONObject("root");
                            notesArray = root.getJSONArray("forum");
                            if (notesArray != null) {
                                int len = notesArray.length();
                                JSONObject itemObj;
                                // The adapter is created on the first successful response. After
                                // that, page 1 clears it so a refresh or tab switch replaces the
                                // rows, while higher pages append.
                                if (adapter == null) {
                                    adapter = new XiuAdapter(XSNotesActivity.this, null, null);
                                    adapter.itemClickListener = XSNotesActivity.this;
                                    listView.setAdapter(adapter);
                                } else if (page == 1) {
                                    adapter.clear();
                                }
                                for (int i = 0; i < len; i++) {
                                    // optJSONObject gives null for entries that are not objects,
                                    // and those entries are skipped.
                                    itemObj = notesArray.optJSONObject(i);
                                    if (itemObj != null) {
                                        adapter.addItem(itemObj);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                            showToast("数据错误 稍后再试");
                        }
                    }
                }
            });
            // The tag lets onCheckedChanged and onStop cancel this request.
            req.setTag(requestTag);
            requestQueue.add(req);
        }
    }

    @Override
    public final void onFightViewClick(View v, JSONObject obj) {
        switch (v.getId()) {
            case R.id.fight_info_apply_btn:
                Intent intent = new Intent(this, ApplyActivity.class);
                intent.putExtra("fightId", obj.optString("id"));
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always reloads from the first page, which also makes the response clear the
        // adapter.
        page = 1;
        loadNotes();
    }

    @Override
    protected final void handleNavigation(int which) {
        switch (which) {
            case 0:// 发布
                startActivity(new Intent(this, TougaoActivity.class));
                break;
            case 1:
                finish();
            default:
                break;
        }
    }

    @Override
    protected final void checkOtherClick(View v) {
        switch (v.getId()) {
            case R.id.note_reply_count:// 评论
                v.setEnabled(false);
                Object o = v.getTag(R.id.tag_key_item);
                // Views without an Integer tag are ignored.
                if (o != null && o instanceof Integer) {
                    Integer s = (Integer) o;
                    JSONObject obj = (JSONObject) adapter.getItem(s);
                    Intent intent = new Intent(this, UserAboutActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("noteid", obj.optInt("id"));
                    startActivity(intent);
                }
                v.setEnabled(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            page = 1;
            // The header is shown and pending requests for the old tab are cancelled before
            // loading, so a late response cannot fill the new tab's list.
            ptrLV.setRefreshing();
            CharSequence str = buttonView.getText();
            // The button's label becomes selectedTab, which loadNotes matches against the note tab
            // strings.
            selectedTab = str + "";
            requestQueue.cancelAll(requestTag);
            loadNotes();
        }
    }

    @Override
    public void onLastItemVisible() {
        page++;
        loadNotes();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (requestQueue != null)
            requestQueue.cancelAll(requestTag);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getAdapter().getItem(position);
        if (obj != null && obj instanceof JSONObject) {
            JSONObject noteData = (JSONObject) obj;
            Intent intent = new Intent(this, XiuDetailsActivity.class);
            intent.putExtra("fid", noteData.optString("id"));

            startActivity(intent);
        }
    }
}
