/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.v4.core;

import android.os.Bundle;

import org.apache.http.HttpEntity;

/**
 * Parameters of an ad request. No request is ever sent.
 */
public class BaseAdRequest {
	private int adType;
	private int eventType;
	private int paramStart;
	private int paramEnd;
	private String format;
	private String publisherId;
	private String appVersion;

	public HttpEntity getEntity() {
		return null;
	}

	public void getParams(Bundle params) {
		params.putString("pid", publisherId);
		params.putString("appv", appVersion);
		params.putString("adtype", String.valueOf(adType));
		params.putString("evt", String.valueOf(eventType));
		params.putString("format", format);
		if (paramEnd > 0) {
			params.putString("start", String.valueOf(paramStart));
			params.putString("end", String.valueOf(paramEnd));
		}
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setParamEnd(int paramEnd) {
		this.paramEnd = paramEnd;
	}

	public void setParamStart(int paramStart) {
		this.paramStart = paramStart;
	}

	public void setPublisherID(String publisherId) {
		this.publisherId = publisherId;
	}
}
