/*
 * Shows one NoteDepthListFragment chosen by the intent's type extra, mapping 1002, 1003 and 1004
 * to list types 103, 104 and 105. The title comes from the intent, and a right-side edit button
 * opens PostNoteDepthActivity. handleIntent fills type and title before the title bar is set, and
 * onNewIntent swaps the fragment in place when a different valid type arrives.
 */
package com.renlerio.lol.ui.notedepth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;

/**
 * @info 深度列表页
 * @does 按intent中的type显示对应的深度列表(103/104/105)
 */
public class DepthFragmentActivity extends BaseActivity {
  String title;
  int type = -1;

  @Override
  protected final void checkOtherClick(View v) {
    switch (v.getId()) {
//发新帖
      case R.id.actionButton: {
        Intent intent = new Intent(this, PostNoteDepthActivity.class);
        intent.putExtra("title", "深度");
        intent.putExtra("currentGame", "Lol");
        startActivity(intent);
      }
        break;

      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final Intent intent = getIntent();
    // Must run before setTitleBarTexts below, which reads the title this call stores.
    handleIntent(intent);

    initSimpleLayout(R.layout.activity_fragment_depth);

    setTitleBarTexts("返回", title, null);

    final int widthPixels = getResources().getDimensionPixelSize(
        R.dimen.center_header_right_space);
//设置右上按钮样式
    final RelativeLayout leftRoot = (RelativeLayout) findViewById(R.id.rootLayout);
    final View btnPostNote = findViewById(R.id.actionButton);
    ImageButton mImageBtn = new ImageButton(DepthFragmentActivity.this);
    // Reusing the removed view's id keeps the R.id.actionButton case in checkOtherClick matching
    // this button.
    mImageBtn.setId(btnPostNote.getId());
    leftRoot.removeView(btnPostNote);
    mImageBtn.setBackgroundResource(R.drawable.bottombar_btn_selector);
    mImageBtn.setImageResource(android.R.drawable.ic_menu_edit);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        widthPixels, RelativeLayout.LayoutParams.MATCH_PARENT);
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    leftRoot.addView(mImageBtn, params);
    mImageBtn.setOnClickListener(DepthFragmentActivity.this);

    showFragment();
}

  private void handleIntent(Intent intent) {
    if (null != intent) {
      // A missing type extra leaves -1, which showFragment maps to no fragment.
      type = intent.getIntExtra("type", -1);
      title = intent.getStringExtra("title");
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    final int type = intent.getIntExtra("type", -1);
    // Content is replaced only when the new type is set, differs from the current one and the
    // current one is set. Showing 1002 and then receiving 1003 swaps the list, while receiving
    // 1002 again, or no type at all, passes the intent to super.
    if (type >= 0 && type != this.type && this.type >= 0) {
      handleIntent(intent);
      setTitleBarTexts("返回", title, null);
      showFragment();
    } else {
      super.onNewIntent(intent);
    }
  }

  private void showFragment() {
    Fragment fragment = null;
    // Any type other than 1002 to 1004 leaves fragment null, and the container keeps whatever it
    // held.
    switch (type) {
      case 1002:
      {
        final Bundle arg = new Bundle();
        arg.putInt("type", 103);
        fragment = new NoteDepthListFragment();
        fragment.setArguments(arg);
      }
        break;
      case 1003:
      {
        final Bundle arg = new Bundle();
        arg.putInt("type", 104);
        fragment = new NoteDepthListFragment();
        fragment.setArguments(arg);
      }
        break;
      case 1004:
      {
        final Bundle arg = new Bundle();
        arg.putInt("type", 105);
        fragment = new NoteDepthListFragment();
        fragment.setArguments(arg);
      }
        break;
      default:
        break;
    }

    if (null != fragment) {
      // Replaces whatever sits in R.id.contains under the tag "depth"; commitAllowingStateLoss
      // lets the swap go through even after the activity's state has been saved, as can happen
      // when this runs from onNewIntent.
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.contains, fragment, "depth").commitAllowingStateLoss();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
