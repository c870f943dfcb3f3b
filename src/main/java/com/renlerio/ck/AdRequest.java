/*
 * Ad request that adds an "ori" orientation parameter to the base request parameters. It uses the
 * orientation the caller set or, when none was set, the one DeviceInfo reports.
 */
package com.renlerio.ck;

import android.os.Bundle;

import com.renlerio.util.DeviceInfo;
import com.renlerio.v4.core.BaseAdRequest;

import org.apache.http.HttpEntity;

public class AdRequest extends BaseAdRequest {
	private int mOri = -1;

	@Override
	public HttpEntity getEntity() {
		return null;
	}

	public int getOrientation() {
		return mOri;
	}

	@Override
	public void getParams(Bundle params) {
		DeviceInfo util = DeviceInfo.getInstance();
		// With no DeviceInfo instance, params is left untouched and not even the base parameters
		// are added.
		if (util != null) {
			super.getParams(params);

			if (mOri != -1) {
				params.putString("ori", String.valueOf(mOri));
			} else {
				params.putString("ori", String.valueOf(util.getOrientation()));
			}
		}
	}
	
	public void setOrientation(int orientation) {
		mOri = orientation;
	}
}
