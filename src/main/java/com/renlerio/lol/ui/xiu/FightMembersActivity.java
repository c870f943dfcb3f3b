/*
 * Shows the paged sign-up list of one fight and lets the viewer act on entries according to their
 * role. onCreate reads the fight id, leader uid, team member uids and status from the intent, then
 * starts the chat-group lookup and the first member load. onResume works out isLeader and isMember
 * from the logged-in uid, and those flags gate the popup actions in onPopupItemClick. The group
 * chat opens only after chatGroupInfo is known and the chat server lists the current user in that
 * group. All HTTP requests carry requestTag so onStop can cancel them together.
 */
package com.renlerio.lol.ui.xiu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshBase.Mode;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.JsonObjRequest;
import com.renlerio.lol.bean.ChatGroupInfo;
import com.renlerio.lol.bean.FightMember;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.ChatGroupRequest;
import com.renlerio.lol.ui.adapter.FightMemberAdapter;
import com.renlerio.lol.ui.async.FightMemberRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.easemob.EaseChatActivity;
import com.renlerio.lol.ui.global.PostActivity;
import com.renlerio.support.view.FightActionsPopup;
import com.renlerio.support.view.FightActionsPopup.OnPopuClick;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.ArrayList;

public class FightMembersActivity extends BaseActivity implements OnItemClickListener, OnLastItemVisibleListener,
		OnRefreshListener<ListView>, OnPopuClick {
	/**
	 * Tag set on every Volley request this screen queues, so that cancelAll in onStop reaches all
	 * of them.
	 */
	String requestTag = "FightMemberActivity";
	/**
	 * Next member page to request; onRefresh resets it to 1 and onLastItemVisible increments it
	 * before each load.
	 */
	int page = 1;
	PullToRefreshListView pullListView;
	private ListView listView;
	private RequestQueue requestQueue;
	private UserManager userManager;
	FightMemberAdapter memberAdapter;
	private FightActionsPopup actionsPopup;
	private FightMember selectedMember;
	String memberName;
	String leaderUid, currentUid;
	ArrayList<String> teamMemberUids;
	/**
	 * Role flags recomputed in each onResume; they decide which popup actions are allowed.
	 */
	boolean isLeader = false, isMember = false;
	String organizerUid;
	/**
	 * Set from the first entry of a members page when that entry has an empty username; used as
	 * the complaint target when the viewer is a member.
	 */
	String organizerId;
	String fightId;
	/**
	 * Read from the extra "fight_statue" with -1 as default; 0 is the only value that offers
	 * joining, and it blocks complaints.
	 */
	int fightStatus;
	ChatGroupInfo chatGroupInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		fightId = intent.getStringExtra("fight_id");
		leaderUid = intent.getStringExtra("team_leader_uid");
		teamMemberUids = intent.getStringArrayListExtra("team_members_uids");
		fightStatus = intent.getIntExtra("fight_statue", -1);
		super.onCreate(savedInstanceState);
		initSimpleLayout(R.layout.activity_pulllistview);
		setTitleBarTexts("返回", "约战成员", "讨论");
		pullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		pullListView.setMode(Mode.PULL_FROM_START);
		listView = pullListView.getRefreshableView();
		pullListView.setOnRefreshListener(this);
		pullListView.setOnLastItemVisibleListener(this);
		listView.setOnItemClickListener(this);
		memberAdapter = new FightMemberAdapter(this);
		listView.setAdapter(memberAdapter);
		Button emptyView = new Button(this);
		emptyView.setTextColor(getResources().getColor(R.color.color_shadow));
		emptyView.setBackgroundResource(R.drawable.btn_selector);
		// Reusing the id ll_title_left sends taps on this empty view into checkOtherClick, which
		// opens ApplyActivity when fightStatus is 0 and otherwise closes the screen.
		emptyView.setId(R.id.ll_title_left);
		emptyView.setOnClickListener(this);
		if (fightStatus == 0)
			emptyView.setText("立即加入");
		else
			emptyView.setText("任务已开始，无人加入\n点击返回");
		pullListView.setEmptyView(emptyView);
		showProgressDialog("加载中...");
		requestQueue = AppMaster.INSTANCE.getRequestQueue();
		userManager = UserManager.getInstance(getApplicationContext());
		// Silent load: chatGroupInfo is filled for later use but the chat is not opened.
		loadChatGroup(true);
		onRefresh(pullListView);
		// The chat server is asked off the main thread, where Android forbids network calls.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMGroupManager.getInstance().getGroupsFromServer();
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	// loads the fight's chat group; unless silent, opens the chat afterwards
	private void loadChatGroup(final boolean silent) {
		ArrayMap<String, String> paramMap = new ArrayMap<>();
		paramMap.put("fighterid", fightId);
		String url = GlobleVar.buildUrlWithParams("fighter_im_info?", paramMap);
		// On a non-null response the group is fetched and stored locally on a worker thread, and
		// openGroupChat is called at once without waiting for that thread; a null response leaves
		// chatGroupInfo unchanged.
		Request<ChatGroupInfo> objRequest = new ChatGroupRequest(url, new Response.Listener<ChatGroupInfo>() {

			@Override
			public void onResponse(ChatGroupInfo obj) {
				if (obj != null) {
					chatGroupInfo = obj;
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								EMGroup group = EMGroupManager.getInstance().getGroupFromServer("" + chatGroupInfo.imid);
								EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
							} catch (EaseMobException e) {
								e.printStackTrace();
							}
						}
					}).start();
					if (!silent)
						openGroupChat();
				}
			}
		});
		objRequest.setTag(requestTag);
		requestQueue.add(objRequest);
	}

	private void loadMembers() {
		// For the second page the path is fighter_signlist/<fightId>/2? before buildSdkUrl
		// completes it.
		String urlString = "fighter_signlist/" + fightId + "/" + page + "?";
		urlString = GlobleVar.buildSdkUrl(urlString);
		Request<ArrayList<FightMember>> request = new FightMemberRequest(urlString,
				new Response.Listener<ArrayList<FightMember>>() {

					@Override
					public void onResponse(ArrayList<FightMember> members) {
						// Both the success and error listeners stop the pull indicator and the
						// progress dialog, so neither stays visible after a failed request.
						pullListView.onRefreshComplete();

						dismissProgressDialog();
						if (members != null) {
							// An entry with an empty username is taken as the organizer record:
							// its uid and id are saved and it is removed before the rest are
							// shown.
							FightMember member = members.get(0);
							if (member != null)
								if (TextUtils.isEmpty(member.username)) {
									organizerUid = member.uid;
									organizerId = member.id;
									members.remove(0);
								}
							// Page 1 replaces the list, so a refresh drops earlier pages; later
							// pages are appended.
							if (page == 1)
								memberAdapter.setData(members);
							else
								memberAdapter.addData(members);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						pullListView.onRefreshComplete();
						dismissProgressDialog();
					}
				});
		request.setTag(requestTag);
		requestQueue.add(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Roles are derived in order: no leader uid means no roles; a uid equal to leaderUid makes
		// a leader; presence in teamMemberUids makes a member; anything else clears both flags.
		currentUid = userManager.getUid();

		if (TextUtils.isEmpty(leaderUid)) {
			// 这里是无组队
			isMember = false;
			isLeader = false;
			return;
		}

		if (!TextUtils.isEmpty(currentUid)) {
			if (TextUtils.equals(currentUid, leaderUid)) {
				isLeader = true;
				isMember = false;
				return;
			}
			if (teamMemberUids != null && !teamMemberUids.isEmpty() && teamMemberUids.contains(currentUid)) {
				isLeader = false;
				isMember = true;
				return;
			}
		} else {
			// A missing uid only shows a toast and falls through to clearing both roles.
			showToast("请登录后操作");
		}

		isLeader = false;
		isMember = false;
	}

	@Override
	protected void onStop() {
		// Cancelling by tag keeps pending responses from reaching their listeners after the screen
		// stops.
		requestQueue.cancelAll(requestTag);
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		Object object = parent.getAdapter().getItem(position);
		// Rows that are not FightMember set selectedMember to null, which makes onPopupItemClick
		// ignore the choice.
		if (object != null && object instanceof FightMember) {
			selectedMember = (FightMember) object;
			memberName = selectedMember.username;
		} else {
			selectedMember = null;
		}
		// The popup is built once and reused; the y offset of minus the row height places it over
		// the tapped row.
		if (actionsPopup == null) {
			actionsPopup = new FightActionsPopup(this);
			actionsPopup.onPopuClick = this;
		}
		actionsPopup.showAsDropDown(view, 0, -view.getHeight());

	}

	@Override
	protected final void handleNavigation(int type) {
		switch (type) {
		case 0:
			// Type 0 fetches the group info first when needed, with silent false so the chat opens
			// once it arrives; type 1 closes the screen.
			if (chatGroupInfo == null)
				loadChatGroup(false);
			else
				openGroupChat();
			break;
		case 1:
			finish();
			break;
		}
	}

	@Override
	protected final void checkOtherClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left:
			if (fightStatus == 0) {
				Intent intent = new Intent(this, ApplyActivity.class);
				intent.putExtra("fightId", fightId);
				startActivity(intent);
			} else
				finish();
			break;

		default:
			break;
		}
		// The base handler runs after the local switch for every view id.
		super.checkOtherClick(v);
	}

	final void openGroupChat() {
		// The group is fetched off the main thread; the chat or the toast is shown back on it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final EMGroup mGroup = EMGroupManager.getInstance().getGroupFromServer("" + chatGroupInfo.imid);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The chat opens only when the server's member list holds "xs"
							// followed by the current uid; the Intent carries chatType 2 and
							// chatGroupInfo as a string. If the fetch throws, nothing is shown.
							if (mGroup != null && mGroup.getMembers().contains("xs" + currentUid)) {
								Intent intent = new Intent(FightMembersActivity.this, EaseChatActivity.class);
								intent.putExtra("chatType", 2);
								intent.putExtra("chat_group_info", chatGroupInfo.toString());
								startActivity(intent);
							}else {
								showToast("不是群组成员");
								
							}
						}
					});

				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	@Override
	public void onLastItemVisible() {
		// Page is advanced before loading, so each call asks for the following page.
		page += 1;
		loadMembers();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Every refresh restarts from page 1; when a uid is known, the group list and this fight's
		// group are also fetched again in the background.
		pullListView.setRefreshing();
		page = 1;
		loadMembers();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!TextUtils.isEmpty(currentUid)) {
						EMGroupManager.getInstance().getGroupsFromServer();
						if (chatGroupInfo != null)
							EMGroupManager.getInstance().getGroupFromServer("" + chatGroupInfo.imid);
					}

				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public final void onPopupItemClick(int which) {
		JsonObjRequest request = null;
		// Choices 0 and 1 act on the selected entry for the leader, choice 2 opens a complaint;
		// without a selected member nothing happens.
		if (selectedMember == null)
			return;
		switch (which) {
		case 0:
			if (isLeader) {
				showProgressDialog("正在加载..");
				// userManager.params is shared, so it is cleared before sid is put; without a sid
				// no request is built and the dialog is dismissed below.
				userManager.params.clear();
				if (!TextUtils.isEmpty(userManager.sid)) {
					userManager.params.put("sid", userManager.sid);
					request = new JsonObjRequest(GlobleVar.buildUrlWithParams("fighter_signupok/" + selectedMember.id + "?",
							userManager.params), new Listener<JsonObject>() {

						@Override
						public void onResponse(JsonObject obj) {

							dismissProgressDialog();
							if (obj != null) {
								JsonObject root = obj.getAsJsonObject("root");
								String status = root.get("status").getAsString();
								// Only a root status of "success" reloads the list from page 1;
								// any other status just closes the dialog.
								if (TextUtils.equals("success", status))
									onRefresh(pullListView);
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissProgressDialog();
						}
					});
				}
				if (request != null)
					requestQueue.add(request);
				else
					dismissProgressDialog();
			} else
				showToast("只有发起人有此权限");
			break;
		case 1:
			if (isLeader) {
				showProgressDialog("正在加载..");
				userManager.params.clear();
				if (!TextUtils.isEmpty(userManager.sid)) {
					userManager.params.put("sid", userManager.sid);
					// Same flow as choice 0, but sent to fighter_signupcancel.
					request = new JsonObjRequest(GlobleVar.buildUrlWithParams("fighter_signupcancel/" + selectedMember.id + "?",
							userManager.params), new Listener<JsonObject>() {

						@Override
						public void onResponse(JsonObject obj) {
							dismissProgressDialog();
							try {
								if (obj != null) {
									JsonObject root = obj.getAsJsonObject("root");
									String status = root.get("status").getAsString();
									if (TextUtils.equals("success", status))
										onRefresh(pullListView);
								}
							} catch (JsonParseException e) {

							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissProgressDialog();
						}
					});
				}
				if (request != null)
					requestQueue.add(request);
				else
					dismissProgressDialog();
			} else
				showToast("只有发起人有此权限");
			break;
		case 2:
			if (TextUtils.equals(selectedMember.uid, currentUid)) {
				showToast("投诉自己？！！");
				return;
			}
			if (fightStatus == 0) {
				showToast("任务开始后才可以投诉");
				return;
			}

			if (isLeader || isMember) {
				if (TextUtils.isEmpty(userManager.sid)) {
					showToast("请登录后操作");
					return;
				}
				Intent intent = new Intent(this, PostActivity.class);
				intent.putExtra("type", "TS");
				intent.putExtra("postId", selectedMember.id);
				intent.putExtra("title", "投诉\t" + memberName);
				// A leader complains about the selected entry with type sign; a member's complaint
				// instead targets organizerId with type fighter, replacing the postId set above.
				if (isLeader) {
					intent.putExtra("complainType", "sign");
					intent.putExtra("postId", selectedMember.id);
				} else {
					intent.putExtra("postId", organizerId);
					intent.putExtra("complainType", "fighter");
				}
				startActivity(intent);
			} else
				showToast("只有参与者有此权限");
			break;
		}

	}
}
