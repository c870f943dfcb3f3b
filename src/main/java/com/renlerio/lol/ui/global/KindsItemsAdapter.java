/*
 * Turns a mixed list of News, Note and XSNoteDepth objects into list rows. getItemViewType maps
 * each object's class, and a News object's itemtype, to one of four row types. getView builds the
 * matching item view inside a padded FrameLayout, or reuses a recycled frame, and then binds the
 * item to it. KindsItemFragment reads the TYPE_ constants to choose which detail screen a tap
 * opens.
 */
package com.renlerio.lol.ui.global;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.News;
import com.renlerio.lol.bean.Note;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.listener.OnAdapterViewClickListener;
import com.renlerio.support.other.VideoItemView;
import com.renlerio.support.view.NewsView;
import com.renlerio.support.view.NoteView;
import com.renlerio.support.view.XSNoteDepthView;
import com.android.volley.RequestQueue;

public class KindsItemsAdapter extends LibBaseAdapter<Object> {
	private String userId;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	public OnAdapterViewClickListener clickListener;
	final int columns = 4;
	int padding;
	/**
	 * Applied to each NewsView's source view; the fragment sets it from its fromView argument.
	 */
	int visibility = View.VISIBLE;

	public KindsItemsAdapter(Context context) {
		super(context, null);
		imageLoader = ImageLoader.getInstance();
		requestQueue = AppMaster.INSTANCE.getRequestQueue();
		userId = UserManager.getInstance(context.getApplicationContext())
				.getSid();
		padding = context.getResources().getDimensionPixelSize(
				R.dimen.global_item_padding);
	}

	/**
	 * Returns null because getView below builds and binds every row itself.
	 */
	@Override
	protected final View newView(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	protected final void bindView(View convertView, Object obj) {

	}

	@Override
	public int getViewTypeCount() {
		// Must cover the four values 0–3 that getItemViewType returns for known items.
		return 4;
	}

	public static final int TYPE_NEWS = 0;
	public static final int TYPE_VIDEO = 1;
	public static final int TYPE_NOTE = 2;
	public static final int TYPE_XSNOTEDEPTH = 3;

	@Override
	public int getItemViewType(int position) {
		Object object = getItem(position);
		// Stays -1 for a null item, for News with an itemtype other than 0 or 1, and for any other
		// class.
		int type = -1;
		if (object != null) {
			if (object instanceof News) {
				News newObj = (News) object;
				switch (newObj.itemtype) {
				case 0:
					type = TYPE_NEWS;
					break;
				case 1:
					type = TYPE_VIDEO;
					break;

				default:
					break;
				}
			} else if (object instanceof Note) {
				type = TYPE_NOTE;
			} else if (object instanceof XSNoteDepth) {
				type = TYPE_XSNOTEDEPTH;
			}
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemType = getItemViewType(position);
		View contentView = null;
		// A recycled view is the FrameLayout built below, so its first child is the item view.
		if (convertView == null) {
			FrameLayout layout = new FrameLayout(context);
			switch (itemType) {
			case TYPE_NEWS:
				NewsView newsView = new NewsView(context);
				newsView.imageLoader = imageLoader;
				newsView.sourceView.setVisibility(visibility);
				contentView = newsView;
				break;
			case TYPE_VIDEO:
				VideoItemView videoView = new VideoItemView(context);
				contentView = videoView;
				break;
			case TYPE_NOTE:
				NoteView noteView = new NoteView(context);
				noteView.imageLoader = imageLoader;
				if (requestQueue != null) {
					noteView.requestQueue = requestQueue;
				}
				noteView.sessionId = userId;

				noteView.shareEnabled = false;
				contentView = noteView;
				break;
			case TYPE_XSNOTEDEPTH:
				XSNoteDepthView xsNoteDepthView = new XSNoteDepthView(context);
				xsNoteDepthView.setAdapterViewClickListener(clickListener);
				contentView = xsNoteDepthView;
				break;

			default:
				// An unknown type gets a plain, empty View, and nothing is bound to it.
				convertView = new View(context);
				break;
			}

			if (contentView != null) {
				layout.setTag(R.id.id_convertview, convertView);
				contentView.setBackgroundResource(R.drawable.global_item_bg);
				// 列表间距
				layout.setPadding(padding * 2, padding, padding * 2,
						padding * 2);

				layout.addView(contentView);
				convertView = layout;
			}
		} else {
			contentView = ((ViewGroup) convertView).getChildAt(0);
		}

		Object item = getItem(position);
		switch (itemType) {
		case TYPE_NEWS:
			((NewsView) contentView).bind((News) item, 0, false);
			break;
		case TYPE_NOTE:
			// The row is tagged with its adapter position before the note is bound.
			convertView.setTag(position);
			((NoteView) contentView).bind((Note) item);
			break;
		case TYPE_XSNOTEDEPTH:
			((XSNoteDepthView) contentView).position = position;
			((XSNoteDepthView) contentView).bindNote((XSNoteDepth) item);
			break;

		case TYPE_VIDEO:
			((VideoItemView) contentView).bind((News) item);
			break;

		default:
			break;
		}
		return convertView;
	}

}
