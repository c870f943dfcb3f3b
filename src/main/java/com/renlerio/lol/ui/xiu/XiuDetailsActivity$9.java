package com.renlerio.lol.ui.xiu;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.base.LOLUtils;
import com.renlerio.lol.ui.common.BitmapUtils;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.player.ChatActivity;
import com.renlerio.lol.ui.player.UserCenterActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.json.JSONObject;

    /**
     * Per-comment menu. position and item are captured when the menu is built, so each action
     * targets the comment that opened it, not the clicked menu index.
     */
    class XiuDetailsActivity$9 implements AdapterView.OnItemClickListener {
        final XiuDetailsActivity this$0;
        final int position;
        final JSONObject item;

        XiuDetailsActivity$9(XiuDetailsActivity this$0, int i, JSONObject jSONObject) {
            this.this$0 = this$0;
            this.position = i;
            this.item = jSONObject;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
            // Branches either act directly or set gotoIntent. The popup is dismissed and any
            // intent is started once, after the switch.
            Intent gotoIntent = null;
            switch (index) {
                case 0:
                    // Replying needs a session. replyPosition keeps the comment's position, and
                    // the hint shows "@username" for the next send.
                    if (TextUtils.isEmpty(this.this$0.sid)) {
                        this.this$0.showLoginTip(this.this$0.loginTip);
                        return;
                    }
                    this.this$0.replyPosition = new StringBuilder("").append(this.position).toString();
                    this.this$0.commentEdit.setHint(new StringBuilder("@").append(this.item.optString("username")).toString());
                    break;
                case 1:
                    // Without a session, cases 1, 2 and 7 show loginTip and route to
                    // LoginMainActivity through gotoIntent.
                    if (TextUtils.isEmpty(this.this$0.sid)) {
                        this.this$0.showLoginTip(this.this$0.loginTip);
                        gotoIntent = new Intent(this.this$0.context, LoginMainActivity.class);
                        break;
                    }
                    gotoIntent = new Intent(this.this$0.context, ChatActivity.class);
                    gotoIntent.putExtra("uid", this.item.optString("uid"));
                    gotoIntent.putExtra("username", this.item.optString("username"));
                    break;
                case 2:
                    if (TextUtils.isEmpty(this.this$0.sid)) {
                        gotoIntent = new Intent(this.this$0.context, LoginMainActivity.class);
                        this.this$0.showLoginTip(this.this$0.loginTip);
                        break;
                    }
                    this.this$0.followUser(this.item.optString("uid"));
                    break;
                case 3:
                    // Picking your own uid opens UserCenterActivity and finishes this screen. Any
                    // other uid, or no logged-in uid, opens UserSpaceActivity.
                    if (TextUtils.isEmpty(this.this$0.userManager.getUid()) || !this.this$0.userManager.getUid().equals(this.item.optString("uid"))) {
                        gotoIntent = new Intent(this.this$0.context, UserSpaceActivity.class);
                        gotoIntent.putExtra("uid", this.item.optString("uid"));
                        break;
                    }
                    gotoIntent = new Intent(this.this$0.context, UserCenterActivity.class);
                    this.this$0.finish();
                    break;
                case 4:
                    TextUtils.isEmpty(this.this$0.sid);
                    // The commenter's game server and nickname go to access$5600 whether or not a
                    // session exists.
                    XiuDetailsActivity.access$5600(this.this$0, this.item.optString("gameserver"), this.item.optString("gamenick"));
                    break;
                case 5:
                    // Muting runs only with a session and in debugMode; otherwise only a tip is
                    // shown.
                    if (TextUtils.isEmpty(this.this$0.sid)) {
                        this.this$0.showLoginTip(this.this$0.loginTip);
                    } else if (GlobleVar.debugMode) {
                        XiuDetailsActivity.access$5900(this.this$0, this.item.optString("id"));
                    } else {
                        LOLUtils.getInstance().showTip(this.this$0, "可以禁言主题下的评论");
                    }
                    break;
                case 6:
                    if (TextUtils.isEmpty(this.this$0.sid)) {
                        this.this$0.showLoginTip(this.this$0.loginTip);
                        gotoIntent = new Intent(this.this$0.context, LoginMainActivity.class);
                        break;
                    }
                    this.this$0.menuPopup.dismiss();
                    gotoIntent = new Intent(this.this$0, TougaoActivity.class);
                    gotoIntent.putExtra("TAG", true);
                    gotoIntent.putExtra("photo", BitmapUtils.saveScreenshot(this.this$0));
                    break;
                case 7:
                    if (!TextUtils.isEmpty(this.this$0.sid)) {
                        if (GlobleVar.debugMode) {
                            XiuDetailsActivity activity = this.this$0;
                            String commentId = this.item.optString("id");
                            // The shared params map is cleared first, so no field from an earlier
                            // request reaches the delete URL.
                            activity.params.clear();
                            activity.params.put("sid", activity.sid);
                            activity.params.put("id", commentId);
                            Request request = new BaseObjRequest(GlobleVar.buildUrl("forum_comment_del?", activity.params),
                                    new XiuDetailsActivity$6(activity));
                            RequestQueue queue = activity.requestQueue;
                            // The request carries the activity's requestTag in field p before it
                            // is queued.
                            request.setTag(activity.requestTag);
                            queue.add(request);
                            break;
                        }
                        LOLUtils.getInstance().showTip(this.this$0, "可以删除主题下的评论");
                        break;
                    }
                    this.this$0.showLoginTip(this.this$0.loginTip);
                    gotoIntent = new Intent(this.this$0.context, LoginMainActivity.class);
                    break;
                default:
                    break;
            }
            this.this$0.menuPopup.dismiss();
            if (gotoIntent != null) {
                this.this$0.startActivity(gotoIntent);
            }
        }
    }
