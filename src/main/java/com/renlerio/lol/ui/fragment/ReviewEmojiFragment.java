/*
 * Shows the icons of AppManager.iconIds in a grid and reports a tapped icon to the host's
 * OnEmojiItemClickListener, together with the string at the same position of the place_ids array.
 * onCreate loads the names into the static emojiNames, and onCreateView inflates the layout and
 * finds gridView. onActivityCreated then builds the adapter, sets the column count, widens the
 * grid and attaches EmojiItemClick; it relies on the gridView found in onCreateView. Position
 * indexes iconIds and emojiNames alike, so the two arrays are used as parallel.
 */
package com.renlerio.lol.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.renlerio.lol.R;
import com.renlerio.lol.manager.AppManager;

public class ReviewEmojiFragment extends Fragment {
	/**
	 * Static, so every instance shares it and each onCreate overwrites it.
	 */
	static String[] emojiNames;
	OnEmojiItemClickListener listener;
	private View rootView;
	private GridView gridView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int size = AppManager.iconIds.length;
		EmojiAdapter adapter = new EmojiAdapter(this);
		// size / 3 + 1 columns keep the grid to at most three rows: 10 icons give 4 columns,
		// filled as 4, 4 and 2.
		gridView.setNumColumns(size / 3 + 1);
		gridView.setAdapter(adapter);

		// Widen the grid to the summed width of one row of items
		int totalWidth = 0;
		// Each item of the first row is inflated and measured with unspecified specs (0, 0), and
		// the widths are summed. The grid is then made that wide.
		for (int i = 0; i < Math.min(size / 3 + 1, size); i++) {
			// Each call inflates a fresh row since convertView is null. Because of the min bound,
			// zero icons run no iterations and leave a width of 0.
			View listItem = adapter.getView(i, null, gridView);
			listItem.measure(0, 0);
			totalWidth += listItem.getMeasuredWidth();
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// The width is the plain sum, e.g. four items of 48 px make 192 px.
		params.width = totalWidth;
		gridView.setLayoutParams(params);

		gridView.setOnItemClickListener(new EmojiItemClick(this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			listener = (OnEmojiItemClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnEmojiItemClickListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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

	static class EmojiItemClick
		implements AdapterView.OnItemClickListener
	{
		final ReviewEmojiFragment fragment;

		EmojiItemClick(ReviewEmojiFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// emojiNames must have at least as many entries as iconIds, or tapping a later icon
			// throws ArrayIndexOutOfBoundsException.
			fragment.listener.onEmojiClick(AppManager.iconIds[position], ReviewEmojiFragment.emojiNames[position]);
		}
	}

	public static class EmojiAdapter extends BaseAdapter
	{
		final ReviewEmojiFragment fragment;

		public EmojiAdapter(ReviewEmojiFragment fragment)
		{
			this.fragment = fragment;
		}

		/**
		 * Yields -1 for a position past the end of iconIds; getItem returns that boxed value.
		 */
		private static Integer getEmoji(int position)
		{
			return position < AppManager.iconIds.length ? AppManager.iconIds[position] : -1;
		}

		@Override
		public int getCount()
		{
			return AppManager.iconIds == null ? 0 : AppManager.iconIds.length;
		}

		@Override
		public Object getItem(int position)
		{
			return getEmoji(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_emoji_item, null);
				viewHolder.image = ((ImageView)convertView.findViewById(R.id.iv_emoji_icon));
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			getEmoji(position);
			// Set on every call, so a recycled row shows the icon of its new position.
			viewHolder.image.setImageResource(AppManager.iconIds[position]);
			return convertView;
		}

		class ViewHolder
		{
			ImageView image;
		}
	}

	public interface OnEmojiItemClickListener
	{
		/**
		 * emojiId is the resource id from iconIds; name is the place_ids entry at the same
		 * position.
		 */
		void onEmojiClick(int emojiId, String name);
	}
}
