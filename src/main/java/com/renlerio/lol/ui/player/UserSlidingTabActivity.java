/*
 * Hosts a ViewPager with sliding tabs whose set of pages, and whose title text, depend on the
 * SlidingTabEnum passed as the type extra. For the friends variant, the left title button is
 * swapped for an add image on the right. That image keeps the left button's id, so checkOtherClick
 * still routes its click to the user search screen. The pages themselves come from
 * UserTabsPagerAdapter, built with the same tabType.
 */
package com.renlerio.lol.ui.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.lol.R;
import com.renlerio.lol.appenum.SlidingTabEnum;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.support.slidingtab.SlidingTabLayout;

/**
 * 功	能：滑动tab<br>
 */
public class UserSlidingTabActivity extends BaseActivity {
    @InjectView(R.id.sliding_tabs)
    SlidingTabLayout slidingTabs;
    @InjectView(R.id.show_view_pager)
    ViewPager viewPager;
    UserTabsPagerAdapter pagerAdapter;
    FragmentManager fragmentManager;
    SlidingTabEnum tabType;
    @InjectView(R.id.show_title_center)
    TextView titleTV;

    /*
     * (non-Javadoc)
     * @see com.renlerio.lol.base.BaseActivity#checkOtherClick(android.view.View)
     */
    @Override
    protected final void checkOtherClick(View view) {
        // Both the original left button and its friends-mode replacement carry this id, so either
        // opens the search screen before the base class handles the click.
        switch (view.getId()) {
        case R.id.show_title_left:
            startActivity(new Intent(this, SearchUserActivity.class));
            break;
        }
        super.checkOtherClick(view);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is passed to the base class only when resultCode is RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (tabType) {
            case USRE_FRIENDS:

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.act_player_sliding_tabs);
        setTitleBarTexts("返回", "秀爽", null);
        ButterKnife.inject(this);
        // The type extra must be a SlidingTabEnum, because both switches below and the pager
        // adapter depend on it.
        tabType = (SlidingTabEnum) getIntent().getSerializableExtra("type");

        // Any enum value not listed below keeps this default title.
        String titleString = "秀爽";
        switch (tabType) {
        case USRE_FRIENDS:
            titleString = "我的小伙伴";
            break;
        case USER_MESSAGE:
            titleString = "我的消息";
            break;
        case USER_GOLDEN:
            titleString = "我的金币";
            break;
        }
        titleTV.setText(titleString);

        slidingTabs.setDividerColors(getResources().getColor(R.color.white));
        slidingTabs.setSelectedIndicatorColors(getResources().getColor(R.color.white));

        switch (tabType) {
        case USRE_FRIENDS:
            View leftView = findViewById(R.id.show_title_left);
            RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.show_title);
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            // Reusing the removed view's id keeps the click routing in checkOtherClick working for
            // the new image.
            imageView.setId(leftView.getId());
            int width = getResources().getDimensionPixelSize(R.dimen.show_title_height);
            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            titleLayout.removeView(leftView);
            titleLayout.addView(imageView, rightParams);
            imageView.setImageResource(R.drawable.ic_tab_add);
            imageView.setBackgroundResource(R.drawable.show_circle_imgbtn_gb);
            // The activity is the listener, so the click reaches the base class handling that ends
            // in checkOtherClick.
            imageView.setOnClickListener(this);
            break;
        }
        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new UserTabsPagerAdapter(fragmentManager, tabType);
        viewPager.setAdapter(pagerAdapter);
        // The tabs are bound after the adapter is set, so they take their titles from
        // getPageTitle.
        slidingTabs.setViewPager(viewPager);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }
}
