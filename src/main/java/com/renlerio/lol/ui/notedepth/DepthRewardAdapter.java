/*
 * Binds XSNoteDepth comments to rows of the reward list, building each row entirely in getView
 * rather than in the base class's newView and bindView hooks. A new row is an
 * XSNoteDepthView_Reward wrapped in a padded RelativeLayout, and recycled rows reach the inner
 * view as child 0. Images load only when the row's comment id changes, and thanksViewStatue
 * decides whether the checkbox is hidden, unchecked or checked.
 */
package com.renlerio.lol.ui.notedepth;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.support.view.XSNoteDepthView_Reward;

/**
 * @info 帖子打赏评论列表适配器
 */
public class DepthRewardAdapter extends LibBaseAdapter<XSNoteDepth> {
  int padding;

  public DepthRewardAdapter(Context context) {
    super(context, null);
    final Context appContext = context.getApplicationContext();
    final Resources appRes = appContext.getResources();
    padding = appRes.getDimensionPixelSize(R.dimen.bar_pading);
  }

  @Override
  protected final View newView(View convertView, ViewGroup parent) {
    return null;
  }

  @Override
  protected final void bindView(View v, Object data) {
  }

  /**
   * Attached only when a row is created, so it must be set before rows are first drawn; rows made
   * earlier keep the value that was set at that time.
   */
  public View.OnClickListener clickListener;


  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final XSNoteDepth note = (XSNoteDepth) getItem(position);
    XSNoteDepthView_Reward view = null;
    if (convertView == null) {
      view = new XSNoteDepthView_Reward(context);
      view.setBackgroundResource(R.drawable.item_listview_bg);
//新建根布局
      final RelativeLayout mRoot = new RelativeLayout(context);
      convertView = mRoot;
      mRoot.addView(view);
      final int paddingH = padding * 2;
      // Horizontal padding is twice bar_pading, so 8 px gives 16 on the left and right and 8 on
      // the top and bottom.
      mRoot.setPadding(paddingH, padding, paddingH, padding);

      view.setBackgroundResource(R.drawable.ic_footer_bg);
//设置选钩监听器
      view.setViewClickListener(clickListener);
    }
    else {
      view = (XSNoteDepthView_Reward) ((ViewGroup) convertView).getChildAt(0);
    }

    view.position = position;
    // True for a fresh view or a different comment id, so a recycled row rebinding the same
    // comment skips the image loads below.
    boolean isNull = (view.note == null || view.note.id != note.id);
    view.note = note;
    // Stores the row position under common_recycle_tag_id on the checkbox and refreshes it on
    // every bind, since a recycled row changes position.
    view.checkBox.setTag(R.id.common_recycle_tag_id, view.position);

//数据项变化时才重新加载图片
    if (isNull) {
      final ImageLoader imgLoader = ImageLoader.getInstance();
//评论用户头像
      imgLoader.displayImage(view.note.ico, view.avatar);
//评论认证
      view.picsLayout.setPictures(view.note.getCertArray());

      String uriTemp = view.note.dataPic;
      if (TextUtils.isEmpty(uriTemp)) {
        view.picView.setVisibility(View.GONE);
        view.picView.setTag(R.id.common_recycle_tag, null);
      }
      else {
        // The last loaded URI, kept in the tag, skips a reload when the same picture is rebound;
        // clearing the tag in the empty case forces a load once a picture returns.
        Object tag = view.picView.getTag(R.id.common_recycle_tag);
        String oldUri = tag instanceof String ? (String) tag : null;
        view.picView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(oldUri) || !TextUtils.equals(oldUri, uriTemp)) {
          imgLoader.displayImage(uriTemp, view.picView);
          view.picView.setTag(R.id.common_recycle_tag, uriTemp);
        }
      }
    }
//用户等级
    if (view.note.isvip == 1) {
      view.nameView.setTextColor(Color.RED);
    }
    else {
      view.nameView.setTextColor(view.getResources().getColor(R.color.text_color_default));
    }
//用户昵称
    view.nameView.setText(view.note.username);
//时间
    view.dateView.setText(view.note.datetime);

    view.rewardView.setText(view.note.dataTitle);
    view.numView.setText(view.note.dataDes);
//打赏数
    if (view.note.rewardNum <= 0) {
      view.descView.setVisibility(View.GONE);
    }
    else {
      view.descView.setVisibility(View.VISIBLE);
      view.descView.setText(String.valueOf(view.note.rewardNum));
    }
//评论打赏选择状态
    if (view.note.thanksViewStatue == 0) {
//禁止选择
      view.checkBox.setVisibility(View.GONE);
      // Unchecking on every bind stops a recycled row from carrying over the previous comment's
      // tick; values other than 0, 1 and 2 leave the checkbox as it was.
      view.checkBox.setChecked(false);
    }
    //可选择
    else if (view.note.thanksViewStatue == 1) {
      view.checkBox.setVisibility(View.VISIBLE);
      view.checkBox.setChecked(false);
    }
    //已选择
    else if (view.note.thanksViewStatue == 2) {
      view.checkBox.setVisibility(View.VISIBLE);
      view.checkBox.setChecked(true);
    }

    return convertView;
  }
}
