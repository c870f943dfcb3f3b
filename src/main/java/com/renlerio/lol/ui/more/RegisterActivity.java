/*
 * Hosts one registration fragment, chosen from the "type" intent extra: 31 for phone verification
 * (also the default) and 32 for email registration. Whichever fragment is shown reports back
 * through onFragmentResult, and codes 31 or 32 set RESULT_OK and close the activity. A new intent
 * re-reads the type and replaces the fragment in place.
 */
package com.renlerio.lol.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.ui.listener.FragmentListener;

public class RegisterActivity extends BaseActivity implements FragmentListener {
	/**
	 * Holds 31 until applyIntent reads the extra, the same value used when the extra is absent.
	 */
	int registerType = 31;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSimpleLayout(R.layout.activity_single_fragment);
		setTitleBarTexts("返回", "注册Lumo", null);
		applyIntent(getIntent());
		showRegisterFragment();
	}

	private void applyIntent(Intent intent) {
		if (intent != null) {
			registerType = intent.getIntExtra("type", 30 + 1);
		}
	}

	private void showRegisterFragment() {
		BaseFragment fragment = null;
		if (registerType == 30 + 1) {
			fragment = new PhoneVerifyFragment();
			PhoneVerifyFragment f = (PhoneVerifyFragment) fragment;
			// The fragment calls back into this activity, which is why the activity implements
			// FragmentListener.
			f.callback = this;
		} else if (registerType == 30 + 2) {
			fragment = new EmailRegisterFragment();
			EmailRegisterFragment f = (EmailRegisterFragment) fragment;
			f.listener = this;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		// replace swaps out any earlier "register" fragment, so a type from onNewIntent takes over
		// the screen. commitAllowingStateLoss still commits after the activity state has been
		// saved.
		trans.replace(R.id.activity_single_fragment, fragment, "register")
				.commitAllowingStateLoss();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		applyIntent(intent);
		showRegisterFragment();
	}

	@Override
	public void onFragmentResult(int requestCode, Bundle data) {
		// 31 and 32 match the type codes above. Any other code is ignored and the activity stays
		// open.
		if (requestCode == 30+2 || requestCode ==30+1) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
