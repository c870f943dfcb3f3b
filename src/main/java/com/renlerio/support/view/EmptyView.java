/*
 * Placeholder for an empty list: a description text and an action button inflated from view_empty.
 * setDes and setEmptyClick both go through bind, which applies only non-empty text or a non-null
 * listener, so each call changes one part and leaves the other as it was.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlerio.lol.R;

public class EmptyView extends RelativeLayout {
	public EmptyView(Context context) {
		this(context, null);
	}

	private EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		LayoutInflater.from(context).inflate(R.layout.view_empty, this);
		descView = (TextView) findViewById(R.id.view_empty_tv_text);
		this.actionButton = (Button) findViewById(R.id.view_empty_btn_action);
	}

	TextView descView;
	Button actionButton;

	private void bind(String desc, View.OnClickListener listener) {
		if (!TextUtils.isEmpty(desc)) {
			descView.setText(desc);
		}
		if (!TextUtils.isEmpty(null)) {
			actionButton.setText(null);
		}
		// A null listener keeps whatever listener the button already had.
		if (listener != null) {
			actionButton.setOnClickListener(listener);
		}
	}

	public void setDes(String s) {
		bind(s, null);
	}

	public void setEmptyClick(View.OnClickListener listener) {
		bind(null, listener);
	}
}
