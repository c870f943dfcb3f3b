/*
 * Hosts the video column fragment under a title bar, and on destruction empties the column list
 * kept in AppManager. Title-bar button 1 closes the screen and button 0 opens the download screen.
 */
package com.renlerio.lol.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.MoviceColumn;
import com.renlerio.lol.manager.AppManager;

import java.util.ArrayList;

public class MoviceMainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initSimpleLayout(R.layout.ac_simple_fragment);
		setTitleBarTexts("返回", null, "本地视频");
		Button rightButton = (Button) findViewById(R.id.title_right_btn);
		rightButton.setTextColor(0xffffffff);
		rightButton.setTextSize(14);
	
		MoviceColumnFragment fragment = new MoviceColumnFragment();
		// commitAllowingStateLoss lets the transaction go through even after the activity state
		// has been saved.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.ac_simple_content_layout, fragment,"video_main").commitAllowingStateLoss();
		
	}
	@Override
	protected final void handleNavigation(int buttonId) {
		if(buttonId  == 1){
			finish();
		}else if(buttonId == 0){
			Intent local = new Intent(this, VideoDownloadActivity.class);
			startActivity(local);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager app = AppManager.getInstance();
		// The cast requires AppManager.movieColumns to be an ArrayList; trimToSize then shrinks
		// its backing array to the now-empty size.
		if(app.movieColumns != null && !app.movieColumns.isEmpty()){
			app.movieColumns.clear();
			((ArrayList<MoviceColumn>) app.movieColumns).trimToSize();
		}
		
	}
}
