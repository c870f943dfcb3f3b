/*
 * Renders a list of columns where each row shows a title and a flow layout of sub-column cells,
 * each with an icon, a name and a marker shown when the sub-column is flagged as new. The
 * constructor computes one cell width from the screen width and a spacing dimension, and all cells
 * share a single layout-params object. getView reuses each row's cells by position. It inflates
 * new cells only when a row needs more than it already holds, and hides any it does not need. Icon
 * taps go to itemClickListener, which the host assigns after construction, and the tapped
 * sub-column rides along as the icon's holder tag.
 */
package com.renlerio.lol.ui.video;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.support.view.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.MoviceColumn;
import com.renlerio.lol.manager.AppManager;

import java.util.ArrayList;
import java.util.List;

public class MoviceColumnAdapter extends LibBaseAdapter{
	
	ImageLoader imageLoader;
	LayoutInflater inflater;
	View.OnClickListener itemClickListener;
	ViewGroup.LayoutParams itemLayoutParams;
	/**
	 * Width in pixels given to every cell; a cell's name text is capped at this width minus two
	 * spacings.
	 */
	int itemWidth;
	int spacing;
	public MoviceColumnAdapter(Context context) {
		super(context, null);
		
		inflater = LayoutInflater.from(context.getApplicationContext());
		// Cell sizing uses integer division before the floor. For example, screenWidth 1080 and
		// spacing 10 give lineWidth 1040, 1040 / 380 = 2, columnCount 2.0 and itemWidth 520.
		Resources res = context.getApplicationContext().getResources();
		//每个项的间距
		spacing = res.getDimensionPixelSize(R.dimen.nick_view_padding);
		//行宽（两边间距）
		int lineWidth = AppManager.getInstance().screenWidth - spacing*4;
		//每一行最多容纳的项数
		double columnCount = Math.floor((float)(lineWidth / (spacing*38)));
		//每一项占的宽度
		itemWidth = (int) (lineWidth / columnCount);
		//每一项的布局参数各项都一致，用这一个就可以了
		itemLayoutParams = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		String key = "movice_column_"+itemWidth+"_"+columnCount;
		imageLoader = ImageLoader.getInstance();
	}
	@Override
	protected final void bindView(View contentView, Object data) {
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderColumn holder;
		// A new row inflates its layout and stores its holder under the R.id.holder tag; a
		// recycled row gets the same holder back from that tag.
		if(convertView == null){
			holder = new ViewHolderColumn();
			convertView=inflater.inflate(R.layout.item_video_column, parent, false);
			holder.titleText = (TextView) convertView.findViewById(R.id.movice_title);
			holder.flowLayout = (FlowLayout) convertView.findViewById(R.id.movice_flayout);
			convertView.setTag(R.id.holder, holder);
		}else{
			holder = (ViewHolderColumn) convertView.getTag(R.id.holder);
		}
		
		MoviceColumn movice=(MoviceColumn) getItem(position);
		holder.titleText.setText(movice.name);
		
		// With no sub-column list the whole flow layout is hidden, and any cells already inside it
		// are left for a later rebind.
		if(movice.moviceColumnList == null){
			holder.flowLayout.setVisibility(View.GONE);
		}else{
			int itemCount = movice.moviceColumnList.size();
			int childrenCount = holder.flowLayout.getChildCount();
			
			// cells grows in step with the flow layout's children, so cells.get(i) names the same
			// cell as child i; the reuse branch below depends on that.
			if(holder.cells == null){
				holder.cells = new ArrayList<MoviceColumnAdapter.ViewHolderCell>();
			}
			int i=0;
			ViewHolderCell cell ;
			//遍历本级栏目数据，生成子项，并填入数据
			for(; i < itemCount; i++){
				View cellDataView = holder.flowLayout.getChildAt(i);
				if(cellDataView == null){
					//当本级栏目子项超过最大数据缓存时，新建
					//新建项，把它下面所有的子元素都保存下来
					cell = new ViewHolderCell();
					holder.cells.add(cell);
					
					cell.layout = (RelativeLayout) inflater.inflate(R.layout.item_video_cell, holder.flowLayout, false);
					cell.icon = (ImageView) cell.layout.findViewById(R.id.movice_ico);
					cell.nameText = (TextView) cell.layout.findViewById(R.id.movice_text);
					cell.nameText.setMaxWidth(itemWidth-spacing*2);
					cell.newText = (TextView) cell.layout.findViewById(R.id.movice_text_isnew);
					
					// Every cell gets the shared itemLayoutParams, so all cells have the same
					// width.
					holder.flowLayout.addView(cell.layout, itemLayoutParams);
				}else{
					//当本级栏目子项小于最大缓存项时，重复使用缓存项，并恢复缓存项可见
					cell = holder.cells.get(i);
				}
				
				MoviceColumn subMovice = movice.moviceColumnList.get(i);
				cell.nameText.setText(subMovice.name+"");
				//调用图片加载器之前判断是否重复加载和绘制同一个ImageView!!!
				Object tag = cell.icon.getTag(R.id.imgurl);
                // displayImage is skipped when the icon already holds this URL, so rebinding a
                // recycled row does not reload the same image.
                if (tag == null || !tag.equals(subMovice.ico)) {
                    imageLoader.displayImage(subMovice.ico, cell.icon);
                    cell.icon.setTag(R.id.imgurl, subMovice.ico);
                }
                // The fragment's click handler reads this tag to learn which sub-column was
                // tapped.
                cell.icon.setTag(R.id.holder, subMovice);
                cell.icon.setOnClickListener(itemClickListener);
				// isNew is set by the fragment's markNewColumns; 1 shows the marker and any other
				// value hides it.
				if(subMovice.isNew == 1){
					cell.newText.setVisibility(View.VISIBLE);
				}else{
					cell.newText.setVisibility(View.GONE);
				}
				cell.layout.setVisibility(View.VISIBLE);
			}
			//遍历缓存项，把本次用不到的设置为不可见(本级栏目子项已生成)
			for(; i < childrenCount; i++){
				// i carries on from itemCount, so a row holding 5 children that now shows 3 items
				// hides children 3 and 4. childrenCount was read before new cells were added, so
				// cells inflated in this pass are not visited.
				View cellView = holder.flowLayout.getChildAt(i);
				if( cellView != null){
					cellView.setVisibility(View.GONE);
				}
			}
			// Shown again here because an earlier bind with a null list may have hidden it.
			holder.flowLayout.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Views of one cell, kept so a rebind needs no findViewById.
	 */
	public class ViewHolderCell{
		public RelativeLayout layout;
		public TextView nameText;
		public TextView newText;
		public ImageView icon;
	}
	/**
	 * Row holder; cells mirrors flowLayout's children in order.
	 */
	public class ViewHolderColumn{
		TextView titleText;
		FlowLayout flowLayout;
		List<ViewHolderCell> cells;
	}
	@Override
	protected final View newView(View contentView, ViewGroup parent) {
		return null;
	}
}
