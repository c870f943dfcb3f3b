/*
 * Shows one game's detail page: a header with picture, scores and players, a list below that holds
 * either the game's comments or the posts of one channel, and a box for sending a comment.
 * onCreate builds the views, binds them through ButterKnife and calls loadData, which requests the
 * game info, the first comment page and the player list. The fields channel, page and loading are
 * shared by every loader and listener: channel below zero means comments, page counts from 1, and
 * loading stops onScroll from starting a second fetch. Each request carries requestTag, so onStop
 * and the next loadData can cancel them.
 */
package com.renlerio.lol.ui.game;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lib.support.roundimageview.RoundedImageView;
import com.lib.support.sectionlv.PinnedSectionListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.BaseNetResult;
import com.renlerio.lol.bean.BaseUser;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.GameInfo;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.CommentaryListRequest;
import com.renlerio.lol.request.GameChannelRequest;
import com.renlerio.lol.request.GameInfoRequest;
import com.renlerio.lol.request.StatueRequest;
import com.renlerio.lol.request.UserListRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.XSItemViewClickListener;
import com.renlerio.lol.ui.notedepth.PostNoteDepthActivity;
import com.renlerio.lol.ui.notedepth.XSNoteDepthDetailActivity;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.List;

/**
 * 游戏详细页面<br/>
 * 主要显示游戏基本信息，以及帖子评论列表<br/>
 */
public class GameDetailActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, XSItemViewClickListener {

	@InjectView(R.id.lly_head_img)
	ImageView gamePicIV;
	@InjectView(R.id.lly_head_gamers)
	LinearLayout playersLL;
	@InjectView(R.id.lly_head_intro)
	TextView gameCatTV;
	@InjectView(R.id.lly_head_rating1)
	TextView scoreInfoTV;
	@InjectView(R.id.lly_head_rating2)
	TextView scoreStarsTV;
	@InjectView(R.id.lly_head_score)
	TextView scoreTV;

	@InjectView(R.id.gd_layout_title)
	RelativeLayout titleRL;
	@InjectView(R.id.main_titlebar_tv)
	TextView titleTV;
	@InjectView(R.id.gd_btn_post)
	ImageButton addGameImgBtn;

	@InjectView(R.id.lly_edit)
	EditText reviewET;
	@InjectView(R.id.following_btn)
	ImageView sendImagBtn;

	/**
	 * Header inflated into the list in onCreate; the header ids bound by ButterKnife live inside
	 * it.
	 */
	View headerView;

	@InjectView(R.id.gd_lly_player_num)
	TextView playerNumTV;
	PinnedSectionListView listView;
	RelativeLayout inputLayout;

	GameDetailListAdapter listAdapter;

	/**
	 * Below zero the list shows comments, zero or above it shows that channel's posts;
	 * checkOtherClick sets it to a tapped tab's index minus one.
	 */
	int channel = -1;
	/**
	 * Set true when a list fetch starts and false when its response arrives; onRestart re-sends
	 * the fetch if it is still true.
	 */
	boolean loading = false;
	/**
	 * Page of the current list mode; 1 replaces the list, higher values append to it.
	 */
	int page = 1;
	String requestTag;
	RequestQueue requestQueue;
	/**
	 * Stays null until the first non-null info response; the write and post buttons do nothing
	 * while it is null.
	 */
	GameInfo gameInfo;

	String gameName;
	UserManager userManager;

	SparseArray<BaseUser> friends;
	/**
	 * Padding in pixels around each friend avatar; avatars are twenty times this wide.
	 */
	int avatarPadding;

	SwipeRefreshLayout swipeRefresh;

	/**
	 * onCreate calls this without checking the extra, while onNewIntent only calls it after
	 * finding a non-empty name.
	 */
	private void readGameName(Intent intent) {
		gameName = intent.getStringExtra("game_name");
	}

