package com.renlerio.lol.ui.xiu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renlerio.lol.base.LOLUtils;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.BitmapUtils;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.player.ChatActivity;

    /**
     * Handles the note's overflow menu. Positions 0 to 6 follow the author, open their space,
     * start a chat, send a screenshot to TougaoActivity, delete the note, copy its text and share
     * it.
     */
    class XiuDetailsActivity$8 implements AdapterView.OnItemClickListener {
        final XiuDetailsActivity this$0;

        XiuDetailsActivity$8(XiuDetailsActivity this$0) {
            this.this$0 = this$0;
        }

        @Override
        @TargetApi(11)
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The popup is dismissed before any branch runs, so a login redirect or early return
            // never leaves it open.
            this.this$0.menuPopup.dismiss();
            // the last menu entry only closes the menu
            if (position != this.this$0.menuItems.length - 1) {
                switch (position) {
                    case 0:
                        // Actions 0 to 4 need a session id. Without one, loginTip is shown and
                        // LoginMainActivity is started instead of the action.
                        if (TextUtils.isEmpty(this.this$0.sid)) {
                            this.this$0.showLoginTip(this.this$0.loginTip);
                            this.this$0.startActivity(new Intent(this.this$0.context, LoginMainActivity.class));
                            return;
                        }
                        // userUid is turned into a string by appending it to an empty builder. The
                        // same form is used for noteId and userName below.
                        this.this$0.followUser(new StringBuilder("").append(this.this$0.note.userUid).toString());
                        return;
                    case 1:
                        if (TextUtils.isEmpty(this.this$0.sid)) {
                            this.this$0.showLoginTip(this.this$0.loginTip);
                            this.this$0.startActivity(new Intent(this.this$0.context, LoginMainActivity.class));
                            return;
                        }
                        Intent otherIntent = new Intent(this.this$0.context, UserSpaceActivity.class);
                        otherIntent.putExtra("uid", new StringBuilder("").append(this.this$0.note.userUid).toString());
                        this.this$0.startActivity(otherIntent);
                        return;
                    case 2:
                        if (TextUtils.isEmpty(this.this$0.sid)) {
                            this.this$0.showLoginTip(this.this$0.loginTip);
                            this.this$0.startActivity(new Intent(this.this$0.context, LoginMainActivity.class));
                            return;
                        }
                        Intent gotoChat = new Intent(this.this$0.context, ChatActivity.class);
                        gotoChat.putExtra("uid", new StringBuilder("").append(this.this$0.note.userUid).toString());
                        gotoChat.putExtra("username", new StringBuilder("").append(this.this$0.note.userName).toString());
                        this.this$0.startActivity(gotoChat);
                        return;
                    case 3:
                        if (TextUtils.isEmpty(this.this$0.sid)) {
                            this.this$0.showLoginTip(this.this$0.loginTip);
                            this.this$0.startActivity(new Intent(this.this$0.context, LoginMainActivity.class));
                            return;
                        }
                        this.this$0.menuPopup.dismiss();
                        // The current screen is captured and passed as "photo", with "TAG" set to
                        // true.
                        Intent gotoTougao = new Intent(this.this$0, TougaoActivity.class);
                        gotoTougao.putExtra("TAG", true);
                        gotoTougao.putExtra("photo", BitmapUtils.saveScreenshot(this.this$0));
                        this.this$0.startActivity(gotoTougao);
                        return;
                    case 4:
                        if (TextUtils.isEmpty(this.this$0.sid)) {
                            this.this$0.showLoginTip(this.this$0.loginTip);
                            this.this$0.startActivity(new Intent(this.this$0.context, LoginMainActivity.class));
                            return;
                        } else if (GlobleVar.debugMode) {
                            if (TextUtils.isEmpty(UserManager.getInstance((Context) this.this$0.context).getUid())) {
                                this.this$0.showToast(this.this$0.loginTip);
                                return;
                            } else {
                                XiuDetailsActivity.access$5500(this.this$0, new StringBuilder("").append(this.this$0.note.noteId).toString());
                                return;
                            }
                        } else {
                            LOLUtils.getInstance().showTip(this.this$0, "可以删除主题");
                            return;
                        }
                    // Copy and share do not check for a session id.
                    case 5:
                        ((ClipboardManager) this.this$0.getSystemService("clipboard")).setText(this.this$0.note.content);
                        // Duration 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(this.this$0, "已复制到剪贴板", 0).show();
                        return;
                    case 6:
                        this.this$0.shareNote();
                        return;
                    default:
                        return;
                }
            }
        }
    }
