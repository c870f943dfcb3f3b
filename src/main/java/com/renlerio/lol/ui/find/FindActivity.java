/*
 * Hosts the find screens and picks a main or list fragment from the intent's type, uid and tag
 * extras. onCreate swaps the title bar's right button for an image button that opens posting, then
 * parses the intent and shows the fragment. onNewIntent repeats the same parse-and-replace step,
 * so a reused activity switches its content in place.
 */
package com.renlerio.lol.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.more.LoginMainActivity;

public class FindActivity extends BaseActivity {
  String type, uid, tag;

  /**
   * getStringExtra returns null for a missing extra, so uid and tag are reset on each parse. A
   * null intent keeps their old values, and a missing type falls back to "my".
   */
  private void parseIntent(Intent intent) {
    if (intent != null) {
      type = intent.getStringExtra("type");
      uid = intent.getStringExtra("uid");
      tag = intent.getStringExtra("tag");
    }
    if (type == null) {
      type = "my";
    }
  }

  private void showFragment() {
    Fragment currentFragment;
    Bundle bundle;
    // The type is never null here, because parseIntent defaults it. For example, type "tag" with
    // tag "x" gives a FindListFragment with arguments type=tag and tag=x.
    switch (type) {
      case "my":
        currentFragment = new FindMainFragment();
        bundle = new Bundle();
        bundle.putString("type", "my");
        break;
      case "user":
        currentFragment = new FindListFragment();
        bundle = new Bundle();
        // An empty uid leaves the bundle empty, so the "user" type is not passed on either.
        if (!TextUtils.isEmpty(uid)) {
          bundle.putString("uid", uid);
          bundle.putString("type", "user");
        }
        break;
      case "tag":
        currentFragment = new FindListFragment();
        bundle = new Bundle();
        bundle.putString("type", "tag");
        if (!TextUtils.isEmpty(tag)) {
          bundle.putString("tag", tag);
        }
        break;
      // Unknown types still get a list fragment, passing only a uid when one exists.
      default:
        currentFragment = new FindListFragment();
        bundle = new Bundle();
        if (!TextUtils.isEmpty(uid)) {
          bundle.putString("uid", uid);
        }
        break;
    }
    currentFragment.setArguments(bundle);
    // replace swaps out any fragment shown for an earlier intent.
    getSupportFragmentManager().beginTransaction().replace(R.id.find_content, currentFragment)
        .commitAllowingStateLoss();
  }

  @Override
  protected final void checkOtherClick(View view) {
    switch (view.getId()) {
      case R.id.btn_right://发表
        // An empty session id means not logged in, so login opens instead of the post screen.
        if (TextUtils.isEmpty(UserManager.getInstance(getApplicationContext()).getSid())) {
          Intent intent = new Intent(this, LoginMainActivity.class);
          startActivity(intent);
        } else {
          startActivity(new Intent(this, PostAppActivity.class));
        }
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSimpleLayout(R.layout.activity_find);
    setTitleBarTexts("返回", getString(R.string.finding), null);
    // 添加按钮
    int button_width = getResources().getDimensionPixelSize(R.dimen.title_button_width);
    RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.back_titlebar);
    View button = findViewById(R.id.btn_right);
    ImageButton btnRight = new ImageButton(this);
    // The new button takes over the removed button's id, so the R.id.btn_right case in
    // checkOtherClick still matches it.
    btnRight.setId(button.getId());
    titlebar.removeView(button);
    btnRight.setBackgroundResource(R.drawable.button_title_right_selector);
    btnRight.setImageResource(R.drawable.ic_note_add);
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(button_width,
        RelativeLayout.LayoutParams.MATCH_PARENT);
    // Pins the button to the right edge at the title-button width and the full bar height.
    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    titlebar.addView(btnRight, lp);
    btnRight.setOnClickListener(this);
    parseIntent(getIntent());
    showFragment();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    //更改 fragment的数据
    parseIntent(intent);
    showFragment();
  }
}
