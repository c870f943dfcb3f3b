/*
 * Shows one article's detail pager full screen with the title bar hidden. It passes the "news_id"
 * extra to NewsDetailMainFragment and registers itself as that fragment's listener. Page events
 * sent back with code 700 turn sliding on the base layout on or off. onNewIntent only updates
 * newsId; the fragment already shown keeps its own arguments.
 */
package com.renlerio.lol.ui.news;

import android.content.Intent;
import android.os.Bundle;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.listener.FragmentListener;

public class NewsDetailMainActivity extends BaseActivity implements FragmentListener {
    private void readIntent(Intent intent) {
        if(intent != null) {
            newsId = intent.getStringExtra("news_id");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntent(intent);
    }

    String newsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.news_detail_base);
        hideTitleBar();
        readIntent(getIntent());

        NewsDetailMainFragment detailMainFragment = new NewsDetailMainFragment();
        // Set before the commit so page changes reach onFragmentResult.
        detailMainFragment.listener = this;
        Bundle args = new Bundle();
        args.putString("news_id", newsId);
        detailMainFragment.setArguments(args);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.layout_base_fragment_container, detailMainFragment, "news_detail")
                .commitAllowingStateLoss();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public final void onFragmentResult(int event, Bundle data) {
        // 700: page change in the news detail pager
        if (event == 700) {
            // Position 0 turns sliding on, and any later page turns it off. For example, position
            // 1 of count 2 disables it.
            int position = data.getInt("position");
            int count = data.getInt("count");
            if(position > 0){
                layout.setSlidingEnable(false);
            }else{
                layout.setSlidingEnable(true);
            }
        }
    }
}
