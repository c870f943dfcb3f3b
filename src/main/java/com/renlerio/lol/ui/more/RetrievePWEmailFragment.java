/*
 * Asks the server to recover a password by username and email. Both fields must be non-empty and
 * the email must pass Utils.isValidEmail before anything is sent. A progress dialog is shown, the
 * request goes to the "findpwd" endpoint through the shared Volley queue, and the dialog is hidden
 * when the response arrives. The server's message is then written into messageView. Requests carry
 * requestTag, set in onActivityCreated, so onStop can cancel those still pending.
 */
package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.basic.utils.Utils;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.NetRes;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.NetResRequest;
import com.renlerio.lol.utils.UrlUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

public class RetrievePWEmailFragment extends BaseFragment implements
		View.OnClickListener {
	EditText emailEdit;
	EditText usernameEdit;
	Button submitButton;
	TextView messageView;
	RequestQueue requestQueue;
	/**
	 * Uptime in milliseconds taken in onActivityCreated, used only as the Volley tag matched by
	 * cancelAll in onStop.
	 */
	long requestTag;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requestQueue = AppManager.getInstance().getRequestQueue();
		requestTag = SystemClock.uptimeMillis();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_retrieve_pw_submit_button:
			String username = "" + usernameEdit.getText();
			String email = "" + emailEdit.getText();
			boolean isDataValid = false;
			// Checks run in order: an empty username shakes its field, then an empty email shakes
			// its field. A send happens only when both are filled and the email is valid.
			if (TextUtils.isEmpty(username)) {
				usernameEdit.startAnimation(AnimationUtils.loadAnimation(
						getActivity().getApplicationContext(), R.anim.shake));
			} else if (TextUtils.isEmpty(email)) {
				emailEdit.startAnimation(AnimationUtils.loadAnimation(
						getActivity().getApplicationContext(), R.anim.shake));
			} else if (!Utils.isValidEmail(email)) {
				isDataValid = false;
			} else {
				isDataValid = true;
			}

			if (isDataValid) {
				ArrayMap<String, String> paramMap = new ArrayMap<String, String>(
						5);
				paramMap.put("appinfo", AppManager.getInstance().getAppKey());
				paramMap.put("username", username);
				paramMap.put("email", email);
				// Shown before the request is queued and hidden in the response listener.
				showProgressDialog(getString(R.string.submitting_info));
				Request request = new NetResRequest(
						UrlUtils.buildSdkUrl("findpwd"), paramMap,
						new Response.Listener() {
							@Override
							public final void onResponse(Object o) {
								NetRes res = (NetRes) o;
								// The dialog is hidden before the null check, so a null response
								// closes it but leaves messageView unchanged.
								hideProgressDialog();
								if (res != null) {
									messageView.setText("" + res.msg);
								}
							}
						});
				// tag used to cancel pending requests in onStop
				request.setTag(requestTag);
				requestQueue.add(request);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_retrieve_pw_email,
				container, false);
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancelled Volley requests do not deliver, so onResponse does not run after the fragment
		// has stopped.
		requestQueue.cancelAll(requestTag);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		usernameEdit = (EditText) view.findViewById(R.id.fragment_retrieve_pw_username_et);
		emailEdit = (EditText) view.findViewById(R.id.fragment_retrieve_pw_email_et);
		submitButton = (Button) view
				.findViewById(R.id.fragment_retrieve_pw_submit_button);
		messageView = (TextView) view
				.findViewById(R.id.fragment_retrieve_pw_message);
		// Only the submit button is wired; the message view only displays the server reply.
		submitButton.setOnClickListener(this);
	}
}
