/*
 * Hosts RetrievePasswordFragment in the single-fragment layout, under a title bar with a back
 * label and the title "找回密码".
 */
package com.renlerio.lol.ui.more;

import android.os.Bundle;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;

public class RetrievePWActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSimpleLayout(R.layout.activity_single_fragment);
		setTitleBarTexts("返回","找回密码",null);
		RetrievePasswordFragment fragment = new RetrievePasswordFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.activity_single_fragment, fragment).commitAllowingStateLoss();
	}
}