	/**
	 * Reloads the whole page for gameName: cancels the previous batch, then sends the info
	 * request, the first comment page through loadComments and the player list, and shows the
	 * comment box again.
	 */
	private void loadData() {

		// A fresh tag is made for each load, and requests carrying the previous tag are cancelled
		// first. onStop cancels only the requests that carry the current tag.
		if (requestTag != null) {
			requestQueue.cancelAll(requestTag);
		}
		requestTag = String.valueOf(System.currentTimeMillis());

		GameInfoRequest request = new GameInfoRequest(GlobleVar.buildSdkUrl(
				"game_detail/" + gameName + "?"),
				new Response.Listener<GameInfo>() {

					@Override
					public void onResponse(GameInfo response) {
						// A null response keeps the earlier gameInfo and leaves the header
						// untouched.
						if (response != null) {
							gameInfo = response;
						}

						if (response != null && gameInfo != null) {
							ImageLoader.getInstance().displayImage(
									gameInfo.pic, gamePicIV);
							scoreTV.setText(String.valueOf(gameInfo.fen));

							titleTV.setText(gameInfo.gamename);

							StringBuilder builder = new StringBuilder();

							String scoreInfo = String
									.format("%s下载\n%s评分",
											gameInfo.downloadnum,
											gameInfo.pingfennum);

							builder.append(scoreInfo);
							scoreStarsTV.setText(builder);

							gameCatTV.setText(gameInfo.cat);

							// The two scores are kept as text so their positions in the display
							// string can be found for the size spans.
							String minScore = String.valueOf(gameInfo.difen);
							String maxScore = String.valueOf(gameInfo.gaofen);

							scoreInfo = String.format("↑最高分%s\n↓最低分%s",
									gameInfo.gaofen, minScore);

							SpannableStringBuilder ssb = new SpannableStringBuilder(
									scoreInfo);
							ForegroundColorSpan fcs = new ForegroundColorSpan(
									Color.BLUE);

							// Colours only the first character, the up arrow.
							ssb.setSpan(fcs, 0, 1,
									Spanned.SPAN_INCLUSIVE_INCLUSIVE);

							RelativeSizeSpan rss = new RelativeSizeSpan(1.5f);
							// Example with gaofen 95 and difen 60: the text is "↑最高分95\n↓最低分60",
							// so the larger size covers [4,6) here and [11,13) below. indexOf
							// takes the first match and lastIndexOf the last, so the lower number
							// is found even when both numbers print alike.
							int start = scoreInfo.indexOf(maxScore);
							int end = start + maxScore.length();
							ssb.setSpan(rss, start, end,
									Spanned.SPAN_INCLUSIVE_INCLUSIVE);

							fcs = new ForegroundColorSpan(Color.BLUE);

							start = scoreInfo.indexOf("↓");
							end = start + 1;
							ssb.setSpan(fcs, start, end,
									Spanned.SPAN_INCLUSIVE_INCLUSIVE);

							rss = new RelativeSizeSpan(1.5f);
							start = scoreInfo.lastIndexOf(minScore);
							end = start + minScore.length();
							ssb.setSpan(rss, start, end,
									Spanned.SPAN_INCLUSIVE_INCLUSIVE);

							scoreInfoTV.setText(ssb);
						}
					}
				});
		request.setTag(requestTag);
		requestQueue.add(request);

		loadComments();

		// Without a sid the request goes to the general players endpoint; with one it goes to the
		// friends endpoint and sends the sid along.
		String sid = userManager.getSid();
		ArrayMap<String, String> map = new ArrayMap<String, String>();
		String url;
		if (TextUtils.isEmpty(sid)) {
			url = "game_play_game_user";
		} else {
			url = "game_play_game_friend";
			map.put("sid", sid);
		}
		url = url + '/' + gameName + '?';

		url = GlobleVar.buildSdkUrlWithParams(url, map);

		UserListRequest req2 = new UserListRequest(url,
				new Response.Listener<SparseArray<BaseUser>>() {

					@Override
					public void onResponse(SparseArray<BaseUser> response) {
						// A null or empty list hides both the avatar row and the player count.
						if (response != null && response.size() > 0) {
							playersLL.setVisibility(View.VISIBLE);
							playerNumTV.setVisibility(View.VISIBLE);
							friends = null;
							friends = response;

							if (friends != null) {
								// Example: avatarPadding 4 gives avatarSize 80; on a 1080 pixel
								// wide screen 1080 / 80 - 1 leaves room for 12 avatars.
								int WIDTH = AppManager.getInstance().screenWidth;

								final int size = friends.size();
								final int childrenSize = playersLL
										.getChildCount();

								RoundedImageView rivItem;
								playerNumTV.setText(String.format("有%s个好友在玩",
										size));
								BaseUser item;

								final int avatarSize = avatarPadding * 20;
								// one slot is left free, hence the -1
								final int maxCanDisplay = WIDTH / avatarSize - 1;

								int showCount = Math.min(size, maxCanDisplay);
								// Looping to the larger of the two counts lets children left from
								// a previous load be reused or hidden instead of removed.
								int maxCount = Math.max(showCount, childrenSize);

								for (int i = 0; i < maxCount; i++) {
									if (i < childrenSize) {
										rivItem = (RoundedImageView) playersLL
												.getChildAt(i);
										rivItem.setVisibility(View.VISIBLE);
									} else {
										// Children are only created past the ones already present,
										// and each new one sends clicks to this activity.
										rivItem = new RoundedImageView(GameDetailActivity.this);
										rivItem.setMinimumHeight(avatarSize);
										rivItem.setMinimumWidth(avatarSize);
										rivItem.setPadding(avatarPadding,
												avatarPadding, avatarPadding,
												avatarPadding);
										rivItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
										rivItem.setOval(true);
										rivItem.setClickable(true);
										rivItem.setBackgroundResource(R.drawable.xs_bg_rev);
										rivItem.setOnClickListener(GameDetailActivity.this);
										playersLL.addView(rivItem, avatarSize,
												avatarSize);
									}
									if (i < showCount) {
										item = friends.get(i);
										ImageLoader.getInstance()
												.displayImage(item.ico,
														rivItem);
										// The friend's index is stored under the R.id.number key,
										// not as the view's plain tag.
										rivItem.setTag(R.id.number, i);
									} else {
										rivItem.setVisibility(View.GONE);
									}
								}
							}
						} else {
							playerNumTV.setVisibility(View.GONE);
							playersLL.setVisibility(View.GONE);
						}
					}

				});

		req2.setTag(requestTag);
		requestQueue.add(req2);

		// A successful send hides the box and button, so each reload makes them visible and usable
		// again.
		reviewET.clearFocus();
		sendImagBtn.setEnabled(true);
		sendImagBtn.setVisibility(View.VISIBLE);
		reviewET.setVisibility(View.VISIBLE);
	}

