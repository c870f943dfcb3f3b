/*
 * Item view for one fight: title, time, insurance, hint and a flow of member views, plus join,
 * report and members buttons. onClick first checks the tapped view for a tag_first tag. Without
 * one it handles the buttons, gating join and report on fightStatue, the login session and whether
 * the logged-in uid is the leader or in teamMemberUids before it calls clickListener. With a
 * JSONObject tag it opens that uid's user space. On detach it cancels avatar loads and stops
 * requestQueue.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lib.support.view.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.xiu.FightMembersActivity;
import com.renlerio.lol.ui.xiu.LoginActivity;
import com.renlerio.lol.ui.xiu.UserSpaceActivity;
import com.android.volley.RequestQueue;

import java.util.ArrayList;

import org.json.JSONObject;

public class FightInfoView extends RelativeLayout implements View.OnClickListener {

	Button reportButton;
	Button joinButton;
	Button membersButton;

	public FightInfoView(Context context) {
		this(context, null, 0);
	}

	public FightInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FightInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_fight_info, this);
		// The whole item has id vs_item and uses the same listener, but that id matches no case in
		// onClick, so a tap on the item itself does nothing here.
		setId(R.id.vs_item);
		setOnClickListener(this);

		titleView = ((TextView) findViewById(R.id.vs_item_tv_name));
		membersButton = (Button) findViewById(R.id.vs_item_btn_members);
		reportButton = (Button) findViewById(R.id.vs_item_btn_report);
		joinButton = (Button) findViewById(R.id.vs_item_btn_join);
		this.membersLayout = (FlowLayout) findViewById(R.id.vs_item_fl);
		this.hintView = (TextView) findViewById(R.id.vs_item_tv_hint);

		membersButton.setOnClickListener(this);
		joinButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);

		// Fills timeTV and insuranceTV through the generated injector; the other views were found
		// by hand above.
		ButterKnife.inject(this);

		setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.dp_10));
	}

	/**
	 * Statue 0 allows only join, 1 only report and 2 neither; any other value leaves the buttons
	 * as they are.
	 */
	private void setStatue(int statue) {
		switch (statue) {
		case 0:
			joinButton.setEnabled(true);
			reportButton.setEnabled(false);
			break;
		case 1:
			joinButton.setEnabled(false);
			reportButton.setEnabled(true);
			break;
		case 2:
			joinButton.setEnabled(false);
			reportButton.setEnabled(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	@Override
	public void onClick(View v) {
		String content;
		// Child views carrying a JSONObject under tag_first are member entries; the buttons carry
		// no such tag.
		Object tag = v.getTag(R.id.tag_first);
		if (tag == null) {
			switch (v.getId()) {
			case R.id.vs_item_btn_join:
				// Joining is only open while fightStatue is 0.
				if (fightStatue != 0) {
					Toast.makeText(context.getApplicationContext(), "任务开始后，无法加入", Toast.LENGTH_LONG).show();
				} else {
					// An empty sid means no login session, so the login screen opens instead.
					if (TextUtils.isEmpty(UserManager.getInstance(context.getApplicationContext()).getSid())) {
						// 需要登录
						Intent login = new Intent(context, LoginMainActivity.class);
						context.startActivity(login);
					} else {
						String loginUid = UserManager.getInstance(context.getApplicationContext()).getUid();
						if (!TextUtils.isEmpty(loginUid)) {
							content = null;
							// The leader and existing members get a toast; only other logged-in
							// users reach clickListener.
							if (!TextUtils.equals(leaderUid, loginUid)) {
								// 不是队长
								if (teamMemberUids != null && !teamMemberUids.isEmpty() && teamMemberUids.contains(loginUid)) {
									content = "已是队员";
								} else {
									if (clickListener != null) {
										clickListener.onFightViewClick(v, fightInfo);
									}
								}
							} else {
								content = "已在队列中";
							}
							if (!TextUtils.isEmpty(content)) {
								Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				break;
			case R.id.vs_item_btn_report:
				// Reporting works the other way round from joining: it is refused while
				// fightStatue is 0 and then allowed only for the leader or a listed member.
				if (fightStatue == 0) {
					Toast tt = Toast.makeText(this.getContext().getApplicationContext(), "任务未开始，无法投诉", Toast.LENGTH_LONG);
					tt.show();
				} else {

					// Unlike join, a report without a session opens LoginActivity rather than
					// LoginMainActivity.
					if (TextUtils.isEmpty(UserManager.getInstance(context.getApplicationContext()).getSid())) {
						// 需要登录
						Intent login = new Intent(context, LoginActivity.class);
						context.startActivity(login);
					} else {
						String loginUid = UserManager.getInstance(context.getApplicationContext()).getUid();
						if (!TextUtils.isEmpty(loginUid)) {
							if (!TextUtils.equals(leaderUid, loginUid) && (teamMemberUids == null || teamMemberUids.isEmpty() || !teamMemberUids.contains(loginUid))) {
								Toast.makeText(context.getApplicationContext(), "不在队伍中", Toast.LENGTH_SHORT).show();
							} else {
								if (clickListener != null) {
									clickListener.onFightViewClick(v, fightInfo);
								}
							}
						}
					}
				}
				break;
			case R.id.vs_item_btn_members:
				// The leader uid and member list are added as extras only when present, so they
				// are absent when unknown.
				Intent membersIntent = new Intent(context, FightMembersActivity.class);
				membersIntent.putExtra("fight_id", fightInfo.optString("id"));
				membersIntent.putExtra("fight_statue", fightStatue);
				if (!TextUtils.isEmpty(leaderUid)) {
					membersIntent.putExtra("team_leader_uid", leaderUid);
				}
				if (teamMemberUids != null && !teamMemberUids.isEmpty()) {
					membersIntent.putExtra("team_members_uids", teamMemberUids);
				}
				context.startActivity(membersIntent);
				break;
			}
		} else if (tag instanceof JSONObject) {
			JSONObject json = (JSONObject) tag;
			// The profile opens only when the json has a non-empty uid.
			content = json.optString("uid");
			if (!TextUtils.isEmpty(content)) {
				Intent intent = new Intent(context, UserSpaceActivity.class);
				intent.putExtra("uid", content);
				context.startActivity(intent);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// On detach, pending avatar loads are cancelled for every ImageViewWithText. stop() is called
		// on requestQueue and the reference is dropped.
		if (imageLoader != null && imageViews != null) {
			for (ImageViewWithText item : imageViews) {
				imageLoader.cancelDisplayTask(item.imageView);
			}
		}
		if (requestQueue != null) {
			requestQueue.stop();
			requestQueue = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	public void setFightViewListener(FightViewClickListener listener) {
		this.clickListener = listener;
	}

	private String leaderUid;
	/**
	 * Uids checked against the logged-in uid to decide whether the user is already in the team.
	 */
	ArrayList<String> teamMemberUids;
	Context context;
	FightViewClickListener clickListener;
	/**
	 * 0 before the fight starts; the join and report checks in onClick depend on it.
	 */
	int fightStatue;
	TextView titleView;
	@InjectView(R.id.vs_item_tv_time)
	TextView timeTV;
	TextView hintView;
	@InjectView(R.id.vs_item_tv_insurance)
	TextView insuranceTV;
	FlowLayout membersLayout;
	/**
	 * JSON of the fight, handed to clickListener and read for "id" when the members screen opens.
	 */
	private JSONObject fightInfo;
	private ArrayList<ImageViewWithText> imageViews;
	private ImageLoader imageLoader;
	private RequestQueue requestQueue;

	/** Told of a join or report tap, with the fight's json. */
	public interface FightViewClickListener {
		void onFightViewClick(View view, JSONObject fightInfo);
	}
}
