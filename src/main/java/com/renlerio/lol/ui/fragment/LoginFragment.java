/*
 * Login form that checks both fields before handing them to the host; its other buttons open
 * FindPWActivity or move the host's pager. onAttach keeps the activity and casts it to the
 * listener. onViewCreated has ButterKnife fill nameET and pwET and route the three buttons to
 * loginOnClick, and onDestroyView clears those fields again. loginOnClick reads the fields
 * directly, so it relies on running between those two calls.
 */
package com.renlerio.lol.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.ui.player.FindPWActivity;

/**
 * Login form. The host activity must implement OnSubmitListener, which receives the
 * account and password once both are filled in.
 */
public class LoginFragment extends BaseFragment {

    @InjectView(R.id.et_login_signin_account)
    EditText nameET;
    @InjectView(R.id.et_login_signin_password)
    EditText pwET;

    private OnSubmitListener submitListener;

    private Activity context;

    public LoginFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        this.context = activity;
        // The cast throws ClassCastException when the host does not implement OnSubmitListener.
        submitListener = (OnSubmitListener) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container,
                false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected fields so the fragment keeps no views of the destroyed layout.
        ButterKnife.reset(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.inject(this, view);
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick({R.id.btn_login_signin_forget, R.id.btn_login_signin_submit,
            R.id.btn_login_signin_register})
    final void loginOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_signin_forget:
                startActivity(new Intent(getActivity(), FindPWActivity.class));
                break;

            case R.id.btn_login_signin_submit:
                // Appending "" turns the Editable into a String.
                String account = nameET.getText() + "";
                String pw = pwET.getText() + "";
                // Checks run in order and stop at the first empty field: with both empty only
                // nameET shakes, and pwET is checked only after an account is typed.
                if (TextUtils.isEmpty(account)) {
                    nameET.startAnimation(AnimationUtils.loadAnimation(
                            context.getApplicationContext(), R.anim.shake_y));
                } else if (TextUtils.isEmpty(pw)) {
                    pwET.startAnimation(AnimationUtils.loadAnimation(
                            context.getApplicationContext(), R.anim.shake_y));
                } else {
                    // Reached only when both fields are non-empty.
                    if (submitListener != null) {
                        submitListener.login(account, pw);
                    }
                }
                break;

            case R.id.btn_login_signin_register:
                // The host's pager holds the register form at position 1.
                ((ViewPager) getActivity().findViewById(R.id.viewpager)).setCurrentItem(1);
                break;

            default:
                break;
        }

    }

    /**
     * Implemented by the host; here only login is called, while register is called by
     * RegisterFragment's click handling.
     */
    public interface OnSubmitListener {
        void login(String account, String psw);

        void register(String account, String psw);
    }
}
