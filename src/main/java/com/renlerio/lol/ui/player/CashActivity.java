/*
 * Withdrawal screen whose button first checks the session id read in onStart: with no session it
 * opens the login screen, otherwise it requires both account and password and shakes whichever is
 * empty. When both are filled it only fetches the shared request queue, which onDestroy stops if
 * it was fetched.
 */
package com.renlerio.lol.ui.player;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.android.volley.RequestQueue;

public class CashActivity extends BaseActivity {
	private RequestQueue requestQueue;
	private String sid;
	private UserManager userManager;
	String account, password;
	@InjectView(R.id.account)
	EditText accountET;
	@InjectView(R.id.password)
	EditText passwordET;

	@OnClick(R.id.btn_cash)
	public void cashClick(View view) {
		boolean isOK = false;
		switch (view.getId()) {
		case R.id.btn_cash:
			// sid is re-read in onStart, so returning from the login screen sees the new session.
			if (TextUtils.isEmpty(sid)) {
				startActivity(new Intent(this, LoginMainActivity.class));
			} else {
				account = accountET.getText() + "";
				if (TextUtils.isEmpty(account)) {
					accountET.startAnimation(AnimationUtils.loadAnimation(this,
							R.anim.shake_x));
				} else {
					password = "" + passwordET.getText();
					if (TextUtils.isEmpty(password)) {
						passwordET.startAnimation(AnimationUtils.loadAnimation(
								this, R.anim.shake_x));
					} else {
						isOK = true;
					}
				}
			}

			// The queue is fetched lazily, at most once per instance.
			if (isOK) {
				if (requestQueue == null) {
					requestQueue = AppMaster.INSTANCE.getRequestQueue();
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSimpleLayout(R.layout.activity_cash);

		setTitleBarTexts("返回", "提现", null);

		ButterKnife.inject(this);
		userManager = UserManager.getInstance(getApplicationContext());
	}

	@Override
	protected void onStart() {
		sid = userManager.getSid();
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when the button never passed validation, so there is nothing to stop.
		if (requestQueue != null)
			requestQueue.stop();
	}

}
