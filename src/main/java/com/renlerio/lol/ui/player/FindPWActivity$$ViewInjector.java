/*
 * ButterKnife view injector for FindPWActivity: it binds the two inputs, the result text and the
 * submit button. On a debounced submit click, FindPWClick checks the username and email. It then
 * shows the progress dialog and posts both values to findpwd with the activity's tag. The submit
 * button stays disabled until the activity's success or error handler enables it again. reset
 * clears all four bound fields.
 */
package com.renlerio.lol.ui.player;

import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.base.LOLUtils;
import com.renlerio.lol.ui.common.GlobleVar;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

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
		view.setOnClickListener(new FindPWClick(this, target));
	}

	@Override
	public void reset(T target) {
		target.emailET = null;
		target.userNameET = null;
		target.resultTV = null;
		target.submitBtn = null;
	}

	static class FindPWClick extends DebouncingOnClickListener {
		final FindPWActivity$$ViewInjector injector;
		final FindPWActivity activity;

		FindPWClick(FindPWActivity$$ViewInjector injector,
				FindPWActivity activity) {
			this.injector = injector;
			this.activity = activity;
		}

		@Override
		public void doClick(View v) {
			// Concatenating with "" turns the Editable into a String.
			String userName = activity.userNameET.getText() + "";
			String email = activity.emailET.getText() + "";
			// The request is sent only when both fields are non-empty and the email passes the
			// utility's format check.
			if ((TextUtils.isEmpty(userName))
					|| (TextUtils.isEmpty(email))
					|| (!com.lib.basic.utils.Utils.isValidEmail(email))) {
				activity.showToast("错误！用户名，邮箱为空!或者邮箱地址非法");
				return;
			}
			activity.submitDialog.setMessage("正在提交数据...");
			activity.submitDialog.show();
			String url = GlobleVar
					.buildSdkUrlWithParams("/findpwd?", null);
			BaseObjRequest request = new BaseObjRequest(Request.Method.POST, url,
					new FindPWActivity.FindPWListener(activity), activity);
			// resetParams returns the map that the POST body is built from; the fields are put
			// into it after the request has been created.
			Map<String, String> params = request.resetParams();
			params.put("username", userName);
			params.put("email", email);
			RequestQueue requestQueue = activity.requestQueue;
			// Tagged with the activity's tag so the activity's onStop cancels it.
			request.setTag(activity.tag);
			requestQueue.add(request);
			activity.submitBtn.setFocusable(true);
			activity.submitBtn.setEnabled(false);
		}
	}
}
