/*
 * Hosts an AlbumPicsFragment for choosing local images and returns the chosen paths to the caller.
 * onCreate configures the fragment. handleNavigation reads the fragment's selectedPaths on confirm
 * and sends them back, or closes on back.
 */
package com.renlerio.lol.ui.global;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;

import java.util.ArrayList;

/**
 * 选择本地相册
 */
public class AlbumPicsActivity extends BaseActivity {
	@Override
	protected final void handleNavigation(int id) {
		switch (id) {
		case 0:
			// 获取ArrayList<String> list
			FragmentManager manager = getSupportFragmentManager();
			// The fragment is looked up through the container, so the one the manager restored
			// after recreation is found too.
			Fragment fragment = manager.findFragmentById(R.id.container);
			if (fragment != null && fragment instanceof AlbumPicsFragment) {
				AlbumPicsFragment apf = (AlbumPicsFragment) fragment;
				if (apf.selectedPaths != null)
					apf.selectedPaths.trimToSize();
				ArrayList<String> list = apf.selectedPaths;
				// With nothing selected the screen stays open and no result is set.
				if (list != null && !list.isEmpty()) {
					Intent data = new Intent();
					data.putStringArrayListExtra("pics_list", list);
					setResult(RESULT_OK, data);
					finish();
				}
			}
			break;
		// Closes without calling setResult, so the caller receives RESULT_CANCELED.
		case 1:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSimpleLayout(R.layout.activity_fragment_container_ptr);
		setTitleBarTexts("返回", null, "确定");

		AlbumPicsFragment fragment = new AlbumPicsFragment();
		Bundle args = new Bundle();
		int itemSize = getResources().getDimensionPixelSize(R.dimen.lyb_icon);
		args.putInt("item_size", itemSize);// 设置图片宽度大小
		args.putInt("choice_type", 1);
		fragment.setArguments(args);

		FragmentManager manager = getSupportFragmentManager();
		// On recreation the manager restores the earlier fragment, and the instance built above is
		// dropped.
		if (savedInstanceState == null)
			manager.beginTransaction().add(R.id.container, fragment)
					.commitAllowingStateLoss();
	}
}
