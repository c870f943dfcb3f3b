/*
 * Shows one note's detail: a header with the author, certificate icons and vote counts sits above
 * a two-page pager, where page 0 holds the note in a web view and page 1 its comments. onCreate
 * reads the note id, game name and group id from the intent and requests the detail.
 * DetailListener fills the header and builds the pager once the header's height is known. Votes,
 * comments, follow requests and shares go out as Volley requests tagged with requestTag, and small
 * static listener classes write the answers back into this activity's fields. Scroll callbacks
 * from the pages slide the header up by at most its measured height. The last vote for each note
 * is kept in AppManager's map, so a reopened note shows it.
 */
package com.renlerio.lol.ui.notedepth;

import android.graphics.Color;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lib.basic.source.SmoothViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.DateEnum;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.bean.NoteDepthDetail;
import com.renlerio.lol.bean.XSCert;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NoteDepthDetailRequest;
import com.renlerio.lol.request.StatueRequest;
import com.renlerio.lol.ui.common.BitmapUtils;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.easemob.EaseChatActivity;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.ui.listener.XSItemViewClickListener;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.xiu.TougaoActivity;
import com.renlerio.lol.ui.xiu.UserSpaceActivity;
import com.renlerio.support.dialog.DialogMenu;
import com.renlerio.support.share.XSShare;
import com.renlerio.support.view.BaseWebView;
import com.renlerio.support.view.LinearLayoutPics;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class XSNoteDepthDetailActivity extends BaseActivity implements
        OnPageChangeListener, OnScrollListener, FragmentListener,
        XSItemViewClickListener, BaseWebView.WVScrollListener {

    /**
     * Cached support fragment manager, set in onCreate; the gratuity dialog and the page fragment
     * lookups go through it.
     */
    FragmentManager fragmentManager;
    @InjectView(R.id.fast_review_et)
    EditText fastReviewET;

    @InjectView(R.id.fav_btn)
    CheckedTextView shuangBtn;
    @InjectView(R.id.unfav_btn)
    CheckedTextView kengBtn;
    /**
     * Adding a page index to this prefix gives the tag of that page's fragment: "0" finds the note
     * page in onBackPressed and "1" the comment page in CommentListener.
     */
    String pagerTagPrefix;
    @InjectView(R.id.review_btn)
    Button reviewBtn;
    /**
     * Refreshed from UserManager on every menu result, so the follow request and the login check
     * in onFragmentResult use the sid current at that moment.
     */
    String sessionId;
    @InjectView(R.id.title_TV)
    TextView titleTV;
    RequestQueue requestQueue;
    UserManager userManager;
    AppManager appManager;
    @InjectView(R.id.username_TV)
    TextView userNameTV;
    @InjectView(R.id.certs_LL)
    LinearLayoutPics certsLL;
    @InjectView(R.id.keeper_IV)
    ImageView userIcoIV;
    ImageLoader imageLoader6;
    @InjectView(R.id.share_IBtn)
    ImageButton shareImgBtn;
    XSShare shareHelper;
    /**
     * headerScrollRange stays 0 until HeaderLayoutListener measures topRL; it is both the farthest
     * the header slides up and the top padding handed to the pager and detail request.
     */
    int headerHeight, headerScrollRange;
    @InjectView(R.id.viewpager)
    SmoothViewPager viewpager;
    @InjectView(R.id.gratuity_IBtn)
    ImageButton gratuityImgBtn;
    @InjectView(R.id.diaog_reivew_IBtn)
    ImageButton dialogReviewImgBtn;
    String gameName;
    int groupId;
    @InjectView(R.id.top_RL)
    RelativeLayout topRL;

    // voteState: 0 未投票，1 爽，-1 坑
    int noteId = -1, replyId = -1, voteState = 0;
    /**
     * The menu shown from the header; it is kept so onFragmentResult can dismiss it after an entry
     * is chosen.
     */
    DialogMenu menuDialog;
    /**
     * Every request from this screen uses this tag, so onDestroy can cancel them all with one call.
     * onCreate sets it from the clock.
     */
    String requestTag;
    /**
     * Null until the first DetailListener response; the author, chat, gratuity and share actions
     * read it.
     */
    NoteDepthDetail noteDetail;
    /**
     * Null means the next setupPager builds a fresh adapter; onNewIntent and onDestroy reset it
     * for that reason.
     */
    NoteDepthDetailPagerAdapter pagerAdapter;
    /**
     * Set once the header has a real height; after that, later detail responses rebuild the pager
     * without waiting for layout.
     */
    boolean layoutDone = false;

    /**
     * Called before every detail load. The saved vote is restored only for a positive id;
     * otherwise voteState keeps its previous value and requestDetail will reject the id anyway.
     */
    private void readIntent(Intent intent) {
        noteId = intent.getIntExtra("noteid", -1);
        gameName = intent.getStringExtra("gamename");
        groupId = intent.getIntExtra("groupid", -1);
        if (noteId > 0) {
            // 读取本地记录的投票状态
            int state;
            // The shared map is created lazily by VoteListener, so before any vote on any note it
            // is null and every note counts as not voted.
            if (this.appManager.resourceVoteStates == null) {
                state = 0;
            } else {
                Integer saved = this.appManager.resourceVoteStates.get(noteId);
                state = saved == null ? 0 : saved;
            }
            voteState = state;
        }
    }

    /**
     * Handles clicks on the views that onCreate points at this activity, by view id.
     */
    @Override
    protected final void checkOtherClick(View view) {
        switch (view.getId()) {
            case R.id.keeper_IV:
            case R.id.username_TV:
                Intent otherU = new Intent(this, UserSpaceActivity.class);
                // The uid is read from noteDetail, so this needs the detail to have loaded.
                otherU.putExtra("uid",
                        String.valueOf(noteDetail.uid));
                startActivity(otherU);
                break;
            case R.id.top_RL:
                // An existing menu fragment with the same tag is reused, so a second tap shows
                // that one instead of adding a duplicate; only a new one is given its item array
                // and this activity as listener.
                Fragment dialogFrangement = getSupportFragmentManager()
                        .findFragmentByTag("note_menu");
                if (dialogFrangement == null) {
                    dialogFrangement = new DialogMenu();
                    Bundle args = new Bundle();
                    args.putInt("strArrayResID", R.array.order_menu);
                    dialogFrangement.setArguments(args);
                    ((DialogMenu) dialogFrangement).listener = this;
                }
                menuDialog = (DialogMenu) dialogFrangement;
                menuDialog.show(getSupportFragmentManager(),
                        "note_menu");
                break;
            case R.id.fav_btn:
                // A button that is already checked sends nothing. Otherwise it is checked right
                // away; VoteListener's refreshVoteState later sets both buttons from the vote
                // state the server accepted.
                if (shuangBtn.isChecked() == false) {
                    shuangBtn.setChecked(true);
                    vote(1);
                }
                break;
            case R.id.unfav_btn:
                if (kengBtn.isChecked() == false) {
                    kengBtn.setChecked(true);
                    vote(-1);
                }
                break;

            // Page 1 is the comment list.
            case R.id.review_btn:
                viewpager.setCurrentItem(1);
                break;
            case R.id.diaog_reivew_IBtn:
                viewpager.setCurrentItem(1);
                // The floating review button is hidden while on comments; onPageSelected shows it
                // again on page 0.
                dialogReviewImgBtn.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 读取文章
     */
    private void requestDetail() {
        // Only a negative id is rejected here; onCreate passes -1 when the intent has no "noteid",
        // and the screen closes.
        if (noteId < 0) {
            showToast("数据错误，稍后再试");
            finish();
            return;
        }
        // Shows the saved vote on the buttons before the detail arrives; the count labels wait for
        // noteDetail.
        refreshVoteState();
        showProgressDialog("正在加载...");
        String sid = userManager.getSid();
        ArrayMap<String, String> getMap = new ArrayMap<String, String>();
        getMap.put("postid", String.valueOf(noteId));
        // A game name takes precedence; the group id is sent only when there is no game name and
        // it is positive.
        if (!TextUtils.isEmpty(gameName)) {
            getMap.put("currentgame", gameName);
        } else if (groupId > 0) {
            getMap.put("groupid", String.valueOf(groupId));
        }
        ArrayMap<String, String> postMap = new ArrayMap<String, String>();
        // The sid goes both into the URL query and into the POST body; guests send neither.
        if (!TextUtils.isEmpty(sid)) {
            getMap.put("sid", sid);
            postMap.put("sid", sid);
        }
        String url = GlobleVar.buildSdkUrlWithParams(
                "xiume_group/post_view?", getMap);
        NoteDepthDetailRequest request = new NoteDepthDetailRequest(
                url, postMap,
                new DetailListener(this));
        // On the first load the header has not been measured yet, so no padding is sent. When
        // onNewIntent reloads, the measured height is passed on.
        if (headerScrollRange > 0) {
            request.paddingTop = headerScrollRange;
        }
        request.setTag(requestTag);
        requestQueue.add(request);
        // Clearing the map is harmless because the URL has already been built as a string.
        getMap.clear();
    }

    /**
     * The first call builds the adapter from the current noteDetail and header range; later calls
     * just notify the existing adapter.
     */
    final void setupPager() {
        if (pagerAdapter == null) {
            pagerAdapter = new NoteDepthDetailPagerAdapter(
                    getSupportFragmentManager(), noteDetail,
                    headerScrollRange, this, this);
            viewpager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only 0, 1 and -1 change the checks: 1 checks the left button, -1 the right one, 0 clears
     * both. Any other value leaves them as they are.
     */
    final void refreshVoteState() {
        if (voteState == 0) {
            shuangBtn.setChecked(false);
            kengBtn.setChecked(false);
        } else if (voteState == -1) {
            kengBtn.setChecked(true);
            shuangBtn.setChecked(false);
        } else if (voteState == 1) {
            kengBtn.setChecked(false);
            shuangBtn.setChecked(true);
        }
        // Count labels are written only once a detail has loaded, because the counts come from it.
        if (noteDetail != null) {
            shuangBtn.setText(String.format("爽 %s",
                    noteDetail.dingnum));
            kengBtn.setText(String.format("坑 %s",
                    noteDetail.cainum));
        }
    }

    /**
     * Sends one vote. The flag put in the URL comes from the current voteState: 0 sends isnew=yes,
     * -1 sends shuang=no, 1 sends shuang=yes. voteValue goes only to VoteListener, which updates
     * the counts and the stored state when the server accepts.
     */
    private void vote(final int voteValue) {
        ArrayMap<String, String> postMap = new ArrayMap<String, String>(5);
        String sid = userManager.getSid();
        // A signed-in user is identified by sid; otherwise a guest name is sent if one exists, and
        // if neither exists the request has no identity.
        if (!TextUtils.isEmpty(sid))
            postMap.put("sid", sid);
        else if (!TextUtils
                .isEmpty(DateEnum.INSTANCE.guestName)) {
            postMap.put("guestname",
                    DateEnum.INSTANCE.guestName);
        }
        postMap.put("postid", String.valueOf(noteId));
        if (voteState == 0)
            postMap.put("isnew", "yes");
        else if (voteState == -1)
            postMap.put("shuang", "no");
        else if (voteState == 1)
            postMap.put("shuang", "yes");
        String url = GlobleVar
                .buildSdkUrlWithParams(
                        "xiume_group/post_ding?", postMap);
        Request request = new StatueRequest(url, new VoteListener(this, voteValue));
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    /**
     * Clicks bound by the injector: the two gratuity buttons, the comment submit button and the
     * share button.
     */
    @OnClick({R.id.gratuity_IBtn, R.id.dialog_gratuity_BtnLL,
            R.id.review_post_btn, R.id.share_IBtn})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_gratuity_BtnLL:
            case R.id.gratuity_IBtn:// 打赏
                // An earlier gratuity dialog is removed in its own transaction before a new one is
                // shown, so only one fragment carries the "gratuity" tag.
                Fragment dialogFrangement = fragmentManager
                        .findFragmentByTag("gratuity");
                FragmentTransaction ft = fragmentManager
                        .beginTransaction();
                if (dialogFrangement != null)
                    ft.remove(dialogFrangement).commit();

                DialogFragment gradfrg = new GratuityDialogFragment();
                Bundle args = new Bundle();
                // The note id comes from the loaded detail, so this click needs noteDetail.
                args.putInt("noteId", noteDetail.id);
                gradfrg.setArguments(args);
                gradfrg.show(fragmentManager,
                        "gratuity");
                break;
            case R.id.review_post_btn:
                // Appending "" turns the editable text into a String.
                String content = fastReviewET.getText()
                        + "";
                // Empty input shakes the field and sends nothing.
                if (TextUtils.isEmpty(content)) {
                    fastReviewET
                            .startAnimation(AnimationUtils
                                    .loadAnimation(
                                            getApplicationContext(),
                                            R.anim.shake));
                } else {
                    String sid = userManager.getSid();
                    // Only signed-in users post; without a sid the click does nothing, and the
                    // typed text stays in the field.
                    if (!TextUtils.isEmpty(sid)) {
                        showProgressDialog("正在提交数据...");
                        ArrayMap<String, String> postMap = new ArrayMap<String, String>();
                        postMap.put("postid",
                                String.valueOf(noteId));
                        if (!TextUtils.isEmpty(gameName))
                            postMap.put("currentgame",
                                    gameName);
                        else {
                            if (groupId > 0)
                                postMap.put(
                                        "groupid",
                                        String.valueOf(groupId));
                        }
                        postMap.put("content", content);
                        // replyId is positive only after a comment was tapped in onItemViewClick;
                        // CommentListener resets it to -1 once the comment posts.
                        if (replyId > 0)
                            postMap.put("replyid",
                                    String.valueOf(replyId));
                        postMap.put("sid", sid);
                        // Unlike the vote and follow calls, this one sends its parameters as a
                        // POST body, and the URL has no query.
                        Request request = new StatueRequest(
                                GlobleVar
                                        .buildSdkUrl("xiume_group/post_comment_add?"),
                                postMap,
                                new CommentListener(this));
                        request.setTag(requestTag);
                        requestQueue.add(request);
                    }
                }
                break;
            case R.id.share_IBtn:
                // The share helper is created on first use and kept for later shares.
                if (shareHelper == null)
                    shareHelper = new XSShare();
                OnekeyShare share = shareHelper.createOnekeyShare(true);
                share.setText(noteDetail.subject);
                share.setTitle(noteDetail.subject);
                share.show(this);
                break;
        }
    }

    /**
     * Acts on the menu entry index stored under "201". Entries that open a screen only set intent
     * here, and the dismiss and start steps at the end run for every entry.
     */
    @Override
    public final void onFragmentResult(int pos, Bundle data) {
        int where = data.getInt("201");
        sessionId = userManager.getSid();
        Intent intent = null;
        switch (where) {
            case 0:// 编辑文字
                if (menuDialog != null)
                    menuDialog.dismissAllowingStateLoss();
                this.fastReviewET.performClick();
                break;
            case 1:// 聊天
                intent = new Intent(this,
                        EaseChatActivity.class);
                intent.putExtra("chatType", 1);
                // Chat user ids carry an "xs" prefix on the author uid; for example uid 42 becomes
                // "xs42".
                intent.putExtra("userId", String.format(
                        "xs%s", noteDetail.uid));
                intent.putExtra("title",
                        noteDetail.username);
                intent.putExtra("otherIco",
                        noteDetail.ico);
                intent.putExtra("otherName",
                        noteDetail.username);
                break;
            case 2:// 关注他
                ArrayMap<String, String> postMap = new ArrayMap<String, String>(3);
                // sessionId holds the sid read when the menu entry was chosen.
                postMap.put("sid", this.sessionId);
                postMap.put("friend",
                        String.valueOf(noteDetail.uid));
                String url = GlobleVar
                        .buildSdkUrlWithParams(
                                "friend_add?", postMap);
                Request request = new StatueRequest(url,
                        new FollowListener(this));
                request.setTag(requestTag);
                requestQueue.add(request);
                postMap.clear();
                break;
            case 3:// 个人主页
                intent = new Intent(this, UserSpaceActivity.class);
                intent.putExtra("uid", String.valueOf(noteDetail.uid));
                break;
            case 4:// 写新文章
                // Without a sid the login screen opens instead of the compose screen.
                if (TextUtils.isEmpty(sessionId)) {
                    intent = new Intent(this, LoginMainActivity.class);
                } else {
                    // menuDialog is not null-checked here, because this entry is reached only from
                    // that menu.
                    menuDialog.dismissAllowingStateLoss();
                    intent = new Intent(this, TougaoActivity.class);
                    intent.putExtra("TAG", true);
                    // The compose screen receives a screenshot of this screen made through
                    // BitmapUtils.
                    intent.putExtra("photo",
                            BitmapUtils.saveScreenshot(this));
                }
                break;
        }
        if (menuDialog != null && menuDialog.isVisible())
            menuDialog.dismissAllowingStateLoss();
        if (intent != null)
            startActivity(intent);
    }

    @Override
    protected final void handleNavigation(int clickId) {
        // Only click id 1 is handled: on the comment page it returns to page 0, and on page 0 or
        // without a pager it closes the screen.
        if (clickId == 1) {
            if (viewpager != null) {
                if (viewpager.getCurrentItem() > 0)
                    viewpager.setCurrentItem(0);
                else
                    finish();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment f = fragmentManager.findFragmentByTag(
                AppManager.getSwitcherTag(viewpager.getId()) + "0");

        // Back on the note page first walks the web view's history. When there is none the screen
        // closes directly, without passing through super.
        if (f != null && f instanceof NoteDepthDetailFragment) {
            boolean back = true;
            NoteDepthDetailFragment frag = (NoteDepthDetailFragment) f;
            if (frag.wv.canGoBack()) {
                frag.wv.goBack();
                back = false;
            }
            if (back) {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_xsnote_depth_detail);
        ButterKnife.inject(this);
        setTitleBarTexts("返回", "", null);

        userIcoIV.setOnClickListener(this);
        userNameTV.setOnClickListener(this);
        shuangBtn.setOnClickListener(this);
        kengBtn.setOnClickListener(this);
        reviewBtn.setOnClickListener(this);
        dialogReviewImgBtn.setOnClickListener(this);

        viewpager.setOnPageChangeListener(this);

        topRL.setBackgroundColor(getResources().getColor(R.color.dark));
        topRL.setOnClickListener(this);

        appManager = AppManager.getInstance();
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        userManager = UserManager
                .getInstance(getApplicationContext());
        imageLoader6 = ImageLoader.getInstance();
        sessionId = userManager.getSid();
        // The tag is the creation time in milliseconds, so requests from another instance of this
        // screen carry a different tag and are not cancelled with these.
        requestTag = String.valueOf(System.currentTimeMillis());
        // headerHeight is read here but has no other use in this class.
        headerHeight = getResources().getDimensionPixelSize(
                R.dimen.descriptionbar_height_1);

        // Needs the injected viewpager, so it must come after ButterKnife.inject.
        pagerTagPrefix = AppManager
                .getSwitcherTag(viewpager.getId());
        fragmentManager = getSupportFragmentManager();
        // The managers above must be set before readIntent and requestDetail, because both use
        // appManager, userManager and requestQueue.
        readIntent(getIntent());
        requestDetail();
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled when the screen goes, so their listeners are not called
        // after that. Only onCreate and onNewIntent load the detail, so a stop must not cancel it.
        if (requestQueue != null)
            requestQueue.cancelAll(requestTag);
        // The adapter reference is dropped after the base class tears down.
        super.onDestroy();
        pagerAdapter = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A repeated or missing id does nothing. A new positive id resets the adapter and reloads,
        // and since layoutDone is already true, the pager rebuilds as soon as the detail arrives.
        int noteid = intent.getIntExtra("noteid", -1);
        if (noteid > 0 && noteid != noteId) {
            readIntent(intent);
            pagerAdapter = null;
            requestDetail();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pos) {
        // Changing page brings a partly hidden header fully back over 300 ms.
        int y = (int) ViewCompat.getTranslationY(topRL);
        if (y != 0) {
            ViewCompat.animate(topRL).translationY(0)
                    .setDuration(300).setInterpolator(new DecelerateInterpolator());
        }
        switch (pos) {
            case 0:
                dialogReviewImgBtn.setVisibility(View.VISIBLE);
                // Page 0 allows sliding the whole layout; page 1 disables it and forces the title
                // view visible.
                layout.setSlidingEnable(true);
                break;
            case 1:
                layout.setTitleViewVisibilty(View.VISIBLE);
                dialogReviewImgBtn.setVisibility(View.GONE);
                layout.setSlidingEnable(false);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // While the first or second list item is on top, the header follows the first child's top;
        // for example a child top of -40 moves the header to -40.
        if (firstVisibleItem <= 1) {
            // An empty list (no comments loaded yet) has no first child to follow.
            View firstVisibleItemView = view.getChildAt(0);
            if (firstVisibleItemView != null)
                ViewCompat.setTranslationY(topRL, firstVisibleItemView.getTop());
        } else {
            // Further down, the header animates fully hidden over 200 ms, unless it already sits
            // at -headerScrollRange.
            int scrollY = (int) ViewCompat.getTranslationY(topRL);
            if (scrollY > -headerScrollRange) {
                ViewCompat.animate(topRL).translationY(-headerScrollRange).setDuration(200);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onItemViewClick(Adapter adapter, View v,
                                  Object item, int pos) {
        // Tapping a comment makes it the reply target: the id goes to replyId and the hint shows
        // the author's name.
        if (item != null && item instanceof Commentary) {
            Commentary comment = (Commentary) item;
            this.replyId = comment.commentId;
            fastReviewET.setHint(String.format("回复%s",
                    comment.userName));
            fastReviewET.performClick();
        }
    }

    @Override
    public final void onScrollYChanged(int scrollY) {
        // Web view scroll moves the header in step, clamped to the measured range. With a range of
        // 120, scrollY 50 gives -50, scrollY -10 gives 0, and scrollY 300 pins the header at -120.
        if (scrollY <= headerScrollRange) {
            if (scrollY < 0) {
                scrollY = 0;
            }
            ViewCompat.setTranslationY(topRL, -scrollY);
        } else {
            if (ViewCompat.getTranslationY(topRL) > -headerScrollRange)
                ViewCompat.setTranslationY(topRL, -headerScrollRange);
        }
    }

    /**
     * 读取文章
     */
    static class DetailListener implements Response.Listener {
        final XSNoteDepthDetailActivity activity;

        DetailListener(XSNoteDepthDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onResponse(Object response) {
            NoteDepthDetail noteDepthDetail = (NoteDepthDetail) response;
            this.activity.dismissProgressDialog();
            // A null result falls through to the error toast at the end.
            if (noteDepthDetail != null) {
                this.activity.noteDetail = noteDepthDetail;
                if (this.activity.noteDetail != null) {
                    // The game name from the intent is copied into the detail for the pager's use.
                    this.activity.noteDetail.gameName = this.activity.gameName;
                    String ico = this.activity.noteDetail.ico;
                    Object tag = this.activity.userIcoIV.getTag();
                    String tagIco = (tag == null || !(tag instanceof String)) ? null : (String) tag;
                    // The avatar is reloaded only when the view's tag is not a non-empty String
                    // equal to the new icon URL.
                    if (TextUtils.isEmpty(tagIco) || !TextUtils.equals(tagIco, ico)) {
                        this.activity.imageLoader6.displayImage(ico, this.activity.userIcoIV);
                    }
                    // A detail with no certificate list clears any icons left from an earlier
                    // note.
                    if (this.activity.noteDetail.cert == null) {
                        this.activity.certsLL.removeAllViews();
                    } else {
                        int size = this.activity.noteDetail.cert.size();
                        ArrayList<String> icos = new ArrayList<String>(size);
                        for (XSCert cert : this.activity.noteDetail.cert) {
                            icos.add(cert.ico);
                        }
                        this.activity.certsLL.setPictures(icos);
                    }
                    // isvip 1 paints the name red; any other value uses the normal dark text
                    // color.
                    if (this.activity.noteDetail.isvip == 1) {
                        this.activity.userNameTV.setTextColor(Color.RED);
                    } else {
                        this.activity.userNameTV.setTextColor(this.activity.getResources().getColor(R.color.text_dark));
                    }
                    this.activity.userNameTV.setText(this.activity.noteDetail.username);
                    this.activity.shuangBtn.setText(String.format("\u723d %s", this.activity.noteDetail.dingnum));
                    this.activity.kengBtn.setText(String.format("\u5751 %s", this.activity.noteDetail.cainum));
                    this.activity.reviewBtn.setText(String.format("\u8bc4 %s", this.activity.noteDetail.replynum));
                    this.activity.layout.titleView.setText(this.activity.noteDetail.subject);
                    this.activity.titleTV.setText(this.activity.noteDetail.subject);
                    // Once the header has been measured, the pager is built or refreshed now;
                    // otherwise a one-shot layout listener does it after measuring.
                    if (this.activity.layoutDone) {
                        this.activity.setupPager();
                        return;
                    }
                    this.activity.topRL.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this.activity));
                    return;
                }
                return;
            }
            this.activity.showToast("\u51fa\u73b0\u9519\u8bef\uff01\u7a0d\u540e\u518d\u8bd5");
        }
    }

    /**
     * Waits for the first layout of topRL: its height becomes the range the header may slide up,
     * then the pager is set up once and the listener removed.
     */
    static class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final XSNoteDepthDetailActivity activity;

        HeaderLayoutListener(XSNoteDepthDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onGlobalLayout() {
            // A zero height means layout has not finished, so the listener stays registered and
            // tries again on the next pass.
            int height = activity.topRL.getHeight();
            if (height > 0) {
                // The listener removes itself so the range is measured and the pager set up only
                // once.
                activity.topRL.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                activity.headerScrollRange = height;
                activity.layoutDone = true;
                activity.setupPager();
            }
        }
    }

    /**
     * Handles the comment-post response.
     */
    static class CommentListener implements Response.Listener {
        final XSNoteDepthDetailActivity activity;

        CommentListener(XSNoteDepthDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onResponse(Object response) {
            NetResult netResult = (NetResult) response;
            this.activity.dismissProgressDialog();
            if (netResult != null) {
                // statue 1 means the comment was accepted: the keyboard closes, the reply target
                // resets, the comment page reloads and comes into view, and the input returns to
                // its default hint.
                if (netResult.statue == 1) {
                    if (this.activity.getCurrentFocus() != null) {
                        this.activity.appManager.hideSoftInput(this.activity.getCurrentFocus().getWindowToken());
                    }
                    this.activity.replyId = -1;
                    Fragment fragment = this.activity.fragmentManager.findFragmentByTag(this.activity.pagerTagPrefix + "1");
                    if (fragment != null && (fragment instanceof NoteDepthCommentFargment)) {
                        ((NoteDepthCommentFargment) fragment).onRefresh(null);
                    }
                    this.activity.viewpager.setCurrentItem(1);
                    this.activity.fastReviewET.setText("");
                    this.activity.fastReviewET.setHint("吐槽两句");
                    this.activity.fastReviewET.clearFocus();
                }
                // The server's message is shown whether or not the post succeeded; only a null
                // result gets the generic error text.
                this.activity.showToast(netResult.msg);
                return;
            }
            this.activity.showToast("出现错误，稍后再试");
        }
    }

    /**
     * Applies a vote result to the counts and to the stored vote for this note.
     */
    static class VoteListener implements Response.Listener {
        final XSNoteDepthDetailActivity activity;
        final int voteValue;

        VoteListener(XSNoteDepthDetailActivity activity, int voteValue) {
            this.activity = activity;
            this.voteValue = voteValue;
        }

        @Override
        public final void onResponse(Object response) {
            NetResult netResult = (NetResult) response;
            if (netResult != null) {
                this.activity.showToast(netResult.msg);
                if (netResult.statue == 1) {
                    // Counts change by the move from the old state to the new one. With old state
                    // -1 and vote 1, dingnum gains 1 and cainum loses 1; from 0 only dingnum gains
                    // 1. A vote equal to the current state changes nothing.
                    if (this.voteValue == 1) {
                        switch (this.activity.voteState) {
                            case -1:
                                this.activity.noteDetail.dingnum += this.voteValue;
                                this.activity.noteDetail.cainum -= 1;
                                break;
                            case 0:
                                this.activity.noteDetail.dingnum += this.voteValue;
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (this.activity.voteState) {
                            case 0:
                                this.activity.noteDetail.cainum += 1;
                                break;
                            case 1:
                                this.activity.noteDetail.cainum += 1;
                                this.activity.noteDetail.dingnum -= 1;
                                break;
                            default:
                                break;
                        }
                    }
                    // voteState changes only on success. The map update and refreshVoteState below
                    // run for any non-null result, so a rejected vote also clears the optimistic
                    // check.
                    this.activity.voteState = this.voteValue;
                }
                // 本地记录投票状态，超过 100 条时清空
                AppManager appManager = this.activity.appManager;
                // The map is cleared as a whole once it holds more than 100 notes: 100 entries
                // grow to 101 on a new note, and the next vote clears the map and stores one
                // entry.
                if (appManager.resourceVoteStates == null) {
                    appManager.resourceVoteStates = new LinkedHashMap<>();
                } else if (appManager.resourceVoteStates.size() > 100) {
                    appManager.resourceVoteStates.clear();
                }
                appManager.resourceVoteStates.put(this.activity.noteId, this.activity.voteState);
                this.activity.refreshVoteState();
            }
        }
    }

    /**
     * Handles the follow response; the user sees only the server's message, and a null result
     * shows nothing.
     */
    static class FollowListener implements Response.Listener {
        final XSNoteDepthDetailActivity activity;

        FollowListener(XSNoteDepthDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onResponse(Object response) {
            NetResult netResult = (NetResult) response;
            if (netResult != null) {
                this.activity.showToast(netResult.msg);
            }
        }
    }
}
