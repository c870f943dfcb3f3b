/*
 * Runs keyword searches of three kinds (news, forum notes and user accounts) and shows the results
 * in a pull-to-refresh list. The kind comes from the SearchType extra, and a radio group switches
 * between notes and accounts. A search starts in onRefresh, which resets the page to 1, or in
 * onLastItemVisible, which asks for the next page. Both go through doSearch, which builds the
 * kind-specific URL in buildSearchUrl and queues a Volley request whose JSON reply comes back to
 * onResponse. onResponse creates, replaces or extends the adapter for the current kind, so
 * searchType, keyword and page must still match the request when the reply arrives. Until the list
 * has rows, the empty view shows saved history keywords, and tapping one starts a new search.
 */
package com.renlerio.lol.ui.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshBase.Mode;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.lib.support.view.FlowLayout;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.ParseXSObj;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.adapter.UserFriendsAdapter;
import com.renlerio.lol.ui.bll.SearchType;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.easemob.EaseChatActivity;
import com.renlerio.lol.ui.news.NewsAdapter;
import com.renlerio.lol.ui.player.UserCenterActivity;
import com.renlerio.lol.ui.xiu.ApplyActivity;
import com.renlerio.lol.ui.xiu.UserAboutActivity;
import com.renlerio.lol.ui.xiu.UserSpaceActivity;
import com.renlerio.lol.ui.xiu.XiuAdapter;
import com.renlerio.lol.ui.xiu.XiuDetailsActivity;
import com.renlerio.support.view.FightInfoView.FightViewClickListener;
import com.android.volley.RequestQueue;
import com.android.volley.Response.Listener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果页面
 */
