package com.renlerio.lol.ui.global;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.player.SetPasswordActivity;
import com.renlerio.support.other.SuperWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {

    @InjectView(R.id.wv)
    SuperWebView wv;
    @InjectView(R.id.tv_title)
    TextView titleTV;
    int needPassword;
    String url;
    String title;

    private String handleUrl(String url) {
        if (url.startsWith("callback://")) {
            url = url.replace("callback://", "");
            try {
                url = URLDecoder.decode(url, "UTF-8");
                JSONObject json = new JSONObject(url);
                String event = json.optString("event");
                if (event.startsWith("alertMsg")) {
                    String msg = json.optString("msg");
                    Toast.makeText(getApplicationContext(), msg,
                            Toast.LENGTH_LONG).show();
                    return null;
                } else if (event.startsWith("close")) {
                    setResult(RESULT_OK);
                    finish();
                    return null;
                } else {
                    return url;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
                // Text that is not JSON after decoding is returned and loaded as a plain address.
                return url;
            }
        } else if (url.startsWith("tel")) {
            return null;
        }
        return url;
    }

    /**
     * Works as a case label only because it is final and set from a constant; making it non-final
     * or computed would stop the switch from compiling.
     */
    private final int passwordRequestCode = 3001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as the user backing out of the password screen, leaves the page
        // unloaded.
        if (Activity.RESULT_OK == resultCode) {

            switch (requestCode) {
                case passwordRequestCode:
                    wv.loadUrl(url);
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        // An empty or missing url finishes before any layout is inflated or wv is injected.
        if (TextUtils.isEmpty(url)) {
            showToast("链接地址错误，稍后再试");
            finish();
            return;
        }
        needPassword = intent.getIntExtra("needPW", 0);
        initSimpleLayout(R.layout.activity_web_view);
        setTitleBarTexts("返回", title, null);
        ButterKnife.inject(this);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgressDialog();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgressDialog("加载中...");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                url = handleUrl(url);
                if (!TextUtils.isEmpty(url)) {
                    view.loadUrl(url);
                }
                // Always returns true, so the WebView never navigates on its own; only the address
                // handleUrl returns is loaded, through loadUrl.
                return true;
            }
        });
        // Only a needPW extra of exactly 1 asks for the password; a missing extra reads as 0 and
        // the page loads directly.
        if (needPassword == 1) {
            Intent intentPassword = new Intent(this,
                    SetPasswordActivity.class);
            intentPassword.putExtra("type", 1);
            intentPassword.putExtra("title", "密码验证");
            startActivityForResult(intentPassword, passwordRequestCode);
        } else {
            wv.loadUrl(url);
        }
    }

}
