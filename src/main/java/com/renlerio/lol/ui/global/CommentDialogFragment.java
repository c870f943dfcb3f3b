/*
 * A dialog for writing a comment, with one text field and a send button, shown full-width at the
 * bottom of the screen. onCreate reads the hint and the comment id from the arguments, and
 * onViewCreated finds the views. onActivityCreated wires the button, applies the hint, restores a
 * saved draft and asks for the keyboard after a delay. Sending passes the text to listener and
 * dismisses, while empty text shakes the field instead. When the fragment is destroyed, non-empty
 * text is saved to shared preferences under the comment id plus "_review".
 */
package com.renlerio.lol.ui.global;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.renlerio.lol.R;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.listener.OnViewListener;

/**
 * 评论输入对话框
 */
public class CommentDialogFragment extends DialogFragment implements
		OnClickListener {
	/**
	 * Gets the send event with position -1 and the text under "content"; if null, sending only
	 * dismisses.
	 */
	public OnViewListener listener;

	EditText inputEdit;
	ImageView sendButton;

	/** 默认文本 */
	String hint, commentId;

	Activity activity;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setCancelable(true);

		sendButton.setOnClickListener(this);

		inputEdit.requestFocus();
		// Asks for the keyboard 700 ms after focus is requested, from a separate thread; an
		// interrupt during the sleep skips the request.
		Thread imm = new Thread() {
			public void run() {
				try {
					Thread.sleep(700);

					InputMethodManager imm_ = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm_.showSoftInput(inputEdit,
							InputMethodManager.SHOW_IMPLICIT);
				} catch (InterruptedException e) {
				}
			}
		};
		imm.start();

		if (!TextUtils.isEmpty(hint)) {
			inputEdit.setHint(hint);
		}
		SharedPreferences prefs = AppManager.getInstance().getPrefs();
		// The key is the comment id plus "_review"; a null id gives "null_review" through string
		// concatenation.
		String contentHold = prefs.getString(commentId + "_review", null);
		if (!TextUtils.isEmpty(contentHold)) {
			inputEdit.setText(contentHold);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Bundle ds = null;
		switch (v.getId()) {
		case R.id.edit_send_ib:
			// Appending "" turns the Editable into a String; only zero length counts as empty, so
			// spaces are sent.
			String content = inputEdit.getText() + "";
			if (!TextUtils.isEmpty(content)) {
				ds = new Bundle();
				ds.putString("content", content);
				if (listener != null)
					listener.onViewClick(v, -1, ds);
				// The field keeps its text after sending, so onDestroy still stores it as the
				// draft.
				inputEdit.clearFocus();
				dismissAllowingStateLoss();
			} else {
				inputEdit.startAnimation(AnimationUtils.loadAnimation(
						activity.getApplicationContext(), R.anim.shake_rotate));
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme 0 keeps the default theme for the no-title style.
		int style = DialogFragment.STYLE_NO_TITLE;
		setStyle(style, 0);

		Bundle args = getArguments();
		if (args != null) {
			hint = args.getString("hint");
			commentId = args.getString("id");
		}
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		if (dialog != null) {
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);// 底部显示
			// Transparent background so only the inflated layout is drawn on the window.
			ColorDrawable drawable = new ColorDrawable(0x00000000);
			window.setBackgroundDrawable(drawable);
		}
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_edit_layout, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		String content = inputEdit.getText() + "";
		if (!TextUtils.isEmpty(content)) {
			SharedPreferences prefs = AppManager.getInstance().getPrefs();
			// commit writes synchronously; when the text is empty the previous draft stays stored.
			prefs.edit().putString(commentId + "_review", content).commit();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			Window window = dialog.getWindow();
			// Makes the dialog span the screen width while its height follows the content.
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public void onStop() {
		inputEdit.clearFocus();
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		inputEdit = (EditText) view.findViewById(R.id.edit_et);
		sendButton = (ImageView) view.findViewById(R.id.edit_send_ib);
	}

}
