/*
 * Shows one XSNoteDepth as a reward row with a check box; callers fill its public fields and note
 * themselves. Avatar and name taps open the user space screen for note. Every click from the
 * avatar, name or check box is then also forwarded to clickListener when one is set.
 */
package com.renlerio.support.view;

import com.renlerio.lol.R;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.ui.xiu.UserSpaceActivity;

public class XSNoteDepthView_Reward extends RelativeLayout implements OnClickListener {
    public int position;
    public XSNoteDepth note;
    public ImageView avatar;
	public TextView nameView;
	public TextView dateView;
	public TextView rewardView;
	public TextView numView;
	public TextView descView;
	public LinearLayoutPics picsLayout;
	public ImageView picView;
	public CheckBox checkBox;
    private OnClickListener clickListener;
    private Context context;
    int padding;

    public XSNoteDepthView_Reward(Context context) {
        this(context, 0);
    }

    /**
     * Reached only through the one-argument constructor.
     */
    private XSNoteDepthView_Reward(Context context, int viewTypevoid) {
        super(context, null, 0);
        this.context = context;
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Children are clipped to this view's bounds and padding.
        setClipChildren(true);
        setClipToPadding(true);
        LayoutInflater.from(this.context).inflate(R.layout.view_xsnote_depth_reward, this);
        checkBox = (CheckBox) findViewById(R.id.reward_check);
        avatar = (ImageView) findViewById(R.id.reward_avatar);
        nameView = (TextView) findViewById(R.id.reward_name);
        dateView = (TextView) findViewById(R.id.reward_date);
        rewardView = (TextView) findViewById(R.id.reward_reward);
        numView = (TextView) findViewById(R.id.reward_num);
        descView = (TextView) findViewById(R.id.reward_desc);
        picsLayout = (LinearLayoutPics) findViewById(R.id.reward_pics);
        picView = (ImageView) findViewById(R.id.reward_pic);
        padding = getResources().getDimensionPixelSize(R.dimen.dp_4);
        // Top padding is twice the dp_4 dimension, and the other sides get it once.
        setPadding(padding, padding*2, padding, padding);
        avatar.setOnClickListener(this);
        nameView.setOnClickListener(this);
        checkBox.setOnClickListener(this);
    }

    /**
     * note must be set before any avatar or name tap, since its uid is read here.
     */
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
			case R.id.reward_avatar:
			case R.id.reward_name:
		        Intent intent = new Intent(getContext(), UserSpaceActivity.class);
		        intent.putExtra("uid", String.valueOf(note.uid));
		        getContext().startActivity(intent);
		        break;
			default:
				break;
		}
        // Forwarded after the activity start, so the outer listener also sees avatar and name
        // taps.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public void setViewClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
