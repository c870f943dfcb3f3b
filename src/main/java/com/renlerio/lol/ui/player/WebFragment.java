package com.renlerio.lol.ui.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.support.other.SuperWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment extends BaseFragment {
    SuperWebView webView;
    private int type;
    private String sid;
    private final String payUrl = "http://x.appsite.example/duihuan/xdd2alipay/?sid=";
    private String url;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        switch (this.type) {
            case 1:
                // Types other than 1, or a missing sid, leave the view blank and url null.
                if(!TextUtils.isEmpty(sid)){
                    url = payUrl + sid;
                    webView.loadUrl(url);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        this.type = bundle.getInt("type");
        this.sid = bundle.getString("sid");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (SuperWebView) view.findViewById(R.id.web_webview);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null from filterUrl returns true, which stops the web view from loading; a
                // non-null value lets it load normally.
                return filterUrl(url) == null;
            }
        });
    }

    // Handles "callback://" events sent by the page; returns null when the URL was handled here.
    final String filterUrl(String url){
        // Stays null when the URL has been handled here or should be blocked.
        String tel = null;
        if(url.startsWith("callback://")) {
            String parm = url.replace("callback://", "");
            try {
                parm = URLDecoder.decode(parm, "UTF-8");
                JSONObject jsonObject = new JSONObject(parm);
                String event = jsonObject.optString("event");
                if (event.startsWith("alertMsg")) {
                    String msg = jsonObject.optString("msg");
                    Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                } else if(event.startsWith("close")) {
                    // Clearing history first means Back cannot return to pages shown before the
                    // reload of the exchange page.
                    webView.clearHistory();
                    webView.loadUrl(this.url);
                } else {
                    // Any other event returns a non-null value, so the navigation is not
                    // intercepted.
                    tel = parm;
                }
            } catch (UnsupportedEncodingException e) {
                // Decoding or JSON failures also return a non-null value, so the navigation is not
                // intercepted.
                e.printStackTrace();
                tel = parm;
            } catch (JSONException e) {
                e.printStackTrace();
                tel = parm;
            }
        }else if(!url.startsWith("tel")){
            tel = url;
        }
        return tel;
    }
}
