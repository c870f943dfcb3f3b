/*
 * Hosts a CommentDataListFragment under the tag "friend_trends" in the simple layout. It adds the
 * fragment only on a fresh start, because after recreation the fragment manager restores the
 * existing one and adding again would duplicate it.
 */
package com.renlerio.lol.ui.player;

import android.os.Bundle;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.global.CommentDataListFragment;

public class FriendsTrendsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSimpleLayout(R.layout.activity_rank_simple);
		setTitleBarTexts("返回", "好友动态", null);
		if (savedInstanceState == null) {
			CommentDataListFragment xdFragment = new CommentDataListFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment, xdFragment, "friend_trends")
					.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
