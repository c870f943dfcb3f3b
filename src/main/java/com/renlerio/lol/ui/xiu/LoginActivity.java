/*
 * Lets the user sign in with a username and password, or through a QQ Zone or Sina Weibo
 * authorization. The password path posts both fields through the shared Volley queue, and
 * LoginListener hands the server's root object to UserManager. The social path runs ShareSDK
 * authorize; its callbacks post messages through UIHandler to handleMessage, which sends the
 * obtained openid and token to the server, with SocialLoginListener receiving the reply.
 * socialType stays 0 or 1 while a social flow is running, which blocks a second start. On success,
 * both paths start the chat login, refresh user info on a new thread, set RESULT_OK and finish.
 */
package com.renlerio.lol.ui.xiu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.mob.tools.utils.UIHandler;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.player.FindPWActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class LoginActivity extends BaseActivity implements
		Handler.Callback, PlatformActionListener {
	private String username; 
	private String password;
	/**
	 * Both kinds of login request carry this tag, so the queue can cancel them together by tag.
	 */
	private String requestTag="LoginActivity";
	/**
	 * openId and accessToken are filled only after a social authorization returns a user id, and
	 * are forwarded to RegisterActivity if the user chooses to register.
	 */
	private String accessToken;
	private String openId;
	@InjectView(R.id.editText1)
	EditText et_user;
	@InjectView(R.id.editText2)
	EditText et_pass;
	@InjectView(R.id.rl_user_msg)
	TextView userMsgTV;
	@InjectView(R.id.img_user_icon)
	ImageView userIcon;
	@InjectView(R.id.textView4)
	TextView warnTV;
	ProgressDialog loginDialog;
	RequestQueue requestQueue;
	private Context context;

	/**
	 * Reused for every password login and cleared before each one, so entries from an earlier
	 * attempt are never sent again.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * Called from onStop and after a successful password login, so the soft keyboard does not stay
	 * open over the next screen.
	 */
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		//隐藏软键盘
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
	}

	@OnClick(value={R.id.img_titlebar_left,R.id.btn_submit,R.id.tv_register,R.id.textView5,R.id.iv_login_qq,R.id.iv_login_sina})
	final void onButtonClick(View btn){
		switch (btn.getId()) {
		case R.id.img_titlebar_left://返回
			setResult(RESULT_CANCELED);
			finish();
			break;
			//登陆
		case R.id.btn_submit:
			// Prepending "" turns the Editable into a String; an empty field gives "", which the
			// isEmpty checks below reject with a toast.
			username = "" + et_user.getText();
			password = "" + et_pass.getText();
			boolean parmsOK = false;
			if (TextUtils.isEmpty(username)) {
				showToastById(R.string.username_cannot_be_empty);
			} else if (TextUtils.isEmpty(password)) {
				showToastById(R.string.password_cannot_be_empty);
			} else {
				parmsOK = true;
			}
			if (parmsOK) {
				// The dialog can be cancelled by the user, which is why both listeners dismiss it
				// only when it is still showing.
				loginDialog = ProgressDialog.show(context, "", "登录中...",
						true, true);
				params.clear();
				params.put("username", username);
				params.put("password", password);
				// The credentials go to BaseObjRequest as the separate params map, not as the
				// URL-building map, which gets null here.
				Request req= new BaseObjRequest(GlobleVar.buildSdkUrlWithParams("login?", null), params,new LoginListener(this), new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error only closes the dialog; the user gets no message and can
						// try again.
						if (loginDialog != null && loginDialog.isShowing())
							loginDialog.dismiss();
					}
				});
				req.setTag(requestTag);
				requestQueue.add(req);
			}
			break;
			//注册
		case R.id.tv_register:
			// After a social authorization, the registration screen receives the openid, token and
			// socialType so the new account can be linked to it; socialType is passed as it stands
			// and is -1 when no social flow is in progress.
			Intent registerIntent = new Intent(context, RegisterActivity.class);
			if(openId != null){
				registerIntent.putExtra("openid", openId);
			}
			registerIntent.putExtra("socialType", socialType);
			if(accessToken != null)
				registerIntent.putExtra("accesstoken", accessToken);
			startActivity(registerIntent);
			this.finish();
			break;
		case R.id.textView5:
			Intent intent = new Intent(context, FindPWActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.iv_login_qq://qq
			// A tap is ignored while an authorization is already running, because socialType stays
			// 0 or 1 until handleMessage or a server listener sets it back to -1.
			if(socialType < 0){
				socialType = 0;
				authorize();
			}
			break;
		case R.id.iv_login_sina://新浪微博
			if(socialType < 0){
				socialType = 1;
				authorize();
			}
			break;
		}
	}

	UserManager userManager;
	Runnable refreshRunnable = new RefreshUserInfoRunnable(this);
	
	// -1: none, 0: QQ zone, 1: Sina Weibo
	int socialType= -1;
	Platform platform ;
	/**
	 * ShareSDK is initialised only while platform is still null, that is, before the first
	 * authorization in this activity instance. socialType must already be 0 or 1, as set by the
	 * two click cases, to pick the platform.
	 */
	private void authorize() {
		if (platform == null) {
			ShareSDK.initSDK(getApplicationContext());
		}
		if(socialType == 0){
			platform = ShareSDK.getPlatform(QZone.NAME);
		}else if(socialType == 1){
			platform = ShareSDK.getPlatform(SinaWeibo.NAME);
		}
		// The platform callbacks onComplete, onError and onCancel therefore arrive on this
		// activity.
		platform.setPlatformActionListener(this);
		platform.authorize();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The codes match what the three platform callbacks send: 1 from onComplete, 0 from
		// onCancel and -1 from onError.
		switch (msg.what) {
		case 1:// 授权成功
			showToast("授权成功");
			String uid = platform.getDb().getUserId();
			// Without a user id, there is nothing to send to the server, so the flow is abandoned
			// and socialType is reset.
			if (TextUtils.isEmpty(uid)) {
				socialType=-1;
				break;
			}

			openId = uid;
			accessToken = platform.getDb().getToken();
			// This reuses the dialog created in onCreate, or the one left by a password login, and
			// shows it only if it is not already visible.
			if (loginDialog != null && !loginDialog.isShowing()) {
				loginDialog.show();
			}

			HashMap<String,String>parmsmap=new HashMap<String, String>();
			parmsmap.put("openid", uid);
			if(socialType == 0){
				parmsmap.put("from", "qq");
			}else if(socialType == 1){
				parmsmap.put("from", "sina");
			}
			if(!TextUtils.isEmpty(accessToken))
			parmsmap.put("access_token", accessToken);
			// Unlike password login, these values are built into the URL, for example openid,
			// from=qq and access_token for a QQ authorization.
			Request request=new BaseObjRequest(GlobleVar.buildSdkUrlWithParams("user_authlogin/?step=1&",parmsmap),new SocialLoginListener(this), new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					socialType = -1;
					if (loginDialog != null && loginDialog.isShowing())
						loginDialog.dismiss();
				}
			});
			request.setTag(requestTag);
			requestQueue.add(request);
			// socialType is reset by the response or error listener
			return false;
		case 0:// 取消授权
			showToast("取消授权");
			break;
		case -1:// 授权失败
			showToast("授权失败");
			break;
		}
		// Cancel, failure and an empty user id all end here, which allows a new authorization
		// attempt.
		socialType=-1;
		return false;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		// The layout must be in place before ButterKnife.inject, because inject looks the views up
		// in it.
		initLayout(R.layout.activity_login, R.layout.title_bar, R.layout.view_social_channels);
		ButterKnife.inject(this);
		setTitleBarTexts(null, "登录", null);
		userMsgTV.setVisibility(View.GONE);
		userIcon.setVisibility(View.GONE);
		userManager = UserManager.getInstance(context);
		et_user.requestFocus(View.FOCUS_RIGHT);
		requestQueue=AppMaster.INSTANCE.getRequestQueue();
		// Prepared here so that handleMessage always has a dialog to show; a password login
		// replaces it with the one from ProgressDialog.show.
		loginDialog = new ProgressDialog(this);
		loginDialog.setCancelable(true);
		loginDialog.setTitle(null);
	}



	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// Removes the stored account on the platform so the next attempt authorizes again, then
		// reports code -1 to handleMessage.
		throwable.printStackTrace();
		this.platform.removeAccount();
		UIHandler.sendEmptyMessage(-1, this);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		this.platform.removeAccount();
		UIHandler.sendEmptyMessage(0, this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		// The result map travels as msg.obj, but handleMessage reads the user id and token from
		// platform.getDb instead.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shown on every resume as a custom toast at the top, pushed down by 48dp; at a display
		// density of 2.0 that is 96 pixels.
		TextView tv=new TextView(this);
		tv.setText("绑定过QQ的秀爽用户，可直接通过QQ登录");
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(getResources().getColor(R.color.dark_purple));
		tv.setTextSize(16);
		tv.setPadding(10, 10, 10, 10);
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.xs_x3_26)));
		Toast toast=new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
		toast.setView(tv);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		hideKeyboard();
	}

	/**
	 * A static nested class that keeps an explicit reference to the activity and reads its fields
	 * directly.
	 */
	static class LoginListener implements Response.Listener
	{
		final LoginActivity activity;

		LoginListener(LoginActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public final void onResponse(Object response)
		{
			JSONObject result = (JSONObject)response;
			// The dialog is dismissed before the result is checked, so it closes on every response path.
			if ((this.activity.loginDialog != null) && (this.activity.loginDialog.isShowing()))
				this.activity.loginDialog.dismiss();
			if (result != null)
			{
				// The reply is expected to hold a "root" object; its msg is shown whatever the
				// outcome, and handleLoginResult decides whether the login succeeded.
				JSONObject root = result.optJSONObject("root");
				if (root != null)
				{
					this.activity.showToast(root.optString("msg"));
					if (this.activity.userManager.handleLoginResult(root))
					{
						this.activity.userManager.loginChat();
						// The refresh runs off the main thread; refreshRunnable calls
						// userManager.refreshUserInfo.
						new Thread(this.activity.refreshRunnable).start();
						this.activity.setResult(RESULT_OK);
						this.activity.hideKeyboard();
						this.activity.finish();
					}
				}
				else
				{
					// A reply without root is reported as a network exception, while a null result
					// shows nothing.
					this.activity.showToastById(R.string.network_exception);
				}
			}
		}
	}

	static class SocialLoginListener implements Response.Listener
	{
		final LoginActivity activity;

		SocialLoginListener(LoginActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public final void onResponse(Object response)
		{
			JSONObject result = (JSONObject)response;
			// Reset first, so that any reply, whether it succeeds or fails, allows another social
			// login.
			this.activity.socialType = -1;
			if ((this.activity.loginDialog != null) && (this.activity.loginDialog.isShowing()))
				this.activity.loginDialog.dismiss();
			if (result != null)
				try
				{
					// getJSONObject and getString throw if "root" or "status" is missing. The catch below logs it
					// and shows the error inline.
					JSONObject root = result.getJSONObject("root");
					if (root.getString("status").equals("success"))
					{
						// Clears any earlier error text before the activity finishes.
						this.activity.warnTV.setText("");
						this.activity.userManager.handleLoginResult(root);
						new Thread(this.activity.refreshRunnable).start();
						this.activity.userManager.loginChat();
						this.activity.setResult(RESULT_OK);
						this.activity.finish();
					}
					else
					{
						// The failure text stays in warnTV and the activity remains open for
						// another attempt.
						this.activity.warnTV.setText("异常信息：" + root.optString("msg"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					this.activity.warnTV.setText("异常信息：" + e.getMessage());
				}
		}
	}

	/**
	 * Created once per activity as refreshRunnable; each successful login starts a new Thread with
	 * it.
	 */
	static class RefreshUserInfoRunnable implements Runnable
	{
		final LoginActivity activity;

		RefreshUserInfoRunnable(LoginActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void run()
		{
			this.activity.userManager.refreshUserInfo();
		}
	}
}
