package com.renlerio.lol.ui.player;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.lol.R;

public class FindPWActivity$$ViewInjector<T extends FindPWActivity> implements
		Injector<T> {

	@Override
	public void inject(final Finder finder, final T target, Object source) {
		View view;

		target.emailET = finder.castView(
				finder.findRequiredView(source, R.id.email_et,
						"field 'emailET'"), R.id.email_et, "field 'emailET'");

		target.userNameET = finder.castView(
				finder.findRequiredView(source, R.id.username_et,
						"field 'userNameET'"), R.id.username_et,
				"field 'userNameET'");

		target.resultTV = finder.castView(
				finder.findRequiredView(source, R.id.reslut_tv,
						"field 'resultTV'"), R.id.reslut_tv, "field 'resultTV'");

		view = finder.findRequiredView(source, R.id.find_pw_btn,
				"field 'submitBtn' and method 'findPW'");
		target.submitBtn = finder.castView(view, R.id.find_pw_btn,
				"field 'submitBtn'");
		view.setOnClickListener(new FindPWActivity$$ViewInjector$1(this, target));
	}

	@Override
	public void reset(T target) {
		target.emailET = null;
		target.userNameET = null;
		target.resultTV = null;
		target.submitBtn = null;
	}
}
