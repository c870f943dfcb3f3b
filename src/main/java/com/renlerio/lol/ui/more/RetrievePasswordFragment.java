/*
 * Lets the user choose how to recover a password. Each choice replaces the child fragment in
 * activity_retrieve_pw_fragment_layout. The email button shows RetrievePWEmailFragment, and the
 * phone button shows PhoneVerifyFragment with type 32 and this fragment as its callback. A result
 * of 32 passes the verification bundle on as ResetPWFragment's arguments. A result of 33 with
 * RESULT_OK finishes the host activity, which ends the flow.
 */
package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.ui.listener.FragmentListener;

public class RetrievePasswordFragment extends BaseFragment implements
		View.OnClickListener, FragmentListener {
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		Fragment fragment = null;
		int id = v.getId();
		switch (id) {
		case R.id.fragment_retrieve_pw_mail_button:
			fragment = new RetrievePWEmailFragment();
			// The child fragment manager keeps the swapped fragments inside this fragment instead
			// of the activity's container.
			getChildFragmentManager().beginTransaction()
					.replace(R.id.activity_retrieve_pw_fragment_layout,
							fragment, "email_pw").commitAllowingStateLoss();
			break;
		case R.id.fragment_retrieve_pw_phone_button:
			fragment = new PhoneVerifyFragment();
			((PhoneVerifyFragment) fragment).callback = this;
			Bundle bundle = new Bundle();
			// Type 32 is the code this fragment later receives in onFragmentResult.
			bundle.putInt("type",30+2);
			fragment.setArguments(bundle);
			getChildFragmentManager()
					.beginTransaction()
					.replace(R.id.activity_retrieve_pw_fragment_layout, fragment)
					.commitAllowingStateLoss();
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
		View root = inflater.inflate(R.layout.fragment_retrieve_pw,
				container, false);
		return root;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.fragment_retrieve_pw_mail_button)
				.setOnClickListener(this);
		view.findViewById(R.id.fragment_retrieve_pw_phone_button)
				.setOnClickListener(this);
	}

	@Override
	public void onFragmentResult(int requestCode, Bundle data) {
		// From PhoneVerifyFragment. The bundle is forwarded unchanged, so it must carry the
		// "phone_num", "country_code" and "verification_code" keys that ResetPWFragment reads.
		if (requestCode == 30+2) {
			if (data != null) {
				ResetPWFragment f = new ResetPWFragment();
				f.setArguments(data);
				f.listener = this;
				getChildFragmentManager().beginTransaction()
						.replace(R.id.activity_retrieve_pw_fragment_layout, f)
						.commitAllowingStateLoss();
			}
		} else if (requestCode == 30+3) {
			// From ResetPWFragment, which sends 33 only with "res" set to RESULT_OK after the
			// server reports success.
			if (data != null && data.getInt("res") == Activity.RESULT_OK) {
				getActivity().finish();
			}
		}
	}
}
