/*
 * Turns an Activity's window into a titled frame. The constructor inflates a title bar and an
 * emptied, hidden bottom bar, and places an optional content layout between them. It then lifts
 * the decor view's first child into a SwipeBackLayout, which takes that child's place in the
 * decor. The other methods configure the title bar, either through its built-in buttons and text
 * or by adding inflated views into titleBar, and they switch the swipe gesture on or off. The
 * constructor needs the window's decor view to already have a child.
 */
package com.renlerio.support.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.lol.R;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.common.DipUtils;
import com.renlerio.support.swipback.SwipeBackLayout;

/**
 * 自定义Window容器
 * 
 */
public class BaseLayout extends RelativeLayout {

    @InjectView(R.id.left_button) public Button leftButton;
	@InjectView(R.id.right_button) public Button righButton;

	private LayoutInflater inflater;

    private Activity activity;
	SwipeBackLayout swipeLayout;

	public TextView titleView;
	public RelativeLayout titleBar;
	private RelativeLayout bottomBar;
	
	String backText;
	String closeText;
	boolean dismissing = false;

	@SuppressWarnings("deprecation")
	public BaseLayout(final Activity activity, int layoutId) {

	    super(activity);
	    this.activity = activity;
		Resources res = getResources();
		backText = res.getString(R.string.title_back);
		closeText = res.getString(R.string.title_close);
		inflater = LayoutInflater.from(activity);
		inflater.inflate(R.layout.baselayout, this);
		ButterKnife.inject(this);
		setBackgroundColor(getResources().getColor(R.color.bg_color));
		titleBar = (RelativeLayout) findViewById(R.id.base_title_bar);
		setId(R.id.baselayout);

		titleView = (TextView) findViewById(R.id.title_tv);
		bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
		AppManager.getInstance().getAppConfig();
		bottomBar.removeAllViews();
		bottomBar.setVisibility(View.GONE);

		// A layoutId of 0 or below means no content; setContentView can add some later.
		if(layoutId > 0){
			View contentView = inflater.inflate(layoutId, this, false);
			setContentView(contentView);
		}

		//先将RootView移除
		swipeLayout = new SwipeBackLayout(this.activity);
		swipeLayout.activity = this.activity;
        Window window = this.activity.getWindow();
        // getResourceId(0, 0) yields 0 when the theme sets no windowBackground, and
        // setBackgroundResource(0) then removes the background. recycle returns the TypedArray, so
        // it must come after the read.
        TypedArray a = this.activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) window.getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        // The child is removed before being added because a view can have only one parent; adding
        // it first would throw IllegalStateException.
        decor.removeView(decorChild);
        swipeLayout.addView(decorChild);
        swipeLayout.setContentView(decorChild);
        decor.addView(swipeLayout);
		swipeLayout.setEdgeSize(getResources().getDimensionPixelSize(R.dimen.swipe_edge));
		swipeLayout.setSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
            }

            @Override
            public void onScrollOverThreshold() {
            }
        });
	}
	
	@SuppressWarnings("unused")
	public void setADViewVisible(int visible) {

	}

	private View inflateView(int resource) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent the root's XML layout params are dropped, so every caller attaches
		// the result with its own LayoutParams.
		return inflater.inflate(resource, null);
	}

	/**
	 * @param leftButtonStr 为空则隐藏；等于返回文字(backText)时显示返回背景图，等于关闭文字时显示关闭背景图，
	 * <br/>其他用字符显示。
	 * @param titleStr 非空时设为标题
	 * @param rightButtonStr 对于右侧按钮，null则隐藏，""显示无字按钮，其他用字符显示。
	 */
	public final void setTitleAndButtons(String leftButtonStr,
										 String titleStr, 
										 String rightButtonStr) {
		// Trace: passing backText, "Settings" and null shows the left button with the back
		// drawable, sets the title and hides the right button.
		Resources res = getResources();
		if (TextUtils.isEmpty(leftButtonStr)) {
			leftButton.setVisibility(GONE);
		} else {
			leftButton.setVisibility(View.VISIBLE);
			if (TextUtils.equals(backText, leftButtonStr)) {
				leftButton.setBackgroundResource(0);
				leftButton.setBackgroundResource(R.drawable.bg_title_btn_back_selector);
			} else if (TextUtils.equals(res.getString(R.string.title_close),
					leftButtonStr)) {
				leftButton.setBackgroundResource(R.drawable.close);
				leftButton.setText("");
			} else {
				leftButton.setText(leftButtonStr);
			}
		}

		// The right button is checked for null, unlike the left, so "" still shows it, just
		// without text.
		if (rightButtonStr == null) {
			righButton.setVisibility(GONE);
		} else if (rightButtonStr.equals("")) {
			righButton.setVisibility(View.VISIBLE);
			righButton.setText("");
		} else {
			righButton.setVisibility(View.VISIBLE);
			righButton.setText(rightButtonStr);

		}

		// An empty or null title leaves the current title in place.
		if (!TextUtils.isEmpty(titleStr))
			setTitle(titleStr);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling on detach keeps a countdown from ticking after the view has left the window;
		// nulling the field makes a second detach do nothing.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	CountDownTimer timer;

	public void setContentView(View view) {
		final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Content fills the space between the title bar and the bottom bar. Each call adds another
		// child and keeps any earlier one.
		lp.addRule(RelativeLayout.BELOW, R.id.base_title_bar);
		lp.addRule(RelativeLayout.ABOVE, R.id.bottom_bar);
		addView(view, lp);
	}
	
	public void setSlidingEnable(boolean value) {
		swipeLayout.setEnableGesture(value);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTitleBarLeftView(int viewId) {
		// An id of 0 is ignored. Otherwise the left button is hidden and the inflated view sits
		// vertically centred at the left edge with a 4 dp margin.
		if (viewId != 0) {
			leftButton.setVisibility(View.GONE);
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(CENTER_VERTICAL);
			params.addRule(ALIGN_PARENT_LEFT);
			params.leftMargin = DipUtils.dipToPixels(4.0F);
			titleBar.addView(inflateView(viewId), params);
		}
	}

    public void setTitleBarMiddleView(int viewId) {
        if (viewId != 0)
            setTitleBarMiddleView(inflateView(viewId));
    }

    /**
     * Hides the title text and adds the view so it fills the whole title bar; views added here
     * earlier are not removed.
     */
    public void setTitleBarMiddleView(View view) {
        titleView.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        titleBar.addView(view, params);
    }

	/**
	 * Mirrors setTitleBarLeftView on the right edge: an id of 0 is ignored, otherwise the right
	 * button is hidden.
	 */
	public void setTitleBarRightView(int viewId) {
		if (viewId != 0) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			righButton.setVisibility(View.GONE);
			params.rightMargin = DipUtils.dipToPixels(4.0F);
			titleBar.addView(inflateView(viewId), params);
		}
	}
	/**
	 * Hides or shows the whole bar, its buttons and added views included, not only the title text.
	 */
	public void setTitleViewVisibilty(int visibility){
		titleBar.setVisibility(visibility);
	}
}
