/*
 * Runs the combat power lookup screen, where the user picks a server, types a game ID and opens a
 * query, keeping a persisted history of past lookups. The server list comes from AppManager's
 * cached array or from a ServerRequest, and it feeds a dialog that is built on first show. The
 * history is read from ShareDataUtil in onStart and on pull-to-refresh, and it is written back
 * whenever addToHistory or a long press changes it. Each network request carries requestTag, so
 * onStop can cancel them all.
 */
package com.renlerio.lol.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshBase.Mode;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.bean.UserPlayInfo;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.ServerRequest;
import com.renlerio.lol.ui.adapter.PlayHistoryAdapter;
import com.renlerio.lol.ui.async.HConStack;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.ui.more.AllCertificateActivity;
import com.renlerio.lol.ui.more.MyWebActivity;
import com.renlerio.lol.ui.player.EarnActivity;
import com.renlerio.lol.ui.player.ServerAdapter;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.Listener;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 战斗力查询界面
 *
 */
public class PlayerActivity extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,
PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * 战斗力查询列表
	 */
	private ListView historyListView;

	/**
	 * 战斗力查询服务器选择列表
	 */
	private ListView serverListView;

	/**
	 * 战斗力查询列表头物
	 */
	private View headerView;
	
	/**
	 * 服务器选择弹窗
	 */
	private Dialog serverDialog;
	
	/**
	 * 服务器选择列表adapter
	 */
	private ServerAdapter serverAdapter;
	
	/**
	 * 服务器列表数据源
	 */
	private JSONArray serverArray;
	
	/**
	 * 服务器列表选择弹窗视图
	 */
	private View serverDialogView;
	
	/**
	 * 服务器选择按钮
	 */
	TextView serverText;

	/**
	 * 已选择的服务器
	 */
	private String selectedServer;
	
	/**
	 * 已选择的服务器名字
	 */
	private String selectedServerName;
	
	/**
	 * 游戏IDtext
	 */
	private EditText gameIdInput;
	
	/**
	 * 服务器选择关闭按钮
	 */
	private Button closeButton;

	/**
	 * Pull-to-refresh wrapper whose inner ListView is historyListView; pulling only reloads the
	 * stored history.
	 */
	private PullToRefreshListView refreshListView;

	/**
	 * 通用状态
	 */
	private ShareDataUtil shareDataUtil;
	/**
	 * 已保存的查询记录
	 */
	private ArrayList<UserPlayInfo> playHistory;
	/**
	 * 战斗力历史记录
	 */
	private PlayHistoryAdapter historyAdapter;
	/**
	 * 网络请求队列
	 */
	RequestQueue requestQueue;
	/**
	 * 请求标识
	 */
	String requestTag;
	
	/**
	 * Set while addToHistory scans for an existing entry with the same nonzero id.
	 */
	boolean skipAdd = false;

	@Override
	protected final void handleNavigation(int what) {
		// Code 0 opens EarnActivity and 1 closes this screen; other codes are ignored.
		switch (what) {
		case 0:
			Intent intent = new Intent(this, EarnActivity.class);
			startActivity(intent);
			break;
		case 1:
			finish();
			break;
		}
	}

	@Override
	protected final void checkOtherClick(View v) {
		super.checkOtherClick(v);
		switch (v.getId()) {
		case R.id.deleteImageButton:// 历史记录项按钮
			// The history row's button carries its UserPlayInfo as a tag under R.id.item, so the
			// lookup uses that entry rather than the current input.
			Object obj = v.getTag(R.id.item);
			if (obj != null && obj instanceof UserPlayInfo) {
				UserPlayInfo item = (UserPlayInfo) obj;
				loadPlayerInfo(item.gameId, item.serverTag);
			}
			break;
		case R.id.play_gameid_submit:
			// Appending "" turns the Editable into a String; the server is whatever was last
			// picked in the dialog.
			loadPlayerInfo(gameIdInput.getText() + "", selectedServer);
			break;
		case R.id.power_query_close:
			serverDialog.dismiss();
			break;
		}
	}

	/**
	 * 查询区按钮点击
	 * 
	 * @param v
	 */
	public void onClickPlay(View v) {
		switch (v.getId()) {
		case R.id.play_query_serverbtn:
			showServerList(true);
			break;
		case R.id.play_certificate_btn:
			// The certificate screen needs both values, so the entry is only recorded and opened
			// when neither is empty.
			if (TextUtils.isEmpty(selectedServer) || TextUtils.isEmpty(gameIdInput.getText())) {
				showToast("游戏ID和服务器不能为空，请填写完整！");
				return;
			}
			addToHistory(selectedServer, selectedServerName, gameIdInput.getText().toString(), playHistory, true);
			Intent intent = new Intent(this,AllCertificateActivity.class);
			intent.putExtra("server", selectedServer);
			intent.putExtra("gameId", gameIdInput.getText());
			startActivity(intent);
			break;
		case R.id.play_query_btn:
			// queryServerGame checks for empty values itself and records the lookup because
			// needAdd is true.
			queryServerGame(selectedServer, gameIdInput.getText().toString(),true);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSimpleLayout(R.layout.activity_player);
		setTitleBarTexts("返回", "战斗力", null);
		refreshListView = (PullToRefreshListView) findViewById(R.id.qry_pulltorefresh_listview);
		refreshListView.setMode(Mode.DISABLED);
		historyListView = refreshListView.getRefreshableView();
		historyListView.setHorizontalScrollBarEnabled(false);
		historyListView.setDivider(getResources().getDrawable(
				R.drawable.color_divider));
		// Pulling down from the top calls onRefresh on this activity.
		refreshListView.setMode(Mode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(this);
		
		headerView = getLayoutInflater().inflate(R.layout.header_player_query, historyListView, false);
		gameIdInput = (EditText) headerView.findViewById(R.id.play_gameid_input);
		serverText = (TextView) headerView.findViewById(R.id.play_query_serverbtn);
		headerView.findViewById(R.id.play_gameid_submit).setOnClickListener(this);
		// Stays disabled until a server list exists, so the dialog is never shown before
		// setupServerList has set serverDialogView.
		serverText.setEnabled(false);
		
		// The header is added here, before refreshHistory in onStart sets the adapter, so the list
		// wraps it in a HeaderViewListAdapter, which onItemClick relies on.
		historyListView.addHeaderView(headerView);
		historyListView.setOnItemClickListener(this);
		historyListView.setOnItemLongClickListener(this);
		int i = getResources().getDimensionPixelSize(R.dimen.padding_medium);
		// Transparent selector and divider; rows are spaced by padding_medium instead of a drawn
		// line.
		historyListView.setSelector(new ColorDrawable(0));
		historyListView.setDivider(new ColorDrawable(0));
		historyListView.setDividerHeight(i);
		
		shareDataUtil = ShareDataUtil.getInstance();
		requestQueue = AppManager.getInstance().getRequestQueue();
		// One tag shared by every request from this activity, so onStop can cancel them together.
		requestTag = String.valueOf(SystemClock.currentThreadTimeMillis());
		// With a cached list the dialog is built at once and the fresh fetch only re-enables the
		// button; without one the dialog is built from the response.
		JSONArray serversData = AppManager.getInstance().cachedData;
		if (serversData == null) {
			fetchServers(true);
		} else {
			setupServerList(serversData);
			fetchServers(false);
			serverText.setEnabled(true);
		}
	}
	
	/**
	 * 网络获取服务器列表
	 * @param isProgressTagShow 是否用返回数据初始化服务器列表
	 */
	private void fetchServers(final boolean isProgressTagShow){
		// Only a success listener is given, so when nothing is cached and no response arrives the
		// server button stays disabled.
		Request r = new ServerRequest(new Listener<JSONArray>() {

			@Override
			public void onResponse(JSONArray response) {
				if (isProgressTagShow) {
					setupServerList(response);
				}
				serverText.setEnabled(true);
			}
		});
		r.setTag(requestTag);
		requestQueue.add(r);
	}

	/**
	 * 根据获取的服务器数据初始化服务器列表
	 * @param response
	 */
	private void setupServerList(JSONArray response){
		serverDialogView = getLayoutInflater().inflate(R.layout.dialog_server_list,
				null);
		serverListView = (ListView) serverDialogView
				.findViewById(R.id.power_server_list);
		serverListView.setScrollingCacheEnabled(false);
		serverListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		serverListView.setScrollbarFadingEnabled(true);
		closeButton = (Button) serverDialogView
				.findViewById(R.id.power_query_close);
		closeButton.setOnClickListener(this);
		serverArray = response;
		serverAdapter = new ServerAdapter(this, serverArray);
		serverListView.setAdapter(serverAdapter);
		// Both lists report to this activity, and onItemClick tells them apart by adapter type.
		serverListView.setOnItemClickListener(this);
	}
	
	private void showServerList(boolean b) {
		if (b) {
			// Created on the first show only; later calls reuse the same dialog and content view.
			if (serverDialog == null) {
				serverDialog = new Dialog(this, R.style.FullHeightDialog);
				serverDialog.setContentView(serverDialogView);
			}
			serverDialog.show();
		} else {
			serverDialog.dismiss();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Adapter adapter = parent.getAdapter();
		// Server list rows map one-to-one onto serverArray because that list has no header.
		if (adapter instanceof ServerAdapter) {
			try {
				JSONObject mObject = serverArray.getJSONObject(position);
				// The button shows the server tag in brackets before the name, e.g. tag "a" and
				// name "b" give "[a] b".
				serverText.setText("[" + mObject.getString("server") + "] "
						+ mObject.getString("name"));
				selectedServer = mObject.getString("server");
				selectedServerName = mObject.getString("name");
			} catch (Exception e) {
				// On a parse error the previous selection stays, and the dialog still closes.
				e.printStackTrace();
			}
			showServerList(false);
		} else if (adapter instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter hadapter = (HeaderViewListAdapter) adapter;
			// A tap on the header returns its null data, so only real history rows start a query,
			// and with needAdd false they are not recorded again.
			UserPlayInfo userInfo = (UserPlayInfo) hadapter.getItem(position);
			if (userInfo != null) {
				queryServerGame(userInfo.serverTag, userInfo.gameId, false);
			}
		}
	}

	/**
	 * Records a lookup only when needAdd is set and all three strings are non-empty. A duplicate
	 * returns early, so nothing is saved or refreshed. Otherwise the list is saved through
	 * ShareDataUtil and refreshHistory reloads it into playHistory and the adapter.
	 */
	private void addToHistory(String serverTag, String serverName, String gameId, ArrayList<UserPlayInfo> infos, boolean needAdd) {
		if (needAdd && !TextUtils.isEmpty(serverTag)
				&& !TextUtils.isEmpty(serverName)
				&& !TextUtils.isEmpty(gameId)) {
			UserPlayInfo item = new UserPlayInfo(gameId, serverTag, serverName);
			if (infos != null) {				
				skipAdd = false;
				for (UserPlayInfo userPlayInfo : infos) {
					// Duplicates are matched on the id set by UserPlayInfo's constructor; entries
					// whose id is 0 never count as duplicates.
					if (userPlayInfo.id != 0  && userPlayInfo.id== item.id) {
						skipAdd  = true;
						return;
					}
				}
				if(!skipAdd){
					infos.add(item);	
				}else{
					skipAdd = false;
				}
			} else {
				infos = new ArrayList<UserPlayInfo>();
				infos.add(item);
			}
			infos.trimToSize();
			shareDataUtil.savePlayerHistory(infos);
			refreshHistory();
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		parent.removeViewInLayout(view);
		// getItem goes through the header adapter, so a long press on the header gives null and
		// removes nothing; storage is only rewritten when an entry was actually removed.
		if (historyAdapter.getInfos().remove(parent.getAdapter().getItem(position))) {
			historyAdapter.notifyDataSetChanged();
			shareDataUtil.savePlayerHistory(historyAdapter.getInfos());
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshHistory();
		// Reloading is local and synchronous, so the refresh indicator is closed right away.
		refreshListView.onRefreshComplete();
	}

	@Override
	protected void onStart() {
		// Reloads on every start so changes saved from other screens show up; the first call also
		// creates and attaches the adapter.
		refreshHistory();
		super.onStart();
	}

	/**
	 * 请求游戏战斗力
	 * @param serverTag
	 * @param gameId
	 */
	private void queryServerGame(String serverTag, String gameId, boolean needAdd) {
		if (TextUtils.isEmpty(serverTag) || TextUtils.isEmpty(gameId)) {
			showToast("服务器或游戏ID为空，无法查询");
			return;
		}
		// Uses the name picked in the dialog; addToHistory does nothing when needAdd is false or
		// no name has been picked yet.
		addToHistory(serverTag, selectedServerName, gameId, playHistory, needAdd);
		AppManager.getInstance().openPowerQuery(this, serverTag, gameId);
	}

	/**
	 * 查询玩家爽指数并打开返回的网页
	 * @param gameId
	 * @param serverTag
	 */
	private void loadPlayerInfo(String gameId, String serverTag) {
		// Returns silently, with no toast, when either value is empty.
		if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(serverTag)) {
			return;
		}
		showProgressDialog("加载中...");
		ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
		arrayMap.put("room", serverTag);
		arrayMap.put("name", gameId);
		arrayMap.put("danchang", "1");
		String url = "http://www.site.example/luyun/index4.php?";
		// HConStack.buildQuery turns the room, name and danchang pairs into the query string
		// appended after the '?'.
		url += new HConStack().buildQuery(arrayMap);
		Request r = new BaseObjRequest(url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				dismissProgressDialog();
				// An error message and a url can both be present; the error is shown as a toast
				// and the url opens in MyWebActivity.
				if (response != null) {
					String e = response.optString("error");
					String u = response.optString("url");
					if (!TextUtils.isEmpty(e)) {
						showToast(e);
					}
					if (!TextUtils.isEmpty(u)) {
						Intent intent = new Intent(PlayerActivity.this,
								MyWebActivity.class);
						intent.putExtra("url", u);
						intent.putExtra("title", "爽指数");
						intent.putExtra("back", true);
						startActivity(intent);
					}
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures only close the progress dialog; no message is shown.
				dismissProgressDialog();
			}
		});
		r.setTag(requestTag);
		requestQueue.add(r);
	}
	
	private void refreshHistory(){
		if (shareDataUtil == null) {
			shareDataUtil = ShareDataUtil.getInstance();
		}
		playHistory = shareDataUtil.getPlayerHistory();
		// The adapter is created once; later calls only swap in the freshly loaded list.
		if (historyAdapter == null) {
			historyAdapter = new PlayHistoryAdapter(this);
			historyListView.setAdapter(historyAdapter);
			// This activity handles the delete button on each history row.
			historyAdapter.itemButtonListener = this;
		}
		historyAdapter.infos = playHistory;
		historyAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onStop() {
		// Volley does not deliver cancelled requests, so the progress dialog is dismissed here
		// because no callback will close it.
		requestQueue.cancelAll(requestTag);
		dismissProgressDialog();
		super.onStop();
	}
}
