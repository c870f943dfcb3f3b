/*
 * Reacts to two kinds of broadcast. On a connectivity change it refreshes the image loader's
 * network state. When video downloads are queued and the active network is not Wi-Fi, it also
 * raises a system-level dialog asking whether to resume or pause every download. Any other action
 * is matched against the push action built from the PUSH_APPID manifest meta-data: payload
 * messages open PushActivity with a url or an id, and client-id messages register that id with the
 * server through the shared Volley queue. The download master, request queue and push app id are
 * fetched lazily and kept in fields for later calls on the same instance.
 */
package com.renlerio.lol.base;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.WindowManager;

import com.renlerio.lol.appenum.AppEnum;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.PushRegisterRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.support.downloadVideo.VideoDownloadMaster;
import com.renlerio.support.push.PushActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播接收器类
 */
public class AppBroadcastReceiver extends BroadcastReceiver {

    /**
     * Context of the most recent broadcast; onReceive overwrites it on every call before anything
     * reads it.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        new StringBuilder("appBro_").append(String.valueOf(intent.getAction()));
        String action = intent.getAction();
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            AppManager.getInstance().updateImageLoaderNetwork();
            // The size check below needs the singleton, so it is fetched before the first read of
            // downloadList.
            ensureDownloadMaster();
            if (downloadMaster.downloadList.size()>0) {
                ConnectivityManager masterManager = (ConnectivityManager) this.context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = masterManager.getActiveNetworkInfo();
                // Wi-Fi counts only when a network exists, is available, reports the exact type
                // name "WIFI" and is connected or connecting. No active network (null) and a
                // network named "MOBILE" both count as not Wi-Fi and bring up the dialog.
                boolean isWifiConn = activeNetwork != null && activeNetwork.isAvailable()
                        && activeNetwork.getTypeName().equals("WIFI")
                        && activeNetwork.isConnectedOrConnecting();
                if (!isWifiConn) {
                    // Built on the application context because a receiver has no activity; the
                    // negative button resumes all downloads and the positive button pauses them.
                    AlertDialog dialog = new AlertDialog.Builder(this.context.getApplicationContext())
                            .setTitle("网络状态")
                            .setMessage("当前不是WIFI网络,继续下载？")
                            .setNegativeButton("继续", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The listeners run later, when the user taps, so each one
                                    // ensures the master again instead of relying on the state at
                                    // build time.
                                    ensureDownloadMaster();
                                    downloadMaster.resumeAll();
                                }
                            })
                            .setPositiveButton("暂停", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ensureDownloadMaster();
                                    downloadMaster.pauseAll();
                                }
                            })
                            .create();
                    // A dialog on the application context has no activity window token, so its
                    // window is typed as a system alert; without this, show() fails with a
                    // bad-token error.
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dialog.show();
                }
            }
        } else {

            // The push app id is read from manifest meta-data once and then cached. After a failed
            // lookup it stays null, so the next broadcast tries again.
            if (TextUtils.isEmpty(pushAppId)) {
                try {
                    ApplicationInfo appInfo = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(),
                                    PackageManager.GET_META_DATA);
                    pushAppId = appInfo.metaData.getString("PUSH_APPID");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    pushAppId = null;
                }
            }
            // Only the action built from the app id is handled; an app id X gives the action
            // com.igexin.sdk.action.X, and any other action falls through with no effect.
            if (!TextUtils.isEmpty(pushAppId)
                    && TextUtils
                    .equals("com.igexin.sdk.action." + pushAppId, action)) {

                if (intent == null)
                    return;
                Bundle bundle = intent.getExtras();
                if (bundle != null && !bundle.isEmpty()) {
                    // The int extra "action" selects the message kind: one case carries a JSON
                    // byte payload, the other carries a client id, and any other value is ignored.
                    switch (bundle.getInt("action")) {
                        case 10001:
                            byte[] payload = bundle
                                    .getByteArray("payload");
                            if (payload != null) {
                                String data = new String(payload);
                                try {
                                    JSONObject object = new JSONObject(new String(
                                            payload));
                                    // A non-empty url takes priority over id, and the id is used
                                    // only when it is above zero. For example, {"url":"","id":5}
                                    // opens PushActivity with id 5, while {"id":0} starts nothing.
                                    String url = object.optString("url");
                                    int id = object.optInt("id");
                                    Intent intent1 = null;
                                    if (!TextUtils.isEmpty(url)) {
                                        intent1 = new Intent();
                                        intent1.putExtra("url",
                                                url);
                                    } else if (id > 0) {
                                        intent1 = new Intent();
                                        intent1.putExtra("id", id);
                                    }
                                    if (intent1 != null) {
                                        intent1.putExtra("type", AppEnum.WebViewType.NEWS_PUSH);
                                        intent1.setClass(this.context.getApplicationContext(), PushActivity.class);
                                        // Starting an activity from a non-activity context
                                        // requires the new-task flag, or startActivity throws.
                                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        this.context.getApplicationContext().startActivity(intent1);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                new StringBuilder("parsePayload_").append(payload);
                            }
                            break;
                        case 10002:
                            // 获取ClientID(CID)，上传到服务器以便推送
                            String cid = bundle.getString("clientid");
                            // An id is registered only when it is non-empty and differs from
                            // clientId; for example, cid "abc" is sent as device_token "getui_abc"
                            // in the query built for pm_reg.
                            if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(cid)
                                    && !TextUtils.equals(cid, clientId)) {
                                // The shared queue is fetched on first use and kept for later
                                // registrations.
                                if (requestQueue == null) {
                                    requestQueue = AppMaster.INSTANCE.getRequestQueue();
                                }
                                Map<String, String> param = new ArrayMap<String, String>();
                                param.put("device_token", "getui_" + cid);
                                Request<?> pushReg = new PushRegisterRequest(
                                        GlobleVar.buildUrl("pm_reg?", param));
                                requestQueue.add(pushReg);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    RequestQueue requestQueue;

    VideoDownloadMaster downloadMaster;

    /**
     * Lazily binds the download singleton. It is called before each use because the field starts
     * null and the dialog callbacks run after onReceive returns.
     */
    final void ensureDownloadMaster() {
        if (downloadMaster==null) {
            downloadMaster = VideoDownloadMaster.getInstance();
        }
    }

    /**
     * Cached PUSH_APPID meta-data value; it stays null until a non-connectivity broadcast looks it
     * up.
     */
    String pushAppId;

    /**
     * Client id that an incoming id is compared against; an equal id is not registered again.
     */
    String clientId;
}
