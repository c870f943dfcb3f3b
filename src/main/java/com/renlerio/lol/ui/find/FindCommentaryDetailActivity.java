/*
 * Shows the reply-thread fragment for the comment id in the intent. onCreate and onNewIntent both
 * parse the intent. A new fragment replaces the old one only when the comment id is positive and
 * differs from the one already shown.
 */
package com.renlerio.lol.ui.find;

import android.content.Intent;
import android.os.Bundle;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;

public class FindCommentaryDetailActivity extends BaseActivity {
  private void parseIntent(Intent intent) {
    int cid = intent.getIntExtra("comment_id", 0);
    // The note id is updated even when the fragment is kept, but a kept fragment still uses its
    // original arguments.
    noteId = intent.getIntExtra("note_id", 0);
    // A missing comment_id reads as 0 and shows nothing. A repeat of the current id keeps the
    // existing fragment.
    if (cid > 0 && cid != commentId) {
      commentId = cid;
      FinCommentaryDetailFragment finCDFragment = new FinCommentaryDetailFragment();
      Bundle bundle = new Bundle();
      bundle.putInt("comment_id", commentId);
      bundle.putInt("note_id", noteId);
      finCDFragment.setArguments(bundle);
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.find_content, finCDFragment, "commentary_detail").commitAllowingStateLoss();
    }
  }

  int commentId, noteId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSimpleLayout(R.layout.activity_find);
    setTitleBarTexts("返回", null, null);
    parseIntent(getIntent());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    parseIntent(intent);
  }
}
