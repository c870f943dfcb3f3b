/*
 * Shows a list of purchasable entries fetched from the consume_list endpoint and opens a payment
 * screen for the tapped entry. onCreate reads the fragment arguments and the shared Volley queue.
 * onViewCreated binds the pull-to-refresh list and its inner ListView. onActivityCreated builds
 * the URL from type and queues a request whose response fills the adapter. Requests are tagged
 * with the fragment id so onDestroyView can cancel them before the views are released. A click
 * highlights the row and starts PayActivity with a submit URL built from the entry id, the session
 * id and an optional username.
 */
package com.renlerio.lol.ui.player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.async.HConStack;
import com.renlerio.lol.ui.common.GlobleVar;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VIPFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @InjectView(R.id.ptrLV) PullToRefreshListView ptrLV;
    /**
     * Nothing in this class changes page from 1, so each response takes the replace branch and
     * builds a new adapter.
     */
    int page = 1, type;
    String username, url, fragmentId;
    Activity activity;
    VipListAdapter adapter;
    ListView listView;
    /**
     * Shared by onActivityCreated and onItemClick; each clears it before filling it, so keys from
     * one use never leak into the other.
     */
    ArrayMap<String, String> params;
    RequestQueue requestQueue;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only type 0 and type 1 set url; for any other type url stays empty and no request is
        // queued.
        switch (type){
            case 0:
                url = GlobleVar.buildSdkUrl("consume_list?");
                break;
            case 1:
                // Clearing drops sid and username left by an earlier item click, so only
                // consume_type is sent to the list endpoint.
                if(params == null)params = new ArrayMap<>();
                else params.clear();
                params.put("consume_type", "xdd");
                url = GlobleVar.buildSdkUrlWithParams("consume_list?", params);
                break;
        }
        if(!TextUtils.isEmpty(url)){
            BaseObjRequest objRequest = new BaseObjRequest(url, new Response.Listener() {
                @Override
                public final void onResponse(Object response) {
                    JSONObject result = (JSONObject)response;
                    // A null result skips parsing but still reaches onRefreshComplete below.
                    if(result != null)try {
                        // Expects a body shaped like {"root":{"item":[...]}}; a missing key throws
                        // JSONException, which leaves the current adapter untouched.
                        JSONArray items = result.getJSONObject("root").getJSONArray("item");
                        if(adapter != null && page != 1){
                            adapter.addItems(items);
                        }else{
                            adapter = null;
                            adapter = new VipListAdapter(activity, items);
                            listView.setAdapter(adapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Outside the try so the refresh indicator stops even when parsing fails.
                    ptrLV.onRefreshComplete();
                }
            });
            // The tag is what onDestroyView passes to cancelAll.
            objRequest.setTag(this.fragmentId);
            requestQueue.add(objRequest);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        Bundle bundle = getArguments();
        // getArguments() must be non-null here; a type outside 0 and 1 loads nothing.
        this.type = bundle.getInt("type", 0);
        this.username = bundle.getString("username");
        this.fragmentId = String.valueOf(this.getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip, container, false);
    }

    @Override
    public void onDestroyView() {
        // Cancelling before ButterKnife.reset keeps a late response from calling ptrLV after it
        // has been nulled.
        requestQueue.cancelAll(this.fragmentId);
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only visible rows are cleared; recycled rows get their background back from the adapter
        // when rebound.
        int count = listView.getChildCount();
        for(int i=0; i<count; i++)listView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
        view.setBackgroundColor(Color.RED);
        String sid = UserManager.getInstance(activity.getApplicationContext()).getSid();
        Object obj = parent.getAdapter().getItem(position);
        if(obj == null || !(obj instanceof JSONObject))return;
        JSONObject card = (JSONObject)obj;
        // Without a session id no payment URL is built and nothing is started.
        if(obj == null || TextUtils.isEmpty(sid))return;
        if(params == null) params = new ArrayMap<>(2);
        else params.clear();
        params.put("sid", sid);
        if(!TextUtils.isEmpty(username))params.put("username", username);
        Intent intent = new Intent(activity, PayActivity.class);
        // Type 1 uses the xdd submit path; type 0 and every other value use the vip path. optInt
        // gives 0 when the entry has no id, so such an entry yields a path ending in /0.
        switch (this.type){
            case 0:
                intent.putExtra("url", "http://x.appsite.example/pay/vip_submit_wap/" + card.optInt("id")+ "?" + (new HConStack()).buildQuery(params));
                break;
            case 1:
                intent.putExtra("url", "http://x.appsite.example/pay/xdd_submit_wap/" + card.optInt("id")+ "?" + (new HConStack()).buildQuery(params));
                break;
            default:
                intent.putExtra("url", "http://x.appsite.example/pay/vip_submit_wap/" + card.optInt("id")+ "?" + (new HConStack()).buildQuery(params));
                break;
        }
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Injection must happen before ptrLV is used, and listView has to be set here because the
        // response listener in onActivityCreated writes to it.
        ButterKnife.inject(this, view);
        ptrLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = ptrLV.getRefreshableView();
        listView.setOnItemClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
