/*
 * Posts a text comment on one news article, whose id comes from the "id" intent extra. onCreate
 * hides the emoji fragment and some title-bar views, injects the input field and takes the shared
 * Volley queue. On send, the handler checks the input, attaches the user's sid or else a stored
 * guest name, and queues the request. SendCommentListener and the error listener both close the
 * progress dialog that the send path opened, so that dialog field is shared state across the
 * three.
 */
package com.renlerio.lol.ui.news;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.base.DateEnum;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.fragment.ReviewEmojiFragment;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class NewsCommentActivity extends BaseActivity implements
        ReviewEmojiFragment.OnEmojiItemClickListener {

    @InjectView(R.id.et_content)
    EditText et_content;
    private RequestQueue requestQueue;
    private UserManager userManager;
    private Context context;
    /**
     * Set as the tag on every request sent from this screen, grouping them in the queue.
     */
    private String tag = "NewsCommentActivity";
    ProgressDialog sendDialog;
    private String action;

    private String newsId;
    /**
     * Reused for each send and cleared first, so a guest name put on an earlier attempt cannot
     * ride along on a later logged-in one.
     */
    ArrayMap<String, String> params = new ArrayMap<String, String>();
    private String userSid;// 用户SID

    /**
     * The back menu closes the screen; the send button validates the input and posts it.
     */
    @OnClick({R.id.title_bar_left_menu, R.id.btn_send})
    final void commentOnClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_menu:
                finish();
                break;
            case R.id.btn_send:
                boolean isValidInput = true;
                String text = null;
                // 校验用户输入,输出toast
                if (TextUtils.isEmpty(et_content.getText())) {
                    showToast("请填写内容");
                    isValidInput = false;
                }

                // 通过校验
                if (isValidInput) {
                    // The last argument makes the dialog cancelable by the user; every response
                    // path also cancels it.
                    sendDialog = ProgressDialog.show(context, null,
                            "正在提交...", true, true);

                    // The sid is re-read at send time, so a login made since onStart is picked up.
                    userSid = userManager.getSid();
                    params.clear();
                    // Without a sid, the guest name stands in. If there is no guest name either,
                    // the dialog is dismissed and the login screen opened, and nothing is sent.
                    if (TextUtils.isEmpty(userSid)) {
                        String guestname = DateEnum.INSTANCE.guestName;
                        if (TextUtils.isEmpty(guestname)) {
                            showToast("请登录后评论");
                            sendDialog.cancel();
                            startActivity(new Intent(this,
                                    LoginMainActivity.class));
                            return;
                        } else {
                            params.put("guestname", guestname);
                        }
                    }
                    // Concatenation turns the Editable into a String.
                    text = et_content.getText() + "";
                    if (TextUtils.isEmpty(text)) {
                        showToast("内容不能为空");
                        return;
                    } else {
                        // The sid is put even when it is empty; in the guest case it travels next
                        // to guestname.
                        params.put("sid", userSid);
                        params.put("code",
                                GlobleVar.getDeviceId(getApplicationContext()));
                        params.put("content", text);
                        params.put("id", newsId);

                        String url = GlobleVar.buildIndexUrl(
                                "Comment/article_comment_add", false);
                        // A response goes to SendCommentListener; a Volley error closes the dialog
                        // and shows a failure toast.
                        Request newsDetailRequest = new BaseObjRequest(
                                url, params, new SendCommentListener(this),
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        sendDialog.cancel();
                                        showToast("提交失败");
                                    }
                                });
                        newsDetailRequest.setTag(tag);
                        requestQueue.add(newsDetailRequest);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the progress dialog created on send.
        context = this;
        initTitleBarLayout(0);
        setTitleBarTexts("返回", "评论", null);
        // Assumes the layout holds a fragment tagged "emoji"; it is hidden straight away.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                "emoji");
        getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        findViewById(R.id.title_msg).setVisibility(View.GONE);
        findViewById(R.id.title_bar_right_menu).setVisibility(View.GONE);
        findViewById(R.id.title_bar_left_menu_icon).setVisibility(View.GONE);
        // et_content can be used only after this call, and it is used a few lines below.
        ButterKnife.inject(this);
        userManager = UserManager.getInstance(context);
        action = getIntent().getStringExtra("action");
        // Sent later as the "id" parameter of the comment request.
        newsId = getIntent().getStringExtra("id");
        et_content.setHint(R.string.review_hint);
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
    }

    @Override
    protected void onStart() {
        userSid = userManager.getSid();
        super.onStart();
    }

    @Override
    public final void onEmojiClick(int textRes, String name) {

    }

    /**
     * A static nested class that holds the activity through an explicit field.
     */
    static class SendCommentListener implements Response.Listener {
        final NewsCommentActivity activity;

        SendCommentListener(NewsCommentActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onResponse(Object o) {
            // The cast assumes the request delivers a JSONObject.
            JSONObject response = (JSONObject) o;
            activity.sendDialog.cancel();
            if(response == null) {
                activity.showToast("数据异常，稍后再试");
            } else if(response != null) {
                String error = response.optString("error");
                String msg = response.optString("msg");
                // An error value of "0" means success: the server message is shown, result code
                // 1001 goes back to the caller and the screen closes. Any other value only shows
                // msg.
                if("0".equals(error)) {
                    activity.showToast(msg);
                    activity.setResult(1001);
                    activity.finish();
                } else {
                    activity.showToast(response.optString("msg"));
                }
            }

        }
    }

}
