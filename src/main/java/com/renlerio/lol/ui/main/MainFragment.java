/*
 * Hosts a bottom tab bar (a RadioGroup) and swaps one child fragment into R.id.fragment_content
 * through the child FragmentManager for whichever tab is checked. onViewCreated finds the group,
 * then onActivityCreated labels the buttons, registers this class as the checked-change listener
 * and shows an initial KindsItemFragment. Tab children that scroll get this fragment as their
 * ScrollListener, so their scroll states slide the bar in and out through animateRadioGroup.
 * checkedId, lastUsername and firstResume are shared between onCheckedChanged, onResume and
 * onFragmentResult, which swap the "me" tab between login and user-center screens when the stored
 * sid changes.
 */
package com.renlerio.lol.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lib.basic.listener.ScrollListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.find.FindMainFragment;
import com.renlerio.lol.ui.global.KindsItemFragment;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.ui.more.LoginMainFragment;
import com.renlerio.lol.ui.news.NewsMainFragment;
import com.renlerio.lol.ui.player.UserCenterFragment;
import com.renlerio.lol.ui.video.MoviceColumnFragment;
import com.renlerio.lol.ui.xiu.xsnote.NoteMainFragment;

public class MainFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, ScrollListener, FragmentListener {
    /**
     * Outside listener, told about every tab change after this fragment has queued its own content
     * swap.
     */
    public RadioGroup.OnCheckedChangeListener checkedChangeListener;
    RadioGroup radioGroup;
    FragmentManager fragmentManager;
    Activity activity;
    /**
     * Id of the tab last checked; it stays 0 until a tab is picked, so showUserCenter and the
     * onResume sid check do nothing before then.
     */
    int checkedId;

    /**
     * Lets onResume skip the sid comparison on the resume that directly follows onActivityCreated,
     * which sets it back to true.
     */
    boolean firstResume = true;
    /**
     * Sid recorded at creation and on each resume while the "me" tab is current; onResume compares
     * against it to detect a login or logout.
     */
    String lastUsername;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        radioGroup = (RadioGroup) view.findViewById(R.id.radio_gorup);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each tab string labels the button at the same index, so the array must have no more
        // entries than the group has children. A string matching none of the five names gets text
        // but no icon.
        String[] tabs = getResources().getStringArray(R.array.tabs);

