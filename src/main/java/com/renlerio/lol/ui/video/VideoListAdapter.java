package com.renlerio.lol.ui.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.ui.common.DipUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for video rows. Each row is a map read by the keys "title", "ico", "des", "datetime" and
 * "viewnum".
 */
public class VideoListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> items;
	private Context context;

	public VideoListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns null until a list has been set. An out-of-range position throws.
	 */
	public HashMap<String, String> getItemData(int position) {
		return items == null ? null : items.get(position);
	}

	/**
	 * A null list is ignored. Otherwise the contents of m are copied in, so later changes to m are
	 * not seen here.
	 */
	public void setItems(ArrayList<HashMap<String, String>> m) {
		if (m == null)
			return;
		if (items == null) {
			items = new ArrayList<HashMap<String, String>>(m);
		} else {
			items.clear();
			items.addAll(m);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current list. Null or empty input leaves the list alone and skips the
	 * refresh.
	 */
	public void addItems(ArrayList<HashMap<String, String>> datas) {
		if (datas == null || datas.isEmpty()) {
			return;
		}
		if (items == null) {
			items = new ArrayList<HashMap<String, String>>(datas);
		} else {
			items.addAll(datas);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemData(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Get a View that displays the data at the specified position in the data
	 * set.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set of the
	 *            item whose view we want.
	 * @param convertView
	 *            The old view to reuse, if possible. Note: You should check
	 *            that this view is non-null and of an appropriate type before
	 *            using. If it is not possible to convert this view to display
	 *            the correct data, this method can create a new view.
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 * @return A View corresponding to the data at the specified position.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoListAdapter.ViewHolder holder;
		View view = null;
		HashMap<String, String> data = getItemData(position);
		if (data != null) {
			// A row is inflated only when there is nothing to recycle. The holder stored in the
			// tag caches the child lookups.
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.video_list_item,
						null);
				holder = new ViewHolder();

				holder.thumb = (ImageView) convertView
						.findViewById(R.id.video_thumb);
				holder.thumbContainer = convertView
						.findViewById(R.id.thumb_container);
				holder.title = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.date = (TextView) convertView
						.findViewById(R.id.item_date);
				holder.desc = (TextView) convertView
						.findViewById(R.id.item_desc);
				holder.footer = convertView.findViewById(R.id.item_footer);
				holder.viewCount = (TextView) convertView
						.findViewById(R.id.item_view_count);
				convertView.setTag(holder);
				view = convertView;
			} else {
				view = convertView;
				holder = (VideoListAdapter.ViewHolder) convertView.getTag();
			}
			try {
				holder.title.setText(data.get("title"));
				String ico = data.get("ico");

				// With no thumbnail the image is hidden and the container padding becomes 10dp top
				// and bottom. With a thumbnail it is 5dp on all sides.
				if (ico == null || ico.equals("")) {
					holder.thumb.setVisibility(View.GONE);
					int topMargin = DipUtils.dipToPixels(10f);
					holder.thumbContainer.setPadding(DipUtils.dipToPixels(5f), topMargin,
							DipUtils.dipToPixels(5f), topMargin);
				} else {
					int margin = DipUtils.dipToPixels(5f);
					holder.thumbContainer.setPadding(margin, margin, margin,
							margin);
					// Visibility is set explicitly because a recycled row may still carry GONE
					// from a row without a thumbnail.
					holder.thumb.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(ico, holder.thumb);
				}
				// An empty or missing description hides its view. Otherwise the view is made
				// visible again for the same recycling reason.
				if (data.get("des") == null || data.get("des").equals("")) {
					holder.desc.setVisibility(View.GONE);
				} else {
					holder.desc.setVisibility(View.VISIBLE);
					holder.desc.setText(data.get("des"));
				}

				// If the key is missing, "null" is printed after the label.
				holder.date.setText("更新时间:" + data.get("datetime"));

				holder.viewCount.setText("观看：" + data.get("viewnum"));
			} catch (Exception e) {
				// A failure while binding one row is logged, and the row keeps whatever it already
				// showed.
				e.printStackTrace();
			}
		}

		return view;
	}

	public static class ViewHolder {
		ImageView thumb;
		TextView title;
		TextView date;
		TextView viewCount;
		TextView desc;
		View thumbContainer;
		View footer;
	}

}
