/*
 * Reads the user's sid and uid from UserManager in init and keeps them with the context. init and
 * refreshAds then call checkCredentials, which runs an emptiness test on the stored token and
 * discards the result.
 */
package com.renlerio.lol.manager;

import android.content.Context;
import android.text.TextUtils;

public class AdWallManager {

	/** The offer-wall providers, or all of them. */
	public enum ADType {
		ALL, YIJIFEN, MIDI, WAPS, PunchBox, DianLe
	}

	private Context context;

	private UserManager userManager;

	private String userId;
	private String userToken;

	private String[] adProviders = new String[] { "易积分", "米迪", "万普" };

	private boolean initialized = false;

	public AdWallManager() {

	}

	private void checkCredentials() {
		TextUtils.isEmpty(userToken);
	}

	public final void init(Context context) {
		this.context = context;
		userManager = UserManager.getInstance(this.context
				.getApplicationContext());
		userId = userManager.getSid();
		userToken = userManager.getUid();

		// The switch is on the constant ALL, so init always takes the ALL branch.
		switch (ADType.ALL) {
		case YIJIFEN:
			checkCredentials();
			break;

		case ALL:
			checkCredentials();
			break;

		default:
			break;
		}
		initialized = false;
	}

	public final void refreshAds(ADType adType) {
		switch (adType) {
		case YIJIFEN:
			checkCredentials();
			break;
		default:
			break;
		}
	}
}
