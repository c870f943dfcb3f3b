/*
 * Hosts a tabbed list of depth posts. onCreate reads the intent's type, uid and title, replaces
 * the title bar's action view with an image button that opens PostNoteDepthActivity, and binds a
 * ViewPager through DepthPagerAdapter to a SlidingTabLayout whose tab titles come from
 * R.array.depth_tabs. For type 11, the personal-space list, it also sends one request for the
 * user's post total and writes the result into postCountView. That request is tagged with
 * startTime so onDestroy can cancel it. Page changes turn the base layout's sliding on only for
 * the first page.
 */
package com.renlerio.lol.ui.notedepth;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.UserDepthSpace;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.DepthSpaceRequet;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.support.slidingtab.SlidingTabLayout;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

public class AllDepthNoteActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {

    /**
     * 页面容器
     */
    ViewPager viewPager;
    Button leftButton;
    Button rightButton;
    SlidingTabLayout tabLayout;
    RelativeLayout tabContainer;
    int headerHeight = 0;
    SparseArrayCompat<View> tabViews;
    int tabCount = 0;
    TextView postCountView;

    /**
     * 全部列表/个人空间列表
     */
    int type;
    String uid;
    String sid;
    String title;
    RequestQueue requestQueue;
    /**
     * Set just before the post-count request; its boxed value becomes requestTag, the key that
     * onDestroy passes to cancelAll.
     */
    long startTime;
    Object requestTag;
    FragmentManager fragmentManager;

    @Override
    protected final void checkOtherClick(View v) {
        switch (v.getId()) {
          //发新帖
            case R.id.actionButton: {
                Intent intent = new Intent(this, PostNoteDepthActivity.class);
                intent.putExtra("title", "深度");
                intent.putExtra("currentGame", "Lol");
                startActivity(intent);
            }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // A missing extra falls back to 10, the all-posts list; 11 selects the personal space, and
        // DepthPagerAdapter builds no pages for any other value.
        type = intent.getIntExtra("type", 10);
        uid = intent.getStringExtra("uid");

        title = intent.getStringExtra("title");
        initSimpleLayout(R.layout.activity_all_depth_note);

        if (!TextUtils.isEmpty(title)) {
            setTitleBarTexts("返回", title, null);
        } else {
            setTitleBarTexts("返回", "深度", null);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        tabContainer = (RelativeLayout) findViewById(R.id.tabContainer);

        tabLayout.setBackgroundResource(R.drawable.ic_tab_bg);

        postCountView = (TextView) findViewById(R.id.tv_postcount);

        final int widthPixels = getResources().getDimensionPixelSize(
                R.dimen.center_header_right_space);
        //设置右上按钮样式
        final RelativeLayout leftRoot = (RelativeLayout) findViewById(R.id.rootLayout);
        final View btnPostNote = findViewById(R.id.actionButton);
        ImageButton mImageBtn = new ImageButton(AllDepthNoteActivity.this);
        // The new button takes the removed view's id, so the R.id.actionButton case in
        // checkOtherClick still matches it; it is center_header_right_space pixels wide, fills the
        // bar's height and is pinned to the right.
        mImageBtn.setId(btnPostNote.getId());
        leftRoot.removeView(btnPostNote);
        mImageBtn.setBackgroundResource(R.drawable.bottombar_btn_selector);
        mImageBtn.setImageResource(R.drawable.ic_top_write);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                widthPixels, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        leftRoot.addView(mImageBtn, params);
        mImageBtn.setOnClickListener(AllDepthNoteActivity.this);

        tabViews = new SparseArrayCompat<>(3);
        tabViews.append(0, leftButton);
        tabViews.append(1, rightButton);
        // tabCount is the number of appended keys, so it is 2 here.
        tabCount = tabViews.size();

        String[] tabs = getResources().getStringArray(R.array.depth_tabs);
        DepthPagerAdapter pagerarrAdapter = new DepthPagerAdapter(
                getSupportFragmentManager(), headerHeight, tabs, type, uid);
        viewPager.setAdapter(pagerarrAdapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(AllDepthNoteActivity.this);
        tabLayout.setBackgroundColor(getResources().getColor(
                R.color.white));
        fragmentManager = getSupportFragmentManager();

        sid = UserManager.getInstance(getApplicationContext()).getSid();
        //个人空间需要查询发帖总数
        if (type == 11) {
            // Only type 11 shows the counter and sends the request; for other types postCountView
            // keeps the visibility set in its layout.
            postCountView.setVisibility(View.VISIBLE);
            requestQueue = AppManager.getInstance().getRequestQueue();
            startTime = SystemClock.elapsedRealtime();
            ArrayMap<String, String> params1 = new ArrayMap<String, String>();
            params1.put("uid", uid);
            // A null or empty sid is left out of the query rather than sent blank.
            if (!TextUtils.isEmpty(sid)) {
                params1.put("sid", sid);
            }
            String url1 = GlobleVar.buildSdkUrlWithParams(
                    "xiume_user_info/?", params1);
            DepthSpaceRequet requet =
                    new DepthSpaceRequet(url1, new Response.Listener() {
                        @Override
                        public final void onResponse(Object result) {
                            // A null parse result leaves the counter text untouched; otherwise
                            // postnum fills the format, so 12 gives "共发表12篇".
                            UserDepthSpace response = (UserDepthSpace) result;
                            if (response != null) {
                                postCountView.setText(String.format("共发表%s篇",
                                        response.postnum));
                            }
                        }
                    });
            requestTag = startTime;
            requet.setTag(requestTag);
            requestQueue.add(requet);
        }
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // requestQueue is set only for type 11, so other types skip this step; cancelAll drops
            // a pending count request so its listener never writes to a destroyed view.
            requestQueue.cancelAll(requestTag);
        }
        viewPager = null;
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // The base layout's sliding stays on only at position 0: selecting tab 2 turns it off, and
        // returning to tab 0 turns it back on.
        if (position > 0) {
            layout.setSlidingEnable(false);
        } else {
            layout.setSlidingEnable(true);
        }
    }
}
