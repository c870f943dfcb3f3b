/*
 * Registration form whose view fields ButterKnife fills in onViewCreated and clears in
 * onDestroyView. RegisterFragment$$ViewInjector holds the submit button's validation and reads
 * these package-private fields directly. On attach the host is cast to
 * LoginFragment.OnSubmitListener, the same callback LoginFragment uses, so one host serves both
 * forms.
 */
package com.renlerio.lol.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;

public class RegisterFragment extends BaseFragment {

	/**
	 * Package-private so the injector's SubmitClick can call register on it.
	 */
	LoginFragment.OnSubmitListener submitListener;
	@InjectView(R.id.et_account)EditText accountET;
	@InjectView(R.id.et_password_one)EditText pwETOne;
	@InjectView(R.id.et_password_two)EditText pwETTwo;
	@InjectView(R.id.btn_submit)Button submitBtn;

	@Override
	public void onAttach(Activity activity) {
		// Throws ClassCastException unless the host activity implements
		// LoginFragment.OnSubmitListener.
		submitListener = (LoginFragment.OnSubmitListener) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_register, container,
				false);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the four view fields so none outlives the destroyed layout.
		ButterKnife.reset(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ButterKnife.inject(this, view);
		super.onViewCreated(view, savedInstanceState);
	}
}
