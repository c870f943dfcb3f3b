/*
 * Shows a certificate image fetched for a game room, a player nickname and a template, all passed
 * in the starting Intent, and lets the user share or post it. onCreate checks the three extras,
 * builds the share popup whose buttons go to CertificateClickListener, and queues one tagged
 * request. CertificateResponseListener then fills picUrl, content and picList and hands the image
 * to the shared ImageLoader. The listener classes reach back into this activity's package-private
 * fields, so those fields are the state they share. The request is cancelled by its tag in
 * onDestroy.
 */
package com.renlerio.lol.ui.more;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lib.support.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.support.CircleProgress;
import com.android.volley.RequestQueue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class CertificateActivity extends BaseActivity {

    /**
     * Back closes the screen. Share toggles the popup: it shows at the bottom of the decor view
     * when hidden and is dismissed when visible. popupWindow is null only before onCreate has
     * built it.
     */
    public void onClickCertificate(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAtLocation(getWindow().getDecorView(),
                                Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
        }

    }

    private RequestQueue requestQueue;
    /**
     * Tag shared by the single request and the cancelAll call in onDestroy. It is the class's
     * simple name, so any other queued request with that same tag is cancelled too.
     */
    private String requestTag;
    ImageLoader imageLoader4;
    PhotoView photoView;
    CircleProgress loadingProgress;
    /**
     * Created lazily by CertificateClickListener on the first share and reused for later shares.
     */
    OnekeyShare oneKeyShare;
    private int photoWidth;
    private int photoHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_certificate);
        hideTitleBar();
        photoView = (PhotoView) findViewById(R.id.photoView);
        loadingProgress = (CircleProgress) findViewById(R.id.loading);
        Intent intent = getIntent();
        tpl = intent.getStringExtra("tpl");
        server = intent.getStringExtra("server");
        CharSequence gameIdExtra = intent.getCharSequenceExtra("gameId");
        gameId = gameIdExtra == null ? null : gameIdExtra.toString();
        requestTag = CertificateActivity.class.getSimpleName();
        imageLoader4 = ImageLoader.getInstance();
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_share_select, null);
        TextView postTxt = (TextView) view.findViewById(R.id.post);
        TextView qzone = (TextView) view.findViewById(R.id.qzone);
        TextView sina = (TextView) view.findViewById(R.id.sina);
        TextView wechat = (TextView) view.findViewById(R.id.wechat);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // The background drawable together with outside-touchable lets a tap outside the window
        // dismiss it, and focusable lets it take key input such as Back.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_light));
        popupWindow.setOutsideTouchable(true);
        CertificateClickListener listener = new CertificateClickListener(this);
        postTxt.setOnClickListener(listener);
        qzone.setOnClickListener(listener);
        sina.setOnClickListener(listener);
        wechat.setOnClickListener(listener);
        SharedPreferences prefs = ShareDataUtil.getInstance().prefs;
        String shareIn = prefs.getString("shared_success", null);
        // When no successful share is recorded under shared_success, /mult/1 is added to the path.
        // Otherwise urlSuffix keeps its initial empty string.
        if (TextUtils.isEmpty(shareIn)) {
            urlSuffix = "/mult/1";
        }
        // All three extras are required. If any one is null or empty, a toast is shown and the
        // screen finishes without a request.
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(tpl)) {
            showToast("服务器或游戏id为空，无法继续，请重新输入");
            finish();
        } else {
            try {
                showProgressDialog("加载中...");
                // Each segment is URL-encoded, so a server of "A B" becomes "A+B". The suffix is
                // joined to the pattern before formatting, so with a suffix the path ends in
                // .../tpl/<tpl>/mult/1.
                String format = String.format("Lol/lianshazhengshu/gameroom/%s/gamenick/%s/tpl/%s" + urlSuffix,
                        URLEncoder.encode(server, "UTF-8"),
                        URLEncoder.encode(gameId, "UTF-8"),
                        URLEncoder.encode(tpl, "UTF-8"));
                CertificateResponseListener listener2 = new CertificateResponseListener(this);
                CertificateErrorListener errorListener = new CertificateErrorListener(this);
                BaseObjRequest request = new BaseObjRequest(GlobleVar.buildUrl(format), listener2,
                        errorListener);
                request.setTag(requestTag);
                requestQueue.add(request);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // These dimensions are read even after the finish() above, because finish does not end
        // onCreate.
        Resources resources = getResources();
        photoWidth = resources.getDimensionPixelSize(R.dimen.voucher_small_width);
        photoHeight = resources.getDimensionPixelSize(R.dimen.voucher_small_height);
    }

    @Override
    protected void onStop() {
        // This runs on every stop. The request is only issued from onCreate, so it is cancelled in
        // onDestroy rather than here. clearMemoryCache acts on the shared ImageLoader
        // singleton, so other screens lose their cached bitmaps too.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels the certificate request if it is still pending, so its listeners do not run
        // after the activity is destroyed.
        requestQueue.cancelAll(requestTag);
        super.onDestroy();
    }

    /**
     * Must start as an empty string, because onCreate joins it into the request path even when no
     * suffix applies.
     */
    private String urlSuffix = "";
    private String tpl;
    private String server;
    private String gameId;
    PopupWindow popupWindow;
    /**
     * Image URL taken from the response's pic field. It is null until the response arrives, and
     * CertificateClickListener shares or posts it as it stands.
     */
    String picUrl;
    /**
     * content and picList are filled by CertificateResponseListener, and content has iPhone
     * replaced by Android.
     */
    String content;
    ArrayList<String> picList = new ArrayList<>();
}
