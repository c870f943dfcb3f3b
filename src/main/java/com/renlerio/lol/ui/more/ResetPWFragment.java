/*
 * Sets a new password once a phone number has been verified. The phone number, country code and
 * verification code arrive as fragment arguments in onCreate, and the two password fields must be
 * non-empty and equal. The fragment then posts to the "user_change_pwd" endpoint through the
 * shared Volley queue. The server message is posted back to the user, and on success the listener
 * receives code 33 with "res" set to RESULT_OK. Each request is tagged with requestTag, set in
 * onActivityCreated, so onStop can cancel any still pending.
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

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.NetRes;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.NetResRequest;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.utils.UrlUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

public class ResetPWFragment extends BaseFragment implements View.OnClickListener {
	EditText passwordEdit;
	EditText confirmEdit;
	Button submitButton;
	String phone;
	String countryCode;
	String verifyCode;
	RequestQueue requestQueue;
	/**
	 * Uptime in milliseconds when the activity was created. It is used only as a Volley tag, so
	 * cancelAll in onStop matches just this fragment's requests.
	 */
	long requestTag;
	/**
	 * Set by the host before the fragment is shown. If it is null, a successful reset is still
	 * posted as a message but not reported.
	 */
	public FragmentListener listener;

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
		case R.id.fragment_reset_pw_submit_button:
			// Concatenating with "" turns the Editable into a String for the checks below.
			String pw1 = "" + passwordEdit.getText();
			String pw2 = "" + confirmEdit.getText();
			boolean isDataValid = false;
			// The first failing check decides: an empty first field shakes, then an empty second
			// field shakes, then a mismatch shows a toast and clears only the confirmation.
			// isDataValid becomes true only when all checks pass.
			if (TextUtils.isEmpty(pw1)) {
				passwordEdit.startAnimation(AnimationUtils.loadAnimation(
						getActivity().getApplicationContext(), R.anim.shake));
			} else if (TextUtils.isEmpty(pw2)) {
				confirmEdit.startAnimation(AnimationUtils.loadAnimation(
						getActivity().getApplicationContext(), R.anim.shake));
			} else if (!TextUtils.equals(pw1, pw2)) {
				AppManager.getInstance().showToast("密码不一致");
				confirmEdit.setText("");
			} else {
				isDataValid = true;
			}
			if (isDataValid) {
				String phoneNum = phone;
				String verificationCode = verifyCode;
				ArrayMap<String, String> paramMap = new ArrayMap<String, String>(
						6);
				paramMap.put("appinfo", AppManager.getInstance().getAppKey());
				paramMap.put("phone", phoneNum);
				paramMap.put("areacode", countryCode);
				paramMap.put("verifycode", verificationCode);
				paramMap.put("password", pw1);
				paramMap.put("appkey",
						AppManager.getInstance().getCachedMetaData("sms_key"));

				Request request = new NetResRequest(
						UrlUtils.buildSdkUrl("user_change_pwd"), paramMap,
						new Response.Listener() {
							@Override
							public final void onResponse(Object o) {
								NetRes res = (NetRes) o;
								if (res != null) {
									// The server's message is shown whether or not the request
									// succeeded.
									postMessage("" + res.msg);
									if (res.isSuccess() && listener != null) {
										Bundle b = new Bundle();
										b.putInt("res", Activity.RESULT_OK);
										// 33 is the code RetrievePasswordFragment treats as "reset
										// done" and then finishes its activity.
										listener.onFragmentResult(
												30 + 3, b);
									}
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
		Bundle args = getArguments();
		// Without arguments, all three values stay null and are sent as null parameters.
		if (args != null) {
			phone = args.getString("phone_num");
			countryCode = args.getString("country_code");
			verifyCode = args.getString("verification_code");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_reset_password, container,
				false);
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels every request carrying this fragment's tag, so no response listener runs after
		// the fragment has stopped.
		requestQueue.cancelAll(requestTag);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		passwordEdit = (EditText) view.findViewById(R.id.fragment_reset_pw_et);
		confirmEdit = (EditText) view
				.findViewById(R.id.fragment_reset_pw_et1);
		submitButton = (Button) view
				.findViewById(R.id.fragment_reset_pw_submit_button);
		submitButton.setOnClickListener(this);
	}
}
