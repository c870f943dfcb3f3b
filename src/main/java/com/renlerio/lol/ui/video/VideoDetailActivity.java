/*
 * Shows one video's detail screen: it reads the video id and JSON from the launching intent,
 * resolves a play URL through LoadVideoURL, plays it in the embedded Vitamio view or an external
 * player, and lists paged comments in a pull-to-refresh list. Like and dislike taps update the
 * counters and the shared id cache, and onPause sends the vote to the server; favorites are
 * written to or deleted from a local SQL table. Download asks for a quality, resolves that URL,
 * checks free space and queues a DownloadInfo task. Playback position is saved per video id on
 * pause and restored when the player is prepared.
 */
package com.renlerio.lol.ui.video;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lib.basic.bean.SDInfo;
import com.lib.basic.utils.Utils;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.DateEnum;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.NetRes;
import com.renlerio.lol.bean.Video;
import com.renlerio.lol.db.SQLManager;
import com.renlerio.lol.db.VideoDao;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.CommentaryListRequest;
import com.renlerio.lol.request.NetResRequest;
import com.renlerio.lol.request.ObjectRequest;
import com.renlerio.lol.request.VideoDetailRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.ui.global.CommentDialogFragment;
import com.renlerio.lol.ui.global.CommentaryListAdapter;
import com.renlerio.lol.ui.listener.OnViewListener;
import com.renlerio.lol.ui.main.MoreActivity;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.player.ChatActivity;
import com.renlerio.lol.ui.xiu.UserSpaceActivity;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.InitVitamioThread;
import com.renlerio.support.downloadVideo.DownloadInfo;
import com.renlerio.support.downloadVideo.VideoDownloadMaster;
import com.renlerio.support.other.HorizontalPopup;
import com.renlerio.support.other.LoadVideoURL;
import com.renlerio.support.other.SuperVideoView;
import com.renlerio.support.other.SuperVideoView.OnVideoStatueListener;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for list scrolling, item clicks, pull-to-refresh,
 * comment-dialog callbacks and quality-popup clicks, and it is also set as the click listener of
 * its buttons.
 */
