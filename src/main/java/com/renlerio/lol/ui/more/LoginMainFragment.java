/*
 * Two-tab container: a ViewPager with a SlidingTabLayout, holding a LoginFragment page and a
 * PhoneVerifyFragment page created with type 31. onViewCreated finds the views, and
 * onActivityCreated, which runs after it, builds the pages, so viewPager and tabLayout are already
 * set. The listener from the host is passed to both pages. Clicks inside LoginFragment come back
 * to onClick here through externalClickListener.
 */
package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.basic.base.BaseFragmentPagerAdapter;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.support.slidingtab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class LoginMainFragment extends BaseFragment implements View.OnClickListener {
    Activity activity;
    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    /**
     * Must be set before onActivityCreated, the only place it is read; pages built after a later
     * change would not see it.
     */
    public FragmentListener listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Resources res = this.getResources();
        // The order of the titles must match the order of the pages: index 0 is login and index 1
        // is the register page.
        String[] pageTitles = new String[]{res.getString(R.string.login),  res.getString(R.string.register_user_title)};
        tabLayout.setDividerColors(Color.TRANSPARENT);
        List<Fragment> list = new ArrayList<>(3);
        LoginFragment lf = new LoginFragment();
        lf.externalClickListener = this;
        lf.listener = listener;
        list.add(lf);
        PhoneVerifyFragment pvf = new PhoneVerifyFragment();
        Bundle bundle = new Bundle();
        // PhoneVerifyFragment reads 31 as its type; LoginMainActivity ignores results that come
        // back with this code.
        bundle.putInt("type", 31);
        pvf.setArguments(bundle);
        pvf.callback = listener;
        list.add(pvf);
        pvf.listener = listener;
        // The child fragment manager makes the pages children of this fragment.
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(this.getChildFragmentManager(), list);
        adapter.pageTitles = pageTitles;
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_to_register:
                // Page 1 is the PhoneVerifyFragment registration page added second above.
                this.viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_login_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
    }

}
