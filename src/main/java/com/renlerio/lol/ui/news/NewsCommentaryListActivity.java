/*
 * Shows NewsCommentaryFragment full screen for the article named by the "news_id" extra. onCreate
 * and onNewIntent both read the id and replace the container with a new fragment, so a later
 * intent switches the screen to the new article.
 */
package com.renlerio.lol.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.listener.OnViewListener;

public class NewsCommentaryListActivity extends BaseActivity implements OnViewListener {

    String newsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.news_detail_base);
        setTitleBarTexts("返回", null, null);
        readIntent(getIntent());
        showCommentaryFragment();
    }

    private void readIntent(Intent intent) {
        newsId = intent.getStringExtra("news_id");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntent(intent);
        showCommentaryFragment();
    }

    /**
     * Arguments are set before the commit so the fragment's onCreate can read news_id.
     */
    private void showCommentaryFragment() {
        NewsCommentaryFragment commentaryFragment = new NewsCommentaryFragment();
        Bundle args = new Bundle();
        args.putString("news_id", newsId);
        commentaryFragment.setArguments(args);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.layout_base_fragment_container, commentaryFragment, "news_commentary")
                .commitAllowingStateLoss();
    }

    @Override
    public final void onViewClick(View v, int action_id, Bundle param_data) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
