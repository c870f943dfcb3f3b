package com.renlerio.lol.ui.player;

import android.text.TextUtils;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.base.LOLUtils;
import com.renlerio.lol.ui.common.GlobleVar;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

class FindPWActivity$$ViewInjector$1 extends DebouncingOnClickListener {
	final FindPWActivity$$ViewInjector injector;
	final FindPWActivity activity;

	FindPWActivity$$ViewInjector$1(FindPWActivity$$ViewInjector injector,
			FindPWActivity activity) {
		this.injector = injector;
		this.activity = activity;
	}

	@Override
	public void doClick(View v) {
		FindPWActivity activity = this.activity;

		String userName = activity.userNameET.getText() + "";
		String email = activity.emailET.getText() + "";
		if ((TextUtils.isEmpty(userName))
				|| (TextUtils.isEmpty(email))
				|| (!com.lib.basic.utils.Utils.isValidEmail(email))) {
			activity.showToast("错误！用户名，邮箱为空!或者邮箱地址非法");
			return;
		}
		activity.progressDialog9.setMessage("正在提交数据...");
		activity.progressDialog9.show();
		String url = GlobleVar
				.buildSdkUrlWithParams("/findpwd?", null);
		BaseObjRequest request = new BaseObjRequest(Request.Method.POST, url,
				new FindPWActivity.FindPWListener(activity), activity);
		Map<String, String> params = request.resetParams();
		params.put("username", userName);
		params.put("email", email);
		RequestQueue requestQueue = activity.requestQueue;
		request.setTag(activity.tag);
		requestQueue.add(request);
		activity.submitBtn.setFocusable(true);
		activity.submitBtn.setEnabled(false);
	}
}