	/**
	 * Fetches page `page` of the game's comments. On page 1 the list is rebuilt with an Integer 0
	 * as its first entry followed by the comments; on later pages the comments are passed to
	 * addData.
	 */
	private void loadComments() {
		loading = true;

		ArrayMap<String, String> map = new ArrayMap<String, String>(5);
		map.put("current_game", gameName);
		map.put("style", "2");
		map.put("p", String.valueOf(page));

		CommentaryListRequest commentRequest = new CommentaryListRequest(
				GlobleVar.buildSdkUrlWithParams("game_comment_list?", map), new Response.Listener<List<Commentary>>() {

					@Override
					public void onResponse(List<Commentary> response) {
						// The refresh spinner stops on every response, including a null one, which
						// leaves the list as it was.
						swipeRefresh.setRefreshing(false);
						if (response != null) {
							if (page > 1) {
								listAdapter.addData(response);
							} else {
								listAdapter.dataList.clear();
								listAdapter.dataList
										.add(Integer.valueOf(0));
								if (response != null
										&& !response
												.isEmpty()) {
									listAdapter.dataList.addAll(response);
								}
								listAdapter.notifyDataSetChanged();
								listView.setSelectionFromTop(0, 0);
							}
						}

						loading = false;
					}

				});
		commentRequest.setTag(requestTag);
		requestQueue.add(commentRequest);

	}

