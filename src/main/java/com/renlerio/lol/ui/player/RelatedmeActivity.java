/*
 * Lists forum posts for one of several modes taken from the "type" intent extra (favourites,
 * comments, own posts, a topic, tasks) in a paged PullDownView list backed by XiuAdapter. onCreate
 * reads the mode and optional uid, picks a title, wires the list and starts the loader on a new
 * thread; onRefresh and onLoadMore change `page` and start another thread. Each loader run builds
 * the mode's URL, fetches it, parses root.forum and posts one message to `handler`. The handler
 * then replaces the rows for page 1 or appends them. A database session is opened in onStart,
 * handed to the adapter in onResume and closed in onStop.
 */
package com.renlerio.lol.ui.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseEnum;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.main.LOLApplication;
import com.renlerio.lol.ui.xiu.ApplyActivity;
import com.renlerio.lol.ui.xiu.TougaoActivity;
import com.renlerio.lol.ui.xiu.UserAboutActivity;
import com.renlerio.lol.ui.xiu.XiuAdapter;
import com.renlerio.lol.ui.xiu.XiuDetailsActivity;
import com.renlerio.support.pulldownview.PullDownView;
import com.renlerio.support.view.FightInfoView;
import com.renlerio.support.view.IPullDownDelegate;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class RelatedmeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullDownView.OnPullDownListener, FightInfoView.FightViewClickListener,
        IPullDownDelegate {

    @InjectView(R.id.mPullDownView)
    PullDownView mPullDownView;
    XiuAdapter adapter;
    private ListView listView;
    private Context context;
    /**
     * Shared by the UI thread and loader threads: the loader reads it to build the URL and the
     * handler reads it again to decide between replacing and appending.
     */
    int page = 1;
    /**
     * Overwritten in onCreate from the intent, so the extra must be present: switching on a null
     * enum throws NullPointerException.
     */
    BaseEnum type = BaseEnum.SHOUCANG_AC;
    /**
     * Read from the "uid" extra; it is sent only when non-empty.
     */
    String uid = null;
    /**
     * For TOPIC this is the raw "title" extra. The request strips every '#', so "#abc#" is sent as
     * topic "abc".
     */
    String title;
    UserManager userManager;
    // 判断页面显示隐藏
    private boolean resumed = false;

    @Override
    public void onRefresh() {
        // Page 1 makes the handler replace the adapter data instead of appending.
        page = 1;
        // Every refresh or load-more starts a new thread, and each builds its own params map.
        new Thread(loader).start();
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the thread starts, so the URL and the handler both use
        // the new page.
        page += 1;
        new Thread(loader).start();

    }

    // 拉取列表数据线程
    Runnable loader = new Runnable() {

        @Override
        public void run() {
            // Stays empty when the mode matches no case below.
            String str = "";
            // A fresh map on each run so keys from an earlier run do not carry over. sid and uid are
            // added only when non-empty.
            ArrayMap<String, String> params = new ArrayMap<>();
            String ssid = userManager.getSid();
            if (!TextUtils.isEmpty(ssid))
                params.put("sid", ssid);
            if (!TextUtils.isEmpty(uid))
                params.put("uid", uid);
            // Each path embeds the page number; for example, favourites page 2 uses
            // "forum_favlist/2?" followed by the params. TASK_RELEASE and TASK share the
            // forum_fighter path.
            switch (type) {
                case SHOUCANG_AC:
                    str = GlobleVar.buildSdkUrlWithParams("forum_favlist/" + page + "?", params);
                    break;
                case PINGLUN_AC:
                    str = GlobleVar.buildSdkUrlWithParams("user_comment_forum/" + page + "?", params);
                    break;
                case FABIAO_AC:
                    str = GlobleVar.buildSdkUrlWithParams("user_forum/" + page + "?", params);
                    break;
                case TOPIC:
                    params.put("topic", title.replace("#", ""));
                    str = GlobleVar.buildSdkUrlWithParams("forum_topic_forum/" + page + "?", params);
                    break;
                case TASK_RELEASE:
                case TASK:
                    str = GlobleVar.buildSdkUrlWithParams("forum_fighter/" + page + "?", params);
                    break;
                case TASK_PARTICIAPATE:
                    str = GlobleVar.buildSdkUrlWithParams("forum_fighter_signup_forum/" + page + "?", params);
                    break;
                default:
                    break;
            }
            // The fetch runs on this worker thread, not the UI thread. An empty result produces
            // what=0.
            String result = fetchContent(str);
            Message msg = handler.obtainMessage();
            try {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject ret = new JSONObject(result);
                    // Expects {"root":{"forum":[...]}}; a missing key throws JSONException, which
                    // is turned into what=0.
                    JSONArray dateArray = ret.getJSONObject("root")
                            .getJSONArray("forum");
                    int len = dateArray.length();
                    List<JSONObject> dateList = new LinkedList<JSONObject>();
                    for (int i = 0; i < len; i++) {
                        // optJSONObject yields null for an element that is not an object, so the
                        // list may hold nulls.
                        JSONObject js = dateArray.optJSONObject(i);
                        dateList.add(js);
                    }
                    msg.what = 1;
                    msg.obj = dateList;
                } else {
                    msg.what = 0;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                msg.what = 0;
            } finally {
                // Sending in finally means every run delivers exactly one message, so the header
                // is always reset.
                msg.sendToTarget();
            }
        }

    };
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            List<JSONObject> dateList;
            // obj is a List only on the what=1 path; otherwise the list is treated as absent.
            if (msg.obj instanceof List<?>)
                dateList = (List<JSONObject>) msg.obj;
            else
                dateList = null;

            mPullDownView.resetHeader();
            switch (msg.what) {
                case 0:
                    // A failed or empty fetch only hides the footer and keeps the existing rows.
                    mPullDownView.hideFooter();
                    break;
                case 1:
                    if (dateList != null) {
                        // An empty page 1 sets appIntThird to 2 and shows the no-content views; an
                        // empty later page shows a toast. Either way the footer is hidden and
                        // execution continues below, so an empty page 1 also empties the adapter.
                        if (dateList == null || dateList.size() == 0) {
                            if (page == 1) {
                                LOLApplication.appIntThird = 2;
                                setNoContent(mPullDownView, R.id.iv_nonet, R.id.ll_nomsg);
                            } else
                                showToast("没有更多数据了");
                            mPullDownView.hideFooter();
                        }
                        if (page == 1) {
                            adapter.setData(dateList);
                            adapter.notifyDataSetChanged();
                            mPullDownView.resetHeader();
                        } else {
                            // Later pages end the refresh state and append to the current rows.
                            mPullDownView.finishRefresh();
                            adapter.addData(dateList);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onFightViewClick(View view, JSONObject data) {
        // Only the apply button is handled; the row's "id" becomes fightId for ApplyActivity.
        switch (view.getId()) {
            case R.id.fight_info_apply_btn:
                Intent joinIntent = new Intent(this, ApplyActivity.class);
                joinIntent.putExtra("fightId", data.optString("id"));
                startActivity(joinIntent);
                break;
            default:
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initSimpleLayout(R.layout.lol_pulldownlistlayout);
        ButterKnife.inject(this);
        userManager = UserManager.getInstance(context);
        Intent intent = getIntent();
        type = (BaseEnum) intent.getSerializableExtra("type");
        uid  = intent.getStringExtra("uid");

        // The title set here appears in the title bar. For TOPIC it also drives the request and
        // the new-post screen.
        switch (type) {
            case SHOUCANG_AC:
                title = "我收藏的";
                break;
            case FABIAO_AC:
                title = "发表的话题";
                break;
            case PINGLUN_AC:
                title = "参与的评论";
                break;
            case TOPIC:
                title = intent.getStringExtra("title");
                break;
            case TASK_RELEASE:
                title = "发表的任务";
                break;
            case TASK_PARTICIAPATE:
                title = "参与的任务";
                break;
            case TASK:
                title = "任务纪录";
                break;
            default:
                break;
        }

        setTitleBarTexts("返回",
                title,
                "发帖");
        mPullDownView.setOnPullDownListener(this);
        mPullDownView.showFooter();
        listView = mPullDownView.getListView();
        listView.setScrollingCacheEnabled(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setScrollbarFadingEnabled(true);
        listView.setOnItemClickListener(this);
        // This must run before the adapter is built, because `database` is passed to it on the
        // next lines.
        getDaoSession(this);
        adapter = new XiuAdapter(this, null,database);
        // Lets adapter rows report their fight-view clicks to onFightViewClick.
        adapter.itemClickListener = this;
        listView.setAdapter(adapter);
        page = 1;
        mPullDownView.showLoading();
        // The first load bypasses onRefresh after showLoading, with page already set to 1.
        new Thread(loader).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Clicked position 1 reads adapter row 0; the row's "id" is sent as "fid".
        JSONObject data = (JSONObject) adapter.getItem(position - 1);
        Intent detailsIntent;
        detailsIntent = new Intent(context, XiuDetailsActivity.class);
        detailsIntent.putExtra("fid", data.optString("id"));
        startActivity(detailsIntent);
    }

    @Override
    public void onPullDownStateChanged(boolean flag) {
        // Passes the pull-down state straight to the view's scroll enabling.
        mPullDownView.setScrollEnable(flag);
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumed = true;
        if (adapter != null) {
            // onStop closes the database and onStart reopens it, so the adapter is handed the
            // current session on each resume.
            adapter.db = database;
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        getDaoSession(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Pairs with getDaoSession in onStart.
        closeDatabase();
        super.onStop();
    }

    @Override
    protected void handleNavigation(int type) {
        if (type == 1) {
            finish();
        } else if(type == 0) {
            Intent tongaoIntent = new Intent(this, TougaoActivity.class);
            switch (this.type) {
                case TOPIC:
                    tongaoIntent.putExtra("topic", String.format("#%s#",title));
                    break;
                default:
                    break;
            }
            startActivity(tongaoIntent);


        }
    }

    @Override
    protected void checkOtherClick(View v) {
        switch (v.getId()) {
            case R.id.tv_xiu_sort:
                // The view is disabled while the click is handled and re-enabled at the end. The
                // index tag is used without an offset. The row's "id" is sent as an int noteid
                // with type 0.
                v.setEnabled(false);
                Object tag = v.getTag(R.id.index);
                if(tag != null && tag instanceof Integer) {
                    int index = (Integer) tag;
                    JSONObject dt = (JSONObject) adapter.getItem(index);
                    Intent details = new Intent(this,UserAboutActivity.class);
                    details.putExtra("type", 0);
                    details.putExtra("noteid", dt.optInt("id"));
                    startActivity(details);
                }

                v.setEnabled(true);
                break;

            default:
                break;
        }
    }

}
