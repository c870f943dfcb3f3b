/*
 * Shows a paged, pull-to-refresh feed of forum posts, with the source chosen by two controls. A
 * two-button radio group in the title bar picks the main tab set (tabIds) or the alternate one
 * (altTabIds), and a sliding tab strip picks listType, the index into that set. Every reload goes
 * through buildRequestUrl, which turns radioIndex, listType, page, the server and user ids and the
 * filter indexes into a URL, and also sets which filter bars and panes are visible. loadList then
 * hands the URL to XiuListRequest, which fills the adapter. Server, topic and filter choices come
 * back through small listener classes that write into this activity's fields and call onRefresh.
 */
package com.renlerio.lol.ui.xiu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayout;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseEnum;
import com.renlerio.lol.instance.AppDataEnum;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AdWallManager;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.ParseXSObj;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.ServerRequest;
import com.renlerio.lol.request.StringArrayRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.fragment.SearchFragment;
import com.renlerio.lol.ui.fragment.WaterFallFragment;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.more.PhotoActivity;
import com.renlerio.lol.ui.player.RelatedmeActivity;
import com.renlerio.lol.ui.player.ServerAdapter;
import com.renlerio.support.slidingtab.SlidingTabs;
import com.renlerio.support.view.FightInfoView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiuActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, RadioGroup.OnCheckedChangeListener,
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>,
        FightInfoView.FightViewClickListener {
    final int initialTab = 1;
    boolean reloadOnResume = true;
    boolean showTab = true;
    /**
     * Copied into the adapter's fightMode after each response. buildRequestUrl sets it true for
     * every tab except xiu_xuebashu.
     */
    boolean fighterMode = true;
    AdWallManager adWallManager;
    /**
     * 筛选条按钮父view
     */
    @InjectView(R.id.ll_filter_top)
    View ll_filter_top;
    @InjectView(R.id.btn_filter_top_type)
    Button btn_filter_top_type;
    @InjectView(R.id.btn_filter_top_period)
    Button btn_filter_top_period;
    /**
     * 筛选条按钮父view
     */
    @InjectView(R.id.ll_filter_zibao)
    View ll_filter_zibao;
    @InjectView(R.id.btn_filter_zibao_server)
    Button btn_filter_zibao_server;
    @InjectView(R.id.btn_filter_zibao_gender)
    Button btn_filter_zibao_gender;

    Resources resources;
    /**
     * Set by XiuGenderFilterClick to the chosen label, or to null when no gender filter applies.
     */
    public String gender;
    @InjectView(R.id.arrowview)
    View arrowV;
    /**
     * Listview 外面包着的ptr父view
     */
    @InjectView(R.id.list_xiu)
    PullToRefreshListView ptrListView;
    /**
     * Index of the checked sliding tab, and so an index into tabIds or altTabIds. XiuListRequest
     * also reads it to decide how to parse the reply (1 uses listKey and period). xxsOnClick reads
     * it to decide which filter dialogs to offer (1 or 6).
     */
    int listType;
    /**
     * listView 来自于ptrListView
     */
    ListView listView;
    /**
     * 顶层右侧按钮需要根据值来决定请求列表类型的url后缀和筛选按钮的显示
     */
    @InjectView(R.id.xiu_group)
    RadioGroup titleRG;
    XiuAdapter adapter;
    SlidingTabs slidingTabs;
    /**
     * tab的资源id
     */
    int[] tabIds;
    /**
     * tab的title
     */
    String[] tabTitles;
    /**
     * tab的资源id
     */
    int[] altTabIds;
    /**
     * tab的title
     */
    String[] altTabTitles;
    String[] topicNames;
    int subType;
    /*
    区服
    */
    public String serverId;
    public String userId;
    public String serverName;
    /**
     * Backs the server dialog's list. onItemClick reads the chosen row's name from it by position.
     */
    public JSONArray serverList;
    private View serverPopupView;
    private ListView serverListView;
    private Button serverCancelBtn;
    private ServerAdapter serverAdapter;
    /**
     * serverRequestTag marks the server list and topic requests, and tabRequestTag marks feed
     * requests. A new feed load can therefore cancel only its predecessor, while onStop cancels
     * both.
     */
    String serverRequestTag, tabRequestTag;
    /**
     * 网络请求队列
     */
    private RequestQueue requestQueue;
    private UserManager userManager;
    @InjectView(R.id.xiu_post)
    Button postBtn;

    @InjectView(R.id.rl_titlebar)
    RelativeLayout titleBarRL;
    /**
     * 翻页从1开始计数
     */
    int page = 1;
    /**
     * 0 for the main tab set, 1 for the alternate set. onCheckedChanged sets it before
     * selectRadioTab reloads, because buildRequestUrl reads it.
     */
    int radioIndex = 0;
    int thumbSize;
    /**
     * listType==1时候的参数
     */
    String listKey = "shuanglist";
    /**
     * Together with listKey, names the response object XiuListRequest reads for listType 1. With
     * the defaults, that name is shuanglist_24h_0.
     */
    String period = "24h";
    /**
     * Index 2 (no limit) maps to a null gender in XiuGenderFilterClick. Indexes 0 and 1 are stored
     * as the label itself.
     */
    final String[] genderLabels = new String[]{"男", "女", "不限"};
    final String[] topTypeLabels = new String[]{"爽榜", "坑榜"};
    /**
     * buildRequestUrl sends the sort and creditstype values as the index into these arrays. For
     * example, creditsIndex 2 sends creditstype=2 and labels the button with creditLabels[2].
     */
    final String[] sortLabels = {"最新", "悬赏金额", "开始时间"};
    final String[] creditLabels = {"所有", "悬赏", "免费", "收费"};
    /**
     * listKeys lines up with topTypeLabels and periodKeys with periodLabels, so one dialog index
     * picks both a label and a key.
     */
    final String[] listKeys = new String[]{"shuanglist", "kenglist"};
    final String[] periodLabels = new String[]{"日榜", "周榜", "月榜", "超级"};
    final String[] periodKeys = new String[]{"24h", "7d", "30d", "all"};
    int sortIndex = 0;
    int creditsIndex = 0;

    /**
     * Cleared by each buildRequestUrl call, so it holds only the query parameters of the URL
     * currently being built.
     */
    ArrayMap<String, String> paramMap = new ArrayMap<String, String>(6);
    /**
     * Buttons of the list header grid in layout order. XiuTopicsListener labels them with topic
     * names by that order.
     */
    ArrayList<Button> filterButtons = new ArrayList<Button>(4);
    FragmentManager fragmentManager = getSupportFragmentManager();
    private SearchFragment searchFragment;
    private GridLayout headerGrid;
    private Fragment waterFallFragment;
    final float alphaRatio = 0.3f;
    private ParseXSObj parser;
    boolean loginFlag = false;

    /**
     * Keeps onLastItemVisible to one page request at a time. It is cleared when a response is
     * delivered, or when loadList gets no URL.
     */
    boolean loadingMore = false;

    /**
     * Maps the type extra to a tab index; for example, TLQ gives 3 and REWARD gives 2. XS and JH
     * both give 1, and an empty or unknown value gives 0. The result is used as a sliding tab
     * position, so every value here has to stay below the tab count.
     */
    private void parseTypeExtra(Intent intent) {
        String typeStr = intent.getStringExtra("type");
        //根据传递进来的type进行合适的操作
        if (!TextUtils.isEmpty(typeStr)) {
            if (TextUtils.equals("TLQ", typeStr)) {
                listType = 3;
                return;
            } else if (TextUtils.equals("ZRX", typeStr)) {
                listType = 4;
                return;
            } else if (TextUtils.equals("YZQ", typeStr)) {
                listType = 8;
                return;
            } else if (TextUtils.equals("XS", typeStr)) {
                listType = 1;
                return;
            } else if (TextUtils.equals("JH", typeStr)) {
                listType = 1;
                return;
            } else if (TextUtils.equals("PH", typeStr)) {
                listType = 5;
                return;
            } else if (TextUtils.equals("REWARD", typeStr)) {
                listType = 2;
                return;
            }
        }
        listType = 0;
    }

    /**
     * Replaces the list behind the server dialog. serverListView must already exist, which holds
     * once onCreate has inflated the popup.
     */
    void setServerList(JSONArray array) {
        serverList = array;
        serverAdapter = new ServerAdapter(XiuActivity.this, serverList);
        serverListView.setAdapter(serverAdapter);
    }

    /**
     * With replaceList false, XiuServerListListener drops the response. onCreate uses that when a
     * cached list is already on screen.
     */
    private void requestServers(final boolean replaceList) {
        final Request request = new ServerRequest(new XiuServerListListener(this, replaceList));
        request.setTag(serverRequestTag);
        requestQueue.add(request);
    }

    /**
     * Hides the search fragment if it is showing and reveals the search panel view. The fragment
     * is only looked up or created here, never added.
     */
    private void showSearchPanel() {
        searchFragment = (SearchFragment) fragmentManager.findFragmentByTag("search");
        if (searchFragment == null) searchFragment = new SearchFragment();
        if (searchFragment.isVisible()) fragmentManager.beginTransaction().hide(searchFragment).commit();
        View panelView = findViewById(R.id.search_panel);
        panelView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the feed URL for the current tab and, as a side effect, sets which of these are
     * visible: the top filter bar, the list, the zibao filter bar and the waterfall pane. It
     * returns null for sq_ph, which loads through WaterFallFragment instead, and for any tab id
     * not matched below. loadList treats null as nothing to load.
     */
    private String buildRequestUrl() {
        String url = null;
        int topVisi = View.GONE;
        int listVisi = View.VISIBLE;
        int zibaoVisi = View.GONE;
        int waterFallVisi = View.GONE;
        ll_filter_zibao.setVisibility(View.GONE);
        ptrListView.setVisibility(View.VISIBLE);
        // Tabs are identified by their string resource id. For example, radioIndex 0 with listType
        // 8 gives tabIds[8], xiu_cainv, which adds cid=4 to the sid and uid parameters and
        // requests forum_list/<page>/.
        int tabIndex = radioIndex == 0 ? tabIds[listType] : altTabIds[listType];
        // Parameters are cleared and fighterMode is reset on every call, so the previous tab's
        // settings do not carry over into this one.
        paramMap.clear();
        fighterMode = true;
        if (!TextUtils.isEmpty(serverId)) paramMap.put("sid", serverId);
        if (!TextUtils.isEmpty(userId)) paramMap.put("uid", userId);
        switch (tabIndex) {

            case R.string.sq_jh:
                url = GlobleVar.buildSdkUrlWithParams("friend_forum/" + page + "?", paramMap);
                break;
            case R.string.sq_py: {
                url = GlobleVar.buildSdkUrlWithParams("user_forum/" + page + "?", paramMap);
                break;
            }
            case R.string.sq_ph: {
                listVisi = View.GONE;
                zibaoVisi = View.VISIBLE;
                waterFallVisi = View.VISIBLE;
                // The waterfall fragment is added on first use and shown on later uses.
                // commitAllowingStateLoss lets this run even after the activity's state has been
                // saved.
                waterFallFragment = fragmentManager.findFragmentById(R.id.ll_waterfall);
                if (waterFallFragment == null) {
                    waterFallFragment = new WaterFallFragment();
                    fragmentManager.beginTransaction().add(R.id.ll_waterfall, waterFallFragment, "waterFall")
                            .commitAllowingStateLoss();
                } else {
                    fragmentManager.beginTransaction().show(waterFallFragment).commitAllowingStateLoss();
                }
                final WaterFallFragment fragment = (WaterFallFragment) waterFallFragment;
                // The fragment is refreshed only if it is already visible. A fragment added just
                // above is not yet attached, because commits run later, so it is not refreshed
                // here.
                if (fragment != null && waterFallFragment.isVisible()) {
                    fragment.onRefresh();
                }
                break;
            }
            case R.string.sq_rq: {
                url = GlobleVar.buildSdkUrlWithParams("user_comment_forum/" + page + "?", paramMap);
                break;
            }
            case R.string.xiu_zuixin: {
                url = GlobleVar.buildSdkUrlWithParams(String.format("%s/%s/?", "forum_new", page), paramMap);
                break;
            }
            case R.string.xiu_cainv: {
                paramMap.put("cid", "4");
                url = GlobleVar.buildSdkUrlWithParams(String.format("forum_list/%s/?", page), paramMap);
                break;
            }
            case R.string.xiu_yuanchuang: {
                paramMap.put("cid", "1");
                url = GlobleVar.buildSdkUrlWithParams(String.format("%s/%s/?", "forum_list", page), paramMap);
                break;
            }
            case R.string.xiu_qunhua:
                paramMap.put("cid", "5");
                url = GlobleVar.buildSdkUrlWithParams(String.format("forum_list/%s/?", page), paramMap);
                break;
            case R.string.xiu_tougao: {
                paramMap.put("cid", "3");
                url = GlobleVar.buildSdkUrlWithParams(String.format("forum_list/%s/?", page), paramMap);
                break;
            }
            case R.string.xiu_jinghua: {
                url = GlobleVar.buildSdkUrlWithParams(String.format("%s/%s/?", "forum_good", page), paramMap);
                break;
            }
            case R.string.xiu_remen: {
                url = GlobleVar.buildSdkUrlWithParams(String.format("forum_top/%s/?", page), paramMap);
                topVisi = View.VISIBLE;
                break;
            }
            case R.string.xiu_xuebashu: {
                fighterMode = false;
                // Both filters go to the server as array indexes. The two filter buttons are
                // relabelled from the same indexes, so the bar shows the active choice.
                if (sortIndex >= 0 && sortIndex <= 2) paramMap.put("sort", "" + sortIndex);
                if (creditsIndex >= 0 && creditsIndex <= 3) paramMap.put("creditstype", "" + creditsIndex);
                url = GlobleVar.buildSdkUrlWithParams(String.format("%s/%s?", "forum_fighter_forum", page), paramMap);
                topVisi = View.VISIBLE;
                btn_filter_top_type.setText(sortLabels[sortIndex]);
                btn_filter_top_period.setText(creditLabels[creditsIndex]);
                break;
            }
            case R.string.xiu_xuesheng: {
                url = GlobleVar.buildSdkUrlWithParams(String.format("forum_simgame/%s/?", page), paramMap);
                break;
            }
        }
        // All four visibilities are applied after the switch, so each case only states what
        // differs from the defaults above. A value is written only when it changes.
        if (ll_filter_top.getVisibility() != topVisi) ll_filter_top.setVisibility(topVisi);
        if (ptrListView.getVisibility() != listVisi) ptrListView.setVisibility(listVisi);
        if (ll_filter_zibao.getVisibility() != zibaoVisi) ll_filter_zibao.setVisibility(zibaoVisi);
        // The waterfall pane is hidden through a fragment transaction, and only when a tab other
        // than sq_ph is active.
        if (waterFallVisi == View.GONE && waterFallFragment != null && waterFallFragment.isVisible()) {
            fragmentManager.beginTransaction().hide(waterFallFragment).commitAllowingStateLoss();
        }
        return url;
    }

    /**
     * Cancelling by tabRequestTag first drops any older feed request, so its response cannot
     * overwrite this one. With no URL, loadingMore is cleared here because no response will arrive
     * to clear it.
     */
    private void loadList(String url) {
        requestQueue.cancelAll(tabRequestTag);
        if (TextUtils.isEmpty(url)) {
            loadingMore = false;
            return;
        }
        Request request = new XiuListRequest(this, url);
        request.setTag(tabRequestTag);
        requestQueue.add(request);
    }

    /**
     * Resets listType and subType to 0 and swaps the tab titles. -1 only sets titles, keeps
     * listType and does not load.
     */
    private void selectRadioTab(int radioIndex) {
        if (radioIndex != -1) {
            listType = 0;
            subType = 0;
        }
        // Cases 0 and 1 reload through onRefresh. That rebuilds the URL from the reset listType 0
        // and from the radioIndex the caller has already set.
        switch (radioIndex) {
            case -1: {
                slidingTabs.setTabTitles(tabTitles);
                break;
            }
            case 0: {
                slidingTabs.setTabTitles(tabTitles);
                onRefresh(ptrListView);
                break;
            }
            case 1: {
                slidingTabs.setTabTitles(altTabTitles);
                onRefresh(ptrListView);
                break;
            }
        }
    }

    @Override
    public final void onFightViewClick(View clicked, JSONObject data) {
        // Only the apply button is handled. It opens ApplyActivity with the fight's id, and does
        // nothing when the row carries no data.
        switch (clicked.getId()) {
            case R.id.fight_info_apply_btn: {
                if (data != null) {
                    Intent intent = new Intent(this, ApplyActivity.class);
                    intent.putExtra("fightId", data.optString("id"));
                    startActivity(intent);
                }
                break;
            }
        }
    }

    @Override
    protected final void checkOtherClick(final View v) {
        Object tag = v.getTag();
        if (v == serverCancelBtn) {
            dismissDialog(10000);
        } else if (v instanceof ImageView && tag != null) {
            // The parser is created on the first image click and reused after that.
            if (parser == null) parser = new ParseXSObj(this);
            parser.dispatch(tag);
        } else if (v instanceof Button && tag != null && tag instanceof Integer) {
            // XiuTopicsListener sets this tag to the button's position, which is also its index in
            // topicNames.
            final int index = (int) tag;
            String topicName = topicNames[index];
            if (!TextUtils.isEmpty(topicName)) {
                final Intent intent = new Intent(this, RelatedmeActivity.class);
                intent.putExtra("type", BaseEnum.TOPIC);
                intent.putExtra("title", topicName);
                startActivity(intent);
            }
        } else {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.xiu_post:

                    // Without a session id, the user goes to login first, with TougaoActivity
                    // passed as the class to open afterwards.
                    if (TextUtils.isEmpty(userManager.getSid())) {
                        intent = new Intent(this, LoginMainActivity.class);
                        intent.putExtra("targetClass", TougaoActivity.class);
                    } else {
                        intent = new Intent(this, TougaoActivity.class);
                    }

                    break;
                case R.id.iv_image_thumb_first: {
                    tag = v.getTag(R.id.share_pull_item_publish_photot_height);
                    if (tag != null && tag instanceof String[]) {
                        intent = new Intent(this, PhotoActivity.class);
                        intent.putExtra("url_array", (String[]) tag);
                    }
                    break;
                }
                case R.id.tab_button: {
                    v.setEnabled(false);
                    // The adapter position stored on the view under xiu_adapter_position picks the
                    // row whose id is passed to UserAboutActivity.
                    tag = v.getTag(R.id.xiu_adapter_position);
                    if (tag != null && tag instanceof Integer) {
                        final int position = (Integer) tag;
                        final JSONObject item = (JSONObject) adapter.getItem(position);
                        intent = new Intent(this, UserAboutActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("noteid", item.optInt("id"));
                    }
                    v.setEnabled(true);
                    break;
                }
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id is ignored, leaving radioIndex and the feed unchanged.
        switch (checkedId) {
            case R.id.xiu_xs: {
                radioIndex = 0;
                selectRadioTab(0);
                break;
            }
            case R.id.xiu_yq: {
                radioIndex = 1;
                selectRadioTab(1);
                break;
            }
        }
    }

    /**
     * Handles header and search panel clicks, and only while the main tab set is shown; with
     * radioIndex 1, every click is ignored. Tab shortcuts click a sliding tab by position; for
     * example, button_tab_pe clicks tab 3, whose listener then loads it. The search panel is
     * restored afterwards.
     */
    public void onClickView(View v) {
        if (radioIndex == 1) {
            return;
        }
        switch (v.getId()) {
            case R.id.button_search: {
                showSearchPanel();
                return;
            }
            // The arrow toggles between the search fragment and the search panel. The first click
            // creates and shows the fragment, and later clicks alternate the two.
            case R.id.arrowview: {
                View searchPanel = findViewById(R.id.search_panel);
                searchFragment = (SearchFragment) fragmentManager.findFragmentByTag("search");
                if (searchFragment == null) {
                    searchFragment = new SearchFragment();
                    fragmentManager.beginTransaction().replace(R.id.ll_search, searchFragment, "search").commit();
                    searchPanel.setVisibility(View.GONE);
                } else if (searchFragment.isHidden()) {
                    fragmentManager.beginTransaction().show(searchFragment).commit();
                    searchPanel.setVisibility(View.GONE);
                } else {
                    searchPanel.setVisibility(View.VISIBLE);
                    fragmentManager.beginTransaction().hide(searchFragment).commit();
                }
                return;
            }

            case R.id.button_tab_pe: {
                slidingTabs.getTabView(3).performClick();
                break;
            }
            case R.id.button_tab_yxq: {
                slidingTabs.getTabView(4).performClick();
                break;
            }
            case R.id.button_tab_yxd: {
                slidingTabs.getTabView(6).performClick();
                break;
            }
            case R.id.button_tab_zrx: {
                slidingTabs.getTabView(8).performClick();
                break;
            }
            case R.id.button_tab_bsdp: {
                slidingTabs.getTabView(9).performClick();
                break;
            }
            case R.id.button_tab_rm: {
                slidingTabs.getTabView(1).performClick();
                break;
            }
            case R.id.button_tab_jh: {
                // jh and zibao need both a server id and a game room. Without them, a warning
                // toast appears and nothing else changes.
                if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(userManager.gameRoom)) {
                    showToastById(R.string.warn_no_server_info);
                    return;
                }
                slidingTabs.getTabView(5).performClick();
                break;
            }
            case R.id.button_tab_zibao:

                if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(userManager.gameRoom)) {
                    showToastById(R.string.warn_no_server_info);
                    return;
                }
                // Checking the second radio button goes through onCheckedChanged just like a user
                // tap.
                final RadioButton childAt = (RadioButton) titleRG.getChildAt(1);
                childAt.setChecked(true);
                break;

            // Any other id reruns the search in a visible search fragment. A searchview click
            // first copies the edit box text into the fragment's keyword buffer.
            default: {
//                以下是改变搜索范围的点击事件
                searchFragment = (SearchFragment) fragmentManager.findFragmentByTag("search");
                if (searchFragment == null) searchFragment = new SearchFragment();
                if (searchFragment.isVisible()) {
                    SearchFragment fragment = searchFragment;
                    switch (v.getId()) {
                        case R.id.searchview: {
                            fragment.keyword.delete(0, fragment.keyword.length());
                            fragment.keyword.append(fragment.searchEdit.getText());
                            break;
                        }
                    }
                    fragment.search();
                }
                return;
            }
        }
        // 切换tab后收起搜索页，显示搜索面板
        showSearchPanel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Parsed before super.onCreate, so listType is set before the base class or the layout
        // code runs.
        parseTypeExtra(getIntent());
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_xiu, 0, 0);
        setTitleBarTexts("返回", "秀秀爽", "");
        setTitleBarMiddleResource(R.layout.title_shuang);
        // Injection needs the content view that initLayout sets, so it must come after that call.
        ButterKnife.inject(this);

        resources = getResources();
        thumbSize = resources.getDimensionPixelSize(R.dimen.listitem_xiu_thumb_width);

        // Image loading pauses while the list scrolls or flings, and resumes when it stops.
        ptrListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        ptrListView.setOnRefreshListener(this);
        ptrListView.setOnLastItemVisibleListener(this);
        // Only pulling from the top is enabled. Later pages load through onLastItemVisible
        // instead.
        ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = ptrListView.getRefreshableView();
        listView.setScrollbarFadingEnabled(true);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Button children of the header are collected in layout order. XiuTopicsListener labels
        // them by that same order.
        if (headerGrid == null) {
            headerGrid = (GridLayout) LayoutInflater.from(this).inflate(R.layout.header_xiu_filter, listView, false);
        }
        // The header is added before any adapter is set, so list positions include it.
        // onItemLongClick subtracts the header count for that reason.
        listView.addHeaderView(headerGrid);
        final int count = headerGrid.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = headerGrid.getChildAt(i);
            if (child instanceof Button) {
                filterButtons.add((Button) child);
            }
        }
        titleRG.setOnCheckedChangeListener(this);

        // The radio group is inset by one and a half title buttons on each side and by a sixth of
        // one vertically. For example, a 60 px button width gives 90 px side margins and 10 px top
        // and bottom.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleRG.getLayoutParams();
        int btnWidth = resources.getDimensionPixelSize(R.dimen.titlebar_button_width_int);
        lp.leftMargin = (int) (1.5 * btnWidth);
        lp.rightMargin = (int) (1.5 * btnWidth);
        lp.topMargin = (btnWidth / 6);
        lp.bottomMargin = (btnWidth / 6);

        // The ImageButton takes over postBtn's id, so its clicks can still be matched by the
        // xiu_post id. It is pinned to the right edge at one button width.
        ImageButton btn2 = new ImageButton(this);
        btn2.setId(postBtn.getId());
        btn2.setImageResource(R.drawable.ic_tougao_normal);
        btn2.setBackgroundResource(R.drawable.selector_button_title_common);
        titleBarRL.removeView(postBtn);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(btnWidth,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBarRL.addView(btn2, layoutParams);
        btn2.setOnClickListener(XiuActivity.this);

        slidingTabs = (SlidingTabs) findViewById(R.id.sliding_tab);
        // The listener gets the tab position as checkedId and uses it directly as listType, then
        // restarts at page 1 and loads.
        slidingTabs.setTabOnClickListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                page = 1;
                int i = checkedId;
                listType = i;
                if (i != 1) {
                    reloadOnResume = true;
                }
                loadList(buildRequestUrl());
            }
        });
        slidingTabs.setDividerColors(Color.TRANSPARENT);
        // Main tab set in tab order. Positions must agree with parseTypeExtra and with the fixed
        // positions in onClickView; for example, position 6 is xiu_xuebashu, whose filters
        // xxsOnClick handles as listType 6.
        tabIds = new int[]{R.string.xiu_zuixin, R.string.xiu_remen, R.string.xiu_jinghua, R.string.xiu_yuanchuang,
                R.string.sq_ph, R.string.xiu_xuesheng, R.string.xiu_xuebashu, R.string.xiu_tougao, R.string.xiu_cainv, R.string.xiu_qunhua};
        tabTitles = new String[tabIds.length];
        for (int i = 0; i < tabIds.length; i++) {
            tabTitles[i] = resources.getString(tabIds[i]);
        }
        altTabTitles = resources.getStringArray(R.array.xiu_yq_tab);
        // The alternate set has three tabs. Its titles come from a string array that has to list
        // them in this same order.
        altTabIds = new int[]{R.string.sq_jh, R.string.sq_py, R.string.sq_rq};
        // -1 only installs the titles. The first load happens at the end of onCreate.
        selectRadioTab(-1);

        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        userManager = UserManager.getInstance(getApplicationContext());
        serverId = userManager.getSid();
        userId = userManager.getUid();
        // Both tags come from one clock reading, so each activity instance gets its own. The tab
        // prefix keeps feed requests separable from server and topic requests.
        serverRequestTag = String.valueOf(SystemClock.elapsedRealtime());
        tabRequestTag = "tab" + serverRequestTag;
        serverPopupView = getLayoutInflater().inflate(R.layout.ppw_server, null);
        serverListView = (ListView) serverPopupView.findViewById(R.id.lv_server);
        serverListView.setScrollingCacheEnabled(false);
        serverListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        serverListView.setScrollbarFadingEnabled(true);
        serverListView.setOnItemClickListener(this);
        serverCancelBtn = (Button) serverPopupView.findViewById(R.id.bt_ppw_server_cancel);
        serverCancelBtn.setOnClickListener(this);
        // A cached server list is shown at once, and a fresh one is still requested but its
        // response is dropped. Without a cache, the response fills the list.
        JSONArray data = AppManager.getInstance().cachedData;
        if (data == null) {
            requestServers(true);
        } else {
            setServerList(data);
            requestServers(false);
        }
        // Topic names load under the server tag, so onStop cancels this request too.
        Request request = new StringArrayRequest(
                GlobleVar.buildIndexUrl("Portal/p_block/key/lol_topics", true), new XiuTopicsListener(this));
        request.setTag(serverRequestTag);
        requestQueue.add(request);
        // The tab of the type extra is checked; checking it loads it through the tab listener.
        RadioButton typeTab = (RadioButton) slidingTabs.getTabView(listType);
        // Checking a tab that is already checked fires no event, which is why this case calls
        // refresh directly.
        if (typeTab.isChecked()) onRefresh(ptrListView); else typeTab.setChecked(true);
        adWallManager = new AdWallManager();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 10000: {
                dialog = new Dialog(this, R.style.xfdialog);
                dialog.setContentView(serverPopupView);
                break;
            }
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        // Drops references to data, the parser and the adapter before the base class tears the
        // activity down.
        resources = null;
        tabTitles = null;
        parser = null;
        adapter = null;
        paramMap.clear();
        paramMap = null;
        filterButtons.clear();
        filterButtons = null;
        serverList = null;
        waterFallFragment = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This listener serves both the feed list and the server dialog list, told apart by the
        // parent's id.
        if (parent.getId() == listView.getId()) {
            // getItemAtPosition accounts for the header, so position is used as is. The header row
            // is not a JSONObject and is ignored.
            Object item = parent.getItemAtPosition(position);
            if (item != null && item instanceof JSONObject) {
                JSONObject jobj = (JSONObject) item;
                Intent i = new Intent(this, XiuDetailsActivity.class);
                i.putExtra("fid", jobj.optString("id"));
                startActivity(i);
            }
        } else if (parent.getId() == serverListView.getId()) {
            try {
                // The chosen server's name is shown on the zibao filter button and stored before
                // the feed reloads. Any exception is logged, and the dialog still closes.
                JSONObject obj = serverList.optJSONObject(position);

                btn_filter_zibao_server.setText(obj.optString("name"));
                serverName = obj.optString("name");
                onRefresh(ptrListView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismissDialog(10000);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The position includes the header view, so the header count is subtracted before asking
        // the adapter. Returns true once a row is handled, so the long press does not also tap it.
        if (parent.getItemAtPosition(position) instanceof JSONObject) {
            JSONObject item = (JSONObject) adapter.getItem(position - listView.getHeaderViewsCount());
            String content = null;
            if (item == null) {
                return false;
            } else {
                try {
                    content = item.getString("content");
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboardManager.setText(content);
                    showToast("已复制文本到剪贴板");
                } catch (JSONException e) {
                    showToast("数据错误");
                    e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onLastItemVisible() {
        // page is raised only when no load is pending, so repeated last-item events during one
        // request fetch just one next page.
        if (!loadingMore) {
            loadingMore = true;
            page = page + 1;
            loadList(buildRequestUrl());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new type extra always lands on the main tab set. The radio group is switched back
        // first, which itself reloads; then the tab for the new listType is checked or refreshed.
        reloadOnResume = true;
        if (radioIndex != 0) titleRG.check(R.id.xiu_xs);
        parseTypeExtra(intent);
        super.onNewIntent(intent);
        RadioButton typeTab = (RadioButton) slidingTabs.getTabView(listType);
        if (typeTab.isChecked()) onRefresh(ptrListView); else typeTab.setChecked(true);
    }

    @Override
    protected void onPause() {
        // The database is closed on pause and reopened in onResume, which also hands the new
        // handle to the adapter.
        closeDatabase();
        super.onPause();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Every refresh starts again at page 1 with a freshly built URL, so filter changes take
        // effect through this method.
        ptrListView.setRefreshing();
        page = 1;
        loadList(buildRequestUrl());
    }

    @Override
    protected void onResume() {
        // The ids are re-read on every resume, so a login or server change made elsewhere shows up
        // in the next URL.
        userId = userManager.getUid();
        serverId = userManager.getSid();
        if (database == null || !database.isOpen()) {
            getDaoSession(this);
            if (adapter != null) adapter.db = database;
        }
        if (!TextUtils.isEmpty(userManager.getSid())) {
            int targetId = AppDataEnum.INSTANCE.targetId;
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Frees image memory and cancels every outstanding request under both tags, so no response
        // reaches a stopped screen.
        ImageLoader.getInstance().clearMemoryCache();
        requestQueue.cancelAll(serverRequestTag);
        requestQueue.cancelAll(tabRequestTag);
        super.onStop();
    }

    @OnClick({R.id.btn_filter_top_type, R.id.btn_filter_top_period, R.id.btn_filter_zibao_server, R.id.btn_filter_zibao_gender,})
    public void xxsOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_filter_zibao_gender: {
                final AlertDialog dialog = new AlertDialog.Builder(this).setItems(genderLabels, new XiuGenderFilterClick(this)).create();
                dialog.show();
                break;
            }
            case R.id.btn_filter_zibao_server: {
                showDialog(10000);
                break;
            }
            case R.id.btn_filter_top_type:
                switch (listType) {
                    case 1: {
                        new AlertDialog.Builder(this).setItems(topTypeLabels, new XiuTopTypeClick(this)).create().show();
                        break;
                    }
                    case 6: {
                        new AlertDialog.Builder(this).setItems(sortLabels, new XiuSortClick(this)).create().show();
                        break;
                    }
                }
                break;
            case R.id.btn_filter_top_period:
                switch (listType) {
                    case 1: {
                        new AlertDialog.Builder(this).setItems(periodLabels, new XiuPeriodClick(this)).create().show();
                        break;
                    }
                    case 6: {
                        new AlertDialog.Builder(this).setItems(creditLabels, new XiuCreditsClick(this)).create().show();
                        break;
                    }
                }
                break;

            default:
                break;
        }
    }
}
