/*
 * Hosts a VideoListFragment configured from the launching intent: a keyword selects search mode,
 * otherwise the category id selects category mode. onCreate and onNewIntent both read the extras
 * and replace the fragment, so a new intent rebuilds the list.
 */
package com.renlerio.lol.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;

public class VideosListActivity extends BaseActivity{
    String keyword;
    String title;
    String catId;
    int type = 0;

    private void readIntentExtras(Intent intent) {
        keyword = intent.getStringExtra("keyword");
        title = intent.getStringExtra("title");
        catId = intent.getStringExtra("catid");
        type = intent.getIntExtra("type", 0);
    }

    private void showVideoFragment() {
        setTitleBarTexts("返回", title, "本地视频");
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(keyword)) {
            args.putInt("type", 1);
            args.putString("keyword", keyword);
        } else {
            args.putInt("type", 0);
            args.putString("video_type_id", catId);
        }
        // A positive type extra overrides the mode chosen above, e.g. type 2 keeps the keyword or
        // category arguments but switches the fragment to favorites.
        if (type > 0) {
            args.putInt("type", type);
        }
        fragment.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // commitAllowingStateLoss lets the replace go through even after the activity state is
        // saved, at the cost of losing it if that state is restored.
        tx.replace(R.id.foutLayout, fragment).commitAllowingStateLoss();
    }

    @Override
    protected final void performNavigation(int index) {
        // Index 0 opens the download list and index 1 closes this screen.
        switch (index) {
            case 0:
                startActivity(new Intent(this,VideoDownloadActivity.class));
                break;
            case 1:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras(getIntent());
        initSimpleLayout(R.layout.activity_videos_list);
        showVideoFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntentExtras(intent);
        showVideoFragment();
    }
}