	/**
	 * Fetches page `page` of the posts in channel `channel`. A status other than 1 shows the
	 * server message and, like a null response, is treated as an empty page: page 1 leaves only
	 * the Integer 0 entry, a later page passes null to addData.
	 */
	private void loadPosts() {
		loading = true;
		ArrayMap<String, String> map = new ArrayMap<String, String>();
		map.put("currentgame", gameName);
		map.put("chanel", String.valueOf(channel));
		map.put("p", String.valueOf(page));
		// getSid may be empty when nobody is signed in; it is sent as is.
		map.put("sid", userManager.getSid());

		GameChannelRequest request = new GameChannelRequest(
				GlobleVar.buildSdkUrlWithParams("xiume_group/post_list?", map),
				new Response.Listener<BaseNetResult<XSNoteDepth>>() {

					@Override
					public void onResponse(BaseNetResult<XSNoteDepth> response) {
						swipeRefresh.setRefreshing(false);

						if (response != null) {
							if (response.resStatue == 1) {
								List<XSNoteDepth> data = response.arrayData;

								if (page > 1) {
									listAdapter.addData(data);
								} else {
									listAdapter.dataList.clear();
									listAdapter.dataList.add(Integer.valueOf(0));

									if (data != null && !data.isEmpty()) {
										listAdapter.dataList
												.addAll(data);
									}

									listAdapter.notifyDataSetChanged();
									listView.setSelectionFromTop(0, 0);
								}
							} else {
								showToast(response.msg);

								List<XSNoteDepth> data = null;

								if (page > 1) {
									listAdapter.addData(data);
								} else {
									listAdapter.dataList.clear();
									listAdapter.dataList.add(Integer.valueOf(0));

									if (data != null && !data.isEmpty()) {
										listAdapter.dataList
												.addAll(data);
									}

									listAdapter.notifyDataSetChanged();
									listView.setSelectionFromTop(0, 0);
								}
							}
						} else {

							List<XSNoteDepth> data = null;

							if (page > 1) {
								listAdapter.addData(data);
							} else {
								listAdapter.dataList.clear();
								listAdapter.dataList.add(Integer.valueOf(0));

								if (data != null && !data.isEmpty()) {
									listAdapter.dataList
											.addAll(data);
								}

								listAdapter.notifyDataSetChanged();
								listView.setSelectionFromTop(0, 0);
							}
						}
						loading = false;
					}

				});

		request.setTag(requestTag);
		requestQueue.add(request);

	}

	/**
	 * following_btn sends the typed comment and gd_btn_write opens the post composer; any other id
	 * is ignored.
	 */
	@OnClick({R.id.following_btn, R.id.gd_btn_write})
	final void viewClick(View v) {

		final int vid = v.getId();

		switch (vid) {
		case R.id.following_btn:
			// Appending "" turns the Editable into a String.
			String reviewContent = reviewET.getText() + "";

			if (TextUtils.isEmpty(reviewContent)) {
				reviewET.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.xs_shake_x));
				return;
			}

			// The button stays disabled until the send response arrives, so a second tap cannot
			// post the same text twice.
			sendImagBtn.setEnabled(false);

			ArrayMap<String, String> params = new ArrayMap<String, String>();
			params.put("sid", userManager.getSid());
			params.put("content", reviewContent);
			params.put("current_game", gameName);
			params.put("appinfo",
					GlobleVar.getAppInfo(false));

