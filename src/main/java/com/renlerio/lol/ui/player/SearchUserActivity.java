/*
 * Runs a search flow inside one fragment container. onCreate swaps the title bar's search button
 * for a new ImageButton with the same id, then shows the search-condition fragment. A click that
 * reaches checkOtherClick with that id brings the form back and hides the button. When the form
 * reports action 600 through onFragmentResult, the container switches to a UserListFragment built
 * from the returned arguments, or an existing one is refreshed, and the button shows again.
 * onCreate sets fragmentManager and searchButton, so both callbacks depend on it having run first.
 */
package com.renlerio.lol.ui.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.ui.xiu.SearchCondiationFragment;

public class SearchUserActivity extends BaseActivity implements FragmentListener {
    /**
     * Created on first use and reused, so the same form instance goes back into the container each
     * time it is shown.
     */
    SearchCondiationFragment searchFragment;
    FragmentManager fragmentManager;
    ImageButton searchButton;

    @Override
    protected final void checkOtherClick(View v) {
        switch (v.getId()) {
            case R.id.search_button:
                showSearchFragment();
                break;
        }
        // The base class still receives every click, including search_button after the form has
        // been shown.
        super.checkOtherClick(v);
    }

    private void showSearchFragment() {
        // The listener is set only when the form is first created, so results always come back to
        // this activity through onFragmentResult.
        if (searchFragment == null){
            searchFragment = new SearchCondiationFragment();
            searchFragment.listener = this;
        }
        // replace removes whatever occupies framelayout_holder. commitAllowingStateLoss lets this
        // run even after state has been saved, but the change may then be lost on restore.
        fragmentManager.beginTransaction()
                .replace(R.id.framelayout_holder, searchFragment, "search")
                .commitAllowingStateLoss();
        // Hidden while the form is visible; onFragmentResult makes it visible again once a search
        // result list is shown.
        searchButton.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initSimpleLayout(R.layout.pull_fragment);
        setTitleBarTexts("返回", "搜索", null);
        fragmentManager = getSupportFragmentManager();
        //用新的搜索按钮替换标题栏上原有的按钮
        View view = findViewById(R.id.search_button);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.lay_title_bar);
        searchButton = new ImageButton(this);
        // Keeping the old id means the R.id.search_button case in checkOtherClick still matches
        // the new button after the old view is removed below.
        searchButton.setId(view.getId());
        searchButton.setImageResource(R.drawable.search_34_ic);
        searchButton.setBackgroundResource(R.drawable.btn_bar_main_bg);
        // The button is a fixed 45dp wide, fills the bar's height and is pinned to the right edge.
        int width = getResources().getDimensionPixelSize(R.dimen.common_45dp);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.removeView(view);
        titleBar.addView(searchButton, layoutParams);
        searchButton.setOnClickListener(this);

        // The search form is shown as soon as the screen opens, before any results exist.
        showSearchFragment();
    }

    @Override
    public final void onFragmentResult(int actionId, Bundle args) {
        switch (actionId){
            case 600:
                // The fragment now in the container decides between building a new result list and
                // refreshing the one already there.
                Fragment f = fragmentManager.findFragmentById(R.id.framelayout_holder);
                if (f != null && f instanceof UserListFragment){
                }else {
                    UserListFragment userListFragment = new UserListFragment();
                    // Copies the returned arguments so that adding "type" = 3 leaves the form's
                    // bundle unchanged.
                    Bundle bundle = new Bundle(args);
                    bundle.putInt("type", 3);
                    userListFragment.setArguments(bundle);
                    fragmentManager.beginTransaction()
                            .replace(R.id.framelayout_holder, userListFragment, "user_search")
                            .commitAllowingStateLoss();
                }

                // f was read before the replace above, so only a list that was already showing is
                // refreshed; a newly created one loads from its arguments instead.
                if (f != null && f instanceof UserListFragment){
                    ((UserListFragment) f).refresh();
                }
                searchButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
