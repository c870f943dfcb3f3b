/*
 * Opens the detail fragment for the note id in each intent it receives. A missing or non-positive
 * id closes the activity instead.
 */
package com.renlerio.lol.ui.find;

import android.content.Intent;
import android.os.Bundle;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;

public class FindDetailActivity extends BaseActivity {
  private void parseIntent(Intent intent) {
    int noteId = intent.getIntExtra("note_id", 0);
    // Also applies in onNewIntent, so a bad id there closes a screen that is already showing a
    // note.
    if (noteId <= 0) {
      finish();
    } else {
      FindDetailFragment fragment = new FindDetailFragment();
      Bundle bundle = new Bundle();
      bundle.putInt("note_id", noteId);
      fragment.setArguments(bundle);
      getSupportFragmentManager().beginTransaction().replace(R.id.find_content, fragment)
          .commitAllowingStateLoss();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSimpleLayout(R.layout.activity_find);
    hideTitleBar();
    parseIntent(getIntent());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    parseIntent(intent);
  }

  @Override
  protected void onStop() {
    super.onStop();
  }
}