			StatueRequest r = new StatueRequest(
					GlobleVar.buildSdkUrl("game_comment_add?"),
					params, new Response.Listener<NetResult>() {

						@Override
						public void onResponse(NetResult response) {
							sendImagBtn.setEnabled(true);

							if (response != null) {
								// Only status 1 hides the keyboard, box and button; the server
								// message is shown in both cases, and a null response only
								// re-enables the button.
								if (response.statue == 1) {
									if (getCurrentFocus() != null)
										AppManager
												.getInstance()
												.hideSoftInput(
														getCurrentFocus()
																.getWindowToken());
									reviewET.clearFocus();
									sendImagBtn.setVisibility(View.GONE);
									reviewET.setVisibility(View.GONE);
								}
								showToast(response.msg);
							}
						}

					});
			r.setTag(requestTag);
			requestQueue.add(r);

			break;
		case R.id.gd_btn_write:

			// The composer needs gameInfo.fullname, so the tap does nothing until the info has
			// loaded.
			if (gameInfo == null) {
				break;
			}
			Intent i = new Intent(this, PostNoteDepthActivity.class);
			i.putExtra("currentGame", gameName);
			i.putExtra("title", gameInfo.fullname);
			startActivity(i);

			break;
		default:
			break;
		}
	}

	/**
	 * Order matters here: the header and input layouts must be inflated before ButterKnife.inject,
	 * since the bound ids live in them, and requestQueue, listAdapter and userManager must exist
	 * before loadData uses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		readGameName(intent);

		initSimpleLayout(R.layout.xs_common_layout_root_swipe);
		hideTitleBar();

		int WIDTH = AppManager.getInstance().screenWidth;
		// The game picture is half as tall as the screen is wide, e.g. 540 pixels on a 1080 pixel
		// screen.
		final int HEIGHT = (int) (WIDTH * 0.5f);

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.xs_swipe_refresh_widget);
		swipeRefresh.setDistanceToTriggerSync(96);
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setColorSchemeResources(R.color.window_color,
				R.color.holo_blue_light);

		LayoutInflater inflater = LayoutInflater.from(this);
		inflater.inflate(R.layout.gamedetail_content, swipeRefresh);

		listView = (PinnedSectionListView) findViewById(R.id.lv_notedepth);

		headerView = inflater.inflate(R.layout.gamedetail_header, listView,
				false);

		listView.addHeaderView(headerView);

		inputLayout = (RelativeLayout) findViewById(R.id.gd_layout_input);

		// Whatever the input area already holds is removed before the note depth input layout is
		// inflated into it.
		inputLayout.removeAllViews();
		inflater.inflate(R.layout.simple_layout_note_depth, inputLayout);

		ButterKnife.inject(this);

		gamePicIV.getLayoutParams().height = HEIGHT;

		scoreTV.setTextColor(Color.YELLOW);
		scoreInfoTV.setTextColor(Color.WHITE);
		scoreStarsTV.setTextColor(Color.WHITE);

		listView.setSelector(new ColorDrawable(0));
		listView.setBackgroundColor(getResources().getColor(
				R.color.np_list_bg_f7));
		listView.setOnItemClickListener(this);

		reviewET.clearFocus();

		findViewById(R.id.gd_btn_back_2_home).setOnClickListener(this);

		addGameImgBtn.setOnClickListener(this);

		avatarPadding = getResources().getDimensionPixelSize(
				R.dimen.space_min_d_2);

		requestQueue = AppMaster.INSTANCE.getRequestQueue();

		listAdapter = new GameDetailListAdapter(this);
		listView.setAdapter(listAdapter);

		userManager = UserManager.getInstance(getApplicationContext());

		listView.setOnScrollListener(this);

		// A uid that is empty or not a number leaves 0, which goes to the adapter as
		// commentaryMode.
		String uid = userManager.getUid();
		int intid = 0;

		if (!TextUtils.isEmpty(uid)) {
			try {
				intid = Integer.parseInt(uid);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		listAdapter.commentaryMode = intid;

		loadData();
	}

	/**
	 * Only post rows open a detail page; the header, the Integer 0 entry and comment rows do
	 * nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object itemAtPosition = parent.getItemAtPosition(position);
		if (itemAtPosition != null) {
			if (itemAtPosition instanceof XSNoteDepth) {
				Intent intent = new Intent(this,
						XSNoteDepthDetailActivity.class);
				intent.putExtra("noteid",
						((XSNoteDepth) itemAtPosition).id);

				intent.putExtra("gamename", gameName);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so later getIntent calls return this intent rather than the one that first
		// started the activity.
		setIntent(intent);

		String gamename = intent
				.getStringExtra("game_name");
		// An intent without a game name closes the page, and the same name does not reload. page
		// and channel are reset when a new game loads.
		if (TextUtils.isEmpty(gamename)) {
			finish();
		} else if (!TextUtils.equals(gameName, gamename)) {
			page = 1;
			channel = -1;
			listAdapter.checkedIndex = 0;
			readGameName(intent);
			loadData();
		}

	}

	/**
	 * Pull-to-refresh reloads page 1 of whichever mode is showing, without touching the header.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		if (channel >= 0) {
			loadPosts();
		} else {
			loadComments();
		}
	}

	@Override
	protected void onRestart() {
		reviewET.clearFocus();
		inputLayout.setFocusable(true);
		inputLayout.setFocusableInTouchMode(true);
		// onStop cancels in-flight requests, which leaves loading true, so the interrupted fetch
		// is sent again for the same page.
		if (loading) {
			if (channel >= 0) {
				loadPosts();
			} else {
				loadComments();
			}
		}
		super.onRestart();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires only when the list is longer than the screen and its last item is visible, e.g.
		// total 21, visible 8 and first 13 give 21 >= 21 and load the next page.
		if (totalItemCount > 0 && visibleItemCount < totalItemCount) {
			if (firstVisibleItem + visibleItemCount >= totalItemCount
					&& !loading) {
				// page is raised before the fetch, which reads it when building its parameters.
				page++;
				if (channel >= 0) {
					loadPosts();
				} else {
					loadComments();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	protected void onStop() {

		if (requestQueue != null) {
			// Cancels only the requests carrying the current tag, so info, list, player and send
			// requests all stop together.
			requestQueue.cancelAll(requestTag);
		}

		super.onStop();
	}

	@Override
	public final void onItemViewClick(Adapter adapter, View view, Object item,
			int position) {

	}

	/**
	 * Views whose plain tag is an Integer act as channel tabs: tag 0 selects comments and tag 3
	 * selects channel 2, and tapping the tab already showing does not reload. Other views are
	 * handled by id.
	 */
	@Override
	protected final void checkOtherClick(View v) {

		Object tag1 = v.getTag();
		v.getTag(R.id.number);

		if (tag1 != null && tag1 instanceof Integer) {
			int index = (Integer) tag1;
			if (channel != index - 1) {
				channel = index - 1;
				page = 1;
				if (channel >= 0) {
					loadPosts();
				} else {
					loadComments();
				}
			}
		} else {
			switch (v.getId()) {
			case R.id.gd_btn_back_2_home:
				finish();
				break;
			case R.id.gd_btn_post:
				if (gameInfo == null) {
					break;
				}
				FragmentManager manager = getSupportFragmentManager();
				Fragment f = manager
						.findFragmentByTag("add_game");

				// A dialog already held by the fragment manager under "add_game" is shown again as
				// it is; arguments are only set on a new one.
				if (f == null) {
					f = new AddGameDialogFragment();
					Bundle args = new Bundle();
					args.putString("gameName",
							gameInfo.name);
					args.putString("gameTitle",
							gameInfo.gamename);

					f.setArguments(args);
				}

				((AddGameDialogFragment) f).show(manager,
						"add_game");

				break;
			}
		}
	}

}
