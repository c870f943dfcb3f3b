/*
 * Shows a splash image, swaps in a full-screen opening ad when one loads, and closes on a tap, on
 * a timeout or on failure. The instance initializers create the Handler and the ad-loading
 * Runnable before onCreate. onCreate starts the Runnable on a worker thread and schedules a Timer
 * that posts tick messages. The worker reports the ad image URL as message 2, ImageLoader's
 * callbacks set loadState, and each tick advances that state on the main thread.
 */
package com.renlerio.lol.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renlerio.lol.R;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.ParseXSObj;
import com.renlerio.lol.ui.async.HConStack;
import com.renlerio.lol.ui.common.GlobleVar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动界面<br>
 * 先展示启动图,开屏广告加载成功后替换为广告图,
 * 超时、加载失败或点击后结束
 */
public class SplashActivity extends Activity implements ImageLoadingListener{
	/**
	 * 开屏广告落地页参数
	 */
	JSONObject adObject;
	/**
	 * 屏幕宽度
	 */
	int screenWidth;
	
	/**
	 * 屏幕高度
	 */
	int screenHeight;
	/**
	 * 启动图片
	 */
	ImageView splashImage;
	/**
	 * 广告图图片
	 */
	Bitmap adBitmap;
	/**
	 * 加载开屏广告数据，非主线程
	 */
	Runnable adLoader;
	
	long startTime;
	
	/**
	 * Ticks start 4 s after launch and repeat every 500 ms, so the 16-tick cap closes the screen
	 * at 4000 + 15 × 500 = 11500 ms.
	 */
	final long splashDuration = 4*1000;
	final long tickPeriod = 500;

	TimerTask tickTask ;
	Timer timer = new Timer();
	@SuppressLint("HandlerLeak")
	Handler handler;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		splashImage = (ImageView) findViewById(R.id.view_splash_title);		
		// Starts nearly transparent and fades to full opacity over one second once the asset image
		// is decoded.
		ViewCompat.setAlpha(splashImage, 0.2f);
		
		AppManager appManager = AppManager.getInstance();
		appManager.updateScreenMetrics();
		screenWidth = appManager.screenWidth;
		screenHeight = appManager.screenHeight;
		
		ImageSize size = new ImageSize(screenWidth, screenHeight);
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.cacheOnDisk(true)
				.cacheInMemory(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.build();
		// Decoded synchronously at screen size so the splash is set before the first frame.
		Bitmap cacheBitmap = ImageLoader.getInstance().loadImageSync("assets://splash.jpg", size, mOptions);
		if (cacheBitmap != null) {
			splashImage.setImageBitmap(cacheBitmap);
			ViewCompat.animate(splashImage).alpha(1).setDuration(1000).start();
		}
		
		startTime = System.currentTimeMillis();
		
		tickTask = new TimerTask() {
			
			@Override
			public void run() {
				handler.obtainMessage(1).sendToTarget();
			}
		};
		new Thread(adLoader).start();
		timer.schedule(tickTask, splashDuration, tickPeriod);
		
		splashImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap opens the ad's landing target only when an ad object was loaded; either
				// way the splash closes.
				if (adObject != null) {
					ParseXSObj parseXSObj = new ParseXSObj(SplashActivity.this);
					parseXSObj.dispatch(adObject);
				}
				finishSplash();
			}
		});
		
		new CountDownTimer(8000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
			}
			
			@Override
			public void onFinish() {
			}
		};
	}

	/**
	 * Synchronized because timeouts, taps and load failures can each call it; cancelling the timer
	 * stops further ticks.
	 */
	final synchronized void finishSplash(){
		timer.cancel();
		finish();
	}
	int tickCount = 0,shownTicks = 0;
	/**
	 * 0 while loading, 1 when the bitmap is ready, 2 while the ad is shown and -1 on failure,
	 * which closes on the next tick.
	 */
	int loadState = 0;
	ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>(5);
	{
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg != null) {
					switch (msg.what) {
					case 1:
						tickCount++;
						switch (loadState) {
						case 0:
							break;
						case 1:
							// A missing or recycled bitmap counts as failure rather than leaving
							// the splash image in place.
							if (adBitmap != null && !adBitmap.isRecycled()) {
								splashImage.setImageBitmap(adBitmap);
								loadState = 2;
							}else{
								loadState = -1;
							}
							break;
						case 2:
							shownTicks++;
							// Counting starts on the tick after the swap, so the ad stays up for 8
							// × 500 ms = 4 s.
							if (shownTicks >= 8) {
								finishSplash();
							}
							break;
						case -1:
							finishSplash();
							break;
						}
						if (tickCount >= 16) {
							finishSplash();
						}
						break;
					// The URL arrives from the worker thread; the image loader is started from
					// here on the main thread.
					case 2:
						Object obj = msg.obj;
						if (obj != null && obj instanceof String) {
							ImageLoader.getInstance().loadImage((String)obj, SplashActivity.this);
						}else{
							loadState = -1;
						}
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
	}
	{
		adLoader = new Runnable() {

			@Override
			public void run() {
				Message message = handler.obtainMessage(2);
				HConStack hConStack = new HConStack();
				// The request URL carries the screen size measured in onCreate, which runs before
				// the thread starts.
				String url = GlobleVar.buildIndexUrl("Portal/p_open_ad/width/"+screenWidth+"/height/"+screenHeight, true);
				JSONObject response = hConStack.fetchJson(url);
				if (response != null) {
					try {
						JSONArray tempArray = response.getJSONArray("node");
						// Rotates through the returned ads using a stored index: stored 0 with
						// three ads gives 1, and stored 2 gives 0.
						int adNum = Integer.parseInt(GlobleVar.getPrefString(getApplicationContext(), "adNum", "0"));
						if (adNum + 1 < tempArray.length()) {
							adNum += 1;
						}else{
							adNum = 0;
						}
						GlobleVar.putPrefString(getApplicationContext(), "adNum", String.valueOf(adNum));
						adObject = tempArray.getJSONObject(adNum);
						message.obj = adObject.getString("image");
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						// Sent in finally so the handler always hears back; a null obj marks the
						// load as failed.
						message.sendToTarget();
					}
				}else{
					message.sendToTarget();
				}
			}
		};
	}
	@Override
	protected void onDestroy() {
		// Frees every ad bitmap this screen loaded, since they were loaded here and not cached in
		// memory.
		for (Bitmap bitmap : bitmaps) {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		bitmaps.clear();
		super.onDestroy();
	}
	
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		loadState = -1;
	}
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The image only becomes clickable once an ad has loaded, so taps during the plain splash
		// do nothing.
		splashImage.setClickable(true);
		adBitmap = loadedImage;
		bitmaps.add(adBitmap);
		loadState = 1;
	}
	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		loadState = -1;
		// A failed ad closes the splash at once instead of waiting for the next tick.
		finishSplash();
	}
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
