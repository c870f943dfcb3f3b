/*
 * Runs the app's home screen. onCreate launches SplashActivity for a result, wraps the layout in a
 * ResideMenu with a message list in one pane, binds views through ButterKnife, and sends a batch
 * of Volley requests whose callbacks write menu visibility, version, config and hot-word data into
 * the grid adapter, preferences and shared singletons. SplashAsync then finishes startup off the
 * main thread and calls back into refreshUserInfo and loginChat. Navigation goes through
 * openPageByTag, which maps a string tag to an activity and is reached from mainClick, from tagged
 * views in onClick, and from grid taps in onItemClick. onResume refreshes the user header and task
 * count using lastUserId, lastAvatarUrl and lastCheckTime, while tab changes from MainFragment and
 * list scrolls reshape the header buttons and pinned views.
 */
package com.renlerio.lol.ui.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.SQLException;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.util.EMLog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.PushManager;
import com.lib.basic.source.AutoScrollViewPager;
import com.lib.support.residemenu.ResideMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.base.DateEnum;
import com.renlerio.lol.bean.AdapterItem;
import com.renlerio.lol.db.DBManager;
import com.renlerio.lol.instance.AppDataEnum;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.AdWallInitRequest;
import com.renlerio.lol.request.CheckVersionRequest;
import com.renlerio.lol.request.ObjectRequest;
import com.renlerio.lol.service.AppService;
import com.renlerio.lol.ui.adapter.CircleItemAdapter;
import com.renlerio.lol.ui.bll.SearchType;
import com.renlerio.lol.ui.common.DipUtils;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.ui.database.DaoMaster;
import com.renlerio.lol.ui.easemob.EMManager;
import com.renlerio.lol.ui.find.FindMainActivity;
import com.renlerio.lol.ui.find.PostAppActivity;
import com.renlerio.lol.ui.game.HtmlGameActivity;
import com.renlerio.lol.ui.global.KindsActivity;
import com.renlerio.lol.ui.global.KindsItemFragment;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.more.SearchResultActivity;
import com.renlerio.lol.ui.more.UpdateNewVer;
import com.renlerio.lol.ui.news.NewsMainActivity;
import com.renlerio.lol.ui.notedepth.AllDepthNoteActivity;
import com.renlerio.lol.ui.player.EarnActivity;
import com.renlerio.lol.ui.player.MessageListFragment;
import com.renlerio.lol.ui.player.UserCenterActivity;
import com.renlerio.lol.ui.player.UserFriendsActivity;
import com.renlerio.lol.ui.szs.SZSMainActivity;
import com.renlerio.lol.ui.video.MoviceMainActivity;
import com.renlerio.lol.ui.video.VideoDownloadActivity;
import com.renlerio.lol.ui.xiu.TougaoActivity;
import com.renlerio.lol.ui.xiu.XiuActivity;
import com.renlerio.support.share.XSShare;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener, EMConnectionListener, ResideMenu.OnMenuListener {
	/**
	 * Request code passed with the SplashActivity launch at the start of onCreate.
	 */
	public final int splashRequestCode = 1001;
	@InjectView(R.id.iv_xsiv)
	ImageView mXSIV;
	@InjectView(R.id.tv_usermainmsg)
	TextView userMainMsgTV;
	@InjectView(R.id.ll_certificate)
	LinearLayout certsLL;
	@InjectView(R.id.iv_usericon)
	ImageView userIconIV;
	@InjectView(R.id.tv_usermsg)
	TextView userMsgTV;
	@InjectView(R.id.tv_username)
	TextView userNameTV;
	@InjectView(R.id.iv_usermainicon)
	ImageView userMainIconIV;
	AppManager appManager;
	ImageLoader imageLoader;
	ImageView launchImageView;
	/**
	 * Pixel sizes taken from AppManager and from resources in onCreate. unitDp scales the header
	 * buttons built in code; for example, the floating button is 10 * unitDp square.
	 */
	int screenWidth, appConfigHeight, unitDp;
	public final int refreshDelay = 500;
	private RequestQueue requestQueue;
	CircleItemAdapter circleAdapter;
	ExecutorService executor;
	private int avatarSize;
	int pageIndexStart = 1, appStartCount;
	private ArrayList<String> cachedNames = new ArrayList<String>();
	ShareDataUtil shareData;
	AlertDialog.Builder offlineDialogBuilder;
	/**
	 * Set once the offline dialog from onDisconnected has been shown.
	 */
	boolean offlineDialogShown = false;
	ArrayMap<String, String> requestParams = new ArrayMap<String, String>();
	int unreadMsgCount;
	JsonObject versionInfo;
	private NewMessageBroadcastReceiver messageReceiver;
	XSShare shareHelper;
	OnekeyShare shareMenu;
	/**
	 * Wall-clock time of the last task-count request made from onResume. A value of 0 means
	 * onResume has not requested one yet, and it also makes the first onResume skip
	 * refreshUserInfo, which SplashAsync.onPostExecute calls instead.
	 */
	private long lastCheckTime = 0;
	/**
	 * Callers set lastUserId right after refreshUserInfo, and refreshUserInfo sets lastAvatarUrl
	 * itself. Both let it skip reloading an avatar or certificates that have not changed.
	 */
	String userSid, lastUserId, lastAvatarUrl, userName;
	UserManager userManager;
	boolean stopped = false;
	boolean flagX = false;
	PushManager pushManager;
	/**
	 * Id of the MainFragment tab last reported to onCheckedChanged; checkOtherClick uses it to
	 * decide what the header button opens.
	 */
	int checkedTabId;
	/**
	 * elapsedRealtime of the back press that opened the current two-second window in
	 * onBackPressed; it is 0 before the first press.
	 */
	long lastBackPressTime;
	ResideMenu resideMenu;
	/**
	 * Header buttons created lazily by onCheckedChanged and showFloatingButton; showing one of
	 * them hides the other.
	 */
	Button localVideoButton;
	ImageButton floatButton;

	/**
	 * Scroll state for onScroll and animateHeaderViews. lastScrollY is the previous first visible
	 * item index, not pixels. animating is true only while a reveal animation runs. scrollOffset
	 * is how far the pinned views slide up when hidden. scrollState is the latest value from
	 * onScrollStateChanged.
	 */
	int lastScrollY = 0;
	ArrayList<View> pinnedViews = new ArrayList<View>();
	boolean animating = false;
	int scrollOffset;
	int scrollState;

	/**
	 * Animates every pinned view over 500 ms: back to translation 0 when isScrollUp, or up by
	 * scrollOffset otherwise, with the given alpha. Only the reveal animation has a listener, so
	 * animating blocks new calls only while a reveal is running; hide animations never set it.
	 */
	private void animateHeaderViews(final boolean isScrollUp, final int alpha) {
		if (animating) {
			return;
		}

		for (final View v : pinnedViews) {
			if (isScrollUp) {
				ViewCompat.animate(v).translationY(0).alpha(alpha)
						.setDuration(500)
						.setInterpolator(new DecelerateInterpolator())
						.setListener(new ViewPropertyAnimatorListener() {

							@Override
							public void onAnimationStart(View view) {
								animating = true;
							}

							@Override
							public void onAnimationEnd(View view) {
								animating = false;
							}

							@Override
							public void onAnimationCancel(View view) {

							}
						});
			} else {
				ViewCompat.animate(v).translationY(-scrollOffset).alpha(alpha)
						.setDuration(500)
						.setInterpolator(new DecelerateInterpolator());
			}
		}
	}

	@Override
	public void closeMenu() {

	}

	@Override
	public void onConnected() {

	}

	/**
	 * Reacts only to error code -1014. On the UI thread it logs out of chat and then, unless the
	 * activity is finishing, shows an offline dialog whose positive button logs back into chat.
	 */
	@Override
	public void onDisconnected(final int error) {
		if (error == -1014) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					EMManager.getInstance().logout((EMCallBack) null);
					if (isFinishing()) {
						return;
					}
					try {
						// The builder is created once and reused, so each later disconnect with
						// this code shows a new dialog built from the same settings.
						if (offlineDialogBuilder == null) {
							offlineDialogBuilder = new AlertDialog.Builder(
									MainActivity.this);
							offlineDialogBuilder.setTitle("下线通知");
							offlineDialogBuilder
									.setMessage(R.string.connect_conflict);
							offlineDialogBuilder.setPositiveButton(
									R.string.ok_try,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											userManager.loginChat();
											dialog.dismiss();
										}
									});
							offlineDialogBuilder.setCancelable(true);
						}
						offlineDialogBuilder.create().show();
						offlineDialogShown = true;
					} catch (Exception e) {
						EMLog.e("MainActivity", "---------color conflictBuilder error"
								+ e.getMessage());
					}
				}
			});
		}
	}

	/**
	 * SplashActivity is launched on top of this activity before any setup runs. Bound fields such
	 * as mXSIV can be used only after ButterKnife.inject.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(this, SplashActivity.class),
				splashRequestCode);
		setContentView(R.layout.activity_main);
		appManager = AppManager.getInstance();
		appManager.updateScreenMetrics();
		screenWidth = appManager.screenWidth;
		appConfigHeight = appManager.screenHeight;
		resideMenu = new ResideMenu(this);
		resideMenu.attachToActivity(this);
		resideMenu.setLeftView(R.layout.residemenu_item_list);
		resideMenu.setRighttView(R.layout.residemenu_item_list2);
		resideMenu.adjustMenuWidth();
		// Loads the menu background from assets and closes the stream even if decoding throws. API
		// 16 and later use setBackground; older versions use setBackgroundDrawable. A missing
		// asset is only logged, and the default background remains.
		try {
			InputStream bgStream = getAssets().open("ic_main_bg.png");
			BitmapDrawable draw;
			try {
				draw = new BitmapDrawable(getResources(), bgStream);
			} finally {
				bgStream.close();
			}
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				resideMenu.setBackground(draw);
			} else {
				resideMenu.setBackgroundDrawable(draw);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		resideMenu.setMenuListener(this);
		ButterKnife.inject(this);
		// Sized to half the screen width, for example 540 px on a 1080 px wide screen.
		mXSIV.getLayoutParams().width = screenWidth / 2;
		// The circle-item menu: one tile a label, hidden or shown by the menu block request below.
		TypedArray circleLabels = getResources().obtainTypedArray(R.array.circle_menu_labels);
		ArrayList<AdapterItem> circleItems = new ArrayList<AdapterItem>();
		for (int i = 0; i < circleLabels.length(); i++) {
			AdapterItem item = new AdapterItem();
			// Each tile keeps its label resource id, which onItemClick switches on, and its text,
			// which the server menu list is matched against.
			item.labelResId = circleLabels.getResourceId(i, 0);
			item.label = getString(item.labelResId);
			circleItems.add(item);
		}
		// The TypedArray must be recycled once the ids have been read.
		circleLabels.recycle();
		circleAdapter = new CircleItemAdapter(this, circleItems);
		GridView circleGrid = (GridView) findViewById(R.id.gv_circle);
		circleGrid.setAdapter(circleAdapter);
		circleGrid.setOnItemClickListener(this);
		// MainFragment reports tab changes through checkedChangeListener to onCheckedChanged.
		// commitAllowingStateLoss lets the transaction run even if state has already been saved.
		MainFragment mainFragment = new MainFragment();
		mainFragment.checkedChangeListener = this;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_index, mainFragment, "add_last")
				.commitAllowingStateLoss();

		appManager.updateImageLoaderNetwork();
		DateEnum.INSTANCE.startupChecked = false;
		shareData = ShareDataUtil.getInstance();
		shareData.init(this.getApplicationContext());
		unitDp = getResources().getDimensionPixelSize(
				R.dimen.divide_unity_dp);
		requestQueue = AppMaster.INSTANCE.getRequestQueue();
		appStartCount = shareData.getAppStartNum();
		// 头像大小
		avatarSize = getResources().getDimensionPixelSize(
				R.dimen.divide_avatar_diameter);
		imageLoader = ImageLoader.getInstance();
		userManager = UserManager.getInstance(this.getApplicationContext());
		userSid = userManager.getSid();
		// Uses the sid read just above and does nothing when no user is logged in; onResume calls
		// it again later.
		requestTaskCount();
		ObjectRequest shouyeMenuRequest = new ObjectRequest(
				GlobleVar.buildPortalUrl("Portal/p_block/key/menu_lol_android", false)) {

			@Override
			public final Object parseBody(String body) {
				JsonArray articleArray;
				int articleSize;
				ArrayList<String> menuArray;
				try {
					articleArray = new JsonParser().parse(body)
							.getAsJsonObject().getAsJsonArray("article");
					articleSize = articleArray.size();
					menuArray = new ArrayList<String>(articleSize);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					return null;
				}
				// 解析出错时返回已读到的部分
				try {
					for (int i = 0; i < articleSize; i++) {
						menuArray.add(articleArray.get(i).getAsString());
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return menuArray;
			}

			@Override
			protected final void deliverResponse(Object returnParseObj) {
				if ((returnParseObj != null) && (circleAdapter != null)) {
					@SuppressWarnings("unchecked")
					ArrayList<String> labelArray = (ArrayList<String>) returnParseObj;
					AdapterItem itemTmp;
					for (int ck = 0, cl = circleAdapter.getCount(); ck < cl; ck++) {
						itemTmp = (AdapterItem) circleAdapter.getItem(ck);
						if (!labelArray.contains(itemTmp.label)) {
							itemTmp.visible = View.GONE;
						} else {
							itemTmp.visible = View.VISIBLE;
						}
					}
					circleAdapter.notifyDataSetChanged();
				}
			}
		};
		requestQueue.add(shouyeMenuRequest);
		// check version
		CheckVersionRequest checkVersionRequest = new CheckVersionRequest(
				new Response.Listener<JsonObject>() {

					@Override
					public final void onResponse(final JsonObject responseObj) {
						// A null response leaves versionInfo unchanged and skips the update
						// prompt.
						if (responseObj == null) {
							return;
						}
						versionInfo = responseObj;
						checkVersionUpdate();
					}
				}, null);
		requestQueue.add(checkVersionRequest);
		startService(new Intent(this, AppService.class));

		// From Honeycomb on, execute() runs tasks one at a time on a shared serial executor, so
		// SplashAsync is put on the thread pool instead. Before that, execute() already used a
		// pool.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new SplashAsync(this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		} else {
			new SplashAsync(this)
					.execute(new String[0]);
		}

		shareData = ShareDataUtil.getInstance();
		ObjectRequest configRequest = new ObjectRequest(
				GlobleVar.getApiUrl("config?"), null,
				new Response.Listener<Object>() {
					@Override
					public final void onResponse(final Object returnParseObj) {
						if ((returnParseObj != null)
								&& (returnParseObj instanceof JSONObject)) {
							try {
								JSONObject configRoot = (JSONObject)returnParseObj;
								LOLApplication.appFlagNinth = configRoot.optInt("review", 0)==1?false:true;
								JSONObject fentiao = configRoot.getJSONObject("jifen2xdd");
								appManager.counter = fentiao.getInt("num");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}) {

			@Override
			public final Object parseBody(final String body) {
				JSONObject config = null;
				try {
					config = new JSONObject(body).getJSONObject("root")
							.getJSONObject("config");
					ShareDataUtil util = shareData;
					if (config != null) {
						util.getEditor().putString("app_config", config.toString());
						util.editor.commit();
					}
					AppManager.getInstance().getAppConfig().parseJson(config);
					// faxian
					JSONObject jsonFaxian = config.getJSONObject("faxian");
					String faxianTags = jsonFaxian.getString("tags");
					if (!TextUtils.isEmpty(faxianTags)) {
						ShareDataUtil.getInstance().editor
								.putString("find_tags", faxianTags)
								.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return config;
			}
		};
		requestQueue.add(configRequest);


		// Both hot-word requests store the word array's JSON text in preferences, under
		// search_keyWords and search_keyWords_xs respectively. A response without the expected
		// objects is only logged.
		BaseObjRequest searchWordRequest = new BaseObjRequest(
				GlobleVar.getPortalUrl("Portal/hotword"),
				new Response.Listener<JSONObject>() {

					@Override
					public final void onResponse(final JSONObject response) {
						if (response != null) {
							try {
								JSONObject wordRoot = response
										.getJSONObject("words");
								JSONArray wordArray = wordRoot
										.getJSONArray("word");
								GlobleVar.putPrefString(getApplicationContext(),
										"search_keyWords", "" + wordArray);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				});
		requestQueue.add(searchWordRequest);

		BaseObjRequest xiuSearchWordRequest = new BaseObjRequest(
				GlobleVar.getApiUrl("forum_hotword?"), new Response.Listener<JSONObject>() {
					@Override
					public final void onResponse(final JSONObject response) {
						if (response != null) {
							try {
								JSONObject jroot = response.getJSONObject("root");
								JSONArray jwa = jroot.getJSONArray("word");
								GlobleVar.putPrefString(getApplicationContext(),
										"search_keyWords_xs", "" + jwa);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		requestQueue.add(xiuSearchWordRequest);



			AdWallInitRequest adWallInitRequest = new AdWallInitRequest(
					null);
			requestQueue.add(adWallInitRequest);

		pushManager = PushManager.getInstance();
		pushManager.initialize(this.getApplicationContext());
		DBManager.getInstance().context = this.getApplicationContext();
		// Registered at priority 3 for the chat library's new-message action so the receiver can
		// update the unread badges; onDestroy unregisters it.
		messageReceiver = new NewMessageBroadcastReceiver(this);
		IntentFilter intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		registerReceiver(messageReceiver, intentFilter);
		// register connection listener
		EMChatManager.getInstance().addConnectionListener(this);
		EMChat.getInstance().setAppInited();

		// The left menu pane holds a MessageListFragment with type 2 and bg_color 0; openMenu
		// refreshes it.
		Bundle leftBundle = new Bundle();
		leftBundle.putInt("type", 2);
		leftBundle.putInt("bg_color", 0);
		MessageListFragment leftFragment = new MessageListFragment();
		leftFragment.setArguments(leftBundle);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.l_menu, leftFragment, "resideMenu")
				.commitAllowingStateLoss();

		ShareSDK.initSDK(this.getApplicationContext());

		// Opening and immediately closing a writable database makes the helper create or upgrade
		// LOL-db now rather than on first use. A SQLException is logged, and the helper is closed
		// either way.
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
				getApplicationContext(), "LOL-db", null);
		try {
			helper.getWritableDatabase().close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			helper.close();
		}
		DipUtils.initDensity(this);
		appManager.requestData((Response.Listener) null);

		executor = Executors.newSingleThreadExecutor();

	}

	/**
	 * Reads the info text and apk URL from the response that the version callback stored, and
	 * shows the update dialog. synchronized serialises calls on this activity.
	 */
	final synchronized void checkVersionUpdate() {
		try {
			String desc = versionInfo.get("info").getAsString();
			String url = versionInfo.get("apk").getAsString();
			UpdateNewVer updater = new UpdateNewVer(this, desc, url);
			updater.showUpdateDialog();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新任务数
	 */
	private void requestTaskCount() {
		// requestParams is shared and cleared on each call, so it carries only this request's sid.
		// With no sid, nothing is sent and the DateEnum counts stay as they were. Otherwise
		// taskCount is zeroed first and then set to havetask only when that is above 0; for
		// example, havetask 3 gives taskCount 3, and havetask 0 leaves it at 0.
		requestParams.clear();
		if (!TextUtils.isEmpty(userSid)) {
			DateEnum.INSTANCE.taskCount=0;
			requestParams.put("sid", userSid);
			BaseObjRequest mitTascCountRequest = new BaseObjRequest(
					GlobleVar.buildApiUrl("consume_jinbi_tasknum?", requestParams),
					new Response.Listener<JSONObject>() {
						@Override
						public final void onResponse(final JSONObject response) {
							if (response != null) {
								try {
									JSONObject totalTask = response
											.getJSONObject("root");
									// total and havetask default to 0 when absent; a missing root
									// object is only logged.
									DateEnum.INSTANCE.totalTasks = totalTask.optInt("total", 0);
									DateEnum.INSTANCE.haveTasks = totalTask.optInt(
											"havetask", 0);
									if (DateEnum.INSTANCE.haveTasks > 0) {
										DateEnum.INSTANCE.taskCount = DateEnum.INSTANCE.haveTasks;
										int total = DateEnum.INSTANCE.totalTasks;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
			requestQueue.add(mitTascCountRequest);
		}
	}

	/**
	 * 刷新账户信息
	 */
	final void refreshUserInfo() {
		// The logged-out state resets the header to the login prompt, clears the certificate icons
		// and shows the default avatar on both icons.
		if (TextUtils.isEmpty(userSid)) {
			userNameTV.setText("登录乐游");
			userNameTV.setTextColor(0xffffffff);
			certsLL.removeAllViews();
			userIconIV.setImageResource(R.drawable.xxs_user_default_icon);
			userMainIconIV.setImageResource(R.drawable.xxs_user_default_icon);
		} else {
			UserManager manager = userManager;
			// The name falls back to the username preference when the manager holds none. An empty
			// name leaves the previous text and colour in place.
			if (TextUtils.isEmpty(manager.username)) {
				manager.username = GlobleVar.getPrefString(manager.context, "username", "");
			}
			userName = manager.username;
			if (!TextUtils.isEmpty(userName)) {
				if (GlobleVar.debugMode)
					userNameTV.setTextColor(0xffff0000);
				else
					userNameTV.setTextColor(getResources().getColor(
							R.color.main_title_login_name_color));
				userNameTV.setText(userName);
			}

			// Avatars are reloaded only when LOLApplication.appString is non-empty and differs
			// from the URL shown last time, so a resume with the same URL does not fetch it again;
			// lastAvatarUrl then records the URL.
			if (!TextUtils.isEmpty(LOLApplication.appString)) {
				if (TextUtils.isEmpty(lastAvatarUrl)) {
					imageLoader.displayImage(LOLApplication.appString, userIconIV);
					imageLoader.displayImage(LOLApplication.appString,
							userMainIconIV);
				} else if (!TextUtils.equals(lastAvatarUrl,
						LOLApplication.appString)) {
					imageLoader.displayImage(LOLApplication.appString, userIconIV);
					imageLoader.displayImage(LOLApplication.appString,
							userMainIconIV);
				}
				lastAvatarUrl = LOLApplication.appString;
			}
			// Certificates are rebuilt when the sid differs from lastUserId, which callers set
			// only after this method returns, or when none are shown. Each cert entry's ico URL
			// becomes a new ImageView. A malformed entry stops the loop but keeps the icons added
			// before it.
			if (!TextUtils.equals(lastUserId, userSid)
					|| certsLL.getChildCount() == 0) {
				JSONObject userInfo = userManager.userInfo;
				certsLL.removeAllViews();
				if (userInfo != null) {
					JSONArray certArray = null;
					try {
						certArray = userInfo.getJSONArray("cert");
						int certCount = certArray.length();
						for (int i = 0; i < certCount; i++) {
							JSONObject certRoot = certArray.getJSONObject(i);
							String certIconUrl = certRoot.getString("ico");
							ImageView certImg = new ImageView(this);
							imageLoader.displayImage(certIconUrl, certImg);
							certsLL.addView(certImg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Maps a tag string to the activity it launches, adding extras for some tags. Tags that need
	 * an account open the login screen when userSid is empty. guid_rune, guid_set and any tag not
	 * listed start nothing.
	 */
	private void openPageByTag(String tag) {
		Intent intent = null;
		if (TextUtils.equals("new", tag)) {
			intent = new Intent(this, KindsActivity.class);
		} else if (TextUtils.equals("zixun", tag)) {
			// 资讯
			intent = new Intent(this, NewsMainActivity.class);
		} else if (TextUtils.equals("shipin", tag)) {
			// 影视
			intent = new Intent(this, MoviceMainActivity.class);
		} else if (TextUtils.equals("xxs", tag)) {
			intent = new Intent(this, XiuActivity.class);
		} else if (TextUtils.equals("xxs-1", tag)) {
			// 讨论
			intent = new Intent(this, XiuActivity.class);
			intent.putExtra("type", "TLQ");
		} else if (TextUtils.equals("xxs-2", tag)) {
			// 找人
			intent = new Intent(this, XiuActivity.class);
			intent.putExtra("type", "ZRX");
		} else if (TextUtils.equals("xxs-3", tag)) {
			intent = new Intent(this, XiuActivity.class);
		} else if (TextUtils.equals("guid_my_xxs", tag)) {
			// The icon is disabled only while the intent is chosen, and it is enabled again before
			// the activity starts.
			userMainIconIV.setEnabled(false);
			if (TextUtils.isEmpty(userSid)) {
				intent = new Intent(this, LoginMainActivity.class);
			} else {
				intent = new Intent(this, UserCenterActivity.class);
			}
			userMainIconIV.setEnabled(true);
		} else if (TextUtils.equals("guid_reward", tag)) {
			// 悬赏
			intent = new Intent(this, XiuActivity.class);
			intent.putExtra("type", "REWARD");
		} else if (TextUtils.equals("zixun-1", tag)) {
			intent = new Intent(this, NewsMainActivity.class);
			intent.putExtra("type", "zixun-1");
			intent.putExtra("needDraw", true);
		} else if (TextUtils.equals("mygame", tag)) {
			intent = new Intent(this, XiuActivity.class);
		} else if (TextUtils.equals("xuanshang", tag)) {
			intent = new Intent(this, XiuActivity.class);
		} else if (TextUtils.equals("jifenhuodong", tag)) {
			// 赚钱
			intent = new Intent(this, EarnActivity.class);
		} else if (TextUtils.equals("guid_combatPower", tag)) {
			// 战斗力
			intent = new Intent(this, PlayerActivity.class);
		} else if (TextUtils.equals("guid_data", tag)) {
			intent = new Intent(this, MoreActivity.class);
			intent.putExtra("clickType", "zi_liao_zhan");
		} else if (TextUtils.equals("guid_certificate", tag)) {
			// 认证
			intent = new Intent(this, PlayerActivity.class);
		} else if (TextUtils.equals("guid_szs", tag)) {
			intent = new Intent(this, SZSMainActivity.class);
		} else if (TextUtils.equals("guid_my_friends", tag)) {
			// 好友
			if (TextUtils.isEmpty(userSid)) {
				intent = new Intent(this, LoginMainActivity.class);
			} else {
				intent = new Intent(this, UserFriendsActivity.class);
			}
		} else if (TextUtils.equals("guid_rune", tag) || TextUtils.equals("guid_set", tag)) {
			return;
		} else if (TextUtils.equals("guid_more", tag)) {
			// 更多
			intent = new Intent(this, MoreActivity.class);
		} else if (TextUtils.equals("guid_hot", tag)) {
			intent = new Intent(this, KindsActivity.class);
		} else if (TextUtils.equals("guid_earn", tag)) {
			intent = new Intent(this, EarnActivity.class);
		} else if (TextUtils.equals("depth", tag)) {
			intent = new Intent(this, AllDepthNoteActivity.class);
		} else if (TextUtils.equals("html_game", tag)) {
			intent = new Intent(this, HtmlGameActivity.class);
			intent.putExtra("url", getResources().getString(R.string.html_game));
		}
		if (intent != null)
			startActivity(intent);
	}

	/**
	 * The unread count is forced to 0 when nobody is logged in; otherwise it comes from the chat
	 * manager. A count above 0 appears on both badges, so 5 shows "5" on userMsgTV and
	 * userMainMsgTV, while 0 hides both. mainClick also reads this count.
	 */
	final void updateMessageBadge() {
		if (TextUtils.isEmpty(userSid)) {
			unreadMsgCount = 0;
		} else
			unreadMsgCount = EMChatManager.getInstance().getUnreadMsgsCount();
		if (unreadMsgCount > 0) {
			userMsgTV.setVisibility(View.VISIBLE);
			userMsgTV.setText("" + unreadMsgCount);
			userMainMsgTV.setVisibility(View.VISIBLE);
			userMainMsgTV.setText("" + unreadMsgCount);
		} else {
			userMainMsgTV.setVisibility(View.GONE);
			userMsgTV.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles the header buttons built in onCheckedChanged and showFloatingButton, which carry the
	 * btn_download and btn_menu ids. What they open depends on checkedTabId; the me tab and any
	 * other tab start nothing.
	 */
	@Override
	protected final void checkOtherClick(final View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.btn_download:
		case R.id.btn_menu:
			switch (checkedTabId) {
			case R.id.tab_main_news:
				intent = new Intent(MainActivity.this, SearchResultActivity.class);
				intent.putExtra("type", SearchType.News);
				break;
			case R.id.tab_main_rec:
				intent = new Intent(MainActivity.this, VideoDownloadActivity.class);
				break;
			case R.id.tab_main_xs_note:
				intent = new Intent(MainActivity.this, TougaoActivity.class);
				break;
			case R.id.tab_main_find:
				intent = new Intent(MainActivity.this, PostAppActivity.class);
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Hides the local-video button and, on first use, creates the floating button as a 10 x 10
	 * unitDp square on the right edge of rl_right_pan with a 2 unitDp right margin. It then shows
	 * the button with the given icon. The button gets the btn_menu id and this activity as its
	 * click listener, so checkOtherClick can route it.
	 */
	private void showFloatingButton(int bgId) {
		if(localVideoButton!=null){
			localVideoButton.setVisibility(View.GONE);
		}
		if(floatButton==null){
			floatButton = new ImageButton(this);
			floatButton.setId(R.id.btn_menu);
			floatButton.setBackgroundResource(R.drawable.ic_btn_bg_green_radius);
			floatButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			RelativeLayout rl = (RelativeLayout)this.findViewById(R.id.rl_right_pan);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					10 * unitDp, 10 * unitDp);
			params.setMargins(0, 0, 2 * unitDp, 0);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rl.addView(floatButton, params);
			floatButton.setOnClickListener(this);
		}
		floatButton.setVisibility(View.VISIBLE);
		floatButton.setImageResource(bgId);
	}

	/**
	 * Hides the main icon and its badge, records the tab, and swaps the header button to match.
	 * For the news, xs_note and find tabs, and for the me tab when logged in, fl_index is added to
	 * resideMenu's ignored views and the method returns. Every other case reaches the final line,
	 * which removes it again.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		userMainIconIV.setVisibility(View.GONE);
		userMainMsgTV.setVisibility(View.GONE);
		checkedTabId = checkedId;
		switch (checkedId) {
		case R.id.tab_main_news:

			showFloatingButton(R.drawable.ic_btn_xs_search);

			resideMenu.addIgnoredView(findViewById(R.id.fl_index));
			return;
		case R.id.tab_main_rec:
			if(floatButton!=null){
				floatButton.setVisibility(View.GONE);
			}
			// Built once with the btn_download id, 8 unitDp tall with 4 unitDp of side padding,
			// and reused on later visits to this tab.
			if (localVideoButton == null) {
				localVideoButton = new Button(this);
				localVideoButton.setTextColor(0xffffffff);
				localVideoButton.setTextSize(14);
				localVideoButton.setId(R.id.btn_download);
				localVideoButton.setBackgroundResource(R.drawable.ic_btn_bg_green_radius_selector);
				localVideoButton.setGravity(Gravity.CENTER);
				localVideoButton.setMaxHeight(8 * unitDp);
				localVideoButton.setPadding(4*unitDp, 0, 4*unitDp, 0);
				RelativeLayout rl = (RelativeLayout)this.findViewById(R.id.rl_right_pan);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 8 * unitDp);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rl.addView(localVideoButton, params);
				localVideoButton.setOnClickListener(this);
			}
			localVideoButton.setVisibility(View.VISIBLE);
			localVideoButton.setText("本地视频");
			break;
		case R.id.tab_main_xs_note:
			resideMenu.addIgnoredView(findViewById(R.id.fl_index));
			showFloatingButton(R.drawable.ic_btn_tougao);
			return;
		case R.id.tab_main_find:
			resideMenu.addIgnoredView(findViewById(R.id.fl_index));
			showFloatingButton(R.drawable.ic_btn_tougao);
			return;
		case R.id.tab_main_me:
			if (!TextUtils.isEmpty(userManager.getSid())) {
				resideMenu.addIgnoredView(findViewById(R.id.fl_index));
				return;
			}
			break;
		default:
			break;
		}
		resideMenu.removeIgnoredView(findViewById(R.id.fl_index));
	}

	/**
	 * Every touch goes to resideMenu.dispatchTouchEvent, and its result is returned; this override
	 * does not call super itself.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return resideMenu.dispatchTouchEvent(ev);
	}

	/**
	 * Runs the base handling first. A String tag on the clicked view is then treated as a page tag
	 * for openPageByTag; views with no tag or a non-string tag stop there.
	 */
	@Override
	public void onClick(final View view) {
		super.onClick(view);
		Object objTag = view.getTag();
		if ((objTag != null) && objTag instanceof String) {
			openPageByTag((String) objTag);
		}
	}

	/**
	 * All ButterKnife-bound clicks arrive here and branch on the view id. The main icon opens the
	 * right-hand menu when there are unread messages and otherwise opens the user's own page.
	 */
	@OnClick({ R.id.btn_menu_home, R.id.btn_anli, R.id.btn_zixun, R.id.btn_data,
			R.id.btn_local_video, R.id.btn_bmp, R.id.btn_combat_power, R.id.btn_share_app,
			R.id.btn_jingcai, R.id.btn_xxs, R.id.ll_certificate,
			R.id.iv_usericon, R.id.tv_username, R.id.iv_usermainicon,
			R.id.btn_menu_more, R.id.btn_shouyemy, R.id.btn_menu_set, R.id.btn_find })
	public void mainClick(final View view) {
		int vid = view.getId();
		switch (vid) {
		case R.id.btn_shouyemy:
			resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
			break;
		case R.id.iv_usermainicon:
			if(unreadMsgCount>0)
			resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
			else{
				openPageByTag("guid_my_xxs");
			}
			break;
		case R.id.ll_certificate:
		case R.id.iv_usericon:
		case R.id.tv_username:
			openPageByTag("guid_my_xxs");
			break;
		case R.id.btn_anli:
			// Swaps MainFragment's content for a KindsItemFragment with banner 1 and fromview 8,
			// and unchecks every RadioButton in its tab group so no tab shows as selected. It then
			// animates the group and closes the menu. Nothing happens if fl_index does not hold a
			// MainFragment.
			Fragment fragment = getSupportFragmentManager().findFragmentById(
					R.id.fl_index);
			if ((fragment != null) && (fragment instanceof MainFragment)) {
				MainFragment mainFragment = (MainFragment) fragment;
				KindsItemFragment itemFragment = new KindsItemFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("banner", 1);
				bundle.putInt("fromview", 8);
				itemFragment.setArguments(bundle);
				mainFragment
						.fragmentManager
						.beginTransaction()
						.replace(R.id.fragment_content, itemFragment, "kinds")
						.commitAllowingStateLoss();
				int btnCount = mainFragment.radioGroup.getChildCount();
				View btn;
				for (int i = 0; i < btnCount; i++) {
					btn = mainFragment.radioGroup.getChildAt(i);
					if ((btn == null) || !(btn instanceof RadioButton)) {
						continue;
					}
					((RadioButton) btn).setChecked(false);
				}
				mainFragment.animateRadioGroup(0);
				resideMenu.closeMenu();
			}
			break;
		case R.id.btn_zixun:
			openPageByTag("zixun");
			break;
		case R.id.btn_xxs:
			openPageByTag("xxs");
			break;
		case R.id.btn_jingcai:
			openPageByTag("shipin");
			break;
		case R.id.btn_find:
			startActivity(new Intent(this, FindMainActivity.class));
			break;
		case R.id.btn_local_video:
			startActivity(new Intent(this, VideoDownloadActivity.class));
			break;
		case R.id.btn_combat_power:
			openPageByTag("guid_combatPower");
			break;
		case R.id.btn_data:
			openPageByTag("guid_data");
			break;
		case R.id.btn_share_app:
			// The share helper and its one-key share menu are built on first use and reused
			// afterwards.
			if (shareHelper == null) {
				shareHelper = new XSShare();
				shareMenu = shareHelper.createOnekeyShare(true);
			}
			shareMenu.show(this);
			break;
		case R.id.btn_bmp:
			openPageByTag("guid_more");
			break;
		default:
			break;
		}
	}

	/**
	 * Back never finishes the activity directly. Each press opens the left menu and animates the
	 * tab group before the double-press check.
	 */
	@Override
	public void onBackPressed() {
		resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_index);
		if (fragment != null && fragment instanceof MainFragment) {
			((MainFragment) fragment).animateRadioGroup(0);
		}
		// 两秒内再次返回时弹出退出对话框
		long elapsedRealtime = SystemClock.elapsedRealtime();
		// lastBackPressTime marks the start of the window and is not cleared after the dialog.
		// Presses at 10.0 s and 11.5 s show the dialog, while presses at 10.0 s and 12.5 s only
		// restart the window at 12.5 s.
		if (lastBackPressTime <= 0) {
			lastBackPressTime = elapsedRealtime;
		} else if (elapsedRealtime - lastBackPressTime > 2000) {
			lastBackPressTime = elapsedRealtime;
		} else {
			Fragment quitFragment = getSupportFragmentManager().findFragmentByTag("quit");
			QuitDialogFragment quitDialog;
			// An existing fragment tagged quit is shown again rather than a second one being
			// created.
			if (quitFragment == null || !(quitFragment instanceof QuitDialogFragment)) {
				quitDialog = new QuitDialogFragment();
			} else {
				quitDialog = (QuitDialogFragment) quitFragment;
			}
			quitDialog.show(getSupportFragmentManager(), "quit");
		}
	}

	/**
	 * Grid taps are routed by the tile's label resource id, not its position, so reordering
	 * circle_menu_labels keeps each tile's target. Unknown ids do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item != null && item instanceof AdapterItem) {
			switch (((AdapterItem) item).labelResId) {
			case R.string.label_depth:
				openPageByTag("depth");
				break;
			case R.string.label_earn:
				openPageByTag("guid_earn");
				break;
			case R.string.label_html_game:
				openPageByTag("html_game");
				break;
			case R.string.label_data:
				openPageByTag("guid_data");
				break;
			case R.string.label_my_friends:
				openPageByTag("guid_my_friends");
				break;
			case R.string.label_zixun:
				openPageByTag("zixun");
				break;
			case R.string.label_combat_power:
				openPageByTag("guid_combatPower");
				break;
			case R.string.label_shipin:
				openPageByTag("shipin");
				break;
			case R.string.label_xxs:
				openPageByTag("xxs");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Unregisters the receiver, stops the share SDK, the push service and AppService, resets
	 * AppDataEnum.appState to 0, and then ends the whole process. Any cleanup must come before the
	 * killProcess call. Errors from unregisterReceiver are swallowed.
	 */
	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(messageReceiver);
		} catch (Exception e) {
		}
		ShareSDK.stopSDK(getApplicationContext());
		AppDataEnum.INSTANCE.appState = 0;
		if (pushManager != null) {
			pushManager.stopService(getApplicationContext());
		}
		stopService(new Intent(this, AppService.class));
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
		super.onDestroy();
	}

	/**
	 * When the menu opens toward the right, refreshes the MessageListFragment in l_menu so the
	 * message list is current.
	 */
	@Override
	public void openMenu() {
		if(resideMenu.scaleDirection==ResideMenu.DIRECTION_RIGHT){
			Fragment fragment=getSupportFragmentManager().findFragmentById(R.id.l_menu);
			if((fragment!=null)&&(fragment instanceof MessageListFragment)){
				MessageListFragment mlf=(MessageListFragment)fragment;
				mlf.refresh();
			}
		}
		
	}
	
	/**
	 * Rereads the sid from UserManager on every resume and refreshes the header, except on the
	 * first resume (see lastCheckTime).
	 */
	@Override
	protected void onResume() {
		super.onResume();

		stopped=false;
		userSid = userManager.getSid();

		if (lastCheckTime > 0) {
			refreshUserInfo();
			lastUserId = userSid;
		}
		long currentTimeMillis = System.currentTimeMillis();
		// The task count is requested again when lastUserId is non-empty or more than 6000 ms have
		// passed since the last check. The first resume always qualifies because lastCheckTime is
		// 0; a logged-out resume 4 s after a check skips it.
		if ((!TextUtils.isEmpty(lastUserId))
				|| ((currentTimeMillis - lastCheckTime) > 6000)) {
			requestTaskCount();
			lastCheckTime = currentTimeMillis;
		}
		// Logged-in users are signed into chat on every resume; logged-out users see the login
		// prompt text.
		if (TextUtils.isEmpty(userSid)) {
			userNameTV.setText("登录乐游");
		} else {
			userManager.loginChat();
		}
		if(LOLApplication.appFlagNinth){
			if(launchImageView!=null)
			launchImageView.setVisibility(View.VISIBLE);
		}
		updateMessageBadge();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		Fragment fragment=getSupportFragmentManager().findFragmentByTag("add_last");
		if(fragment!=null&&fragment instanceof KindsItemFragment){
			KindsItemFragment mainFragment=(KindsItemFragment)fragment;
			AutoScrollViewPager vp=mainFragment.bannerPager;
			if(vp!=null){
				resideMenu.addIgnoredView(vp);
			}
		}
	}

	/**
	 * Moves the pinned header views with the list. While item 0 or 1 is first, they follow the
	 * first visible child's top offset, so a child at -40 px shifts them up 40 px. For items 2 to
	 * 4 they snap to -scrollOffset at full alpha in 10 ms. Further down, scrolling deeper hides
	 * them, and scrolling back reveals them only during a fling.
	 */
	@Override
	public void onScroll(final AbsListView view, int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		// Check if the first item is already reached to top.
		if (firstVisibleItem <= 1) {
			int top = view.getChildAt(0).getTop();
			int pushedDistance = top;
			for (View v : pinnedViews) {
				ViewCompat.setTranslationY(v, pushedDistance);
			}
		} else if (firstVisibleItem <= 4) {
			for (View v : pinnedViews) {
				ViewCompat.animate(v).alpha(1)
						.translationY(-scrollOffset).setDuration(10).start();
			}
		} else {
			// delta compares first visible item indexes, so it stays 0 while the same item remains
			// first, and no animation starts.
			int delta = firstVisibleItem - lastScrollY;
			if (delta > 0) {
				animateHeaderViews(false, 0);
			} else if (delta < 0) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					animateHeaderViews(true, 1);
				} else {
					animateHeaderViews(false, 0);
				}
			}
		}
		lastScrollY = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	/**
	 * Turns push back on before the base onStart if it was switched off; pushManager is null until
	 * onCreate sets it.
	 */
	@Override
	protected void onStart() {
		if (pushManager!=null&&!pushManager.isPushTurnedOn(getApplicationContext())) {
			pushManager.turnOnPush(getApplicationContext());
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		this.stopped = true;
		super.onStop();
	}

}
