/*
 * Loads the paged more-games list and records show and download events. init must run first: it
 * stores the context and publisher id, reads the app version name, takes a WebView user agent for
 * DeviceInfo and sets up the stats reporter. getMoreGameList builds a JSON list request for the
 * current page and runs it on a new thread through MoreGameListLoader. parseListResponse and
 * notifyListResult are the package-level hooks for parsing the reply and reporting the result.
 * download and show attach to the DownloadEngine on first use.
 */
package com.renlerio.ck;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.renlerio.engine.DownloadEngine;
import com.renlerio.exception.PBException;
import com.renlerio.listener.GetMoreGameListListener;
import com.renlerio.util.DeviceInfo;
import com.renlerio.util.PBLog;
import com.renlerio.util.StatsReporter;
import com.renlerio.v4.core.BaseAdRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreGameData {
	private static final String TAG = MoreGameData.class.getName();
	/**
	 * Static, so the user agent from the most recent init is shared by all instances.
	 */
	private static String userAgent = null;
	
	Context context = null;
	private DownloadEngine adEngine = null;
	private StatsReporter statsReporter = null;
	
	/**
	 * Page numbers start at 1, and only page 1 sets totalCount.
	 */
	private int currentPageNum = 1;
	/**
	 * Time of the last successful list result; download reports the milliseconds elapsed since
	 * then.
	 */
	private long lastLoadTime = 0;
	private String appVersion = null;
	private String publisherId = null;
	private String userInfo = null;
	
	/**
	 * Holds "err" from the last failed reply. A value of 0 makes notifyListResult use code 2002.
	 */
	private int errorCode;
	private int totalCount;
	List<MoreGameListInfo> listInfos;
	
	private String appendAdParams(String url, String publisherID, String verName) {
		// The pid and appv values come from the fields, not the parameters. For example, "x?a=1"
		// becomes "x?a=1&pid=P&appv=V&adtype=3".
		String result = url + "&pid=" + this.publisherId;

		result += "&appv=" + this.appVersion;
		result += "&adtype=" + 3; //设置返回广告类型
		return result;
	}
	
	private String appendEventParams(String url) {
		// Adds fixed evt and adtype values for the elapsed-time stat sent in download.
		String result = url + "&evt=" + 10;

		result += "&adtype=" + 3;
		return result;
	}
	
	/** Lets the list loader task parse a server response with this instance's state. */
	static List parseListResponse(MoreGameData data, String response) {
		return data.parseListInfos(response);
	}
	
	private List<MoreGameListInfo> parseListInfos(String originStr) {
		List<MoreGameListInfo> infos = null;
		PBLog.i(originStr);
		// Returns null for empty input, a false result, no "datas" array, or bad JSON. On bad
		// JSON, errorCode is reset to 0.
		if (!TextUtils.isEmpty(originStr)) {
			JSONObject json;
			try {
				json = new JSONObject(originStr);

				boolean result = json.optBoolean("result");
				// The code is reset before the result check, so a successful reply leaves no stale
				// error.
				errorCode = 0;
				if (!result) {
					errorCode = json.optInt("err");
				} else {
					JSONArray datas = json.optJSONArray("datas");
					if (datas != null) {
						List<MoreGameListInfo> parsed = new ArrayList<MoreGameListInfo>();
						for (int i = 0; i < datas.length(); i++) {
							JSONObject tmpJson = datas.getJSONObject(i);
							if (tmpJson != null) {
								parsed.add(new MoreGameListInfo(tmpJson));
							}
						}

						// totalCount counts only the first page's items; later pages request
						// ranges that start after them.
						if (currentPageNum == 1) {
							totalCount = parsed.size();
						}
						infos = parsed;
					}
				}
			} catch (JSONException e) {
				errorCode = 0;
				PBLog.d(TAG, "List construct failed");
			}
		}
		return infos;
	}
	
	private void requestList(final GetMoreGameListListener listener) {
		final BaseAdRequest adRequest = new BaseAdRequest();
		adRequest.setAdType(3);
		adRequest.setFormat("json");
		adRequest.setEventType(1);
		
		adRequest.setPublisherID(publisherId);
		adRequest.setAppVersion(appVersion);
		
		if (currentPageNum > 1) {
			// With totalCount 15, page 2 requests items 16 to 25 and page 3 requests 26 to 35, ten
			// items per later page.
			int start = totalCount + (currentPageNum - 2) * 10 + 1;
			int end = totalCount + (currentPageNum - 1) * 10;
			
			adRequest.setParamStart(start);
			adRequest.setParamEnd(end);
			
			adRequest.setEventType(9);
		}

		// Each call starts a new thread; nothing checks whether a request is already running.
		new Thread(new MoreGameListLoader(this, adRequest, listener)).start();
	}
	
	final void notifyListResult(List<MoreGameListInfo> infos, GetMoreGameListListener listener) {
		if (infos == null) {
			// A null list means failure. An errorCode of 0 becomes 2002 with "Return null";
			// otherwise the server code is sent with an empty message. The listener runs on the
			// calling thread.
			listener.getMoreGameListFailed(
					new PBException((errorCode == 0) ? 2002 : errorCode, (errorCode == 0) ? "Return null" : ""));
		} else {
			listener.getMoreGameListSucceeded(infos);
			// Only successes update the time used by download's elapsed report.
			lastLoadTime = System.currentTimeMillis();
		}
	}
	
	public void destroy() {
		if (null != adEngine) {
			// Detaching the observer stops the engine from notifying this instance.
			adEngine.removeObserver(this);
			adEngine = null;
		}
		listInfos = null;
	}
	
	public void download(String url, String adInfo) {
		PBLog.i("Url=" + url + " ADInfo=" + adInfo);

		if (adEngine == null) {
			adEngine = DownloadEngine.getInstance(context, null);
			adEngine.addObserver(this);
		}

		// Milliseconds since the last successful list load, reported before the download begins.
		long precision = System.currentTimeMillis() - lastLoadTime;
		String stat = appendEventParams(adInfo);
		statsReporter.reportElapsed(precision, "", stat);
		
		adInfo = appendAdParams(adInfo, this.publisherId, appVersion);
		adEngine.download(url, adInfo);
	}
	
	public void getMoreGameList(GetMoreGameListListener listener) {
		if (listener == null) {
			PBLog.d(TAG, "Parameter listener cannot be null.");
			return;
		}
		// A null context or publisherId means init has not run; a null listener above is only
		// logged.
		if (context == null || publisherId == null) {
			listener.getMoreGameListFailed(new PBException(2011, "Context or publisherID is null."));
			return;
		}

		requestList(listener);
	}
	
	public void init(Context context, String publisherID) {
		this.context = context;
		this.publisherId = publisherID;

		try {
			appVersion = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// When the package name is not found, the version falls back to "1.0".
			appVersion = "1.0";
		}

		// The WebView exists only to read the default user agent and is destroyed at once; like
		// any WebView, it must be created on the main thread.
		WebView webView = new WebView(this.context);
		userAgent = webView.getSettings().getUserAgentString();
		webView.destroy();
		DeviceInfo.init(this.context, userAgent);

		// The reporter is created once per instance, so later init calls do not update its app
		// info.
		if (statsReporter == null) {
			statsReporter = StatsReporter.getInstance(this.context);
			statsReporter
					.setAppInfo(this.publisherId,
							appVersion, "");
		}
	}
	
	public void setCurrentPageNum(int pageNum) {
		currentPageNum = pageNum;
	}
	
	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}
	
	public void show(String adInfo) {
		if (adEngine == null) {
			adEngine = DownloadEngine.getInstance(context, null);
			adEngine.addObserver(this);
		}
		// Records a show event for adInfo; the engine is attached the same way as in download.
		statsReporter.reportEvent(3, adInfo, "");
	}
}
