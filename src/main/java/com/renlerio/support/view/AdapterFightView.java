/*
 * A team-up row. The constructor inflates the row, binds its text and its two buttons, and takes
 * its Context as the click listener. The apply button passes memberJson to that listener. The
 * members button opens FightMembersActivity with the fight id, the status, the leader uid and the
 * accepted member uids, read from memberJson and infoJson. A caller has to set both JSON fields
 * before either button is pressed.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.lol.R;
import com.renlerio.lol.ui.xiu.FightMembersActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @func 组队信息View
 */
public class AdapterFightView extends RelativeLayout {

	@InjectView(R.id.fight_info_desc_tv)
	public TextView infoTV;
	/**
	 * 申请组队
	 */
	@InjectView(R.id.fight_info_apply_btn)
	public Button applyBtn;
	/**
	 * 队员
	 */
	@InjectView(R.id.fight_info_members_btn)
	public Button membersBtn;
	
	public int highlightColor;
	public String mode = "g";
	public int position = -1;
	public JSONObject infoJson;
	public JSONObject memberJson;
	public Context context;
	FightInfoView.FightViewClickListener clickListener;

	public AdapterFightView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.adapter_fight_info,
				this);
		ButterKnife.inject(this);
		// setLayerType exists only from API 11, hence the version guard around forcing software
		// rendering.
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		setPadding(0, 2, 0, 2);
		// The cast requires the Context to implement FightInfoView.FightViewClickListener; with
		// any other Context the constructor throws ClassCastException.
		clickListener = (FightInfoView.FightViewClickListener) this.context;
		
		highlightColor = getResources().getColor(R.color.colorf);
	}

	@OnClick({ R.id.fight_info_apply_btn, R.id.fight_info_members_btn })
	void adapterViewClick(View view) {
		switch (view.getId()) {
		case R.id.fight_info_apply_btn:
			if (clickListener != null) {
				clickListener.onFightViewClick(view, memberJson);
			}
			break;
		case R.id.fight_info_members_btn:
			// the members screen, with the extras FightInfoView's members case builds: the fight,
			// its status, its poster as leader and the members already accepted
			Intent intent = new Intent(context, FightMembersActivity.class);
			intent.putExtra("fight_id", memberJson.optString("id"));
			// A fight with no "status" key is sent as -1.
			intent.putExtra("fight_statue", memberJson.optInt("status", -1));
			intent.putExtra("team_leader_uid", infoJson.optString("uid"));
			ArrayList<String> memberUids = new ArrayList<String>();
			JSONArray members = memberJson.optJSONArray("members");
			for (int i = 0; members != null && i < members.length(); i++) {
				memberUids.add(members.optString(i));
			}
			// An empty or missing members array leaves the extra out entirely instead of sending
			// an empty list.
			if (!memberUids.isEmpty()) {
				intent.putExtra("team_members_uids", memberUids);
			}
			context.startActivity(intent);
			break;

		default:
			break;
		}
	}
}
