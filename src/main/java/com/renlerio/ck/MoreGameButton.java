/*
 * Image button that opens the more-games float view when clicked. Until it has been clicked on the
 * current day, it draws a "new" badge with a one-digit number in its top right corner. initButton
 * loads and scales the default and badge images from assets, reserves padding for the badge,
 * creates a MoreGameAd with this button as listener and starts a load. applyDrawable then shows
 * the default image unless a src attribute supplied another. Ad callbacks pass to an optional
 * outer listener, and detaching destroys the shared ad.
 */
package com.renlerio.ck;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renlerio.exception.PBException;
import com.renlerio.listener.AdListener;
import com.renlerio.util.PBLog;
import com.renlerio.util.PreferenceStore;
import com.renlerio.util.ResourceUtil;

import java.util.Calendar;

public class MoreGameButton extends ImageButton implements View.OnClickListener, AdListener {
	private static final String TAG = MoreGameButton.class.getSimpleName();
	
	/**
	 * These 10 px values are replaced in initButton by half the scaled badge bitmap's width and
	 * height.
	 */
	private int badgeHalfHeight = 10;
	private int badgeHalfWidth = 10;
	/**
	 * Badge text size in dp; onDraw converts it to px.
	 */
	private int badgeTextSize = 16;

	/**
	 * Set by a src attribute and by every setImage override. applyDrawable's own setImageDrawable
	 * call sets it as well.
	 */
	private boolean hasCustomDrawable = false;

	/**未读标识的显示与隐藏*/
	private boolean showBadge = false;
	/**
	 * Static, so all buttons share one number. "-1" means no number has been picked yet; onDraw
	 * then replaces it with a digit from 1 to 9, and a click resets it.
	 */
	private static String badgeText = "-1";
	
	private Rect badgeRect = null;
	private Drawable defaultDrawable = null;
	private Bitmap badgeBitmap = null;
	private Paint paint = null;
	
	private DisplayMetrics displayMetrics = null;

	private Activity activity = null;
	private AdListener adListener = null;
	private MoreGameAd moreGameAd = null;
	
	/**
	 * Scale passed to the float view; setScale accepts only values above 0.5 up to 1.0.
	 */
	private float scale = 0.9f;
	
	private String placementId = null;
	
	public MoreGameButton(Activity activity, String placementId) {
		super(activity);
		
		initButton(activity, placementId);
		applyDrawable();
	}
	
	public MoreGameButton(Context context, AttributeSet attrs)
			throws PBException {
		this(context, attrs, 0);
	}

