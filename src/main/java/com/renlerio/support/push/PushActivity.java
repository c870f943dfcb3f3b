package com.renlerio.support.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;

/**
 * Shows what a push payload names: a "url" extra loads in the web view here; otherwise an "id"
 * above 0 opens that news article the way the news list does, and this screen closes.
 */
public class PushActivity extends BaseActivity {
    WebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        int id = intent.getIntExtra("id", 0);
        if (!TextUtils.isEmpty(url)) {
            initSimpleLayout(R.layout.activity_web_view);
            setTitleBarTexts("返回", "", null);
            wv = (WebView) findViewById(R.id.wv);
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            wv.loadUrl(url);
        } else {
            if (id > 0) {
                Intent news = new Intent(this, NewsDetailMainActivity.class);
                news.putExtra("news_id", String.valueOf(id));
                news.putExtra("type", intent.getSerializableExtra("type"));
                startActivity(news);
            }
            finish();
        }
    }
}
