/*
 * Hosts FindMainFragment in "main" mode under a title bar whose right-hand slot is swapped for a
 * post button. The new button takes over the id of the view it replaces and has the activity as
 * its click listener, so checkOtherClick's R.id.td_image_0 case opens PostAppActivity, the same
 * screen that navigation position 0 opens.
 */
package com.renlerio.lol.ui.find;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;

public class FindMainActivity extends BaseActivity {

    @Override
    protected final void performNavigation(int position) {
        // Position 1 closes this screen and position 0 opens PostAppActivity; any other position
        // does nothing.
        if (position == 1)
            finish();
        else if (position == 0) {
            Intent intent = new Intent(this, PostAppActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected final void checkOtherClick(View v) {
        super.checkOtherClick(v);
        switch (v.getId()) {
            case R.id.td_image_0:
                Intent intent = new Intent(this, PostAppActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.fragment_view_pager);
        setTitleBarTexts("返回", null, null);

        Resources res = getResources();
        int actionWith = res.getDimensionPixelSize(R.dimen.clientSize);
        RelativeLayout titleContainer = (RelativeLayout) findViewById(R.id
                .td_title_container);
        View imageButton = findViewById(R.id.td_image_0);
        ImageButton postApp = new ImageButton(this);
        // The id is copied before the old view is removed so the click handler's case still
        // matches. The replacement is clientSize pixels wide, full height and aligned to the
        // right.
        postApp.setId(imageButton.getId());
        titleContainer.removeView(imageButton);
        postApp.setBackgroundResource(R.drawable.btn_gallery_titlebar_capture_bg);
        postApp.setImageResource(R.drawable.icon_post_app);
        RelativeLayout.LayoutParams params = new RelativeLayout
                .LayoutParams(actionWith, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleContainer.addView(postApp, params);
        postApp.setOnClickListener(this);
        FindMainFragment fragment = new FindMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "main");
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }
}
