/*
 * Shows a pageable list of forum posts fetched from the URL passed in the "url" extra. onRefresh
 * and onLoadMore set page and start loadTask on a new thread, which fetches and parses that page
 * into rootJson and posts message 1 to handler. The handler runs refreshIssues on the UI thread,
 * which either resets or extends the adapter. page and rootJson are shared between the worker and
 * the UI thread. Clicks on rows, the apply button and comment views open the detail, apply and
 * user screens.
 */
package com.renlerio.lol.ui.xiu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.player.UserCenterActivity;
import com.renlerio.support.pulldownview.PullDownView;
import com.renlerio.support.view.FightInfoView;
import com.renlerio.support.view.IPullDownDelegate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicIssuesActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        PullDownView.OnPullDownListener, FightInfoView.FightViewClickListener,
        IPullDownDelegate {
    /**
     * Built by the first refreshIssues run that finds rootJson non-null; null before that.
     */
    private XiuAdapter adapter;
    /**
     * Written by the worker thread and read by refreshIssues; null means the last fetch returned
     * nothing or did not parse.
     */
    JSONObject rootJson = null;
    /**
     * 1-based page number sent as p; 1 means a refresh that replaces rows, higher values mean
     * appended pages.
     */
    int page = 1;
    String url = "";

    @InjectView(R.id.pull_down_view)
    PullDownView mPullDownView;

    private ListView listView;
    private Context context;

    @OnClick({R.id.btn_home, R.id.btn_write_issues})
    public void issueOnClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_home:
                intent = new Intent(context, UserCenterActivity.class);
                break;
            case R.id.btn_write_issues:
                // A non-empty session id counts as logged in; otherwise the login screen opens,
                // carrying TougaoActivity as the targetClass extra.
                if (!TextUtils.isEmpty(UserManager.getInstance(context).getSid())) {
                    intent = new Intent(context, TougaoActivity.class);
                } else {
                    intent = new Intent(context, LoginMainActivity.class);
                    intent.putExtra("targetClass", TougaoActivity.class);
                }
                break;
        }

        // Any other id leaves intent null, so nothing starts.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initLayout(R.layout.activity_public_issues,
                R.layout.layout_titlebar_default,
                R.layout.titlebartext_layout_middle_default1);
        setTitleBarTexts(null, "晨星站务区", null);
        ButterKnife.inject(this);
        // May be null, in which case loadTask fetches nothing, rootJson stays null and
        // refreshIssues shows the incomplete-data toast.
        url = getIntent().getStringExtra("url");

        mPullDownView.setOnPullDownListener(this);
        mPullDownView.showFooter();
        listView = mPullDownView.getListView();
        listView.setScrollingCacheEnabled(false);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        listView.setBackgroundResource(R.drawable.home_list_item_bg);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setScrollbarFadingEnabled(true);
        listView.setOnItemClickListener(this);

        // Loads page 1 at once; the adapter is created when that load returns.
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Paired with getDaoSession in onResume, which then hands the current database to the
        // adapter.
        closeDatabase();
        super.onPause();
    }

    @Override
    protected void onResume() {
        getDaoSession(this);
        if (adapter != null) {
            // The adapter holds its own database reference, so it is refreshed after each resume.
            adapter.db = database;
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        ImageLoader.getInstance().stop();
        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row position is shifted down by one before the lookup, e.g. position 1 reads item 0;
        // checkOtherClick uses its tag position unshifted.
        JSONObject job = (JSONObject) adapter.getItem(position - 1);

        Intent intent = new Intent(context, XiuDetailsActivity.class);
        intent.putExtra("fid", job.optString("id"));
        startActivity(intent);
    }

    @Override
    public final void onFightViewClick(View v, JSONObject rootObject) {
        switch (v.getId()) {
            case R.id.fight_info_apply_btn:
                Intent intent = new Intent(PublicIssuesActivity.this,
                        ApplyActivity.class);
                intent.putExtra("fightId", rootObject.optString("id"));
                startActivity(intent);
                break;
        }
    }

    Runnable loadTask = new Runnable() {

        @Override
        public void run() {
            // Obtained from handler so that sendToTarget delivers it to the UI thread.
            Message msg = handler.obtainMessage();

            try {
                if (url != null) {
                    // Cleared first so an empty or unparsable response leaves null, which
                    // refreshIssues treats as an error.
                    rootJson = null;
                    // The page is joined with an ampersand, e.g. page 3 appends "&p=3" to url.
                    String content = fetchContent(url + "&p=" + page);
                    if (!TextUtils.isEmpty(content)) {

                        rootJson = new JSONObject(content);
                    }
                }

                msg.what = 1;
            } catch (JSONException e) {
                // A parse failure still reports 1, so the UI resets its header and shows the toast
                // instead of waiting.
                msg.what = 1;
                e.printStackTrace();
            }
            msg.sendToTarget();
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshIssues();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public final void onRefresh() {
        // Resetting page makes refreshIssues clear the adapter and reset header and footer instead
        // of appending.
        page = 1;
        new Thread(loadTask).start();
    }

    @Override
    public final void onLoadMore() {
        // From page 1 this fetches page 2, and refreshIssues appends its rows after calling
        // finishRefresh.
        page++;
        new Thread(loadTask).start();
    }

    @Override
    public final void onPullDownStateChanged(boolean enable) {
        mPullDownView.setScrollEnable(enable);
    }

    final void refreshIssues() {

        if (rootJson != null) {
            JSONObject root = rootJson.optJSONObject("root");
            JSONArray jsonArray = null;
            if (root != null) {
                jsonArray = root.optJSONArray("forum");

            }

            // The first successful load only builds the adapter; header and footer are not reset
            // on this path.
            if (adapter == null) {
                getDaoSession(this);
                adapter = new XiuAdapter(this, null, database);
                adapter.itemClickListener = this;
                listView.setAdapter(adapter);
            } else {

                // Page 1 replaces the list: the footer and header are restored and old rows
                // cleared before new ones are added.
                if (page == 1) {
                    mPullDownView.restoreFooter();
                    mPullDownView.resetHeader();
                    adapter.clear();
                } else {
                    mPullDownView.finishRefresh();
                }
            }

            // An empty or missing forum array hides the footer instead of notifying the adapter;
            // null entries inside the array are skipped.
            if (jsonArray != null && jsonArray.length() != 0) {
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject job = jsonArray.optJSONObject(i);
                    if (job != null) {
                        adapter.addItem(job);
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                mPullDownView.hideFooter();
            }

        } else {
            Toast.makeText(getApplicationContext(), "数据不完整,请稍后再刷新",
                    Toast.LENGTH_LONG).show();
            // Only the header is reset on failure; the adapter and footer are left as they were.
            mPullDownView.resetHeader();
        }
    }

    @Override
    protected final void checkOtherClick(View view) {
        switch (view.getId()) {
            case R.id.comment1:
                // Disabled while the click is handled and re-enabled afterwards, whether or not
                // the tag held a position.
                view.setEnabled(false);
                Object tag = view.getTag(R.id.tag_position);
                // instanceof also rejects a null tag, so a view without a position opens nothing.
                if (tag != null && tag instanceof Integer) {
                    int position = (Integer) tag;
                    JSONObject job = (JSONObject) adapter.getItem(position);
                    Intent intent = new Intent(this, UserAboutActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("noteid", job.optInt("id"));
                    startActivity(intent);
                }

                view.setEnabled(true);
                break;
            default:
                break;
        }
    }
}
