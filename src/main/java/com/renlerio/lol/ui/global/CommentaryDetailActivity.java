/*
 * Container screen that shows a CommentaryDetailFragment for the type, comment id and note id from
 * the launching Intent. onCreate and onNewIntent both read the extras into fields and then call
 * showFragment. A new Intent sent to a running instance therefore swaps in a fresh fragment with
 * the new values.
 */
package com.renlerio.lol.ui.global;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;

/**
 * 评论列表的容器 Activity
 */
public class CommentaryDetailActivity extends BaseActivity {

	String commentId, noteId;
	int type;

	private void readExtras(Intent extras) {
		// type is 0 when the extra is absent; both ids are null when absent.
		type = extras.getIntExtra("type", 0);
		commentId = extras.getStringExtra("comment_id");
		noteId = extras.getStringExtra("note_id");
	}

	private void showFragment() {
		// 创建一个 Fragment 并关联 Arguments
		CommentaryDetailFragment fragment = new CommentaryDetailFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		// The fragment gets the id under "commentary_id", while the Intent carries it as
		// "comment_id".
		args.putString("commentary_id", commentId);
		args.putString("note_id", noteId);
		fragment.setArguments(args);
		FragmentManager manager = getSupportFragmentManager();
		// replace removes any fragment already in the container. This also runs after recreation,
		// so a restored fragment is replaced by a new one built from the current Intent.
		manager.beginTransaction()
				.replace(R.id.container, fragment, "commentary")
				.commitAllowingStateLoss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSimpleLayout(R.layout.activity_fragment_container_ptr);
		setTitleBarTexts("返回", null, null);

		Intent intent = getIntent();
		readExtras(intent);

		showFragment();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		readExtras(intent);
		showFragment();
	}

}
