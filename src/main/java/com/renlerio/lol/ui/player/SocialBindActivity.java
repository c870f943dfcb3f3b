/*
 * Shows the current account's third-party bindings and lets the user add a QQ Zone binding or
 * remove an existing one. loadSocialBindings fetches user_auth_list for the stored sid and hands
 * the parsed SocialBindInfo list to SocialsAdapter, with this activity as its checked listener.
 * Unchecking a row's switch opens a confirm dialog whose negative button posts user_auth_remove.
 * The empty view's action button starts ShareSDK authorization, and its callbacks go through
 * UIHandler to handleMessage, which posts user_bind. A "success" status from either call reloads
 * the list.
 */
package com.renlerio.lol.ui.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.mob.tools.utils.UIHandler;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.SocialBindInfo;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.ObjectRequest;
import com.renlerio.lol.ui.adapter.SocialsAdapter;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.view.EmptyView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 第三方账号绑定管理
 *
 */
public class SocialBindActivity extends BaseActivity implements Handler.Callback,
        CompoundButton.OnCheckedChangeListener, PlatformActionListener {
    PullToRefreshListView pullListView;
    ListView listView;
    SocialsAdapter socialsAdapter;
    /**
     * Read once in onCreate and used by the remove and bind calls; loadSocialBindings reads its
     * own copy each time.
     */
    String sid;
    RequestQueue requestQueue;
    /**
     * Built from elapsedRealtime, so cancelAll in onStop reaches only requests tagged by this
     * instance.
     */
    String requestTag;
    /**
     * Created on the first empty-view action click and reused for later authorizations.
     */
    Platform platform;
    AlertDialog unbindDialog;
    /**
     * The selected* fields describe the row being unbound. The dialog is built once, so its
     * callbacks read these fields to act on the latest row.
     */
    String selectedUid;
    String selectedUname;
    CompoundButton selectedButton;

    /**
     * Re-checks and re-enables the switch when the dialog closes without unbinding. The re-check
     * fires onCheckedChanged with true, which does nothing.
     */
    private void restoreSelectedButton() {
        if (selectedButton != null) {
            selectedButton.setChecked(true);
            selectedButton.setEnabled(true);
        }
    }

    /**
     * Sends no request when there is no session id, so the list keeps whatever it showed before.
     */
    final void loadSocialBindings(){
        UserManager manager = UserManager.getInstance(getApplicationContext());
        String sid = manager.getSid();
        if (!TextUtils.isEmpty(sid)){
            ArrayMap<String, String> params = new ArrayMap<String, String>(5);
            params.put("sid", sid);
            String fUrl = UrlUtils.buildUrl("user_auth_list?", params);
            Request<Object> request = new ObjectRequest(fUrl){
                @Override
                public Object parseBody(String rawJson) {
                    JsonArray auth = null;
                    try {
                        // Expects {"root":{"auth":[…]}}. Only JsonSyntaxException is caught, and
                        // it yields null.
                        JsonObject res = new JsonParser().parse(rawJson).getAsJsonObject();
                        auth = res.getAsJsonObject("root").getAsJsonArray("auth");
                        Gson gson = new Gson();
                        // TypeToken keeps the generic element type, so Gson builds SocialBindInfo
                        // objects rather than plain maps.
                        Type type = new TypeToken<ArrayList<SocialBindInfo>>(){}.getType();
                        ArrayList<SocialBindInfo> bindInfos = gson.fromJson(auth, type);
                        return bindInfos;
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                protected void deliverResponse(Object response) {
                    // A null result still installs or clears an adapter, so a failed load leaves
                    // the list empty instead of stale.
                    if (response != null){
                        // The first delivery creates the adapter and hooks up the checked
                        // listener; later ones only replace its data.
                        if (socialsAdapter == null){
                            socialsAdapter = new SocialsAdapter(SocialBindActivity.this,
                                    (ArrayList<SocialBindInfo>) response);
                            socialsAdapter.checkedListener = SocialBindActivity.this;
                            listView.setAdapter(socialsAdapter);
                        }else {
                            socialsAdapter.setData((ArrayList<SocialBindInfo>)response);
                        }
                    }else {
                        if (socialsAdapter == null){
                            socialsAdapter = new SocialsAdapter(SocialBindActivity.this, null);
                            socialsAdapter.checkedListener = SocialBindActivity.this;
                            listView.setAdapter(socialsAdapter);
                        }else {
                            socialsAdapter.setData(null);
                        }
                    }
                }
            };
            request.setTag(requestTag);
            requestQueue.add(request);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initSimpleLayout(R.layout.pulllistview);
        setTitleBarTexts("返回", "账号绑定", null);

        pullListView = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView);
        listView = pullListView.getRefreshableView();
        EmptyView emptyView = new EmptyView(this);
        emptyView.setEmptyClick(this);
        // The empty view's action button is routed back to this activity and handled in
        // checkOtherClick.
        pullListView.setEmptyView(emptyView);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.separator)));
        listView.setDividerHeight(1);


        UserManager manager = UserManager.getInstance(getApplicationContext());
        sid = manager.getSid();

        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        requestTag = String.valueOf(SystemClock.elapsedRealtime());

        loadSocialBindings();
    }

    @Override
    protected final void checkOtherClick(View v) {
        switch (v.getId()){
            case R.id.view_empty_btn_action:
                // ShareSDK is initialized and the QZone platform fetched once, with this as the
                // listener. Every click then starts a new authorization.
                if (platform == null){
                    ShareSDK.initSDK(getApplicationContext());
                    platform = ShareSDK.getPlatform(QZone.NAME);
                    platform.setPlatformActionListener(this);
                }
                platform.authorize();
                break;
        }
    }

    @Override
    protected void onStop() {
        requestQueue.cancelAll(requestTag);
        super.onStop();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object tag = buttonView.getTag(R.id.tag_view);
        // Switches without an Integer row position in tag_view are ignored.
        if (tag == null || !(tag instanceof Integer)){
            return;
        }

        int p = (Integer)tag;
        // Only unchecking acts; checking, including the re-check from restoreSelectedButton,
        // changes nothing.
        if (!isChecked){
            SocialBindInfo bindInfo = (SocialBindInfo) socialsAdapter.getItem(p);
            selectedUname = bindInfo.uname;
            // The second tag holds the binding's numeric id, which is sent as a string in the
            // remove request.
            int id = (Integer)buttonView.getTag(R.id.id_tag_view);
            // Disabled until the dialog resolves, so the same row can't open a second
            // confirmation.
            buttonView.setEnabled(false);
            selectedButton = buttonView;
            selectedUid = String.valueOf(id);

            // The tab separates the fixed label from the account name, for example "解除账号\tAlice".
            String messgae = String.format("解除账号\t%s", selectedUname);
            // Built once; on later uses only the message changes before the dialog is shown again.
            if (unbindDialog == null){
                unbindDialog = new AlertDialog.Builder(this)
                        .setMessage(messgae)
                        .setCancelable(true)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                restoreSelectedButton();
                            }
                        })
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                restoreSelectedButton();
                            }
                        }).setNegativeButton("解绑", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The remove call identifies the binding by its id and the account
                                // by the cached sid.
                                ArrayMap<String, String> params = new ArrayMap<String, String>(5);
                                params.put("id", selectedUid);
                                params.put("sid", sid);
                                String fUrl = GlobleVar.buildSdkUrlWithParams("user_auth_remove?", params);
                                Request<Object> request = new ObjectRequest(fUrl){
                                    @Override
                                    public Object parseBody(String rawJson) {
                                        JsonObject res = new JsonParser().parse(rawJson).getAsJsonObject();
                                        res = res.getAsJsonObject("root");
                                        return res;
                                    }

                                    @Override
                                    protected void deliverResponse(Object response) {
                                        if (response != null) {
                                            JsonObject obj = (JsonObject) response;
                                            // A JSON-null msg gives a null toast text; only status
                                            // "success" reloads the list.
                                            showToast((obj.get("msg").isJsonNull() ? null : obj.get("msg").getAsString()));
                                            String status = obj.get("status").getAsString();
                                            if (TextUtils.equals("success", status)){
                                                loadSocialBindings();
                                            }
                                        }
                                    }
                                };
                                // This request has no tag, so cancelAll in onStop leaves it
                                // running.
                                requestQueue.add(request);
                            }
                        }).create();
            }else {
                unbindDialog.setMessage(messgae);
            }
            unbindDialog.show();
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Authorization results are passed to handleMessage through UIHandler instead of being
        // handled here. what = 1 means success, and the result map rides along in obj.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = hashMap;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // what = -1 tells handleMessage that authorization failed.
        UIHandler.sendEmptyMessage(-1, this);
    }

    @Override
    public void onCancel(Platform platform, int i) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case -1: //授权失败
                showToast("授权失败");
                break;
            case 0: //取消授权
                showToast("取消授权");
                break;
            case 1: //授权成功
                showToast("授权成功");
                if (!TextUtils.isEmpty(sid)){
                    // The bind data comes from the platform's stored db, not from the map sent in
                    // msg.obj.
                    PlatformDb db = platform.getDb();
                    ArrayMap<String, String> params = new ArrayMap<String, String>(6);
                    params.put("openid", db.getUserId());
                    params.put("sid", sid);
                    params.put("nickname", db.getUserName());
                    params.put("gender", db.getUserGender());
                    params.put("icon", db.getUserIcon());
                    params.put("access_token", db.getToken());
                    params.put("from", "qq");
                    // The URL carries no query params; the bind fields go to the ObjectRequest
                    // constructor as a separate map.
                    String fUrl = GlobleVar.buildSdkUrlWithParams("user_bind?",
                            Collections.<String, String>emptyMap());
                    ObjectRequest objectRequest = new ObjectRequest(fUrl, params){

                        @Override
                        public Object parseBody(String rawJson) {
                            JsonObject res = new JsonParser().parse(rawJson).getAsJsonObject();
                            res = res.getAsJsonObject("root");
                            return res;
                        }

                        @Override
                        protected void deliverResponse(Object response) {
                            if (response != null){
                                JsonObject obj = (JsonObject) response;
                                showToast((obj.get("msg").isJsonNull() ? null : obj.get("msg").getAsString()));
                                String status = obj.get("status").getAsString();
                                // An empty status is ignored, and only "success" reloads the list
                                // so the new binding appears.
                                if (!TextUtils.isEmpty(status)) {
                                    if (TextUtils.equals("success", status)){
                                        loadSocialBindings();
                                    }
                                }
                            }
                        }
                    };
                    requestQueue.add(objectRequest);
                }
                break;
        }
        return false;
    }
}
