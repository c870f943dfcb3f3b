/*
 * Collects feedback text and an optional contact, rejects blank text, and posts the rest as a
 * NetResRequest on the app-wide Volley queue. The response dismisses the progress dialog, shows
 * the server's message and closes the screen on success. Each request is tagged with the inherited
 * launchTime, and onStop cancels by that tag.
 */
package com.renlerio.lol.ui.more;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.NetRes;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

/**
 * Feedback form: the text and an optional contact are posted to feedback?, with the sid when
 * signed in. Empty text shakes the field and sends nothing; a success closes the screen.
 */
public class SubmitIdeaActivity extends BaseActivity {
	EditText contentEdit;
	EditText contactEdit;
	RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSimpleLayout(R.layout.activity_submit_idea);
		setTitleBarTexts("返回", "意见反馈", "提交");
		contentEdit = (EditText) findViewById(R.id.submit_idea_content);
		contactEdit = (EditText) findViewById(R.id.submit_idea_contact);
		// The queue is shared by the whole app, so this screen cancels only its own requests, by
		// tag, and never stops the queue.
		requestQueue = AppManager.getInstance().getRequestQueue();
	}

	/**
	 * The right title button (0) submits; the left one closes as usual.
	 */
	@Override
	protected void performNavigation(int navType) {
		if (navType == 0) {
			submit();
		} else {
			super.performNavigation(navType);
		}
	}

	final void submit() {
		// Adding "" turns the Editable into a String. The trim is used only for the blank check,
		// so "  " is rejected while " hi " is sent with its spaces.
		String content = contentEdit.getText() + "";
		if (TextUtils.isEmpty(content.trim())) {
			contentEdit.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
			showToast("反馈内容不能为空");
			return;
		}
		// Capacity 3 covers content, contact and the optional sid.
		ArrayMap<String, String> params = new ArrayMap<String, String>(3);
		params.put("content", content);
		// An empty contact is still sent, as an empty string.
		params.put("contact", contactEdit.getText() + "");
		String sid = UserManager.getInstance(getApplicationContext()).getSid();
		if (!TextUtils.isEmpty(sid)) {
			params.put("sid", sid);
		}
		showProgressDialog("正在提交数据...");
		NetResRequest request = new NetResRequest(GlobleVar.buildSdkUrl("feedback?"), params, new Response.Listener<NetRes>() {
			@Override
			public void onResponse(NetRes res) {
				dismissProgressDialog();
				// A null response only dismisses the dialog and leaves the form as it was.
				if (res != null) {
					showToast(res.msg);
					if (res.isSuccess()) {
						finish();
					}
				}
			}
		}, (byte) 0);
		// Tagging with launchTime lets onStop drop exactly the requests this screen started.
		request.setTag(launchTime);
		requestQueue.add(request);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelled requests deliver no response, so a submit still in flight when the screen
		// stops never calls finish afterwards.
		requestQueue.cancelAll(launchTime);
	}
}
