/*
 * Shows a user's profile header above a tab strip and a list of that user's posts, and moves the
 * header as the list scrolls. onCreate reads the uid from the intent, builds one radio button per
 * entry of note_depth_user_space_types, and requests the profile. Once layout has measured the
 * header, the activity adds a NoteDepthListFragment with that height and registers itself as the
 * fragment's listener and scroll listener. A tab change sets the fragment's channel and refreshes
 * it. onScroll and onScrollStateChanged translate the info block and tab strip using headerHeight
 * and collapseOffset, which are both measured in the layout callback.
 */
package com.renlerio.lol.ui.notedepth;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.UserDepthSpace;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.DepthSpaceRequet;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.support.view.LinearLayoutPics;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.ArrayList;

public class DepthSpaceActivity extends BaseActivity implements AbsListView.OnScrollListener, RadioGroup.OnCheckedChangeListener, FragmentListener {
    /**
     * lastFirstVisibleItem is the first visible position from the previous onScroll call and gives
     * the scroll direction. collapseOffset is the tab strip height minus headerHeight, i.e. minus
     * the info block height, so translating by it leaves only the tab strip showing.
     */
    int lastFirstVisibleItem, collapseOffset;
    @InjectView(R.id.usheader_rl_root)
    RelativeLayout userInfoRL;
    @InjectView(R.id.usheader_tv_icon)
    ImageView userIcoIV;
    @InjectView(R.id.usheader_llp_icons_ranking)
    LinearLayoutPics certsLL;
    @InjectView(R.id.usheader_tv_name)
    TextView nameTV;
    @InjectView(R.id.usheader_tv_favor)
    TextView likeTV;
    @InjectView(R.id.usheader_tv_reward)
    TextView rewardTV;
    @InjectView(R.id.usheader_tv_fans)
    TextView funsTV;
    @InjectView(R.id.usheader_rg_type)
    RadioGroup typeRG;
    @InjectView(R.id.boxer_note_title)
    TextView titleTV;
    /**
     * Combined height of the info block and tab strip; it stays 0 until a layout pass measures
     * them, and the layout listener checks it.
     */
    int headerHeight = 0;
    RequestQueue requestQueue;
    String requestTag;
    UserDepthSpace userSpace;
    /**
     * Channel passed to the list fragment: radio tags 0 to 3 map to 1 to 4.
     */
    int tabType = 1;
    FragmentManager fragmentManager;
    boolean loaded = false;
    NoteDepthListFragment noteListFragment;
    String uid;
    UserManager userManager;
    ArrayList<View> pinnedViews = new ArrayList<>();

    /**
     * A new profile request is sent only when a uid was already held and the new one differs. The
     * first call comes from onCreate before the queue and user manager exist, so it only stores
     * the uid and onCreate loads the profile itself.
     */
    private void handleIntent(Intent intent) {
        String uid = intent.getStringExtra("uid");
        if (!TextUtils.isEmpty(this.uid) && !TextUtils.equals(this.uid, uid)) {
            this.uid = uid;
            loadUserSpace();
        } else {
            this.uid = uid;
        }
    }

