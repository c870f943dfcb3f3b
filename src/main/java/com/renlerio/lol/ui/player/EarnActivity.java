/*
 * Lists ad-wall tasks for the signed-in user and shows their task progress and jinbi balance.
 * onCreate fetches the task counts into the shared DateEnum singleton and a rating bar. It then
 * builds one AdWallItemView per known task, either from the task array cached in DateEnum or from
 * a network request shown behind a progress dialog. Both requests carry the same tag so onDestroy
 * can cancel them. Share callbacks are turned into toasts through UIHandler and handleMessage.
 */
package com.renlerio.lol.ui.player;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.base.DateEnum;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AdWallManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.AdWallInitRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.global.WebViewActivity;
import com.renlerio.lol.ui.main.LOLApplication;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.support.share.XSShare;
import com.renlerio.support.view.AdWallItemView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import m.framework.utils.UIHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EarnActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {
	JSONArray taskArray;
	ProgressDialog loadingDialog;
	@InjectView(R.id.task_rooter)
	LinearLayout rootLL;
	@InjectView(R.id.todaytask)
	TextView todayTaskTV;
	@InjectView(R.id.task_title_score)
	TextView goldenTV;
	@InjectView(R.id.earn_main_xing)
	RatingBar chestRatBar;
	AdWallManager adWallManager;
	UserManager userManager;
	List<String> actionList;
	OnekeyShare share;
	String tag = "EarnActivity";
	RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen depends on this application flag; when it is off, the activity closes before
		// any layout is set.
		if (!LOLApplication.appFlagNinth) {
			finish();
			return;
		}
		initSimpleLayout(R.layout.activity_earn);
		setTitleBarTexts("返回", "赚取积分", "任务说明");
		ButterKnife.inject(this);
		goldenTV.setTextColor(0xffffff00);
		todayTaskTV.setTextColor(0xffffff00);
		taskArray = DateEnum.INSTANCE.articles;
		actionList = Arrays.asList(getResources().getStringArray(R.array.task_action_list));

		userManager = UserManager.getInstance(getApplicationContext());
		requestQueue = AppMaster.INSTANCE.getRequestQueue();
		ArrayMap<String, String> params = new ArrayMap<String, String>();
		String sid = userManager.getSid();
		// With no session the shared task progress is reset to 0 and no count request is sent.
		if (TextUtils.isEmpty(sid)) {
			DateEnum.INSTANCE.v = 0;
		} else {
			params.put("sid", sid);
			String consume_jinbi = "consume_jinbi_tasknum?";
			String url = GlobleVar.buildSdkUrlWithParams(consume_jinbi, params);
			Request request = new BaseObjRequest(url, new Response.Listener() {
				@Override
				public void onResponse(Object response) {
					JSONObject root = (JSONObject) response;
					if (root == null) {
						showToast("出现错误，稍后再试");
						return;
					}

					try {
						JSONObject result = root.getJSONObject("root");
						// total sets the number of stars and havetask the filled amount, each
						// defaulting to 0; for example, total 5 and havetask 3 fill 3 of 5 stars.
						// A missing root object throws and is only logged.
						DateEnum.INSTANCE.u = result.optInt("total", 0);
						DateEnum.INSTANCE.v = result.optInt("havetask", 0);
						chestRatBar.setNumStars(DateEnum.INSTANCE.u);
						chestRatBar.setRating(Float.parseFloat(String.valueOf(DateEnum.INSTANCE.v)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			request.setTag(tag);
			requestQueue.add(request);
		}

		// A non-null array is reused from the singleton without any request; otherwise the list is
		// fetched, and a null response closes the screen after a toast.
		if (taskArray == null) {
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog(this);
			}
			loadingDialog.show();
			Request task = new AdWallInitRequest(new Response.Listener() {
				@Override
				public void onResponse(Object response) {
					JSONArray jsonArray = (JSONArray) response;
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					if (jsonArray == null) {
						showToast("数据错误，稍后再试");
						finish();
						return;
					}
					addTaskViews(jsonArray);
				}
			});
			task.setTag(tag);
			requestQueue.add(task);
		} else {
			addTaskViews(taskArray);
		}
		refreshGold();
		adWallManager = new AdWallManager();
		adWallManager.init(this);

		share = new XSShare().createOnekeyShare(true);
		share.setCallback(this);
	}

	/**
	 * Skips entries that have no action or whose action is not in the task_action_list resource
	 * array, so only listed task types appear. Each kept view is tagged with its action string,
	 * which checkOtherClick matches to pick an ad wall. A malformed entry is logged and skipped
	 * without stopping the loop.
	 */
	private void addTaskViews(JSONArray jsonArray) {
		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			try {
				JSONObject itemJson = jsonArray.getJSONObject(i);
				String action = itemJson.optString("action");
				if (TextUtils.isEmpty(action)) {
					continue;
				} else if (!actionList.contains(action)) {
					continue;
				} else {
					AdWallItemView itemView = new AdWallItemView(this);
					itemView.setTag(action);
					itemView.bindAd(itemJson);
					itemView.setOnClickListener(this);
					// Rows fill the width and take a fixed height from the
					// adwallitem_ration_size_big dimension.
					rootLL.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.adwallitem_ration_size_big));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@OnClick({R.id.earn_duihuan, R.id.common_title_right_btn})
	public void earnOnClick(View v) {
		Intent i = null;
		// Any other id leaves the intent null, so nothing is started.
		switch (v.getId()) {
			case R.id.common_title_right_btn:
				i = new Intent(this, WebViewActivity.class);
				i.putExtra("url", "http://www.demo-site.example/client/html/taskshuoming.html");
				i.putExtra("title", "任务说明");
				break;
			case R.id.earn_duihuan:
				i = new Intent(this, ExchangeActivity.class);
				break;
		}
		if (i != null) {
			startActivity(i);
		}
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen and uses the locally held user info rather than a new
		// request.
		refreshGold();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (requestQueue != null) {
			// Both requests carry this tag. Cancelling them here keeps late responses from
			// updating views after the screen is destroyed.
			requestQueue.cancelAll(tag);
		}
		super.onDestroy();
	}

	private void refreshGold() {
		// When signed out, only the rating bar is cleared and the gold text is left as it was.
		// When signed in, the text shows the user info's jinbi value, or 0 when that value or the
		// user info is missing.
		if (TextUtils.isEmpty(userManager.getSid())) {
			chestRatBar.setRating(0);
		} else {
			String goldenNum = "0";
			JSONObject userInfo = userManager.userInfo;
			if (userInfo != null) {
				goldenNum = userInfo.optString("jinbi", "0");
			}
			goldenTV.setText(goldenNum);
		}
	}

	@Override
	protected final void checkOtherClick(View v) {
		if (TextUtils.isEmpty(userManager.getSid())) {
			startActivity(new Intent(this, LoginMainActivity.class));
			finish();
		} else {
			Object holder = v.getTag();
			if (holder != null && holder instanceof String) {
				String tag = (String) holder;
				if (TextUtils.equals("MiDi", tag)) {
					adWallManager.refreshAds(AdWallManager.ADType.MIDI);
				} else if (TextUtils.equals("Waps", tag)) {
					adWallManager.refreshAds(AdWallManager.ADType.WAPS);
				} else if (TextUtils.equals("YiJiFen", tag)) {
					adWallManager.refreshAds(AdWallManager.ADType.YIJIFEN);
				} else if (TextUtils.equals("PunchBox", tag)) {
					adWallManager.refreshAds(AdWallManager.ADType.PunchBox);
				} else if (TextUtils.equals("DianJoy", tag)) {
					adWallManager.refreshAds(AdWallManager.ADType.DianLe);
				}
			}
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = platform.getName();
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = platform.getName();
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message msg = new Message();
		msg.what = -1;
		msg.obj = platform.getName();
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		String text = null;
		switch (msg.what) {
			case 0:
				text = "取消分享";
				break;
			case 1:
				text = "分享成功";
				break;
			case -1:
				text = "分享失败";
				break;
		}
		if (text != null) {
			showToast(text);
		}
		return true;
	}
}
