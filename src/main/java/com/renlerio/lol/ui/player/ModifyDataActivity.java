package com.renlerio.lol.ui.player;

import android.os.Bundle;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;

/**
 * Hosts ModifyLOLDataFragment: the game server, nickname, game accounts and preferred positions
 * of the signed-in user.
 */
public class ModifyDataActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSimpleLayout(R.layout.activity_single_fragment);
		setTitleBarTexts("返回", getString(R.string.userinfo), null);
		// A fragment restored with the activity is kept rather than stacked a second time.
		if (getSupportFragmentManager().findFragmentByTag("modify_data") == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.activity_single_fragment, new ModifyLOLDataFragment(), "modify_data")
					.commitAllowingStateLoss();
		}
	}
}
