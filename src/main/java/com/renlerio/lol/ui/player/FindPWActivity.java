/*
 * Deprecated password-recovery screen. onCreate injects the views and gets the shared request
 * queue. It also prepares a progress dialog that the injector's click handler shows while the POST
 * runs. FindPWListener puts the server's root.msg into the result text, and onErrorResponse shows
 * a toast. Both close the dialog and enable the submit button again. Requests carrying the
 * class-name tag are cancelled in onStop.
 */
package com.renlerio.lol.ui.player;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.instance.AppMaster;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 找回密码
 * */
@Deprecated
public class FindPWActivity extends BaseActivity implements Response.ErrorListener {

	ProgressDialog submitDialog;
	@InjectView(R.id.username_et)
	EditText userNameET;
	@InjectView(R.id.email_et)
	EditText emailET;
	@InjectView(R.id.reslut_tv)
	TextView resultTV;
	@InjectView(R.id.find_pw_btn)
	Button submitBtn;
	String tag = FindPWActivity.class.getSimpleName();
	RequestQueue requestQueue;

	@Override
	public final void onErrorResponse(VolleyError error) {
		submitDialog.dismiss();
		submitBtn.setEnabled(true);
		showToast("出现数据错误，稍后重试");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSimpleLayout(R.layout.activity_find_pw);
		setTitleBarTexts("返回", "找回密码", null);
		ButterKnife.inject(this);
		requestQueue = AppMaster.INSTANCE.getRequestQueue();
		submitDialog = new ProgressDialog(this);
		submitDialog.setTitle(null);
		// Cancelable, so the user can close the dialog with back while the request continues; the
		// button stays disabled until a response or error.
		submitDialog.setCancelable(true);
	}

	@Override
	protected void onStop() {
		requestQueue.cancelAll(tag);
		super.onStop();
	}

	static class FindPWListener implements Response.Listener {
		final FindPWActivity activity;

		FindPWListener(FindPWActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onResponse(Object res) {

			JSONObject o = (JSONObject) res;

			if (activity.submitDialog != null
					&& activity.submitDialog.isShowing()) {
				activity.submitDialog.dismiss();
			}
			if (o == null) {
				activity.showToast("出现数据错误，稍后重试");
				activity.submitBtn.setEnabled(true);
				return;
			}

			// Without a "msg" field the default error text is shown in place of a server message.
			String msg = o.optJSONObject("root").optString("msg",
					"出现数据错误，稍后重试");
			activity.resultTV.setText(msg);

			activity.submitBtn.setEnabled(true);
		}

	}

}