@SuppressWarnings("deprecation")
public class SearchResultActivity extends BaseActivity
        implements TextWatcher,OnItemClickListener, OnCheckedChangeListener,
        OnLastItemVisibleListener,OnRefreshListener<ListView>,
        FightViewClickListener,Listener<JSONObject> {
    /**
     * Selects the URL form, the JSON path read in onResponse and the adapter used; it is read from
     * the intent in onCreate and changed by the radio group.
     */
    SearchType searchType;
    /**
     * Created on the first news row tap and reused after that.
     */
    private ParseXSObj parseXSObj; //新闻点击处理类
    ScrollView scrollView;
    /**
     * Current search term; every request is built from it, and doSearch writes it back into the
     * search box.
     */
    private String  keyword;

    String sessionId;
    String userId;
    String loginHint;


    private RadioGroup typeGroup;

    private EditText searchEdit;
    private PullToRefreshListView pullToRefreshList;
    private ListView listView;

    /**
     * Reused by every buildSearchUrl call, which empties it first.
     */
    private StringBuilder urlBuilder;
    private InputMethodManager inputMethodManager;
    RequestQueue requestQueue;

    private UserFriendsAdapter friendsAdapter;
    private NewsAdapter newsAdapter;
    private XiuAdapter noteAdapter;

    /**
     * 1-based results page; onRefresh resets it to 1 and it rises by one each time the last row
     * becomes visible.
     */
    private  int page =1;

    /**
     * Menu for a tapped account; the dialog handler matches these by index (0 add friend, 1 visit
     * space, 2 message), while 3 has no case and only closes the dialog.
     */
    private String[] accountMenuItems = { "加好友", "访问Ta空间", "发短消息", "取消"};
    /**
     * Shared by note and account URL building and cleared on each use; the add-friend request
     * builds its own map so it does not disturb this one.
     */
    private ArrayMap<String,String> queryParams=new ArrayMap<String, String>();


    /**
     * Reads the search kind and optional keyword from the intent, swaps the search list layout
     * into the base layout and wires the listeners. When a keyword was passed, it starts the first
     * search at once. The "type" extra is required, because a switch on a null enum throws a
     * NullPointerException.
     */
    @SuppressWarnings("unchecked")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchType = (SearchType) getIntent().getSerializableExtra("type");
        keyword = getIntent().getStringExtra("key");
        initSimpleLayout(R.layout.activity_about);
        setTitleBarTexts(null, null, null);
        RelativeLayout innerView = (RelativeLayout) findViewById(R.id.inner_view);
        innerView.removeAllViews();
        LayoutInflater.from(this).inflate(R.layout.layout_search_list, innerView);

        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.list_view);
        typeGroup = (RadioGroup) findViewById(R.id.group_search_type);

        // Pull-to-refresh stays off until onRefresh sees a non-empty keyword and turns on pulling
        // from the start.
        pullToRefreshList.setMode(Mode.DISABLED);

        // The history view is shown while the list has no items, so it goes away once a result
        // adapter has rows.
        pullToRefreshList.setEmptyView(buildHistoryView());
        pullToRefreshList.setOnLastItemVisibleListener(this);
        listView = pullToRefreshList.getRefreshableView();
        listView.setOnItemClickListener(this);
        pullToRefreshList.setOnRefreshListener(this);
        typeGroup.setOnCheckedChangeListener(this);

        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.ed_search);
        searchEdit.addTextChangedListener(this);
        // News hides the kind switch, while notes and accounts share the radio group to switch
        // between each other.
        switch (searchType) {
            case News:
                searchEdit.setHint("请输入新闻关键词");
                typeGroup.setVisibility(View.GONE);
                break;
            case Account:
                typeGroup.setVisibility(View.VISIBLE);
                searchEdit.setHint("请输入关键词");
                break;
            case Note:
                searchEdit.setHint("请输入关键词");
                typeGroup.setVisibility(View.VISIBLE);
                break;
        }

        // 新闻搜索时关键词由首次搜索填入
        if(searchType != SearchType.News && !TextUtils.isEmpty(keyword)){
            searchEdit.setText(keyword);
        }

        // These must be set before the onRefresh call below, since doSearch reads the URL builder
        // and the queue, and the account menu reads the session values.
        urlBuilder = new StringBuilder();
        requestQueue = AppManager.getInstance().getRequestQueue();

        sessionId= UserManager.getInstance(this).getSid();
        userId= UserManager.getInstance(this).getUid();
        loginHint=getResources().getString(R.string.tip_account_unsignin);

        if(!TextUtils.isEmpty(keyword)){
            // onResponse uses inputMethodManager, which is assigned just after this call; this
            // works because Volley delivers the reply later on the main thread, after onCreate has
            // returned.
            onRefresh(pullToRefreshList);
        }
        inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 返回搜索历史记录View
     * @return 搜索历史记录View
     */
	private View buildHistoryView() {
        // Parses the saved history as a JSON array of strings and adds one styled TextView per
        // keyword to a flow layout. Each tag gets one of five colours at random, a text size from
        // 14 to 20 (nextInt(7) + 14) and a minimum width of 2 or 3 ems. Its clicks reach
        // checkOtherClick, whose default branch searches for its text. An empty preference or
        // malformed JSON (caught and logged) leaves the layout with no tags.
        View historyView = getLayoutInflater().inflate(R.layout.layout_history_keys, null);

        // The scroll view is looked up in the activity's view tree, not in the inflated history
        // view; the scroll task only moves it when this lookup found it and it is showing.
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        FlowLayout flHistoryKeys = (FlowLayout)historyView.findViewById(R.id.fl_history_keys);

        String keyWords=GlobleVar.getPrefString(this, "search_keyWords", "");
        if(!TextUtils.isEmpty(keyWords)){
            Gson gson=new Gson();
            try {
                ArrayList<String> keysList = gson.fromJson(keyWords, new TypeToken<ArrayList<String>>() {}.getType());

                Resources mResources = getResources();
                int minHeight = (int) mResources
                        .getDimension(R.dimen.txt_default_padding);
                int textPadding = (int) mResources.getDimension(R.dimen.text_size_small);
                int[] colors = new int[] {
                        mResources.getColor(R.color.line_red),
                        mResources.getColor(R.color.line_blue),
                        mResources.getColor(R.color.line_green),
                        mResources.getColor(R.color.line_purple),
                        mResources.getColor(R.color.line_orange),
                };

                Random random = new Random();
                flHistoryKeys.removeAllViews();
                for (String key : keysList) {
                    TextView textView=new TextView(this);
                    textView.setTextColor(colors[random.nextInt(5)]);
                    textView.setTextSize(random.nextInt(7) + 14);
                    textView.setMinHeight(minHeight);
                    textView.setMinEms((random.nextInt(2) + 2));
                    textView.setPadding(textPadding, 0, textPadding, 0);
                    textView.setGravity(Gravity.CENTER);
                    textView.setText(key);
                    textView.setOnClickListener(this);
                    flHistoryKeys.addView(textView);
                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return historyView;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        searchEdit.clearFocus();
        super.onDestroy();
    }

    /**
     * Handles the clicks the base activity passes on. A switch picks its case by id, not by
     * position, so the default branch written above the search and back cases does not catch those
     * buttons.
     */
    @Override
    protected final void checkOtherClick(View v) {
        switch (v.getId()) {
             case R.id.btn_question:
                 // The button stays disabled only while the tag is read and the note page is
                 // started.
                 v.setEnabled(false);
                 // The note row's adapter position is stored on the button under the
                 // get_item_position key; a tag that is not an Integer starts nothing.
                 Object tag = v.getTag(R.id.get_item_position);

                 if (tag != null && tag instanceof Integer) {
                     int position = (Integer) tag;

                     JSONObject obj = (JSONObject) noteAdapter.getItem(position);
                     Intent intent = new Intent(this, UserAboutActivity.class);
                     intent.putExtra("type", 0);
                     intent.putExtra("noteid",obj.optInt("id"));
                     startActivity(intent);
                 }
                 v.setEnabled(true);
                 break;
            default:
                // This branch takes history key taps. Any TextView's text becomes the new keyword
                // and restarts the search from page 1.
                if(v instanceof TextView) {
                    keyword = ((TextView) v).getText() + "";
                    onRefresh(pullToRefreshList);
                }
                break;
            case R.id.btn_search:
                keyword = searchEdit.getText().toString();
                // An empty box starts no request, so the current list stays.
                if(!TextUtils.isEmpty(keyword)){
                    onRefresh(pullToRefreshList);
                }
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count is the number of characters just inserted. While the kind switch is shown, any
        // edit that inserts nothing, such as a deletion, disables it, and any typing enables it
        // again. Setting the text in doSearch also passes through here.
        if(count>0){
            if(typeGroup!=null&&typeGroup.isShown()){
                typeGroup.setEnabled(true);
            }
        }else{
            if(typeGroup!=null&&typeGroup.isShown()){
                typeGroup.setEnabled(false);
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Opens the tapped row according to the current kind, using position minus one as the adapter
     * index, so the row at position 1 maps to item 0. News rows go through the dispatch helper,
     * notes open their detail page with the item's id, and accounts show the action menu.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        switch (searchType) {
            case News:
                if(parseXSObj==null){
                    parseXSObj = new ParseXSObj(this);
                }
                Object o = newsAdapter.getItem(position -1);
                parseXSObj.dispatch(o);
                break;
            case Note:
                noteAdapter.getItem(position-1);
                Intent intent = new Intent(this, XiuDetailsActivity.class);
                intent.putExtra("fid", ((JSONObject)noteAdapter.getItem(position - 1)).optString("id"));
                startActivity(intent);
                break;
            case Account:
                final JSONObject object = friendsAdapter.getUser(position - 1);
                if (object != null) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setItems(accountMenuItems,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent;
                                    switch (which) {
                                        case 1:
                                            // Each action needs a signed-in session; without one,
                                            // a hint toast is shown and nothing else happens.
                                            if(TextUtils.isEmpty(sessionId)){
                                                showLongToast(loginHint);
                                                break;
                                            }

                                            // The user's own account opens the user centre instead
                                            // of the public space page.
                                            if(!TextUtils.isEmpty(userId)&&userId.equals(object.optString("uid"))){
                                                intent = new Intent(SearchResultActivity.this,
                                                        UserCenterActivity.class);
                                                startActivity(intent);
                                            }else {
                                                intent = new Intent(SearchResultActivity.this,
                                                        UserSpaceActivity.class);
                                                intent.putExtra("uid", object.optString("uid"));
                                                startActivity(intent);
                                            }
                                            break;
                                        case 2:
                                            if(TextUtils.isEmpty(sessionId)){
                                                showLongToast(loginHint);
                                                break;
                                            }
                                            intent = new Intent(SearchResultActivity.this,
                                                    EaseChatActivity.class);
                                            // The chat peer id is the account uid with "xs" in
                                            // front, so uid 42 becomes "xs42".
                                            intent.putExtra("userId", "xs" + object.optString("uid"));
                                            intent.putExtra("otherName", object.optString("username"));
                                            intent.putExtra("otherIco", object.optString("ico"));
                                            intent.putExtra("title", object.optString("username"));
                                            startActivity(intent);
                                            break;
                                        case 0:
                                            if(TextUtils.isEmpty(sessionId)){
                                                showLongToast(loginHint);
                                                break;
                                            }

                                            String fuid = object.optString("uid");
                                            if (!TextUtils.isEmpty(fuid)) {
                                                // A local map, so the field shared with search URL
                                                // building keeps its contents.
                                                ArrayMap<String,String> queryParams=new ArrayMap<String, String>();
                                                queryParams.put("friend", fuid);
                                                queryParams.put("sid", UserManager.getInstance(SearchResultActivity.this).getSid());

                                                BaseObjRequest requestObj = new BaseObjRequest(GlobleVar.buildSdkUrlWithParams("friend_add?", queryParams), new Listener<JSONObject>() {

                                                    @Override
                                                    public void onResponse(JSONObject jsonObject) {
                                                        // The reply's root object carries the msg text that
                                                        // is shown as the result.
                                                        if (jsonObject != null) {
                                                            JSONObject rootObj = jsonObject
                                                                    .optJSONObject("root");
                                                            String msg = rootObj.optString("msg");
                                                            showToast(msg);
                                                        }else {
                                                            showToast(null);
                                                        }
                                                    }
                                                });

                                                requestQueue.add(requestObj);
                                            }else
                                                showToast("未读取到好友ID,请下拉刷新本页，重新添加");
                                            break;
                                    }
                                }
                            });
                    AlertDialog dialog = dialogBuilder.create();
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Switches between note and account search for the text in the box and restarts from page 1.
     * With an empty box it returns before changing searchType, so the kind stays as it was.
     * Nulling the adapter makes onResponse build a fresh one and set it on the list, instead of
     * writing into an adapter of the other kind.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(!TextUtils.isEmpty(searchEdit.getText())){
            keyword = searchEdit.getText().toString();
        } else return;

        switch(checkedId){
            case R.id.rb_note:
                noteAdapter=null;
                searchType = SearchType.Note;
                break;
            case R.id.rb_account:
                friendsAdapter = null;
                searchType = SearchType.Account;
                break;
        }
        onRefresh(pullToRefreshList);
    }

    /**
     * The apply button on a fight card opens the apply page with that card's id.
     */
    @Override
    public final void onFightViewClick(View v, JSONObject json) {
        switch (v.getId()) {
            case R.id.fight_info_apply_btn:
                Intent intent;
                intent = new Intent(this, ApplyActivity.class);
                String id = json.optString("id");
                intent.putExtra("fightId", id);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onLastItemVisible() {
        // Asks for the next page each time the last row shows, and onResponse appends it for news
        // and notes. The account URL has no page parameter, so for accounts the reply replaces the
        // adapter's array.
        page++;
        doSearch();
    }

    /**
     * 下拉刷新时从第一页重新搜索
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Every refresh starts again at page 1, so onResponse replaces the list rather than adding
        // to it.
        page=1;
        // With no keyword there is nothing to fetch, so pulling is switched off and any refresh
        // indicator is stopped.
        if(TextUtils.isEmpty(keyword)){
            pullToRefreshList.setMode(Mode.DISABLED);
            pullToRefreshList.onRefreshComplete();
        }else{
            pullToRefreshList.setMode(Mode.PULL_FROM_START);
            pullToRefreshList.setRefreshing(true);
            doSearch();
        }
    }

    /**
     * Queues a request for the current keyword and page; the reply arrives in onResponse.
     */
    private void doSearch(){
        BaseObjRequest requestObj = new BaseObjRequest(buildSearchUrl(keyword), this);
        requestQueue.add(requestObj);
        // Writes the keyword back so that a history tag tap shows its text in the box.
        searchEdit.setText(keyword);
    }

    /**
     * Builds the request URL for the current kind from key and page. News puts the URL-encoded key
     * and the page into the path: key "a b" on page 2 becomes
     * "Portal/p_search/word/a+b/videotype/text/p/2" before buildUrl. Notes send w and p as query
     * parameters, and accounts send only username.
     */
    private String buildSearchUrl(String key) {
        urlBuilder.delete(0, urlBuilder.length());

        switch(searchType){
            case  News:
                try {
                    // If encoding fails, the exception is only logged and the raw key is used.
                    key = URLEncoder.encode(key,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                urlBuilder.append(GlobleVar.buildUrl("Portal/p_search/word/" + key + "/videotype/text/p/" + page));
                break;
            case Note:
                queryParams.clear();
                queryParams.put("w", key);
                queryParams.put("p", page+"");
                urlBuilder.append(GlobleVar.buildSdkUrlWithParams("forum_search/?", queryParams));
                break;
            case Account:
                queryParams.clear();
                queryParams.put("username", key);
                urlBuilder.append(GlobleVar.buildSdkUrlWithParams("user_find?", queryParams));
                break;
        }
        return urlBuilder.toString();
    }

    /**
     * Handles every search reply: it hides the keyboard, goes back to the top on page 1 and stops
     * the refresh indicator before reading the data. Page 1 replaces what the list holds and later
     * pages add to it, except for accounts, where the array is always replaced. A missing array
     * key throws JSONException, which is logged and leaves the list unchanged.
     */
    @Override
    public final void onResponse(JSONObject obj) {
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                    0);
        }

        if(page == 1){
            listView.setSelectionAfterHeaderView();
        }

        pullToRefreshList.onRefreshComplete();

        JSONArray jArray;
        if(obj==null){
            showToast("数据异常，请稍后再试");
        }else{
            switch(searchType){
                case News:
                    try {
                        jArray=obj.getJSONArray("article");
                        // An empty array still falls through to the adapter update below.
                        if(jArray==null||jArray.length()==0){
                            if(page==1)
                                showToast("没有搜索结果，请重新输入");
                            else
                                showToast("这是最后的搜索结果了");
                        }
                        if(newsAdapter==null){
                            newsAdapter = new NewsAdapter(this, jArray);
                            newsAdapter.highlightRead = false;
                            listView.setAdapter(newsAdapter);
                        } else if (page == 1) {
                            newsAdapter.setDataArray(jArray);
                            newsAdapter.notifyDataSetChanged();
                        } else{
                            newsAdapter.addItems(jArray);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                   break;

                case Note:
                    try {
                        jArray=obj.getJSONObject("root").getJSONArray("forum");
                        if(jArray==null||jArray.length()==0){
                            if(page==1)
                                showToast("没有搜索结果，请重新输入");
                            else 
                                showToast("这是最后的搜索结果了");
                        }

                        if(noteAdapter==null){
                            // Created empty; rows are added below one at a time.
                            noteAdapter = new XiuAdapter(this, null, null);
                            noteAdapter.itemClickListener = this;
                            listView.setAdapter(noteAdapter);
                        } else if(page==1) noteAdapter.clear();

                        // Each forum object is added on its own, then one notifyDataSetChanged
                        // refreshes the list.
                        for (int i = 0, len = jArray.length(); i < len; i++) {
                            JSONObject jObj = jArray.optJSONObject(i);
                            noteAdapter.addItem(jObj);
                        }

                        noteAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case Account:
                    try{
                        jArray=obj.getJSONObject("root").getJSONArray("user");
                        if(jArray==null||jArray.length()==0){
                            if(page==1)
                                showToast("没有搜索结果，请重新输入");
                            else
                                showToast("这是最后的搜索结果了");
                        }
                        if(friendsAdapter==null){
                            friendsAdapter = new UserFriendsAdapter(this, jArray);
                            listView.setAdapter(friendsAdapter);
                        }else{
                            // Accounts do not page: the new array replaces the old one as a whole.
                            friendsAdapter.users = jArray;
                            friendsAdapter.notifyDataSetChanged();
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }



    /**
     * Runs the history scroll task on the main thread.
     */
    Handler handler = new Handler();
    /**
     * 搜索历史记录滚动任务
     */
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Moves the history down 10 pixels each second while it is showing; once it is hidden
            // or missing, the task stops posting itself again until the next onStart.
            if (scrollView != null && scrollView.isShown()) {
                scrollView.scrollBy(0, 10);
                handler.postDelayed(scrollRunnable, 1000);
            }
        }
    };

    @Override
    protected void onStart() {
        // Scrolling begins three seconds after the activity becomes visible.
        handler.postDelayed(scrollRunnable, 3000);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Removing the pending task stops the scroll loop while the activity is not visible.
        handler.removeCallbacks(scrollRunnable);
        super.onStop();
    }
}
