/*
 * Registration screen that checks a form of username, password, game server, nickname and email,
 * posts it with Volley, and applies the reply to UserManager and the global VIP flag. The server
 * is picked from a dialog list filled from a stored JSON array, or fetched in the background when
 * none is stored. An optional QQ or Sina authorization through ShareSDK sets openId and loginType,
 * which doRegister adds to the request. The lifecycle order matters: onAttach stores the activity,
 * onViewCreated binds the views, and onActivityCreated then sets up the queue, the tag, the user
 * manager and the dialog list. ShareSDK callbacks are relayed through UIHandler to handleMessage,
 * and onStop cancels pending requests by tag.
 */
package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.AsyncHelper;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.async.HConStack;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.ui.main.LOLApplication;
import com.renlerio.lol.ui.player.ServerAdapter;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterFragment extends BaseFragment implements Handler.Callback,
		View.OnClickListener, AdapterView.OnItemClickListener,
		PlatformActionListener {

	/**
	 * Set in onAttach; later steps use it as the context and to check whether the host is
	 * finishing.
	 */
	Activity activity;
	EditText usernameEdit, passwordEdit, nicknameEdit, emailEdit;
	TextView serverText, sinaText;
	RadioGroup radioGroup;
	RadioButton qqRadio, sinaRadio;
	Dialog dialog;
	// http
	RequestQueue requestQueue;
	private String requestTag = "registerActivity";
	// shareSdk
	Platform platform;
	private String accessToken, nickname, openId;
	private int loginType = -1; // 0<-->qq,1<-->sina,-1<-->初始值，没有登录
	/**
	 * Sent as the gender field on every registration, and nothing in this class changes it.
	 */
	private String gender = "女";

	/**
	 * Notified with result -1 after a successful registration; when it is null, success only
	 * updates the user state.
	 */
	FragmentListener fragmentListener;
	UserManager userManager;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requestQueue = AppManager.getInstance().getRequestQueue();
		// Replaces the default tag with the boot-relative clock, so onStop cancels only the
		// requests queued under this instance's tag.
		requestTag = "" + SystemClock.elapsedRealtime();
		userManager = UserManager.getInstance(activity.getApplicationContext());
		// Builds the server dialog, which needs the activity stored earlier in onAttach.
		initView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.screen_register, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		usernameEdit = (EditText) view.findViewById(R.id.username_edt);
		passwordEdit = (EditText) view.findViewById(R.id.password_edt);
		// The selected-server label, which validateInput requires to be non-empty.
		serverText = (TextView) view.findViewById(2131297038);
		nicknameEdit = (EditText) view.findViewById(R.id.nickname_edt);
		emailEdit = (EditText) view.findViewById(R.id.email_edt);
		radioGroup = (RadioGroup) view.findViewById(R.id.login_type);
		qqRadio = (RadioButton) view.findViewById(R.id.radio_qq);
		sinaRadio = (RadioButton) view.findViewById(R.id.radio_sina);

		sinaText = (TextView) view.findViewById(R.id.login_sina);
		// handleMessage rewrites the QQ and Sina labels to show the authorization state.
		qqText = (TextView) view.findViewById(R.id.login_qq);

		// Each click target goes to onClick, which switches on the view id.
		view.findViewById(R.id.back_up).setOnClickListener(this);
		view.findViewById(R.id.server).setOnClickListener(this);
		view.findViewById(R.id.login_qq).setOnClickListener(this);
		view.findViewById(R.id.login_sina).setOnClickListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels any register request still pending under this fragment's tag, so its response is
		// not delivered after stop.
		requestQueue.cancelAll(requestTag);
	}

	private ListView serverList;
	private ServerAdapter serverAdapter;
	private Button closeButton;
	private TextView qqText;
	private View dialogView;

	private void initView() {
		// Inflated once and reused for every server dialog; list clicks go to onItemClick and the
		// close button to onClick's default branch.
		dialogView = LayoutInflater.from(activity.getApplicationContext()).inflate(
				R.layout.cust_dialog_layout, null);
		serverList = (ListView) dialogView.findViewById(R.id.dialog_list);
		serverList.setScrollingCacheEnabled(false);
		serverList.setChoiceMode(ListView.CHOICE_MODE_NONE);
		serverList.setScrollbarFadingEnabled(true);
		serverList.setOnItemClickListener(this);
		closeButton = (Button) dialogView.findViewById(R.id.dialog_close);
		closeButton.setOnClickListener(this);
		// Uses the server list stored by ShareDataUtil and fetches over the network only when none
		// is stored.
		JSONArray array = ShareDataUtil.getInstance().getServerList();
		if (array == null) {
			loadServerList();
		} else {
			showServers(array);
		}
	}

	/**
	 * 大区列表
	 * 
	 * @param array
	 *            大区列表
	 */
	private void showServers(JSONArray array) {
		// Kept so onItemClick can read the chosen entry by its list position.
		serverArray = array;
		serverAdapter = new ServerAdapter(activity, serverArray);
		serverList.setAdapter(serverAdapter);
	}

	private void loadServerList() {
		new AsyncHelper() {

			@Override
			protected Object doInBackground(Object... params) {
				String url = GlobleVar.getUrl("/Portal/p_lol_server_list");
				HConStack h = new HConStack();
				JSONObject obj = HConStack.fetchJson(url);
				JSONArray array = null;
				// A null reply, or a missing "server" key that makes getJSONArray throw, leaves
				// array null, so onPostExecute shows nothing.
				if (obj != null) {
					try {
						array = obj.getJSONArray("server");
						// Stored so that later openings of the screen read it through initView
						// without fetching again.
						ShareDataUtil.getInstance().saveServerList(array);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return array;
			}

			@Override
			protected void onPostExecute(Object result) {
				if (null != result && result instanceof JSONArray) {
					// The fetch can finish after the host is gone, and the views are then left
					// untouched.
					if (activity == null || activity.isFinishing()) {
						return;
					}
					showServers((JSONArray) result);
				}
			}

		}.executeWith(AppManager.getInstance().getExecutor(), AppManager.getInstance().cachedData);
	}

	void submit() {
		// The progress dialog appears only after the checks pass, and doRegister's callbacks hide
		// it.
		if (validateInput()) {
			showProgressDialog(getString(R.string.match_user_register));
			doRegister();
		}
	}

	/**
	 * 表单验证
	 * 
	 * @return true 验证通过
	 */
	private boolean validateInput() {
		// Fields are checked in order and only the first missing one is reported; for example, an
		// empty username and password shows just the username message.
		boolean flag = false;
		if (TextUtils.isEmpty(usernameEdit.getText())) {
			showToast(getResources().getString(R.string.match_no_username));
		} else if (TextUtils.isEmpty(passwordEdit.getText())) {
			showToast(getResources().getString(R.string.match_no_passwd));
		} else if (TextUtils.isEmpty(serverText.getText())
				|| TextUtils.isEmpty(gameRoom)) {
			// A server counts as chosen only when onItemClick has set both the label text and
			// gameRoom.
			showToast(getResources().getString(R.string.match_server_unselect));
		} else if (TextUtils.isEmpty(nicknameEdit.getText())) {
			showToast(getResources().getString(R.string.match_no_nickname));
		} else if (TextUtils.isEmpty(emailEdit.getText())) {
			showToast(getResources().getString(R.string.match_no_email));
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 注册
	 */
	private void doRegister() {
		// The base fields are always sent; the third-party and token fields are added only when
		// present.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", usernameEdit.getText().toString());
		params.put("password", passwordEdit.getText().toString());
		params.put("email", emailEdit.getText().toString());
		params.put("gameroom", gameRoom);
		params.put("gamenick", nicknameEdit.getText().toString());
		params.put("gender", gender);
		// from and openid are sent only when an authorization set openId while loginType is still
		// 0 or 1; a cancelled or failed attempt resets loginType to -1.
		if (!TextUtils.isEmpty(openId) && loginType >= 0) {
			switch (loginType) {
			case 0:
				params.put("from", "qq");
				break;
			case 1:
				params.put("from", "sina");
				break;
			}
			params.put("openid", openId);
		}
		if (!TextUtils.isEmpty(accessToken)) {
			params.put("access_token", accessToken);
		}
		if (!TextUtils.isEmpty(nickname)) {
			params.put("nickname", nickname);
		}
		params.put("appinfo", GlobleVar.getAppInfo(false));
		String url = GlobleVar.getApiUrl("register?", null);
		BaseObjRequest objRequest = new BaseObjRequest(url, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Hides the progress dialog first on both outcomes, before any toast.
						hideProgressDialog();
						handleLoginResult(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
						showToast(getResources().getString(R.string.register_info));
					}
				});
		// Tagged so onStop can cancel it.
		requestQueue.add(objRequest.setTag(requestTag));
	}

	/**
	 * Server name picked in the dialog; it stays null until onItemClick succeeds, which keeps
	 * validation from passing.
	 */
	private String gameRoom;

	/**
	 * 处理注册返回结果
	 * 
	 * @param response
	 *            注册返回结果的json
	 */
	private void handleLoginResult(JSONObject response) {
		// Expects a "root" object with status, msg, sid, uid, isvip and ico; a missing root does
		// nothing, and an unknown status shows the generic register message.
		if (null != response) {
			JSONObject obj = response.optJSONObject("root");
			if (obj != null) {
				String status = obj.optString("status");
				if ("success".equals(status)) {
					showToast(obj.optString("msg"));
					userManager.setSid(obj.optString("sid"));
					userManager.setUid(obj.optString("uid"));
					// Any isvip other than "0" counts as VIP, and a missing key defaults to "0",
					// so the user is not VIP.
					if (obj.optString("isvip", "0").equals("0")) {
						GlobleVar.isVip = false;
					} else {
						GlobleVar.isVip = true;
					}
					LOLApplication.appString = obj.optString("ico", "");
					if (fragmentListener != null) {

						// -1 is passed both as the result code and under the bundle's result key.
						Bundle bundle = new Bundle();
						bundle.putInt("result", -1);
						fragmentListener
								.onFragmentResult(-1, bundle);
					}
				} else if ("error".equals(status)) {
					showToast(obj.optString("msg"));
				} else {
					showToast(getResources().getString(R.string.register_info));
				}
			}
		}
	}

	private JSONArray serverArray;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// position indexes serverArray directly, matching the adapter built from the same
			// array; for example, {"server":"3","name":"X"} shows "[3] X" and sets gameRoom to
			// "X", while a malformed entry is logged and keeps the previous selection.
			JSONObject object = serverArray.getJSONObject(position);
			serverText
					.setText("[" + object.getString("server") + "] "
							+ object.getString("name"));
			gameRoom = object.getString("name");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The dialog is dismissed even when reading the entry failed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void authorizeThirdParty() {
		// The SDK is initialized only before the first platform lookup.
		if (platform == null) {
			ShareSDK.initSDK(activity.getApplicationContext());
		}
		// loginType, set by the caller just before, picks QZone for 0 and SinaWeibo for 1.
		if (loginType == 0) {
			platform = ShareSDK.getPlatform(QZone.NAME);
		} else if (loginType == 1) {
			platform = ShareSDK.getPlatform(SinaWeibo.NAME);
		}
		// The outcome of authorize comes back through onComplete, onCancel or onError on this
		// fragment.
		platform.setPlatformActionListener(this);
		platform.authorize();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// The back_up view serves as the submit action on this screen.
			case R.id.back_up :
				submit();
				break;
			case R.id.server :
				// The dialog is created lazily once and reuses the view built in initView.
				if (dialog == null) {
					dialog = new Dialog(activity, R.style.DialogTheme);
					dialog.setContentView(dialogView);
				}
				dialog.show();
				break;
			case R.id.login_qq :
				loginType = 0;
				authorizeThirdParty();
				break;
			case R.id.login_sina :
				loginType = 1;
				authorizeThirdParty();
				break;
			default :
				// closeButton has no id case of its own, so it is matched by reference here.
				if (view == closeButton) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
				break;
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Clears the stored account so that a later attempt authorizes again, then relays code 0
		// to handleMessage.
		platform.removeAccount();
		UIHandler.sendEmptyMessage(0, this); // 取消授权
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// res travels as msg.obj, but handleMessage reads the user id from the platform's database
		// instead.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = res;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		platform.removeAccount();
		UIHandler.sendEmptyMessage(-1, this);// 授权失败
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Codes are 1 for success, 0 for cancel and -1 for error, matching the senders above;
		// every other branch resets loginType, so doRegister leaves out from and openid.
		switch (msg.what) {
			case 1 :// 第三方授权成功，可以直接用loginType操作
				showToast("授权成功");
				// Reads the user id of the platform chosen in authorizeThirdParty.
				openId = platform.getDb().getUserId();
				// Marks the authorized provider and sets the other label back to the bind prompt.
				if (loginType == 0) {
					qqText.setText("授权成功");
					sinaText.setText("绑定");
				} else if (loginType == 1) {
					sinaText.setText("授权成功");
					qqText.setText("绑定");
				}
				break;
			case 0 :// 取消授权
				showToast("取消授权");
				loginType = -1;
				break;
			case -1 :// 失败
				showToast("授权失败");
				loginType = -1;
				break;
			default :
				loginType = -1;
				break;
		}
		// Returning false reports the message as not consumed by this callback.
		return false;
	}
}
