/*
 * Full-width popup holding a row of labels, one white centered TextView per entry of actions, each
 * taking an equal share of the width. A tap on a label dismisses the popup and passes that label's
 * index to onPopuClick.
 */
package com.renlerio.support.view;

import com.renlerio.lol.R;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class FightActionsPopup extends PopupWindow implements View.OnClickListener {
	LinearLayout container;
	Context context;
	private LinearLayout.LayoutParams itemParams;
	/**
	 * Order matters: a label's position here is the value onPopupItemClick receives, 0 for the
	 * first.
	 */
	String[] actions = new String[] { "同意", "踢除", "投诉" };
	public OnPopuClick onPopuClick;

	@Override
	public void onClick(View v) {
		if (this != null && isShowing()) {
			dismiss();
		}
		if (onPopuClick != null) {
			// The tag is the Integer index set in buildItems.
			onPopuClick.onPopupItemClick((Integer) v.getTag());
		}
	}

	public FightActionsPopup(Context context) {
		super(context);
		this.context = context;
		this.container = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.popup_fight_actions, null);
		setFocusable(true);
		// A transparent background together with setOutsideTouchable lets taps outside the popup
		// dismiss it.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		buildItems();
	}

	private void buildItems() {
		for (int i = 0, count = actions.length; i < count; i++) {
			TextView tv = new TextView(this.context);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.WHITE);
			tv.setText(actions[i]);
			tv.setClickable(true);
			tv.setTag(i);
			tv.setOnClickListener(this);
			this.container.addView(tv, this.itemParams);
		}
		setContentView(this.container);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public interface OnPopuClick {
		void onPopupItemClick(int which);
	}
}