	public MoreGameButton(Context context, AttributeSet attrs, int defStyle) throws PBException {
		super(context, attrs, defStyle);
		
		// Code 2008 is thrown after super but before any initialization, because initButton needs
		// an Activity.
		if (!(context instanceof Activity)) {
			throw new PBException(2008, "context is not type of Activity.");
		}
		
		String placementId = null;
		try {
			placementId = ResourceUtil.getStringAttribute("placementID", context, attrs, false);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		
		initButton((Activity)context, placementId);
		
		// This is checked after initButton, so an XML src stops applyDrawable from replacing it
		// with the default image.
		hasCustomDrawable = hasCustomSource(attrs);
		applyDrawable();
	}
	
	private int dpToPx(int dp) {
		// Relies on displayMetrics from initButton. For example, 20 dp on a density-2.0 screen
		// gives 40 px.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
	}
	
	/**按指定尺寸缩放图片*/
	private Drawable scaleBadgeDrawable(Bitmap bitmap, int width, int height) {
		int densityDpi = getResources().getDisplayMetrics().densityDpi;
		// The result is exactly width x height px, whatever the source size.
		return scaleBitmap(bitmap, width, height);
	}
	
	private void applyDrawable() {
		PBLog.d(TAG, "mHasSetDrawable:" + hasCustomDrawable);
		if (!hasCustomDrawable) {
			if (null != defaultDrawable) {
				PBLog.d(TAG, "setDrawable");
				setScaleType(ImageView.ScaleType.FIT_CENTER);
				setImageDrawable(defaultDrawable);
			}
		}
		// A transparent background leaves only the image and the badge visible, whether the image
		// is the default or custom.
		this.setBackgroundColor(Color.TRANSPARENT);
	}
	
	private void initButton(Activity activity, String placementId) {
		this.activity = activity;
		paint = new Paint();
		
		displayMetrics = activity.getResources().getDisplayMetrics();
		
		this.placementId = placementId;
		
		/*试图获取默认图片*/
		defaultDrawable = ResourceUtil.getAssetDrawable(activity, "punchbox_recommended.png");
		// The asset is cast to BitmapDrawable and rescaled to 99 x 100 dp, for example 198 x 200
		// px at density 2.0.
		defaultDrawable = scaleBadgeDrawable(((BitmapDrawable)defaultDrawable).getBitmap(), dpToPx(99), dpToPx(100));
		
		/*试图加载未读标识*/
		badgeBitmap = ((BitmapDrawable)ResourceUtil.getAssetDrawable(activity, "punchbox_icon_new.png")).getBitmap();
		// The badge is scaled to 20 x 20 dp. At density 2.0 that is 40 px, giving halves of 20 px
		// for the padding and for the rectangle in onDraw.
		badgeBitmap = ((BitmapDrawable)scaleBadgeDrawable(badgeBitmap, dpToPx(20), dpToPx(20))).getBitmap();
		
		badgeHalfWidth = badgeBitmap.getWidth() / 2;
		badgeHalfHeight = badgeBitmap.getHeight() / 2;
		
		// Top and right padding of half a badge shifts the image down and left, so the badge
		// covers only the image's top right corner.
		this.setPadding(0, badgeHalfHeight, badgeHalfWidth, 0);
		
		moreGameAd = new MoreGameAd(activity);
		moreGameAd.setAdListener(this);
		
		// Loading starts at construction, so an ad can be ready by the first click.
		moreGameAd.loadAd(new AdRequest());
		
		// The badge is shown unless the stored day matches today's day of the year.
		showBadge = !isShownToday();
		invalidate();
		
		this.setOnClickListener(this);
	}
	
	private boolean hasCustomSource(AttributeSet attrs) {
		boolean result = false;
		
		if (attrs != null) {
			TypedArray attributes = getResources().obtainAttributes(attrs,
					new int[] { android.R.attr.src });
			if (attributes != null) {
				if (attributes.length() == 0) {
					attributes.recycle();
				} else {
					// Only android:src is read, with btn_default as the fallback when it is
					// absent. The fallback and btn_default_small do not count as custom.
					int srcDrawableResId = attributes.getResourceId(0,
							android.R.drawable.btn_default);
					attributes.recycle();

					if (srcDrawableResId != android.R.drawable.btn_default
							&& srcDrawableResId != android.R.drawable.btn_default_small) {
						result = true;
					}
				}
			}
		}
		
		return result;
	}
	
	/**缩放图片*/
	private static Drawable scaleBitmap(Bitmap bitmap, int width, int height) {
		int sourceWidth = bitmap.getWidth();
		int sourceHeight = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// The x and y factors are separate, so aspect ratio is not kept. For example, a 200 x 100
		// source scaled to 99 x 100 gets factors 0.495 and 1.0.
		matrix.postScale((float)width / sourceWidth, (float)height / sourceHeight);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, sourceWidth, sourceHeight, matrix, true);
		return new BitmapDrawable(bitmap);
	}
	
	private boolean isShownToday() {
		// Only the day of the year is compared, so a stored 45 matches February 14 of any year.
		int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		return (new PreferenceStore(activity)).getInt("today-moregame", 0) == dayOfYear;
	}
	
	private void markShownToday() {
		int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		
		(new PreferenceStore(activity)).putInt("today-moregame", dayOfYear);
	}
	
	public void destroy() {
		moreGameAd.destroy();
	}
	