public class VideoDetailActivity extends BaseActivity  implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<ListView>,
		OnViewListener,
		HorizontalPopup.OnPopuClick {
	@InjectView(R.id.frame_video_view)
	SuperVideoView superVideoView;
	@InjectView(R.id.list)
	PullToRefreshListView ptrLV;
	@InjectView(R.id.text_title)
	TextView titleTV;
	@InjectView(R.id.text_reviews)
	TextView reviewTV;
	@InjectView(R.id.iv_video_start)
	ImageView startIV;
	@InjectView(R.id.iv_video)
	ImageView videoIV;
	CheckedTextView likeView;
	CheckedTextView dislikeView;
	ImageButton backButton;
	ImageButton downloadButton;
	ImageButton favButton;
	ListView listView;
	GridLayout actionGrid;
	LinearLayout controlLayout;
	/**
	 * Filled in onCreate with like, dislike and download, in that order.
	 */
	View[] actionViews = new View[3];
	VideoView videoView;
	BroadcastReceiver networkReceiver;
	IntentFilter networkFilter;
	/**
	 * Raw JSON from the "data" extra; it is parsed into videoJson and also stored unchanged as a
	 * favorite's content.
	 */
	String dataJson;
	String iconUrl; // 视频图片URL
	String videoId;
	String articleId;
	String videoTitle; // 视频标题
	/**
	 * When set, this URL is played directly, the download button starts disabled and loadVideoUrl
	 * is never called.
	 */
	String onlineUrl; // 在线URL
	/**
	 * Filled by loadVideoUrl once a non-empty URL is resolved.
	 */
	String localUrl;
	boolean loading = false;
	ProgressDialog progressDialog;
	/**
	 * Set by onItemClick and read by onPopuClick, so a popup action needs a comment to have been
	 * tapped first.
	 */
	Commentary selectedComment;
	RequestQueue requestQueue;
	int clickedPos;
	// 回复对象的ID
	int replyId;
	// 切换编辑栏的在屏幕中的bottom位置
	int lastVisibleBound;
	String sessionId;
	String deviceCode;
	String requestTag = "VideoDetailActivity";
	int likeNum;
	int dislikeNum;
	/**
	 * Comment page, starting at 1: onRefresh resets it to 1 and onLastItemVisible increments it
	 * before loading.
	 */
	int page = 1;
	/**
	 * -1 at start. 0 means the next resolved URL should be played. loadVideoUrl sets it to 0 after
	 * any non-empty result.
	 */
	int pendingPlay = -1;
	PopupWindow qualityPopup;
	String[] qualities = new String[]{"发消息", "访问空间", "回复此评论"};
	TextView[] textViews = new TextView[5];
	Video video;

	/**
	 * Last URL resolved for a download quality.
	 */
	String resolvedUrl;
	private boolean autoPlay = true;
	CommentaryListAdapter commentAdapter;
	// 清晰度
	String qualityName;
	// 加载视频链接
	private void loadVideoUrl() {
		// While a URL is being resolved the download button is disabled; onPause and the quality
		// callback both check that button's enabled state.
		downloadButton.setEnabled(false);
		loading = true;
		LoadVideoURL l = new LoadVideoURL(this, videoId, new LoadVideoURL.onVideoUrlListener() {
			@Override
			public final void onVideoUrlReady(String url) {
				// The callback clears loading, re-enables download and hides the progress dialog
				// even when the URL is empty; in that case localUrl keeps its old value and
				// nothing plays.
				loading = false;
				downloadButton.setEnabled(true);
				if(progressDialog != null && progressDialog.isShowing()) {
					progressDialog.hide();
				}
				if (!TextUtils.isEmpty(url)) {
					localUrl = url;
					// Only pendingPlay 0 starts playback. The resolve started from onCreate runs
					// with -1, so it only stores localUrl.
					switch (pendingPlay) {
						case 0:
							playVideo(localUrl);

							break;
					}
					pendingPlay = 0;
				}
			}
		});
		// This call passes an empty type string, unlike the download path, which passes a quality
		// type.
		l.requestVideoUrl("");

	}

	// 收藏
	private long updateFavorite() {
		// Returns -1 when videoId is empty, cannot be parsed or is not positive, and otherwise
		// returns the result of insertOrUpdate. Example: videoId "abc" throws
		// NumberFormatException, id stays -1, and the toast shows "ERROR,id=-1".
		long row = -1;
		if (TextUtils.isEmpty(videoId)) {
			showToast("ERROR,videoId=null");
		} else {
			int id = -1;
			try {
				id = Integer.parseInt(videoId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (id <= 0) {
				showToast("ERROR,id=" + id);
			} else {
				ContentValues contentValues = new ContentValues();
				contentValues.put("id", id);
				contentValues.put("content", dataJson);
				// Saves the current user's uid and the current vote and counts with the row; type
				// 2 is fixed for every row saved here.
				contentValues.put("uid", UserManager.getInstance(getApplicationContext()).getUid());
				contentValues.put("like_status", likeState);
				contentValues.put("like_num", likeNum);
				contentValues.put("unlike_num", dislikeNum);
				contentValues.put("type", 2);

				SQLManager sqlManager = AppManager.getInstance().getSQLManager("lol_sd");
				// The where clause is built from the parsed int, so only a number is put into it;
				// an existing row with that id is updated instead of duplicated.
				row = sqlManager.insertOrUpdate("fav_table", contentValues, "id=" + id, null);
			}
		}

		return row;
	}

	// 删除收藏
	private long deleteFavorite() {
		// Uses the same id checks as updateFavorite; the caller ignores the returned count and
		// switches the icon anyway.
		long row = -1;
		if (TextUtils.isEmpty(videoId)) {
			showToast("ERROR,videoId=null");
		} else {
			int id = -1;
			try {
				id = Integer.parseInt(videoId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (id <= 0) {
				showToast("ERROR,id=" + id);
			} else {
				SQLManager sqlManager = AppManager.getInstance().getSQLManager("lol_sd");
				row = sqlManager.delete("fav_table", "id=" + id);
				sqlManager.close();
			}
		}

		return row;
	}

	// 发表评论
	private void showCommentDialog(Bundle args) {
		// The activity is set as the dialog's listener, so the send button reaches onViewClick;
		// args carry the "hint" text and the "id" being commented on.
		CommentDialogFragment f = new ReviewDialogFragment();
		f.listener = this;
		f.setArguments(args);
		f.show(getSupportFragmentManager(), "review");
	}

	/** The comment dialog of this screen; a public static class, as the fragment manager recreates it. */
	public static class ReviewDialogFragment extends CommentDialogFragment {
		/**
		 * The decor view is fetched before the timer starts. The 100 ms CountDownTimer makes
		 * toggleSoftInput run on finish, after the dismiss has been handled.
		 */
		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			final View decor = getActivity().getWindow().getDecorView();
			new CountDownTimer(100,100){
				@Override
				public void onTick(long i) {}

				@Override
				public void onFinish() {
					AppManager.getInstance().toggleSoftInput(8, decor);
				}
			}.start();
		}
	}

	/**
	 * Plays in the embedded view only when Vitamio reports it is initialized. Otherwise, or when
	 * Vitamio classes fail to load with NoClassDefFoundError, the URI goes to an external player.
	 */
	private void playVideo(final String url) {
		try{
		if (Vitamio.isInitialized(getApplicationContext())) {
			final Uri uri = Uri.parse(url);
			if (uri != null) {
				superVideoView.mVV.setVideoURI(uri);
			}
		} else {
			openExternalPlayer(Uri.parse(url));
		}
		}catch(NoClassDefFoundError e){
			e.printStackTrace();
			openExternalPlayer(Uri.parse(url));
		}
	}

	/**
	 * When no app handles the intent, the failure is only logged. The external-play button in
	 * videoDetailOnClick shows a toast instead.
	 */
	private void openExternalPlayer(Uri videoUri) {
		try {
			Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW);
			myIntent.setDataAndType(videoUri, "video/**");
			startActivity(myIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onStop() {
		try {
			if (videoView != null && videoView.isPlaying()) {
				videoView.pause();
			}
		}catch(IllegalStateException e){
			e.printStackTrace();
		}
		// Canel the pending requests
		requestQueue.cancelAll(requestTag);

		super.onStop();
	}

	/**
	 * Does nothing on Wi-Fi. Otherwise it asks whether to continue: continue resumes a stopped
	 * view and pause pauses a playing one. onResume and the network receiver both call it.
	 */
	final void checkWifi() {
		if (!AppManager.getInstance().isWifiConnected()) {
			new AlertDialog.Builder(this).setMessage("检测到当前不是WIFI网络，继续观看视频？")
				.setPositiveButton("继续", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(videoView != null && !videoView.isPlaying()){
							videoView.resume();
						}
					}
				}).setNegativeButton("暂停", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(videoView != null && videoView.isPlaying()){
							videoView.pause();
						}
					}
				}).create().show();
		}
	}

	@Override
	protected void onDestroy() {
		if(videoView != null) {
			superVideoView.mVV.stopPlayback();
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		long curPos = 0;
		if (videoView != null) {
			curPos = videoView.getCurrentPosition();
		}
		long duration = videoView.getDuration();

		superVideoView.pauseIfPlaying();
		if (curPos > 0 && duration > 0 && curPos < duration) {
			if(downloadButton.isEnabled()){
				shareDataUtil.putLongPref(videoId, curPos);
			}
		}
		// 记录到服务器
		if(likeState != 0) {
			if (likeState == -1) {
				likeState = 0;
			}
			Map<String, String> params = new ArrayMap<String, String>();
			params.put("aid", videoId);
			params.put("appinfo", GlobleVar.getAppInfo(false));
			String sid = UserManager.getInstance(getApplicationContext()).getSid();
			if (!TextUtils.isEmpty(sid)) {
				params.put("sid", sid);
			}
			params.put("code", GlobleVar.getDeviceId(getApplicationContext()));
			String url = String.format("http://www.videoapp.example/client/Do/article_ding/isding/%s/isnew/%s?", likeState, isNew);
			ObjectRequest request = new ObjectRequest(url, params) {
				@Override
				public Object parseBody(String json) {
					return super.parseBody(json);
				}
				@Override
				protected void deliverResponse(Object response) {
					super.deliverResponse(response);
				}
			};
			requestQueue.add(request);
		}
		super.onPause();
		// Pairs with registerReceiver in onResume.
		unregisterReceiver(networkReceiver);
	}

	@Override
	protected void onResume() {

		if (videoView != null && !videoView.isPlaying()) {
			videoView.resume();
		}
		super.onResume();
		registerReceiver(networkReceiver, networkFilter);
		checkWifi();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object item = parent.getAdapter().getItem(position);
		if (item != null && item instanceof Commentary) {
			clickedPos = position;
			selectedComment = ((Commentary) item);
			replyId = selectedComment.commentId;
			articleId = videoId;
			Bundle bundle = new Bundle();
			bundle.putString("hint", "@" + clickedPos + "楼 "
					+ selectedComment.userName);
			bundle.putString("id", "" + replyId);

			showCommentDialog(bundle);
		}
	}

	@Override
	public void onScroll(AbsListView lv, int firstVisible, int visibleCount,
			int totalCount) {
		// Scroll direction comes from comparing the last visible position with the previous call's
		// value. Example: previous 8 and now 7 shows the action grid, now 9 hides it; rows near
		// the top (firstVisible 0 or 1) never toggle it.
		int lastVisible = firstVisible + visibleCount;
		if (totalCount > 0 && firstVisible > 1) {
			if (lastVisibleBound > lastVisible) {
				// show edit
				animateActionGrid(View.VISIBLE);
			} else if (lastVisibleBound < lastVisible) {
				animateActionGrid(View.GONE);
			}
		}

		// Updated on every call, including those that skip the animation, so the next comparison
		// always uses the latest position.
		lastVisibleBound = lastVisible;
	}

	// 切换视频编辑栏
		private void animateActionGrid(final int visibility) {
			// Runs only when the grid's visibility differs from the target and no view Animation
			// is running on it. Showing makes the grid visible first, then slides it to 0 and
			// fades it in; hiding slides it up by its own height and fades it out over 300 ms, and
			// GONE is set only when the animation ends.
			ObjectAnimator action1 = null;
			ObjectAnimator action2 = null;
			Animation ani = actionGrid.getAnimation();
			if (actionGrid.getVisibility() != visibility
					&& (ani == null || ani.hasEnded())) {
				if (visibility == View.VISIBLE) {
					action1 = ObjectAnimator.ofFloat(actionGrid, "translationY", 0);
					action2 = ObjectAnimator.ofFloat(actionGrid, "alpha", 0, 1f);
					actionGrid.setVisibility(View.VISIBLE);
				} else if (visibility == View.GONE) {
					action1 = ObjectAnimator.ofFloat(actionGrid, "translationY",
							-actionGrid.getHeight());
					action2 = ObjectAnimator.ofFloat(actionGrid, "alpha", 1f, 0f);
				}
				AnimatorSet animSet = new AnimatorSet();
				animSet.setDuration(300);
				animSet.play(action1).with(action2);
				animSet.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {
					}

					@Override
					public void onAnimationRepeat(Animator animator) {
					}

					@Override
					public void onAnimationEnd(Animator animator) {
						if (visibility == View.GONE) {
							actionGrid.setVisibility(View.GONE);
						}
					}

					@Override
					public void onAnimationCancel(Animator animator) {
					}
				});
				animSet.start();
			}
		}

	private void loadComments(final String videoId) {
		// The request URL embeds the video id and the current page number.
		CommentaryListRequest request = new CommentaryListRequest(GlobleVar.buildUrl("Comment/article_comment_list/style/2/id/" + videoId + "/p/" + page),
				new Response.Listener<List<Commentary>>() {
					@Override
					public void onResponse(List<Commentary> commentaries) {
						// The refresh indicator is stopped on every response; a null list leaves
						// the adapter unchanged.
						ptrLV.onRefreshComplete();
						if (commentaries != null) {
							if (commentAdapter == null) {
								commentAdapter = new CommentaryListAdapter(VideoDetailActivity.this, commentaries);
								commentAdapter.listType = 10;
								commentAdapter.noteId = videoId;
								listView.setAdapter(commentAdapter);
							} else {
								// Reads page when the response arrives: page 1 replaces the list
								// and any later page appends to it.
								switch (page) {
									case 1:
										commentAdapter.setData(commentaries);
										break;
									default:
										commentAdapter.addData(commentaries);
										break;
								}
							}
						}
					}
				});
		request.setTag(requestTag);
		requestQueue.add(request);
	}
// 开始下载
	void startDownload(String url) {
		// Requires videoId to parse as an int. Without videoJson the title and description fall
		// back to placeholders. The chosen quality is then appended, so title "X" with quality "Y"
		// becomes "X-Y". After the task is queued the download screen opens.
		DownloadInfo info = new DownloadInfo();
		info.videoId = Integer.parseInt(videoId);
		info.picUrl = iconUrl;
		if(videoJson != null) {
			info.title = videoTitle;
			info.des = videoJson.optString("des");
		}else{
			info.title = "无名"+videoId;
			info.des = "描述";
		}

		info.url = url;
		info.title = info.title+"-"+qualityName;
		String json = new Gson().toJson(info);
		String cacheKey = "vodeo_download_"+json;
		VideoDownloadMaster.getInstance().addTask(info);
		// 直接跳到下载界面
		Intent intent = new Intent(VideoDetailActivity.this, VideoDownloadActivity.class);
		startActivity(intent);
	}
	@Override
	public void onPopuClick(int item) {
		Intent intent = null;
		int uid = selectedComment.userUid;
		String username = selectedComment.userName;
		switch(item) {
			case 0:
				intent = new Intent(VideoDetailActivity.this, ChatActivity.class);
				intent.putExtra("uid", String.valueOf(uid));
				intent.putExtra("username", username);
				break;
			case 1:
				intent = new Intent(VideoDetailActivity.this, UserSpaceActivity.class);
				intent.putExtra("uid", String.valueOf(uid));
				break;
			case 2:
				replyId = selectedComment.commentId;
				articleId = videoId;
				break;
		}
		if(intent != null) {
			startActivity(intent);
		}

	}


	@Override
	public void onViewClick(View view, int position, Bundle data) {
		switch(view.getId()) {
			// Sending needs a non-empty articleId and a session id; without a session, the login
			// screen opens instead.
			case R.id.edit_send_ib:
				if(data != null) {
					String content = data.getString("content");
					if (!TextUtils.isEmpty(articleId)) {
						sessionId = UserManager.getInstance(getApplicationContext()).getSid();
						if (TextUtils.isEmpty(sessionId)) {
							showToast("请登录后评论");
							Intent intent = new Intent(this, LoginMainActivity.class);
							startActivity(intent);
						} else {
							Map<String, String> params = new ArrayMap<String, String>();
							params.put("sid", sessionId);
							if (!TextUtils.isEmpty(deviceCode)) {
								params.put("code", deviceCode);
							}
							// replyid is sent whenever it is zero or more, so a top-level comment
							// sends 0.
							if(replyId >= 0) {
								params.put("replyid", "" + replyId);
							}
							params.put("content", content);
							// A positive replyId keys the draft by reply, otherwise by article.
							// Example: replyId 0 and articleId "123" give "123_review".
							final String draftKey = (replyId > 0 ? "" + replyId : articleId) + "_review";
							String url;
							// The "id" sent is always videoId, whatever articleId holds.
							params.put("id", videoId);
							url = GlobleVar.buildIndexUrl("Comment/article_comment_add", false);

							NetResRequest request = new NetResRequest(url, params, new Response.Listener<NetRes>() {
								@Override
								public void onResponse(NetRes netRes) {
									if(netRes != null) {
										showToast(netRes.msg);
										if (netRes.isSuccess()) {
											// On success, clears the saved draft of the dialog
											// just sent (reply id or articleId). The list is reloaded only
											// while on page 1, so an appended list is left as is.
											AppManager.getInstance().getPrefs().edit()
													.putString(draftKey, null).commit();
											if(page <= 1){
												loadComments(videoId);
											}
										}
									}
								}
							});
							request.setTag(requestTag);
							requestQueue.add(request);
						}
					}
				}
				break;
			case R.id.iv_user:
				if(data != null) {
					int userUid = data.getInt("user_uid");
					// Opens the user's space only for a positive uid from the tapped row.
					if (userUid > 0) {
						Intent intent = new Intent(this, UserSpaceActivity.class);
						intent.putExtra("uid", String.valueOf(userUid));
						startActivity(intent);
					}
				}
				break;
		}
	}

	@Override
	protected void checkOtherClick(View v) {
		// Every case except the vote buttons falls through to super.checkOtherClick. A tap on an
		// already checked like or dislike returns early and skips super.
		switch (v.getId()) {
			case R.id.button_back:
				finish();
				break;
			case R.id.button_fav:
				// Favoriting turns the icon on only when the insert returned a row (> -1).
				// Unfavoriting resets state and icon before deleting, whatever the delete returns.
				if(favState == 0) {
					if (updateFavorite() > -1) {
						favState = 1;
						favButton.setImageResource(R.drawable.im_favorite_checked);
					}
				} else {
					favState = 0;
					favButton.setImageResource(R.drawable.im_favorite);
					deleteFavorite();
				}
				break;
			case R.id.button_cai:
				if(!dislikeView.isChecked()){
					likeState = -1;
					likeView.setChecked(false);
					dislikeView.setChecked(true);
					// idCache keeps the last vote per video id in AppManager. No earlier vote only
					// adds a dislike; an earlier like moves one count over. Example: like 5,
					// dislike 2, cache 1 gives like 4, dislike 3.
					HashMap<String,Integer> cache = AppManager.getInstance().idCache;
					Integer statueInt = cache.get(videoId);
					if(statueInt == null){
						dislikeNum ++;
					}else if(statueInt == 1){
						dislikeNum ++;
						likeNum --;
					}
					cache.put(videoId,  -1);
					likeView.setText("爽\n"+likeNum);
					dislikeView.setText("坑\n"+dislikeNum);
					AppManager.getInstance().playBounceAnimation(v, 200);
					break;
				}
				return;
			case R.id.button_ding:
				if(!likeView.isChecked()){
					likeState = 1;
					likeView.setChecked(true);
					dislikeView.setChecked(false);
					// Mirror of the dislike case: no earlier vote adds a like; an earlier dislike
					// (-1) moves one count from dislike to like.
					HashMap<String,Integer> cache = AppManager.getInstance().idCache;
					Integer statueInt = cache.get(videoId);
					if(statueInt == null){
						likeNum ++;
					}else if(statueInt == -1){
						likeNum ++;
						dislikeNum --;
					}
					cache.put(videoId,  1);
					likeView.setText("爽\n"+likeNum);
					dislikeView.setText("坑\n"+dislikeNum);
					AppManager.getInstance().playBounceAnimation(v, 200);
					break;
				}
				return;
			case R.id.text_reviews:
				// replyId 0 marks a comment on the video itself rather than a reply.
				replyId = 0;
				Bundle data = new Bundle();
				data.putString("hint", "评论\t" + videoTitle);
				data.putString("id", articleId);
				showCommentDialog(data);
				break;
			// 打开下载面板
			case R.id.button_download:
				// Looks up an existing download for this video. A status of 2 gets the
				// already-downloaded toast and any other status the in-queue toast; only a video
				// with no record opens the quality popup.
				final String id = videoId;
				Cursor cursor = VideoDownloadMaster.getInstance().getVideoDao().queryWithProjection(new String[]
						{VideoDao.VideoEnum.DB_ID.columnName,VideoDao.VideoEnum.VIDEO_ID.columnName,VideoDao.VideoEnum.STATUE.columnName},
								VideoDao.VideoEnum.VIDEO_ID.columnName+"="+id,null);
				boolean recordExist = false;
				if(cursor.moveToFirst()){
					recordExist = true;
					int column = cursor.getColumnIndex(VideoDao.VideoEnum.STATUE.columnName);
					if(column>= 0) {
						if(cursor.getInt(column) == 2){
							showToast("此视频已下载");
						}else{
							showToast("此视频已在下载任务中");
						}
					}
				}
				cursor.close();
				if(!recordExist){
					showQualityPopup(v);
				}
				break;
			case R.id.text_quality_name:// 切换清晰度
				if(v instanceof TextView) {
					// Quality labels map to types: super to flv, standard and any unmatched label
					// to mp4, hd to hd2. The label is kept as qualityName for the download title.
					String title = ((TextView) v).getText() + "";
					qualityName = title;
					String vType = "mp4";
					if(title.equals(getString(R.string.video_detail_super))) {
						vType = "flv";
					}else if(title.equals(getString(R.string.video_detail_standard))) {
						vType = "mp4";
					}else if(title.equals(getString(R.string.video_detail_hd))) {
						vType = "hd2";
					}

					// Resolving starts only when the progress dialog exists and is hidden, so a
					// second tap while one resolve is running does nothing.
					if(progressDialog != null && !progressDialog.isShowing()) {
						progressDialog.setTitle(null);
						progressDialog.setMessage("正在解析地址");
						progressDialog.show();
						LoadVideoURL l = new LoadVideoURL(this, videoId, new LoadVideoURL.onVideoUrlListener() {
							@Override
							public final void onVideoUrlReady(final String url) {
								loading = false;
								downloadButton.setEnabled(true);
								if(progressDialog != null && progressDialog.isShowing()) {
									progressDialog.hide();
								}
								if (!TextUtils.isEmpty(url)) {
									resolvedUrl = url;
									if(superVideoView != null) {
										if(videoView.isPlaying() && downloadButton.isEnabled()){
											shareDataUtil.putLongPref(videoId, videoView.getCurrentPosition());
										}
										superVideoView.pauseIfPlaying();
									}

									// 弹出下载对话框
									// 弹出对话框提示空间已满，去存储位置，继续下载
									File saveFile = new File(DateEnum.INSTANCE.videoDirPath);
									// The video directory is created before its storage is
									// measured.
									saveFile.mkdirs();
									SDInfo info = Utils.getStorageInfo(DateEnum.INSTANCE.videoDirPath);
									// With less than 10*1024*1024 of space available, the user
									// chooses: change location opens MoreActivity without
									// downloading, and continue dismisses the dialog and downloads
									// anyway.
									if(info.availableSize < 10*1024*1024) {
										AlertDialog.Builder builder = new AlertDialog.Builder(VideoDetailActivity.this);
										String msg = "检测到可用存储空间过小，请更换存储路径或者清理文件";
										builder.setMessage(msg);
										builder.setNegativeButton("更换存储位置",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Intent intent = new Intent(VideoDetailActivity.this, MoreActivity.class);
												startActivity(intent);
											}
										}).setNeutralButton("继续下载",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												startDownload(url);
											}
										});
										Dialog dialog = builder.create();
										dialog.show();
									} else {
										startDownload(url);
									}


								}
							}
						});
						l.requestVideoUrl(vType);
					}
					// The popup is dismissed whether or not a resolve was started.
					if(qualityPopup != null && qualityPopup.isShowing()) {
						qualityPopup.dismiss();
					}
				}
				break;
			default:
				break;
		}
		super.checkOtherClick(v);
	}

	// 弹出popup 选择下载清晰度
	private void showQualityPopup(View anchor) {
		// The popup is built once and reused. Each item gets the text_quality_name id and the
		// activity as click listener, so a tap comes back with that id; item height is at least 16
		// × d7.
		if(qualityPopup == null) {
			int dp7 = getResources().getDimensionPixelSize(R.dimen.d7);

			int itemSize = dp7 * 16;

			LinearLayout bg = new LinearLayout(this);
			bg.setBackgroundColor(getResources().getColor(R.color.popup_dark_bg));
			bg.setOrientation(LinearLayout.VERTICAL);

			for(String quality : getResources().getStringArray(R.array.video_detail_quality)){
				TextView item = new TextView(this);
				item.setGravity(Gravity.CENTER);
				item.setBackgroundResource(R.drawable.selector_video_detail);
				item.setTextColor(Color.WHITE);
				item.setMinHeight(itemSize);
				item.setMinEms(4);
				item.setTextSize(16f);
				item.setId(R.id.text_quality_name);
				item.setText(quality);
				bg.addView(item);
				item.setOnClickListener(this);
			}

			// The popup is focusable and touchable outside, and has a background drawable, so a
			// touch outside it closes it.
			qualityPopup = new PopupWindow(bg,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
			qualityPopup.setTouchable(true);
			qualityPopup.setOutsideTouchable(true);
			qualityPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_dark_bg)));

		}
		qualityPopup.showAsDropDown(anchor);
	}

	/**
	 * Equal to the height of the spacer header added in onCreate (32 × d7).
	 */
	int headerHeight;

	JSONObject videoJson;

	int playerStatue = 0;
	// 收藏状态 0-未收藏
	int favState = 0;
	/**
	 * Set to 1 in onCreate when idCache has no vote for this video, and sent as isnew with the
	 * vote request.
	 */
	int isNew = 0;

	// 点赞爽按钮
	int likeState = 0;
	ShareDataUtil shareDataUtil;
	GestureDetectorCompat gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The video id and intent data are read before super.onCreate. An empty videoId shows a
		// toast and calls finish.
		Intent intent = getIntent();
		// 先获取视频ID
		this.videoId = intent.getStringExtra("videoId");
		this.articleId = videoId;
		this.onlineUrl = intent.getStringExtra("online_video_url");// 在线地址
		if(TextUtils.isEmpty(videoId)){
			showToast("未获取到视频ID");
			finish();
		}else {
			dataJson  = intent.getStringExtra("data");
			if(!TextUtils.isEmpty(dataJson)){
				try {
					videoJson = new JSONObject(dataJson);
					videoTitle = videoJson.optString("title");
					iconUrl = videoJson.optString("icoUrl");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		super.onCreate(savedInstanceState);
		
		initSimpleLayout(R.layout.v_video_detail);
		setTitleBarTexts("返回","","本地视频");
		ButterKnife.inject(this);
		reviewTV.setOnClickListener(this);
		likeView = (CheckedTextView) findViewById(R.id.button_ding);
		dislikeView = (CheckedTextView) findViewById(R.id.button_cai);
		downloadButton = (ImageButton) findViewById(R.id.button_download);
		favButton = (ImageButton) findViewById(R.id.button_fav);
		actionGrid = (GridLayout) findViewById(R.id.grid_action_video_detail);
		controlLayout = (LinearLayout) findViewById(R.id.frame_control_group);
		actionViews[0] = likeView;
		actionViews[1] = dislikeView;
		actionViews[2] = downloadButton;

		likeView.setOnClickListener(this);
		dislikeView.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		favButton.setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		ViewGroup.LayoutParams layoutParams = superVideoView.getLayoutParams();
		final int screenWidth = AppManager.getInstance().screenWidth;
		// The video frame starts at half the screen width and gets width / aspect ratio once
		// prepared. Example: 1080 px wide at 16:9 gives 540 px, then about 607 px.
		layoutParams.height = screenWidth / 2;
		videoView = superVideoView.getVideoView();
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				ViewGroup.LayoutParams layoutParams = superVideoView.getLayoutParams();
				layoutParams.height = (int)(screenWidth / videoView.getVideoAspectRatio());
				superVideoView.setController();
				// A saved position is restored and the video is paused, so it waits for the user
				// instead of starting.
				long lastPlayPos = shareDataUtil.getLongPref(videoId);
				if(lastPlayPos>0) {
					videoView.seekTo(lastPlayPos);
				}
				videoView.pause();
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

				// Clearing the saved position on completion makes the next open start from the
				// beginning.
				shareDataUtil.removePref(videoId);
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showToast("播放出现错误，请稍后再试");
				// Returning true marks the error as handled after the toast.
				return true;
			}
		});

		int dp7 = getResources().getDimensionPixelSize(R.dimen.d7);
		// Only pull-from-start is enabled: a pull reloads page 1, and reaching the last item loads
		// the next page.
		ptrLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ptrLV.setOnRefreshListener(this);
		ptrLV.setOnLastItemVisibleListener(this);
		ptrLV.setBackgroundColor(getResources().getColor(R.color.primary_background_light));
		ptrLV.setOnScrollListener(this);
		listView = ptrLV.getRefreshableView();
		// The spacer header is 32 × d7 tall. Example: d7 of 14 px gives a 448 px blank first row.
		headerHeight = dp7*32;
		View headerView = new View(this);
		headerView.setMinimumHeight(dp7 * 32);
		listView.addHeaderView(headerView);
		listView.setClipToPadding(false);
		listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		listView.setSelector(R.drawable.list_selector);
		listView.setOnItemClickListener(this);
		listView.setPadding(dp7*2, 0, dp7*2, 0);
		listView.setDivider(getResources().getDrawable(R.drawable.horizontal_line));
		listView.setDividerHeight(dp7);


		if(!TextUtils.isEmpty(videoTitle)){
			titleTV.setText(videoTitle);
		}

		if(!TextUtils.isEmpty(onlineUrl)) {
			downloadButton.setEnabled(false);
		}

		progressDialog = new ProgressDialog(this);
		// The status listener is set only outside simple mode. A paused video shows the control
		// layout; a playing one removes its children and hides it.
		if(!GlobleVar.simpleMode){
			superVideoView.setOnStatueChangedListener(new OnVideoStatueListener() {
				@Override
				public final void onPauseResume() {
					if(videoView != null && !videoView.isPlaying()){
						if (!GlobleVar.simpleMode) {
							controlLayout.setVisibility(View.VISIBLE);
						}
					}else{
						controlLayout.removeAllViews();
						controlLayout.setVisibility(View.GONE);
					}

				}
			});
		}

		requestQueue = AppMaster.INSTANCE.getRequestQueue();
		shareDataUtil = ShareDataUtil.getInstance();

		// Loads page 1 of the comments; requestQueue has to be assigned before this call.
		onRefresh(ptrLV);

		sessionId = UserManager.getInstance(getApplicationContext()).getSid();
		deviceCode = GlobleVar.getDeviceId(getApplicationContext());
		ImageLoader.getInstance().displayImage(iconUrl, videoIV);

		if (TextUtils.isEmpty(onlineUrl)) {
			loadVideoUrl();
		}

		new InitVitamioThread().start();

		// For an online URL any saved position is dropped, so online playback does not resume from
		// a saved point.
		if(!TextUtils.isEmpty(onlineUrl) && !TextUtils.isEmpty(videoId)){
			shareDataUtil.getEditor().remove(videoId).commit();
		}
		// 初始化点赞状态
		if(videoJson != null){
			// Counts start from the intent JSON. A cached vote makes sure its own count is at
			// least 1 and checks the matching button. Example: likeNum 0 with cached 1 shows 1.
			likeNum = videoJson.optInt("likeNum");
			dislikeNum = videoJson.optInt("unlikeNum");
		}
		Integer cacheLikeState = AppManager.getInstance().idCache.get(videoId);
		if(cacheLikeState != null){
			if(cacheLikeState == 1){
				if(likeNum <= 0){
					likeNum = 1;
				}
				likeView.setChecked(true);
				dislikeView.setChecked(false);
			}else if(cacheLikeState == -1){
				if(dislikeNum <= 0){
					dislikeNum = 1;
				}
				likeView.setChecked(false);
				dislikeView.setChecked(true);
			}
		}else{
			isNew = 1;
		}
		likeView.setText("爽\n"+likeNum);
		dislikeView.setText("坑\n"+dislikeNum);
		String videoID = videoId;
		if(!TextUtils.isEmpty(videoID)){
			// The detail response only replaces iconUrl, and only for a positive id. The cover
			// image has already been loaded from the intent's icon URL above.
			final String url = UrlUtils.buildClientUrl("index.php?s=/Portal/p_detail_video/id/"+videoID+"/index.json");
			VideoDetailRequest request = new VideoDetailRequest(url, new Response.Listener<Video>() {
				@Override
				public final void onResponse(Video v) {
					if(v != null && v.id > 0){
						video = v;

						iconUrl = video.icoUrl;
					}

				}
			});
			request.setTag(launchTime);
			requestQueue.add(request);
		}

		networkFilter = new IntentFilter();
		networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// Registered in onResume and unregistered in onPause. Any connectivity change without
		// Wi-Fi pauses playback and shows the continue/pause prompt.
		networkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(!AppManager.getInstance().isWifiConnected()){
					// 停止播放器的播放
					if(videoView != null && videoView.isPlaying()){
						videoView.pause();
					}
					checkWifi();
				}
			}
		};

		// 设置滑动事件监听
		gestureDetector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return super.onFling(e1, e2, velocityX, velocityY);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
		});
		// The gesture detector gets every touch. Returning false lets the video view handle the
		// touch as well.
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return false;
			}
		});
	}

	@Override
	public void onLastItemVisible() {
		// The page is incremented before the request, so loadComments asks for the next page.
		page++;
		loadComments(videoId);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to page 1 so the response replaces the list instead of appending to it.
		page = 1;
		loadComments(videoId);
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {

	}

	@OnClick({R.id.iv_video_start, R.id.button_external_play, R.id.button_download_play})
	public void videoDetailOnClick(View v) {
		String url = null;
		boolean online = false;
		switch (v.getId()) {
			case R.id.iv_video_start:
				// onlineUrl takes priority, then a resolved localUrl. With neither, pendingPlay is
				// set to 0 so the resolve that follows starts playback. Each branch hides the
				// start button and cover image first.
				if(TextUtils.isEmpty(onlineUrl)) {
					if (TextUtils.isEmpty(localUrl)) {
						// 加载视频地址,完成后会调用播放
						pendingPlay = 0;
						v.setVisibility(View.GONE);
						videoIV.setVisibility(View.GONE);

						if (progressDialog != null && !progressDialog.isShowing()) {
							progressDialog.setTitle(null);
							progressDialog.setMessage("正在解析地址");
							progressDialog.show();
						}
						loadVideoUrl();
					} else {
						v.setVisibility(View.GONE);
						videoIV.setVisibility(View.GONE);
						playVideo(localUrl);
					}
				}else{
					v.setVisibility(View.GONE);
					videoIV.setVisibility(View.GONE);
					playVideo(onlineUrl);
				}
				break;
			case R.id.button_download_play:
				// onlineUrl is preferred over localUrl, and "online" is true only for it. The
				// full-screen player gets the embedded view's current position.
				if (!TextUtils.isEmpty(onlineUrl)) {
					url = onlineUrl;
					online = true;
				} else if (!TextUtils.isEmpty(localUrl)) {
					url = localUrl;
				}
				if(!TextUtils.isEmpty(url)) {
					Intent intent = new Intent(this, OpenVideoActivity.class);
					long progress = videoView.getCurrentPosition();
					intent.putExtra("position", progress);
					intent.putExtra("videoURL", url);
					intent.putExtra("online",online);
					if (!TextUtils.isEmpty(videoTitle)) {
						intent.putExtra("title", videoTitle);
					}
					if (!TextUtils.isEmpty(videoId)) {
						intent.putExtra("id", videoId);
					}
					startActivity(intent);
				}
				break;
				case R.id.button_external_play:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// The same preference applies here. With neither URL the intent carries no data,
				// and when no app can handle it a "no player" toast is shown.
				if (!TextUtils.isEmpty(onlineUrl)) {
					intent.setDataAndType(Uri.parse(onlineUrl), "video/**");
				} else if (!TextUtils.isEmpty(localUrl)) {
					intent.setDataAndType(Uri.parse(localUrl), "video/**");
				}
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					showToast("未发现播放器");
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void handleNavigation(int nav) {
		// Navigation 1 closes the screen; any other value opens the download screen.
		if (nav == 1) {
			finish();
		} else {
			Intent intent = new Intent(this, VideoDownloadActivity.class);
			startActivity(intent);
		}

	}

}
