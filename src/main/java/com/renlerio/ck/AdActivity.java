/*
 * Full-screen activity whose only content is a more-games ad. onCreate drops the title bar and
 * sets a white RelativeLayout as the whole content view. It then creates a MoreGameAd that reports
 * back to this activity and shows the ad in that layout at once. The activity finishes when the ad
 * screen is dismissed, and each resume asks the ad to refresh its button state.
 */
package com.renlerio.ck;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.renlerio.exception.PBException;
import com.renlerio.listener.AdListener;
import com.renlerio.util.PBLog;

public class AdActivity extends Activity implements AdListener {
	private MoreGameAd moreGameAd = null;
	private RelativeLayout layout = null;
	/**
	 * Only read in onReceiveAd; while it stays false, a received ad triggers no second show.
	 */
	private boolean pendingShow = false;
	
	private final static String TAG = AdActivity.class.getName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.WHITE);
		setContentView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		moreGameAd = new MoreGameAd(this);
		moreGameAd.setAdListener(this);
		
		moreGameAd.show(layout, "");
	}

	public void onDismissScreen() {
		// Closing the ad screen also closes this host, since the ad is all it displays.
		finish();
	}

	public void onFailedToReceiveAd(PBException exception) {
		PBLog.d(TAG, "onFailedToReceiveAd");
	}

	public void onPresentScreen() {		
	}

	public void onReceiveAd() {
		if (pendingShow) {
			// The flag is cleared after the show, so a later onReceiveAd does not show the ad
			// again.
			moreGameAd.show(layout, "");
			pendingShow = false;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (moreGameAd != null) {
			moreGameAd.updateBtnState();
		}
	}

}
