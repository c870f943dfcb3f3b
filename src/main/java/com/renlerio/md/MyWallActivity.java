/*
 * Activity shell with no title bar that hands its creation, destruction, key and saved-state
 * events to the SdkBridge singleton.
 */
package com.renlerio.md;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.renlerio.md.core.SdkBridge;

public class MyWallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this comes
		// before the bridge's onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SdkBridge.getInstance().onCreate(this, savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// The bridge is torn down while the activity is still valid, before super.onDestroy.
		SdkBridge.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The bridge sees keys first; returning true consumes the key, otherwise default handling
		// such as Back applies.
		if(SdkBridge.getInstance().onKeyDown(Integer.valueOf(keyCode), event).booleanValue()){
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The framework restores view state first, then the bridge reads its own entries.
		SdkBridge.getInstance().onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The bridge adds its state after the framework has written its own into outState.
		SdkBridge.getInstance().onSaveInstanceState(outState);
	}
}