	@Override
	public void onClick(View v) {
		try {
			// A scale of 0 is replaced by 0.9 before the float view opens.
			moreGameAd.showFloatView(this.activity, (scale == 0) ? 0.9f : scale, this.placementId);
			
			// The badge is cleared and the day stored only when showFloatView did not throw; on
			// PBException the badge stays.
			showBadge = false;
			badgeText = "-1";
			
			markShownToday();
			invalidate();
		} catch (PBException exp) {
			PBLog.d(TAG, "show moregame ad failed:" + exp.getErrorCode());
		}
	}	
	
	@Override
	public void onDetachedFromWindow() {
		PBLog.d(TAG, "onDetachFromWindow");
		// This destroys the shared MoreGameAdCore, which every other MoreGameAd instance also
		// uses.
		destroy();
		super.onDetachedFromWindow();
	}

	@Override
	public void onDismissScreen() {
		if (adListener != null) {
			adListener.onDismissScreen();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int currWidth = getWidth();
		PBLog.d(TAG, "button width:" + currWidth);
		// The rectangle is recomputed on each draw from the current width. For example, width 200
		// with halves of 20 gives (160, 0, 200, 40).
		badgeRect = new Rect(currWidth - badgeHalfWidth * 2, 0, currWidth, badgeHalfHeight * 2);
		
		if (showBadge && badgeBitmap != null && badgeRect != null
				&& canvas != null && !badgeBitmap.isRecycled()) {
			Rect srcRect = new Rect(0, 0, badgeBitmap.getWidth(), badgeBitmap.getHeight());
			canvas.drawBitmap(badgeBitmap, srcRect, badgeRect, paint);

			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(dpToPx(badgeTextSize));
			paint.setAntiAlias(true);
			
			if ("-1".equals(badgeText)) {
				// Math.random() * 10 truncates to 0 through 9, and 0 becomes 1. The digit stays in
				// badgeText until a click resets it.
				String value = String.valueOf((int)(Math.random() * 10));
				badgeText = "0".equals(value) ? "1" : value;
			}

			float[] pxWidth = new float[1];
			// The text is a single digit here, so one slot receives its width.
			paint.getTextWidths(badgeText, pxWidth);
			
			// x centres the glyph in the badge, and y is half the badge height plus half the glyph
			// width. For example, a 40 px badge and an 18 px glyph give y = 29.
			canvas.drawText(badgeText, 
					(float)badgeRect.left + badgeBitmap.getWidth() / 2 - pxWidth[0] / 2.0f, 
					(float)(badgeBitmap.getHeight() / 2) + pxWidth[0] / 2.0f, paint);
		}
	}
	
	@Override
	public void onFailedToReceiveAd(PBException exp) {
		if (adListener != null) {
			adListener.onFailedToReceiveAd(exp);
		}
	}
	
	@Override
	public void onPresentScreen() {
		if (adListener != null) {
			adListener.onPresentScreen();
		}
	}
	
	@Override
	public void onReceiveAd() {
		if (adListener != null) {
			adListener.onReceiveAd();
		}
	}
	
	public void setAdListener(AdListener adListener) {
		// The ad's listener becomes the outer listener instead of this button, so later callbacks
		// reach it directly and skip the forwarding methods below.
		this.adListener = adListener;
		if (moreGameAd != null) {
			moreGameAd.setAdListener(adListener);
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Every setImage override marks the image as custom, so applyDrawable will not put the
		// default back.
		hasCustomDrawable = true;
	}
	
	@Override
	public void setImageDrawable(Drawable d) {
		super.setImageDrawable(d);
		hasCustomDrawable = true;
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		hasCustomDrawable = true;
	}
	
	@Override
	public void setImageState(int[] state, boolean merge) {
		super.setImageState(state, merge);
		hasCustomDrawable = true;
	}
	
	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		hasCustomDrawable = true;
	}
	
	public void setScale(float scale) throws PBException {
		// 0.5 itself is rejected with code 2007; 1.0 is accepted.
		if (scale <= 0.5 || scale > 1.0) {
			throw new PBException(2007, 
					"Parameter \"scale\" is out of bound,must between 0.5 and 1.0.");
		}
		this.scale = scale;
	}
}