    private void loadUserSpace() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("uid", uid);
        // The session id is optional and is added only when it is not empty.
        String sid = userManager.getSid();
        if (!TextUtils.isEmpty(sid)) {
            params.put("sid", sid);
        }
        DepthSpaceRequet noteListRequest = new DepthSpaceRequet(GlobleVar.buildSdkUrlWithParams("xiume_user_info/?", params), new Response.Listener() {
            @Override
            public final void onResponse(Object result) {
                UserDepthSpace space = (UserDepthSpace) result;
                // A null result leaves the header as it was.
                if (space != null) {
                    userSpace = null;
                    userSpace = space;
                    if (userSpace != null) {
                        // The username fills both the title bar and the header name.
                        titleTV.setText(userSpace.username);
                        ImageLoader.getInstance().displayImage(userSpace.ico, userIcoIV);
                        certsLL.setPictures(userSpace.certArray);
                        nameTV.setText(userSpace.username);
                        likeTV.setText(String.valueOf(userSpace.dingnum));
                        funsTV.setText(String.valueOf(userSpace.renqinum));
                        rewardTV.setText(String.valueOf(userSpace.shangnum));
                    }
                }
            }
        });
        noteListRequest.setTag(requestTag);
        requestQueue.add(noteListRequest);
    }

    @Override
    public final void onFragmentResult(int what, Bundle bundle) {
        switch (what) {

            case 401:
                ViewCompat.setTranslationY(userInfoRL, 0);
                ViewCompat.setTranslationY(typeRG, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The radio button's tag holds its index, set in onCreate.
        View radioButton = findViewById(checkedId);
        Object tag = radioButton.getTag(R.id.key_channel);
        if (tag != null && tag instanceof Integer) {
            int id = (Integer) tag;
            switch (id) {
                case 0:
                    tabType = 1;
                    break;
                case 1:
                    tabType = 2;
                    break;
                case 2:
                    tabType = 3;
                    break;
                case 3:
                    tabType = 4;
                    break;
            }
            // Before the layout callback has created the fragment, a tab change only updates
            // tabType.
            if (noteListFragment != null) {
                noteListFragment.channel = tabType;
                noteListFragment.refresh();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate. That works because handleIntent only touches the uid field
        // on a first creation, when this.uid is still empty.
        handleIntent(getIntent());
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_depth_space);
        setTitleBarTexts("返回", "XX", null);
        ButterKnife.inject(this);
        fragmentManager = getSupportFragmentManager();
        Resources res = getResources();
        String[] group = getResources().getStringArray(R.array.note_depth_user_space_types);
        int length = group.length;
        // The weight sum equals the number of buttons added below.
        typeRG.setWeightSum(length);
        for (int i = 0; i < length; i++) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.common_commit_rb, typeRG, false);
            radioButton.setBackgroundResource(R.drawable.btn_radio_standard);
            radioButton.setText(group[i]);
            radioButton.setTag(R.id.key_channel, i);
            typeRG.addView(radioButton);
            // The first button is checked before the change listener is set, so the initial
            // selection starts no refresh.
            if (i == 0) {
                radioButton.setChecked(true);
            }
        }
        typeRG.setOnCheckedChangeListener(this);
        pinnedViews.add(typeRG);
        // Header heights exist only after layout, so the list fragment is created here and not in
        // onCreate. The listener stays registered, but once headerHeight is positive it does
        // nothing more. For example, a 300px info block and a 100px tab strip give headerHeight
        // 400 and collapseOffset -300.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (headerHeight <= 0) {
                    int typeHeight = typeRG.getHeight();
                    headerHeight = userInfoRL.getHeight() + typeHeight;
                    collapseOffset = typeHeight - headerHeight;
                    if (headerHeight > 0) {
                        noteListFragment = new NoteDepthListFragment();
                        Bundle args = new Bundle();
                        args.putInt("headH", headerHeight);
                        args.putInt("type", 101);
                        args.putString("uid", uid);
                        noteListFragment.setArguments(args);
                        noteListFragment.listener = DepthSpaceActivity.this;
                        noteListFragment.scrollListener = DepthSpaceActivity.this;
                        // commitAllowingStateLoss does not throw if the activity's state has
                        // already been saved.
                        fragmentManager.beginTransaction().add(R.id.per_center_rel_box, noteListFragment, "depthlist").commitAllowingStateLoss();
                    }
                }
            }
        });
        // One tag for the profile requests, so onStop can cancel them together.
        requestTag = String.valueOf(System.currentTimeMillis());
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        userManager = UserManager.getInstance(getApplicationContext());
        loadUserSpace();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        noteListFragment = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Positions 0 and 1 mean the header row is on screen. The info block follows child 0's
        // top, and the tab strip follows it only while that top is above collapseOffset. With
        // collapseOffset -300, a top of -150 moves both by -150, while a top of -350 moves only
        // the info block.
        if (firstVisibleItem <= 1) {
            // Header
            View header = view.getChildAt(0);
            if (header != null) {
                int headerY = header.getTop();
                ViewCompat.setTranslationY(userInfoRL, headerY);
                if (headerY > collapseOffset) {
                    ViewCompat.setTranslationY(typeRG, headerY);
                }
            }
        } else if (firstVisibleItem <= 8) {
            // 快速滑动跳过Header
            ViewCompat.setTranslationY(userInfoRL, -headerHeight);
            // For positions 2 to 8, for instance after a fast fling past the header, the info
            // block is moved fully out by -headerHeight and the tab strip is pinned at
            // collapseOffset.
            ViewCompat.setTranslationY(typeRG, collapseOffset);
        } else {
            // Past position 8, a positive difference means the list scrolled back up, which
            // animates the tab strip into its pinned position; scrolling down animates it out to
            // -headerHeight.
            int direction = lastFirstVisibleItem - firstVisibleItem;
            if (direction > 0) {
                ViewCompat.animate(typeRG).translationY(collapseOffset).alpha(1.0f).setDuration(300).setInterpolator(new DecelerateInterpolator());
            } else if (direction < 0) {
                ViewCompat.animate(typeRG).translationY(-headerHeight).alpha(1.0f).setDuration(300).setInterpolator(new DecelerateInterpolator());
            }
        }
        // Kept for the next direction check and for the idle check in onScrollStateChanged.
        lastFirstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // When scrolling stops with the header row still in view, the tab strip is lined
                // up again with the header's top, unless that top is at or past collapseOffset.
                if (lastFirstVisibleItem <= 0x01) {
                    // Header
                    View header = view.getChildAt(0);
                    if (header != null) {
                        int headerY = header.getTop();
                        if (headerY > collapseOffset) {
                            ViewCompat.setTranslationY(typeRG, headerY);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        // Any profile request still pending is dropped when the activity stops.
        if (requestQueue != null) {
            requestQueue.cancelAll(requestTag);
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The profile is requested again on return, since onStop cancelled any load still pending.
        loadUserSpace();
    }
}
