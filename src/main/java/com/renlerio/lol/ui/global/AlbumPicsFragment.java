/*
 * Lists the images MediaStore reports in a grid, external volume first and then internal, and
 * records the paths the user picks. onCreate reads column width and choice type from the
 * arguments, and onViewCreated finds the grid and applies the width. onActivityCreated then
 * queries both volumes, builds the AlbumAdapter and registers this fragment for item and checkbox
 * clicks. Checkbox changes add or remove paths in selectedPaths. A plain tap adds a path and
 * reports it to mCallback with code 500. The hosting activity reads selectedPaths directly.
 */
package com.renlerio.lol.ui.global;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.google.gson.Gson;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.AlbumPic;
import com.renlerio.lol.ui.adapter.AlbumAdapter;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.ui.listener.OnAdapterViewClickListener;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 选择本地相册
 */
public class AlbumPicsFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, OnAdapterViewClickListener {
	AlbumAdapter mAdapter;
	GridView mGridView;
	/**
	 * Null until the first pick, then created by either click handler; the hosting activity reads
	 * it as the result list.
	 */
	ArrayList<String> selectedPaths;
	Bundle clickArgs = new Bundle();

	public FragmentListener mCallback;
	/**
	 * Values below 10 are replaced with a fallback in onCreate.
	 */
	int itemSize = 0;// Item的显示宽度,用作GridView的列宽
	int choiceType = 1;

	@Override
	public final void onAdapterViewClick(View requestView, int position) {
		switch (requestView.getId()) {
		case R.id.album_pic_choice_box:
			CheckBox check = (CheckBox) requestView;
			AlbumPic itemModle = (AlbumPic) mAdapter.getItem(position);// 源数据中的对象

			// Checking adds the path only if absent, so repeated toggles never duplicate it;
			// unchecking removes its first occurrence.
			if (check.isChecked()) {
				if (selectedPaths == null)
					selectedPaths = new ArrayList<String>();

				if (!selectedPaths.contains(itemModle.absolutePath))
					selectedPaths.add(itemModle.absolutePath);
			} else
				if (selectedPaths != null)
					selectedPaths.remove(itemModle.absolutePath);
			new StringBuilder("album_onadapter_click_").append(new Gson()
					.toJson(selectedPaths));
			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String[] thumbColumns = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID };
		LinkedList<AlbumPic> list = new LinkedList<AlbumPic>();

		ContentResolver resolver = getActivity().getApplicationContext()
				.getContentResolver();

		// No selection or sort order is passed, so every row the provider returns is kept; each
		// becomes an AlbumPic read at the cursor's current position.
		Cursor thumbCursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, thumbColumns,
				null, null, null);
		// moveToFirst is false for an empty cursor, so an empty volume adds nothing and the cursor
		// is still closed in the else branch.
		if (thumbCursor != null && thumbCursor.moveToFirst()) {
			do {
				AlbumPic pic = new AlbumPic(thumbCursor);
				list.add(pic);
			} while (thumbCursor.moveToNext());
			new StringBuilder("album_external_size_").append(thumbCursor
					.getCount());
			thumbCursor.close();
		} else if (thumbCursor != null) {
			thumbCursor.close();
		}

		thumbCursor = resolver.query(
				MediaStore.Images.Media.INTERNAL_CONTENT_URI, thumbColumns,
				null, null, null);
		if (thumbCursor != null && thumbCursor.moveToFirst()) {
			do {
				AlbumPic pic = new AlbumPic(thumbCursor);
				list.add(pic);
			} while (thumbCursor.moveToNext());
			new StringBuilder("album_internal_size_").append(thumbCursor
					.getCount());
			thumbCursor.close();
		} else if (thumbCursor != null) {
			thumbCursor.close();
		}

		// Runs after onViewCreated, so mGridView is already set; itemSize and choiceType come from
		// onCreate.
		mAdapter = new AlbumAdapter(getActivity(), list, itemSize, choiceType);
		mAdapter.clickListener = this;
		mGridView.setAdapter(mAdapter);
		mGridView
				.setSelector(R.drawable.selector_btn_gray_default_xiushuangwhite);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			itemSize = args.getInt("item_size");
			choiceType = args.getInt("choice_type");
		}
		// Fallback width: for example, a padding dimension of 16 px gives 16 × 36 = 576 px.
		if (itemSize < 10)
			itemSize = getResources().getDimensionPixelSize(R.dimen.padding) * 36;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gridview, container, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object itemAtPosition = parent.getItemAtPosition(position);
		if (itemAtPosition != null && itemAtPosition instanceof AlbumPic) {
			AlbumPic enity = (AlbumPic) itemAtPosition;
			if (selectedPaths == null)
				selectedPaths = new ArrayList<String>();

			// A tap never removes a path, unlike unchecking a box; tapping twice keeps one entry.
			if (!selectedPaths.contains(enity.filePath))
				selectedPaths.add(enity.filePath);

			if (mCallback != null) {
				// The same Bundle is reused for every tap and cleared first, so only the latest
				// picPath is sent.
				clickArgs.clear();
				clickArgs.putString("picPath", enity.filePath);
				mCallback.onFragmentResult(500, clickArgs);
			}
		}
		new StringBuilder("album_onitem_").append(new Gson()
				.toJson(selectedPaths));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mGridView = (GridView) view
				.findViewById(R.id.fragment_gridview_listview);
		// A width of zero or less keeps the column width from the layout.
		if (itemSize > 0)
			mGridView.setColumnWidth(itemSize);
	}

}
