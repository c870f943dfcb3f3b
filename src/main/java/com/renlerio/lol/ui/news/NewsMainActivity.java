/*
 * Hosts the news screen: swaps the title bar's right view for an image search button and places a
 * NewsMainFragment in fl_news_main.
 */
package com.renlerio.lol.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.bll.SearchType;
import com.renlerio.lol.ui.more.SearchResultActivity;

public class NewsMainActivity extends BaseActivity {

	@Override
	protected final void checkOtherClick(View v) {
		super.checkOtherClick(v);
		int id = v.getId();
		// The search button opens SearchResultActivity. The second putExtra under "type" replaces
		// the 0, so the receiver reads SearchType.News.
		switch (id) {
		case R.id.title_bar_right:
			Intent it = new Intent(this, SearchResultActivity.class);
			it.putExtra("type", 0);
			it.putExtra("type", SearchType.News);
			startActivity(it);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSimpleLayout(R.layout.activity_news_main);
		setTitleBarTexts("返回", "新闻",
				null);

		View searchBtn = findViewById(R.id.title_bar_right);
		RelativeLayout parent = (RelativeLayout) findViewById(R.id.base_title_bar);
		
		ImageButton rightImageBtn = new ImageButton(this);
		// The new button takes the old view's id so that the R.id.title_bar_right case in
		// checkOtherClick still matches it.
		rightImageBtn.setId(searchBtn.getId());
		rightImageBtn.setImageResource(R.drawable.ic_action_search);
		rightImageBtn.setBackgroundResource(R.drawable.button_title_bg);
		// The replacement button is size_title wide, as tall as the bar and pinned to its right
		// edge; the old view is removed before the new one is added.
		int w = getResources().getDimensionPixelSize(R.dimen.size_title);
		RelativeLayout.LayoutParams paramRight = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.MATCH_PARENT);
		paramRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		parent.removeView(searchBtn);
		parent.addView(rightImageBtn, paramRight);

		rightImageBtn.setOnClickListener(this);

		NewsMainFragment fragment = new NewsMainFragment();
		// commitAllowingStateLoss lets the transaction go through even after state has been saved;
		// the fragment is tagged "news_main".
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_news_main, fragment, "news_main")
				.commitAllowingStateLoss();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