        for (int i = 0; i < tabs.length; i++) {
            String tab = tabs[i];
            RadioButton button = (RadioButton) radioGroup.getChildAt(i);
            button.setText(tab);
            if (tab.equals(getString(R.string.tab_news))) {
                button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab_news_selector, 0, 0);
            } else if (tab.equals(getString(R.string.tab_xinsang_note))) {
                button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab_notes_selector, 0, 0);
            } else if (tab.equals(getString(R.string.tab_video))) {
                button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab_movice_selector, 0, 0);
            } else if (tab.equals(getString(R.string.tab_my_center))) {
                button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab_my_center_selector, 0, 0);
            } else if (tab.equals(getString(R.string.tab_find))) {
                button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab_find_selector, 0, 0);
            }
        }
        fragmentManager = getChildFragmentManager();
        radioGroup.setOnCheckedChangeListener(this);

        // The opening content is tagged "kinds" rather than with a button id, so the first tab
        // selection never finds it by tag and always builds its own fragment.
        KindsItemFragment itemFragment = new KindsItemFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("banner", 1);
        arguments.putInt("fromview", View.GONE);
        itemFragment.setArguments(arguments);
        fragmentManager.beginTransaction().replace(R.id.fragment_content, itemFragment, "kinds")
                .commitAllowingStateLoss();
        // The sid is read here so that a later resume can tell whether the user has logged in or
        // out since then.
        lastUsername = UserManager.getInstance(this.getActivity().getApplicationContext()).getSid();
        firstResume = true;
    }

    @Override
    public final void onFragmentResult(int requestCode, Bundle data) {
        // With data, only a result of RESULT_OK refreshes the user center; with no data, only
        // request code 800 does.
        if (data != null) {
            int result = data.getInt("result");
            if (result == Activity.RESULT_OK) {
                showUserCenter();
            }
        } else {
            if (requestCode == 800) {
                showUserCenter();
            }
        }
    }

    /**
     * 切换帐号后
     */
    private void showUserCenter() {
        // Acts only while the "me" tab is current and a sid exists. The new fragment is tagged
        // with the tab id, so the next selection of that tab reuses it.
        if (checkedId == R.id.tab_main_me) {
            if (TextUtils.isEmpty(UserManager.getInstance(getActivity()).getSid()) == false) {
                UserCenterFragment userCenter = new UserCenterFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("makeVoiceStatue", View.GONE);
                userCenter.setArguments(arguments);
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_content, userCenter, checkedId + "")
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept between attach and detach; onCheckedChanged and onResume read the application
        // context from it, so they must run while attached.
        this.activity = activity;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Children are tagged with the checked id as a string. Picking news, then video, then news
        // again finds the first news fragment under its tag and reuses it instead of building a
        // new one.
        Fragment fragment = fragmentManager.findFragmentByTag(checkedId + "");
        Bundle arguments = null;
        this.checkedId = checkedId;
        switch (checkedId) {
            case R.id.tab_main_news:
                if (fragment == null) {
                    fragment = new NewsMainFragment();
                    ((NewsMainFragment) fragment).scrollListener = this;

                }
                break;
            case R.id.tab_main_rec://视频
                if (fragment == null) {
                    fragment = new MoviceColumnFragment();
                    ((MoviceColumnFragment) fragment).scrollListener = this;

                }
                break;
            case R.id.tab_main_xs_note:
                if (fragment == null) {
                    fragment = new NoteMainFragment();
                    ((NoteMainFragment) fragment).scrollListener = this;

                }

                break;
            // The bar is forced visible here. A logged-in user reuses an existing user center, and
            // arguments are set only on a new one. Without a sid, a fresh LoginMainFragment is
            // always built with this fragment as its FragmentListener, and that route is how
            // onFragmentResult reaches showUserCenter.
            case R.id.tab_main_me://我的
                animateRadioGroup(View.VISIBLE);
                if (!TextUtils.isEmpty(UserManager.getInstance(activity.getApplicationContext()).getSid())) {
                    if (fragment == null) {
                        fragment = new UserCenterFragment();
                        arguments = new Bundle();
                        arguments.putInt("makeVoiceStatue", View.GONE);
                    }
                } else {
                    fragment = new LoginMainFragment();
                    ((LoginMainFragment) fragment).listener = this;
                }


                break;
            case R.id.tab_main_find:// 发现
                if (fragment == null) {
                    fragment = new FindMainFragment();
                    ((FindMainFragment) fragment).scrollListener = this;

                }
                break;
        }
        // Any fragment found or built is committed under the tab's tag, even a reused one, so it
        // is shown again in the container.
        if (fragment != null) {
            if (arguments != null) {
                fragment.setArguments(arguments);
            }
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_content, fragment, checkedId + "")
                    .commitAllowingStateLoss();
        }
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(group, checkedId);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Outside debug mode, the app config is requested on every resume.
        if (!GlobleVar.debugMode) {
            AppManager.getInstance().getAppConfig();
        }
        // Trace: logged in as one sid, the user logs out on another screen and comes back with an
        // empty sid, so a login screen replaces the user center; an empty old sid and a new one
        // does the reverse. These replacements carry no tag.
        if (firstResume == false) {
            if (checkedId == R.id.tab_main_me) {
                String newName = UserManager.getInstance(activity.getApplicationContext()).getSid();
                if (!TextUtils.equals(newName, lastUsername)) {
                    if (TextUtils.isEmpty(newName)) {// 登陆->未登陆
                        LoginMainFragment login = new LoginMainFragment();
                        login.listener = this;
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.fragment_content, login)
                                .commitAllowingStateLoss();
                    } else {// 未登陆->新登陆
                        UserCenterFragment userCenter = new UserCenterFragment();
                        Bundle args = new Bundle();
                        args.putInt("makeVoiceStatue", View.GONE);
                        userCenter.setArguments(args);
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.fragment_content, userCenter)
                                .commitAllowingStateLoss();
                    }
                }
                // Updated only while "me" is current, so a change made while another tab is shown
                // is caught on a later resume with "me" selected.
                lastUsername = newName;
            }
        }
        firstResume = false;
    }


    @Override
    public final void onScrollStateChanged(int state) {
        // State 1 shows the bar and state 0 hides it; other states leave it as it is.
        switch (state) {
            case 1:
                animateRadioGroup(View.VISIBLE);
                break;
            case 0:
                animateRadioGroup(View.GONE);
                break;
        }
    }

    /**
     * Showing moves the bar back to translationY 0 and fades alpha from 0 to 1; hiding slides it
     * down by its own height and fades from 0.8 to 0. Hiding never changes visibility, so the bar
     * stays laid out, only moved and transparent. Both animators run together, and only when the
     * group has no view Animation still running.
     */
    public final void animateRadioGroup(int visibility) {
        ObjectAnimator translate = null;
        ObjectAnimator translate2 = null;
        Animation anim = radioGroup.getAnimation();
        if (anim == null || anim.hasEnded()) {
            if (visibility == View.VISIBLE) {
                radioGroup.setVisibility(View.VISIBLE);
                translate = ObjectAnimator.ofFloat(radioGroup, "translationY", 0.0f);
                translate2 = ObjectAnimator.ofFloat(radioGroup, "alpha", 0.0f, 1.0f);
            } else if (visibility == View.GONE) {
                translate = ObjectAnimator.ofFloat(radioGroup, "translationY", radioGroup.getHeight());
                translate2 = ObjectAnimator.ofFloat(radioGroup, "alpha", 0.8f, 0.0f);
            }
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(translate).with(translate2);
            animSet.start();
        }
    }


}
