/*
 * Screen with two radio tabs listing point-exchange entries fetched through Volley. The left tab
 * loads the portal's exchange list, and the right tab loads the user's exchange history using the
 * session id. Both replies get a coin-exchange entry appended when the returned array does not
 * already mention its path. The adapter is built only when the field is null, so each tab switch
 * clears it first to let the next reply install fresh data, and tagged requests let a switch
 * cancel replies still in flight. Tapping an entry on the exchange tab opens its link in
 * WebViewActivity with the session id substituted.
 */
package com.renlerio.lol.ui.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.adapter.ExchangeAdapter;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.global.WebViewActivity;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    @InjectView(R.id.ptr_list_view)
    PullToRefreshListView ptrLV;
    /**
     * The plain ListView inside ptrLV, taken in onCreate; adapters and item clicks are set on it
     * rather than on the wrapper.
     */
    ListView listView;

    @InjectView(R.id.rb_right)
    RadioButton historyRB;
    @InjectView(R.id.rb_left)
    RadioButton exchangeRB;

    RequestQueue requestQueue;
    ExchangeAdapter adapter;

    /**
     * Comes from the "sid" intent extra, else from UserManager; onResume retries when it is still
     * empty.
     */
    String userSid;

    /**
     * Reused for each history request and cleared first, so only the current sid is sent.
     */
    ArrayMap<String, String> requestParams = new ArrayMap<String, String>();

    /**
     * Tagged "exchargeRequest" so tab switches can cancel it; a null reply or one without an
     * "article" array only shows a toast and leaves the list as it was.
     */
    private void requestExchangeList() {
        BaseObjRequest objRequest = new BaseObjRequest(
                GlobleVar.buildUrl("Portal/p_jifenqiangduihuanlist"), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null == response) {
                    showToast("数据错误，稍后再试");
                    return;
                }
                JSONArray items = response.optJSONArray("article");
                if (null == items) {
                    showToast("数据错误，稍后再试");
                    return;
                }

                //列表中没有金币兑换项时补上
                try {
                    Gson gson = new Gson();
                    // The check is a plain substring search of the serialized array, so any entry
                    // whose text contains the coin-exchange path counts as present.
                    String jsonString = gson.toJson(items);
                    if (!jsonString.contains("duihuan/jinbi2xdd")) {
                        JSONObject jsonObject = createCoinExchangeItem();
                        if (jsonObject != null) {
                            items.put(jsonObject);
                        }
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }

                // When an adapter already exists the reply is dropped without updating the list.
                if (null == adapter) {
                    adapter = new ExchangeAdapter(ExchangeActivity.this, items);
                    listView.setAdapter(adapter);
                }
            }
        });
        objRequest.setTag("exchargeRequest");
        requestQueue.add(objRequest);
    }

    //创建金币兑换的item
    static JSONObject createCoinExchangeItem() {
        // Returns null if a put fails, and callers then skip appending; the link keeps the _SID_
        // placeholder that onItemClick fills in.
        JSONObject item = new JSONObject();
        try {
            item.put("ico", "http://img.portal.example/custom/20140928/b/5427d0b3b0792.png");
            item.put("url", "http://www.portal.example/duihuan/jinbi2xdd?sid=_SID_");
            item.put("title", "积分兑换金币");
        } catch (JSONException e) {
            e.printStackTrace();
            item = null;
        }

        return item;
    }

    String logTag = "ExchangeActivity";

    @Override
    protected final void handleNavigation(int navId) {
        // Nav id 0 opens EarnActivity and 1 closes this screen; other ids are ignored.
        switch (navId) {
            case 0:
                startActivity(new Intent(this, EarnActivity.class));
                break;
            case 1:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts, since the one being unchecked arrives with isChecked
        // false.
        switch (buttonView.getId()) {
            case R.id.rb_left:
                if (isChecked) {
                    // Clearing the adapter lets the coming reply install its own list; cancelling
                    // both tags discards any reply still pending for either tab.
                    adapter = null;
                    requestQueue.cancelAll("exchargeRequest");
                    requestQueue.cancelAll("historyRequest");
                    requestExchangeList();
                }
                break;
            case R.id.rb_right:
                if (isChecked) {
                    adapter = null;
                    //取消兑换的请求
                    requestQueue.cancelAll("exchargeRequest");

                    // Without a sid no request is sent and the list keeps showing its previous
                    // adapter.
                    if (TextUtils.isEmpty(userSid)) {
                        showToast("数据错误，稍后再试");
                        return;
                    }

                    requestParams.clear();
                    requestParams.put("sid", userSid);
                    // The sid goes on the URL through buildSdkUrlWithParams.
                    BaseObjRequest objRequest = new BaseObjRequest(GlobleVar.buildSdkUrlWithParams("duihuan_list?", requestParams), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (null == response) {
                                showToast("数据错误，稍后再试");
                                return;
                            }

                            try {
                                // getJSONObject and getJSONArray throw when "root" or "duihuan" is
                                // missing, which lands in the outer catch and shows the same
                                // toast.
                                JSONArray dhArray = response.getJSONObject("root").
                                        getJSONArray("duihuan");
                                if (null == dhArray) {
                                    showToast("数据错误，稍后再试");
                                    return;
                                }

                                //列表中没有金币兑换项时补上
                                try {
                                    Gson gson = new Gson();
                                    String jsonString = gson.toJson(dhArray);
                                    if (!jsonString.contains("duihuan/jinbi2xdd")) {
                                        JSONObject jsonObject = createCoinExchangeItem();
                                        if (jsonObject != null) {
                                            dhArray.put(jsonObject);
                                        }
                                    }
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                }

                                if (null == adapter) {
                                    adapter = new ExchangeAdapter(ExchangeActivity.this, dhArray);
                                    listView.setAdapter(adapter);
                                }

                            } catch (JSONException e) {
                                showToast("数据错误，稍后再试");
                                e.printStackTrace();
                            }
                        }
                    });
                    objRequest.setTag("historyRequest");
                    requestQueue.add(objRequest);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; an intent sid takes precedence over the stored one.
        userSid = getIntent().getStringExtra("sid");
        if (TextUtils.isEmpty(userSid)) {
            userSid = UserManager.getInstance(getApplicationContext()).getSid();
        }

        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.a_exchange);
        setTitleBarTexts("返回", null, "赚积分");
        setTitleBarMiddleResource(R.layout.titlebar_middle_radio);
        ButterKnife.inject(this);

        exchangeRB.setText("积分兑换");
        historyRB.setText("兑换历史");

        exchangeRB.setOnCheckedChangeListener(this);
        historyRB.setOnCheckedChangeListener(this);

        // Only pulling from the top of the list is allowed.
        ptrLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrLV.setOnRefreshListener(this);

        listView = ptrLV.getRefreshableView();
        listView.setDivider(getResources().getDrawable(R.drawable.xs_line));
        listView.setOnItemClickListener(this);

        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        // The exchange list loads at start without either radio button being checked here.
        requestExchangeList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getAdapter().getItem(position);
        // Links open only on the exchange tab and only for JSONObject entries; for example a url
        // ending in sid=_SID_ becomes sid= followed by the current userSid.
        if (object != null && object instanceof JSONObject && exchangeRB.isChecked()) {
            JSONObject item = (JSONObject) object;
            if (null != item) {
                String url = item.optString("url");
                url = url.replace("_SID_", userSid);

                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "积分兑换");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onLastItemVisible() {
        // Reaching the last item only ends any refresh indicator; no further page is loaded.
        ptrLV.onRefreshComplete();
    }

    @Override
    protected void onResume() {
        // Retries the stored-sid lookup when both sources in onCreate came up empty.
        if (TextUtils.isEmpty(userSid)) {
            userSid = UserManager.getInstance(getApplicationContext()).getSid();
        }
        super.onResume();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-to-refresh ends immediately without reloading either list.
        ptrLV.onRefreshComplete();
    }
}
