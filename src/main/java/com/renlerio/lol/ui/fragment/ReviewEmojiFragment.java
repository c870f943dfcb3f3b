package com.renlerio.lol.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renlerio.lol.R;
import com.renlerio.lol.manager.AppManager;

/**
 * Horizontal grid of emoji icons from AppManager.iconIds. A click passes the icon id and the name
 * at the same index to the host activity.
 */
public class ReviewEmojiFragment extends Fragment {
	/**
	 * Static, so all instances share it, and each onCreate replaces it. It needs at least as many
	 * entries as AppManager.iconIds.
	 */
	static String[] emojiNames;
	ReviewEmojiFragment$OnEmojiItemClickListener listener;
	private View rootView;
	private GridView gridView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int size = AppManager.iconIds.length;
		ReviewEmojiFragment$EmojiAdapter adapter = new ReviewEmojiFragment$EmojiAdapter(this);
		// Columns are size / 3 + 1. For example, 20 icons give 7 columns, which fill three rows.
		gridView.setNumColumns(size / 3 + 1);
		gridView.setAdapter(adapter);

		// Widen the grid to the summed width of one row of items
		int totalWidth = 0;
		// Each item of the first row is inflated and measured with unspecified specs (0, 0), and
		// the widths are summed. The grid is then made that wide.
		for (int i = 0; i < Math.min(size / 3 + 1, size); i++) {
			View listItem = adapter.getView(i, null, gridView);
			listItem.measure(0, 0);
			totalWidth += listItem.getMeasuredWidth();
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.width = totalWidth;
		gridView.setLayoutParams(params);

		gridView.setOnItemClickListener(new ReviewEmojiFragment$1(this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			listener = (ReviewEmojiFragment$OnEmojiItemClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded before the view exists, so the names are ready before any click.
		emojiNames = getActivity().getResources().getStringArray(
				R.array.place_ids);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_review_emoji, container,
				false);
		gridView = (GridView) rootView.findViewById(R.id.grid_view);
		return rootView;
	}

}
