package com.renlerio.lol.ui.notedepth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.NoteDepthDetail;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NoteDepthDetailRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.more.PhotoActivity;
import com.renlerio.support.view.BaseWebView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteDepthDetailFragment extends BaseFragment {
	/**
	 * Set to -1 when the arguments lack a note id, and sent to the server as postid.
	 */
	public int noteId;
	public String gameName;
	Context context;
	public String requestTag;
	private RequestQueue requestQueue;
	BaseWebView wv;
	RelativeLayout rootLayout;
	/**
	 * HTML passed in the arguments; when it is non-empty, no detail request is made.
	 */
	public String webContent;
	NoteDepthDetail detail;
	public BaseWebView.WVScrollListener scrollListener;
	public String userSid;
	/**
	 * Replaces the head padding placeholder in the HTML and, when positive, is also given to the
	 * request as paddingTop.
	 */
	int headPadding;

	// Opens the pictures listed in a saveto:// link in PhotoActivity.
	final boolean handleSaveUrl(String url) {
		boolean handled = false;
		if (url.startsWith("saveto://")) {
			try {
				url = URLDecoder.decode(url.replaceFirst("saveto://", ""),
						"UTF-8");
				JSONObject jo = new JSONObject(url);
				JSONArray array = jo.getJSONArray("p");
				String[] urls = new String[array.length()];
				for (int i = 0; i < urls.length; i++) {
					url = array.getJSONObject(i).getString("pic");
					urls[i] = url;
				}
				Intent intent = new Intent(context, PhotoActivity.class);
				intent.putExtra("url_array", urls);
				startActivity(intent);
				handled = true;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return handled;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requestQueue = AppMaster.INSTANCE.getRequestQueue();
		// A per-instance tag lets onDestroyView cancel only this fragment's requests.
		requestTag = String.valueOf(System.currentTimeMillis());
		wv.setWebChromeClient(new WebChromeClient());
		wv.getSettings().setDomStorageEnabled(true);
		// The WebView keeps its own listener unless one was supplied before this point.
		if (scrollListener != null) {
			wv.scrollListener = scrollListener;
		}
		// Whether network images load depends on the app-wide setting.
		wv.getSettings().setLoadsImagesAutomatically(
				AppManager.getInstance()
						.shouldLoadNetPic());
		wv.setWebViewClient(new SaveLinkClient(this));
		userSid = UserManager.getInstance(context.getApplicationContext()).getSid();
		if (TextUtils.isEmpty(webContent)) {
			ArrayMap<String, String> params = new ArrayMap<>();
			params.put("postid", String.valueOf(noteId));
			params.put("currentgame", gameName);
			// The sid goes both into the query string and into a separate map handed to the
			// request, and only when the user has one.
			ArrayMap<String, String> sidParams = new ArrayMap<>();
			if (!TextUtils.isEmpty(userSid)) {
				sidParams.put("sid", userSid);
				params.put("sid", userSid);
			}
			NoteDepthDetailRequest request = new NoteDepthDetailRequest(
					GlobleVar.buildUrl("xiume_group/post_view?", params),
					sidParams, new DetailListener(this));
			if (headPadding > 0) {
				request.paddingTop = headPadding;
			}
			request.setTag(requestTag);
			requestQueue.add(request);
			params.clear();
		} else {
			loadContent();
		}
	}

	// Shows the note's HTML, filling in the header padding placeholder.
	final void loadContent()
	{
		// Fetched detail content takes priority over content passed in the arguments.
		if (detail != null && !TextUtils.isEmpty(detail.content)) {
			webContent = detail.content;
		}
		if (!TextUtils.isEmpty(webContent)) {
			
			int index = webContent.indexOf("【HeadPaddingTop】");
			// The placeholder is replaced only when it starts after index 0 and before index 200,
			// so one at the very start or further down stays as literal text.
			if (index>0&&index<200) {
				webContent = webContent.replaceFirst("【HeadPaddingTop】", String.valueOf(headPadding));
			}
			// The asset base URL lets relative references in the HTML resolve against the app's
			// bundled assets.
			wv.loadDataWithBaseURL("file:///android_asset/", webContent,
					"text/html", "utf-8", null);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Stored before super so the context is ready for onCreateView and onActivityCreated.
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			noteId = b.getInt("noteid", -1);
			gameName = b.getString("gamename");
			webContent = b.getString("webcontent");
			headPadding = b.getInt("headPadding");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootLayout = new RelativeLayout(context);
		wv = new BaseWebView(context);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		rootLayout.addView(wv, -1, -2);
		return rootLayout;
	}

	@Override
	public void onDestroyView() {
		// onActivityCreated, which starts the detail request, runs again only with a new view.
		if (requestQueue != null) {
			requestQueue.cancelAll(requestTag);
		}
		if (rootLayout != null) {
			rootLayout.removeAllViews();
		}
		if (wv != null) {
			wv.destroy();
		}
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		if (wv != null) {
			// Passing false clears the in-memory cache but keeps disk files.
			wv.clearCache(false);
			wv.clearFocus();
		}
		super.onStop();
	}

	/**
	 * A saveto:// link of the note page opens its pictures; other links load as usual.
	 */
	static class SaveLinkClient extends WebViewClient {
		final NoteDepthDetailFragment fragment;

		SaveLinkClient(NoteDepthDetailFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// When handleSaveUrl declines the link, the default WebViewClient behaviour decides.
			return this.fragment.handleSaveUrl(url) || super.shouldOverrideUrlLoading(view, url);
		}
	}

	static class DetailListener implements Response.Listener {
		final NoteDepthDetailFragment fragment;

		DetailListener(NoteDepthDetailFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void onResponse(Object response) {
			// A null response counts as a failure and shows an error message instead of rendering.
			NoteDepthDetail detail = (NoteDepthDetail) response;
			if (detail != null) {
				this.fragment.detail = detail;
				this.fragment.loadContent();
			} else {
				NoteDepthDetailFragment.postMessage("出现错误！稍后再试");
			}
			// The progress dialog is hidden whether or not the detail arrived.
			this.fragment.hideProgressDialog();
		}
	}
}
