/*
 * Shows a full-screen image viewer. It either pages through the image URLs passed in the launching
 * intent, or, when the intent type is 0, downloads one chat attachment into the local image folder
 * and shows it in a single PhotoView. Pager pages are loaded through Universal Image Loader, and
 * each page has its own progress ring. Saving copies the disk-cached file of the visible page into
 * MediaStore on a worker thread, and saveHandler then reports back on the main thread. onStop
 * stops the loader, clears its memory cache and cancels queued requests tagged with this activity.
 */
package com.renlerio.lol.ui.more;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatConfig;
import com.easemob.chat.EMChatManager;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.ImageUtils;
import com.easemob.util.PathUtil;
import com.lib.support.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.xiu.XiuDetailsActivity;
import com.renlerio.support.CircleProgress;
import com.renlerio.support.view.HackyViewPager;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click, checkbox and image-loading listener. Its own ImageLoadingListener
 * callbacks drive only loadingProgress for the direct photoView load; pager pages use anonymous
 * listeners.
 */
public class PhotoActivity extends BaseActivity implements
		android.view.View.OnClickListener, OnCheckedChangeListener,
		ImageLoadingListener, ImageLoadingProgressListener {

	/**
	 * Marks the single-attachment download path; the download check in onCreate compares
	 * sourceType with the literal 0, which is the same value.
	 */
	private static final int SOURCE_FRAME = 0;
	private Button detailButton;
	PhotoView photoView;
	HackyViewPager viewPager;
	View saveButton;
	TextView infoText;
	PagerAdapter pagerAdapter;
	/**
	 * Backs the pager; on the download path it holds one null entry until the download succeeds
	 * and urls[0] becomes localPath.
	 */
	String[] urls;
	/**
	 * Refreshed from the pager's current page before favouriting, sharing or saving; saveRunnable
	 * reads it on a worker thread.
	 */
	String currentUrl;
	private CircleProgress loadingProgress;
	private String noteId;
	private String from;
	LayoutInflater inflater;
	CheckBox favCheckBox;
	private UserManager userManager;
	private RequestQueue requestQueue;
	/**
	 * Taken from the "type" extra, and -1 when the extra is absent.
	 */
	int sourceType;
	String secret;
	String remotePath;
	String localPath;

	/**
	 * Favourites the visible page's image when checked and cancels the favourite when unchecked.
	 * Both need a note id and a non-empty session id; on the refusal paths it only shows a toast
	 * and the checkbox keeps its new state.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		currentUrl = urls[viewPager.getCurrentItem()];
		if (TextUtils.isEmpty(noteId)) {
			Toast.makeText(getApplicationContext(), "只能收藏秀爽帖子里面的图片",
					Toast.LENGTH_SHORT).show();
		} else if (isChecked) {
			// A "success" status under root closes the activity, and any other status disables the
			// checkbox. The server's msg is toasted in both cases. A response without root or
			// status toasts a generic error and also disables the checkbox.
			Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

				@Override
				public final void onResponse(JSONObject response) {
					if (response == null) {
						Toast.makeText(getApplicationContext(),
								"数据异常，请稍后重试", Toast.LENGTH_SHORT)
								.show();
					} else {
						try {
							JSONObject root = response
									.getJSONObject("root");
							if (root.getString("status").equals(
									"success")) {
								finish();
							} else {
								favCheckBox.setEnabled(false);
							}
							Toast.makeText(getApplicationContext(),
									root.getString("msg"),
									Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									"数据异常，请稍后重试",
									Toast.LENGTH_SHORT).show();
							favCheckBox.setEnabled(false);
							e.printStackTrace();
						}
					}
				}
			};
			if (TextUtils.isEmpty(userManager.getSid())) {
				Toast.makeText(userManager.context.getApplicationContext(),
						"请先登录账号", Toast.LENGTH_SHORT).show();
			} else if (!TextUtils.isEmpty(currentUrl)
					&& !TextUtils.isEmpty(noteId)) {
				// buildSdkUrl turns these into query parameters. For example, viewing page 2 of a
				// note sends pic=urls[2], fid=noteId, the session id and from=forum.
				Map<String, String> params = new ArrayMap<String, String>();
				params.put("pic", currentUrl);
				params.put("fid", noteId);
				params.put("sid", userManager.getSid());
				params.put("from", "forum");
				BaseObjRequest request = new BaseObjRequest(
						GlobleVar.buildSdkUrl("attachment_fav?", params),
						listener);
				// Uses UserManager's static queue, while the detail request uses AppManager's
				// queue.
				UserManager.requestQueue.add(request);
			} else {
				Toast.makeText(userManager.context.getApplicationContext(),
						"数据错误，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Handles the cancel response exactly like the add response above.
			Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

				@Override
				public final void onResponse(JSONObject response) {
					if (response == null) {
						Toast.makeText(getApplicationContext(),
								"数据异常，请稍后重试", Toast.LENGTH_SHORT)
								.show();
					} else {
						try {
							JSONObject root = response
									.getJSONObject("root");
							if (root.getString("status").equals(
									"success")) {
								finish();
							} else {
								favCheckBox.setEnabled(false);
							}

							Toast.makeText(getApplicationContext(),
									root.getString("msg"),
									Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									"数据异常，请稍后重试",
									Toast.LENGTH_SHORT).show();
							favCheckBox.setEnabled(false);
							e.printStackTrace();
						}
					}
				}
			};
			if (TextUtils.isEmpty(userManager.getSid())) {
				Toast.makeText(userManager.context.getApplicationContext(),
						"请先登录账号", Toast.LENGTH_SHORT).show();
			} else if (!TextUtils.isEmpty(currentUrl)
					&& !TextUtils.isEmpty(noteId)) {
				Map<String, String> params = new ArrayMap<String, String>();
				params.put("pic", currentUrl);
				params.put("fid", noteId);
				params.put("sid", userManager.getSid());
				params.put("from", "forum");
				BaseObjRequest request = new BaseObjRequest(
						GlobleVar.buildSdkUrl("attachment_cancel_fav?", params),
						listener);
				UserManager.requestQueue.add(request);
			} else {
				Toast.makeText(userManager.context.getApplicationContext(),
						"数据错误，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_photoView_detail:
			// Fetches forum_detail/<noteId> and opens XiuDetailsActivity with root.id as "fid".
			// optString passes "" when id is missing, but a missing root lands in the catch.
			if (noteId != null) {
				requestQueue = AppManager.getInstance().getRequestQueue();

				BaseObjRequest tempRequest = new BaseObjRequest(
						GlobleVar.buildSdkUrl("forum_detail/" + noteId + "?"),
						new Response.Listener<JSONObject>() {

							@Override
							public final void onResponse(JSONObject response) {
								if (response == null) {
									Toast.makeText(getApplicationContext(),
											"获取数据失败，稍后重试",
											Toast.LENGTH_SHORT).show();
								} else {
									try {
										Intent intent = new Intent(
												PhotoActivity.this,
												XiuDetailsActivity.class);
										intent.putExtra("fid", response
												.getJSONObject("root")
												.optString("id"));
										startActivity(intent);
									} catch (JSONException e) {
										Toast.makeText(getApplicationContext(),
												"获取数据失败，稍后重试",
												Toast.LENGTH_SHORT).show();
										e.printStackTrace();
									}
								}

							}
						});
				requestQueue.add(tempRequest);
			}
			break;
		case R.id.iv_photo_close:
			finish();
			break;
		case R.id.iv_photoView_share:
			// Only records the visible page's URL; nothing else happens here.
			currentUrl = urls[viewPager.getCurrentItem()];
			break;
		case R.id.iv_photoView_save:
			currentUrl = urls[viewPager.getCurrentItem()];
			// Disabled before the worker starts so repeated taps cannot start a second save.
			// saveHandler re-enables it when the result arrives.
			saveButton.setEnabled(false);
			if (TextUtils.isEmpty(currentUrl)) {
				saveButton.setEnabled(true);
			} else {
				new Thread(saveRunnable).start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only looks up the image loader's disk cache and never downloads. The gallery title is the
	 * current millis plus the URL's extension, so "…/a.jpg" saved at time 1234 ms becomes
	 * "1234.jpg".
	 */
	Runnable saveRunnable = new Runnable() {

		@Override
		public void run() {
			// The message starts as code 1 (saved). A missing cache file, a failed insert or a
			// FileNotFoundException switches it to 0, and finally always sends it so the save
			// button is re-enabled.
			Message msg = saveHandler.obtainMessage(1);
			try {
				File file = DiskCacheUtils.findInCache(currentUrl,
						ImageLoader.getInstance().getDiskCache());
				if (file != null) {
					String path = file.getAbsolutePath();
					String uneditedURL = MediaStore.Images.Media.insertImage(
							getContentResolver(), path,
							System.currentTimeMillis()
									+ currentUrl.substring(currentUrl
											.lastIndexOf(".")), "LOL");
					// insertImage returns null when the insert fails, which is reported as code 0.
					if (uneditedURL == null) {
						msg.what = 0;
					} else {
						// Asks the media scanner to index the new content URI so galleries show
						// it.
						Intent intent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						intent.setData(Uri.parse(uneditedURL));
						sendBroadcast(intent);
					}
				} else {
					msg.what = 0;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				msg.what = 0;
			} finally {
				msg.sendToTarget();
			}
		}
	};
	/**
	 * Created with the main thread's looper in a field initialiser, so handleMessage runs where
	 * touching saveButton is allowed. what 1 means saved and 0 means failed.
	 */
	@SuppressLint("HandlerLeak")
	Handler saveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			saveButton.setEnabled(true);
			switch (msg.what) {
			case 0:
				showToast("发生错误，保存图片失败");
				break;
			case 1:
				showToast("图片成功保存到Camera或相机文件夹中");
				break;
			default:
				break;
			}
		}
	};
	ProgressDialog downloadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Intent extras are read before super.onCreate and decide between the download path and
		// the URL-array path.
		Intent intent = getIntent();
		sourceType = intent.getIntExtra("type", -1);
		if (sourceType == SOURCE_FRAME) {
			secret = intent.getStringExtra("secret");
			remotePath = intent.getStringExtra("remotepath");
			// One empty slot, so the pager shows one blank page until the download replaces it.
			urls = new String[1];
		} else {
			urls = intent.getStringArrayExtra("url_array");
			noteId = intent.getStringExtra("note_id");
			from = intent.getStringExtra("from");
			// A missing or empty array is replaced by an empty one so getCount returns 0 while the
			// activity finishes.
			if (urls == null || urls.length == 0) {
				urls = new String[0];
				finish();
			}
		}

		super.onCreate(savedInstanceState);
		initSimpleLayout(R.layout.photo_activity);
		hideTitleBar();
		favCheckBox = (CheckBox) findViewById(R.id.iv_photoView_collect);
		detailButton = (Button) findViewById(R.id.bt_photoView_detail);
		photoView = (PhotoView) findViewById(R.id.iv_photoView);
		viewPager = (HackyViewPager) findViewById(R.id.vp_photo);
		infoText = (TextView) findViewById(R.id.tv_photoView_bt_info);
		loadingProgress = (CircleProgress) findViewById(R.id.iv_photoView_loading);
		inflater = getLayoutInflater();
		// Sets visibility from "from": with no value, detail and info are hidden; "chat" also
		// hides the favourite box and the download label; any other value hides only the favourite
		// box. The lines after this hide info and detail unconditionally.
		if (TextUtils.isEmpty(from)) {
			detailButton.setVisibility(View.GONE);
			infoText.setVisibility(View.GONE);
		} else {
			if (TextUtils.equals("chat", from)) {
				favCheckBox.setVisibility(View.GONE);
				detailButton.setVisibility(View.GONE);
				infoText.setVisibility(View.GONE);
				findViewById(R.id.tv_photo_download).setVisibility(View.GONE);
			} else {
				favCheckBox.setVisibility(View.GONE);
			}
		}

		photoView.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);
		infoText.setVisibility(View.GONE);
		detailButton.setVisibility(View.GONE);
		// Inflates photo_item for each page and loads its URL with the page's own progress ring. A
		// page with an empty URL is inflated and returned but never added to the container.
		pagerAdapter = new PagerAdapter() {
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				String url = urls[position];
				View photoItemView = inflater.inflate(R.layout.photo_item,
						container, false);
				if (!TextUtils.isEmpty(url)) {
					PhotoView photoView = (PhotoView) photoItemView
							.findViewById(R.id.iv_photo);
					final CircleProgress progress = (CircleProgress) photoItemView
							.findViewById(R.id.iv_photo_loading);
					ImageLoader.getInstance().displayImage(url, photoView,
							null, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									progress.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									progress.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									progress.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									progress.setVisibility(View.GONE);
								}
							}, new ImageLoadingProgressListener() {

								@Override
								public void onProgressUpdate(String imageUri,
										View view, int current, int total) {
									// Converts bytes to percent; for example, 30 of 120 bytes
									// gives 25.
									progress.setProgress(current * 100 / total);
								}
							});
					// -1 for both width and height is MATCH_PARENT.
					container.addView(photoItemView, -1, -1);
				}
				return photoItemView;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself, so identity comparison is enough.
				return view == object;
			}
		};
		viewPager.setAdapter(pagerAdapter);
		detailButton.setOnClickListener(this);

		userManager = UserManager.getInstance(this);
		favCheckBox.setOnCheckedChangeListener(this);

		if (!TextUtils.isEmpty(currentUrl)) {
			ImageLoader.getInstance().displayImage(currentUrl, photoView, null,
					PhotoActivity.this, PhotoActivity.this);
		}

		saveButton = findViewById(R.id.iv_photoView_save);
		saveButton.setOnClickListener(this);

		findViewById(R.id.iv_photoView_share).setOnClickListener(this);

		findViewById(R.id.iv_photo_close).setOnClickListener(this);

		// Downloads only for the attachment type with a remote path, and shows a spinner dialog
		// whose text carries the percent.
		if (sourceType == 0 && !TextUtils.isEmpty(remotePath)) {
			downloadDialog = new ProgressDialog(this);
			downloadDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			downloadDialog.setCanceledOnTouchOutside(false);
			downloadDialog.setMessage("下载图片: 0%");
			downloadDialog.show();
			// Sends the chat SDK access token as a bearer token, the share secret when one was
			// given, and asks for raw bytes.
			final Map<String, String> headers = new HashMap<String, String>();
			headers.put("Authorization",
					"Bearer " + EMChatManager.getInstance().getAccessToken());
			if (!TextUtils.isEmpty(secret)) {
				headers.put("share-secret", secret);
			}
			headers.put("Accept", "application/octet-stream");
			// The local file is the image folder plus the last path segment, so "chatfiles/abc"
			// becomes "<imageDir>/abc"; a path without "/" is used whole.
			if (remotePath.contains("/")) {
				localPath = PathUtil.getInstance().getImagePath()
						.getAbsolutePath()
						+ "/"
						+ remotePath.substring(remotePath.lastIndexOf("/") + 1);
			} else {
				localPath = PathUtil.getInstance().getImagePath()
						.getAbsolutePath()
						+ "/"
						+ remotePath;
			}
			// The callbacks are not assumed to run on the main thread, so each UI change is posted
			// with runOnUiThread.
			final HttpFileManager httpFileMgr = new HttpFileManager(this,
					EMChatConfig.getInstance().getStorageUrl());
			final CloudOperationCallback callback = new CloudOperationCallback() {

				@Override
				public void onSuccess(String result) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Decodes scaled to the screen's width and height to bound memory. A
							// null bitmap leaves the pager showing instead.
							DisplayMetrics widthPixels = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(
									widthPixels);
							int screenWidth = widthPixels.widthPixels;
							int screenheight = widthPixels.heightPixels;
							Bitmap bitmap = ImageUtils.decodeScaleImage(
									localPath, screenWidth, screenheight);
							if (bitmap != null) {
								photoView.setImageBitmap(bitmap);
								photoView.setVisibility(View.VISIBLE);
								viewPager.setVisibility(View.GONE);
							}
							// getItemPosition returns the default POSITION_UNCHANGED, so
							// notifyDataSetChanged keeps any page that is already instantiated.
							urls[0] = localPath;
							// Checked because onDestroy nulls the dialog, and the callback can
							// arrive after that.
							if (downloadDialog != null) {
								downloadDialog.dismiss();
							}
							pagerAdapter.notifyDataSetChanged();
						}
					});
				}

				@Override
				public void onProgress(final int progress) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (downloadDialog != null) {
								downloadDialog.setMessage("下载图片: " + progress + "%");
							}
						}
					});
				}

				@Override
				public void onError(String msg) {
					// Removes any partial file before the error is shown, so a later attempt
					// starts clean.
					File file = new File(localPath);
					if (file.exists()) {
						file.delete();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (downloadDialog != null) {
								downloadDialog.dismiss();
							}
							showToast("出现错误，稍后再试");
						}
					});
				}
			};
			// downloadFile is called on its own thread so the network transfer stays off the main
			// thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					httpFileMgr.downloadFile(remotePath, localPath,
							EMChatConfig.getInstance().APPKEY, headers,
							callback);
				}
			}).start();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog's window does not outlive the activity; nulling it makes
		// the download callbacks skip it.
		if (downloadDialog != null) {
			downloadDialog.dismiss();
			downloadDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void onLoadingCancelled(String url, View view) {
		loadingProgress.setVisibility(View.GONE);
		Toast.makeText(getApplicationContext(), "加载失败，请稍后重试",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoadingComplete(String url, View view, Bitmap bitmap) {
		loadingProgress.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(String url, View view, FailReason reason) {
		loadingProgress.setVisibility(View.GONE);
		Toast.makeText(getApplicationContext(), "加载失败，请稍后重试",
				Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onLoadingStarted(String url, View view) {
		loadingProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onProgressUpdate(String url, View view, int current, int total) {
		// Same percent mapping as the pager pages, applied to loadingProgress.
		loadingProgress.setProgress(current * 100 / total);
	}

	@Override
	protected void onStop() {
		// Stops pending loads and frees decoded bitmaps whenever the viewer leaves the screen; the
		// disk cache used by saving stays intact.
		ImageLoader.getInstance().stop();
		ImageLoader.getInstance().clearMemoryCache();
		// cancelAll(this) drops only requests whose tag equals this activity, and only when the
		// queue exists.
		if (UserManager.getRequestQueue() != null) {
			UserManager.getRequestQueue().cancelAll(this);
		}
		super.onStop();
	}

}
