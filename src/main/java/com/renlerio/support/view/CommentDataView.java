/*
 * A comment row. The constructor inflates the row and looks up the avatar, picture, name, reply,
 * time and text views into public fields, which a caller fills from note. It also pads all sides
 * by content_padding. Taps on the avatar or the name open UserSpaceActivity for the commenter.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.support.roundimageview.RoundedImageView;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.CommentNoteData;
import com.renlerio.lol.ui.xiu.UserSpaceActivity;

public class CommentDataView extends RelativeLayout implements View.OnClickListener {

	Context context;
	public RoundedImageView avatar;
    public ImageView picIV;
    public LinearLayoutPics certView;
	public TextView nameTV;
	public TextView replyTV;
	public TextView timeTV;
	public TextView contentTV;
	
	public CommentNoteData note;
	    
	public int textColor;
	    
	public CommentDataView(Context context) {
        super(context, null, 0);
		this.context = context;
		LayoutInflater.from(this.context.getApplicationContext()).inflate(R.layout.list_comment_item, this);
	    // Children are kept from taking focus, so inside a list the row gets focus rather than a
	    // child, while the three listeners set below still receive taps.
	    setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		avatar = (RoundedImageView) findViewById(R.id.item_avatar);
		picIV = (ImageView) findViewById(R.id.item_avatar_frame_view);
		certView = (LinearLayoutPics) findViewById(R.id.item_img_view);
		nameTV = (TextView) findViewById(R.id.item_title);
		replyTV = (TextView) findViewById(R.id.item_content_reply);
		timeTV = (TextView) findViewById(R.id.item_date);
		contentTV = (TextView) findViewById(R.id.item_content);
		
		avatar.setOnClickListener(this);
        nameTV.setOnClickListener(this);
        replyTV.setOnClickListener(this);
        
        Resources r = getResources();
        textColor = r.getColor(R.color.color07);
        
        int padding = r.getDimensionPixelSize(R.dimen.content_padding);
        setPadding(padding, padding, padding, padding);
    }
	
	@Override
	public void onClick(View v) {
	    // Only the name and avatar ids build an intent. Any other id, the reply text included,
	    // leaves it null, and nothing starts.
	    Intent intent = null;
	    switch (v.getId()) {
        case R.id.item_title:
        case R.id.item_avatar:
            intent = new Intent(context, UserSpaceActivity.class);
            // note must be set before a tap. The empty-string concatenation turns note.uid into a
            // String extra.
            intent.putExtra("uid", ""+note.uid);
          break;

        default:
             break;
        }
	    if(intent != null) {
	        context.startActivity(intent);
	    }
    }
}
