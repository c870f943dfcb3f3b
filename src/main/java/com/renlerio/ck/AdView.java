/*
 * Banner ad view that wraps a BannerAdCore. Every constructor ends in initView, which adds a
 * transparent FrameLayout child and hands it to the core, and the public methods forward to that
 * core. The XML constructors require an Activity context, read the placementID and loadAdOnCreate
 * attributes, and may start a load at once. While the window is visible, the view listens for
 * screen-on, screen-off and user-present broadcasts and tells the core whether that receiver is
 * registered.
 */
package com.renlerio.ck;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renlerio.exception.PBException;
import com.renlerio.listener.AdListener;
import com.renlerio.util.PBLog;
import com.renlerio.util.ResourceUtil;
import com.renlerio.v4.core.BannerAdCore;

public class AdView extends RelativeLayout implements AdApi {
	static final String TAG = AdView.class.getName();

	/**
	 * Holds the Activity given to initView or parseAttributes. It is used to register the receiver
	 * and reach the keyguard service, so it must be set before the window becomes visible.
	 */
	private Context context = null;
	BannerAdCore adCore = null;
	private ScreenStateReceiver screenReceiver = new ScreenStateReceiver(this);

	public AdView(Activity parent) {
		// The superclass gets the application context, while initView keeps the Activity itself
		// for the child layout and the core.
		super(parent.getApplicationContext());
		initView(parent, null);
	}

	public AdView(Activity parent, String placementID) {
		super(parent.getApplicationContext());
		initView(parent, placementID);
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) throws PBException {
		super(context, attrs, defStyle);
		parseAttributes(context, attrs);
	}

	public AdView(Context context, AttributeSet attrs) throws PBException {
		super(context, attrs);
		parseAttributes(context, attrs);
	}

	private void registerScreenReceiver() {
		PBLog.d(TAG, "register receiver");
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_USER_PRESENT);
		// Runs on every change to VISIBLE; each registration is paired with the unregister in
		// unregisterScreenReceiver.
		context.registerReceiver(screenReceiver, screenFilter);
		
		if (adCore != null) {
			adCore.setReceiverRegistered(true);
		}
	}

	private void unregisterScreenReceiver() {
		try {
			PBLog.d(TAG, "unregister receiver");
			// Unregistering a receiver that was never registered throws, for example when the
			// window turns invisible before it was ever visible. The catch logs it and leaves the
			// core's flag unchanged.
			context.unregisterReceiver(screenReceiver);
			
			if (adCore != null) {
				adCore.setReceiverRegistered(false);
			}
		} catch (Exception exp) {
			PBLog.d(TAG, "unregister receiver failed"); 
		}
	}
	
	final boolean isKeyguardLocked() {
		KeyguardManager kgm = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// True while the keyguard restricts input, that is, while the lock screen is up.
		return kgm.inKeyguardRestrictedInputMode();
	}

	void initView(Activity parent, String placementId) {
		this.context = parent;

		FrameLayout adContent = new FrameLayout(parent);
		adContent.setFocusable(false);
		adContent.setHorizontalScrollBarEnabled(false);
		adContent.setVerticalScrollBarEnabled(false);
		adContent.setBackgroundColor(0x00000000);

		// The core receives this view, the activity, the placement id (possibly null) and the
		// container it draws ads into.
		adCore = new BannerAdCore(this, parent, placementId, adContent);		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.addView(adContent, params);
	}

	void parseAttributes(Context context, AttributeSet attrs)
			throws PBException {
		if (!(context instanceof Activity)) {
			// Thrown with code 2008 before any field is set, because initView casts the context to
			// Activity.
			throw new PBException(2008, "AdView was initialized with a Context that was not an Activity");
		}

		this.context = context;

		String placementID = null;
		try {
			// A missing or unreadable placementID is logged and left null; construction does not
			// fail.
			placementID = ResourceUtil.getStringAttribute("placementID", context, attrs, false);
		} catch (Exception e) {
			PBLog.w(TAG, "parse placementID from xml failed.");
		}

		boolean loadAdOnCreate = ResourceUtil.getBooleanAttribute("loadAdOnCreate", context, attrs);
		initView((Activity) context, placementID);
		// Loading here is possible because initView has already created the core.
		if (loadAdOnCreate) {
			AdRequest adRequest = new AdRequest();
			loadAd(adRequest);
		}
	}

	public void destroy() {
		adCore.destroy();
	}

	public boolean isReady() {
		return adCore.isReady();
	}

	public void loadAd(AdRequest request) {
		adCore.loadAd(request);
	}
	
	public void loadCacheAd() {
		adCore.loadCacheAd();
	}
	
	public void loadInnerAd() {
		adCore.loadInnerAd(4);
	}
	
	public void loadPreDownAd() {
		adCore.loadPreDownAd();
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		
		// Any other visibility, INVISIBLE or GONE, unregisters the receiver.
		if (visibility == View.VISIBLE) {
			registerScreenReceiver();
		} else {
			unregisterScreenReceiver();
		}
	}

	public void setAdListener(AdListener notify) {
		adCore.setAdListener(notify);
	}

	public void setDisplayTime(int seconds) {
		adCore.setDisplayTime(seconds);
	}
	
	public void setPublisherId(String publisherId) {
		if (adCore != null) {
			adCore.setPublisherID(publisherId);
		}
	}

	public void setRequestInterval(int seconds) {
		adCore.setRequestInterval(seconds);
	}
}
