/*
 * Collects and submits a comment: either a new comment on a forum thread, or a reply to an
 * existing comment on a thread or news article. onCreate reads action, fid and the reply target
 * from the intent, and sends the user to the login screen when there is no sid. reviewClick
 * validates the input, copies the text into content and starts SubmitRunnable on a worker thread.
 * SubmitRunnable picks the endpoint, posts the form and passes the parsed JSON, or null, to
 * SubmitResultHandler, which dismisses the dialog on the main thread and shows the outcome. An
 * emoji fragment, toggled by the checkbox, appends image spans to the text.
 */
package com.renlerio.lol.ui.xiu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.fragment.ReviewEmojiFragment;
import com.renlerio.lol.ui.more.LoginMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PinglunActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, ReviewEmojiFragment.OnEmojiItemClickListener
{

  @InjectView(R.id.et_content)
  EditText et_content;

  @InjectView(R.id.cb_emoji_change)
  CheckBox cb;
  String content;
  String action;
  JSONObject replyData;
  private Fragment emojiFragment;
  String fid;
  ProgressDialog submitDialog;
  UserManager userManager;
  Context context;
  boolean isNewsComment = false;
  String newsId;

  /**
   * One runnable and one handler per activity; the runnable reads content, action, replyData,
   * newsId and fid, so these must be set before it starts.
   */
  Runnable submitRunnable = new SubmitRunnable(this);

  @SuppressLint({"HandlerLeak"})
  Handler handler = new SubmitResultHandler(this);

  @Override
  public final void onEmojiClick(int res, String path)
  {
    // Appends the path as text and covers all of it, from 0 to its length, with an ImageSpan, so
    // the field shows the image while getText still holds the path string that is later submitted.
    ImageSpan span = new ImageSpan(this, res);
    Editable editable = this.et_content.getEditableText();
    SpannableStringBuilder builder = new SpannableStringBuilder(path);
    builder.setSpan(span, 0, builder.length(), 33);
    editable.append(builder);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
	  buttonView.setFocusable(true);
    if(isChecked){
    	getSupportFragmentManager().beginTransaction().show(emojiFragment).commit();
    }else {
		getSupportFragmentManager().beginTransaction().hide(emojiFragment).commit();
	}
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.context = this;
    initTitleBarLayout(R.layout.title_bar);
    setTitleBarTexts(null, "评论", null);
    ButterKnife.inject(this);
    findViewById(R.id.public_btn_setting).setVisibility(View.GONE);
    // The fragment is looked up by the tag "emoji" and hidden at start, so it appears only when
    // the checkbox is checked.
    this.emojiFragment = getSupportFragmentManager().findFragmentByTag("emoji");
    getSupportFragmentManager().beginTransaction().hide(emojiFragment).commit();
    this.cb.setOnCheckedChangeListener(this);
    this.userManager = UserManager.getInstance(this.context);
    try
    {
      this.action = getIntent().getStringExtra("action");
      this.fid = getIntent().getStringExtra("fid");
      String dataToReply = getIntent().getStringExtra("dataToReply");
      if(!TextUtils.isEmpty(dataToReply)){
    	  this.replyData = new JSONObject(dataToReply);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    // Without reply data, the screen falls back to a plain comment whatever action the intent
    // carried.
    if (this.replyData == null)
      this.action = "comment";
    // With no sid, the original extras and this class as targetClass are forwarded to the login
    // screen and this activity finishes, though the rest of onCreate still runs.
    if (TextUtils.isEmpty(this.userManager.getSid()))
    {
      showToast("请登录后操作");
      Intent intent = new Intent(this.context, LoginMainActivity.class);
      intent.putExtras(getIntent());
      intent.putExtra("targetClass", PinglunActivity.class);
      startActivity(intent);
      finish();
    }
    this.et_content.setHint(R.string.hint_review_reply);
    // "replayComment" is the only action value that switches to reply mode; the presence of a
    // newsId extra then chooses a news reply over a forum reply.
    if ("replayComment".equals(this.action))
    {
      this.et_content.setHint("回复：" + this.replyData.optString("username"));
      if (getIntent().hasExtra("newsId"))
      {
        this.newsId = getIntent().getStringExtra("newsId");
        this.isNewsComment = true;
      }
      else
      {
        this.isNewsComment = false;
      }
    }
  }

  @OnClick({R.id.img_titlebar_left, R.id.tv_titlebar_right})
  public void reviewClick(View v)
  {
    boolean parmsOk = false;
    switch (v.getId())
    {
    case R.id.img_titlebar_left:
      finish();
      break;
    case R.id.tv_titlebar_right:
      // fid is required for every submission, including replies to news comments.
      if (TextUtils.isEmpty(this.fid))
      {
        showToast("评论主题不能为空");
      }
      else if (TextUtils.isEmpty(this.et_content.getText()))
      {
        showToast("请填写内容");
      }
      else
      {
        parmsOk = true;
      }if (parmsOk)
      {
        // content is taken from the field on every submit, so a retry sends the edited text.
        this.content = (""+this.et_content.getText());
        // The handler cancels this dialog when the result arrives.
        this.submitDialog = ProgressDialog.show(this.context, "", "正在提交...", true, true);
        new Thread(this.submitRunnable).start();
      }
      break;
    }
  }

  static class SubmitRunnable implements Runnable
  {
    final PinglunActivity activity;

    SubmitRunnable(PinglunActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void run()
    {
      // One message code is used for every outcome; a null obj means the response was empty or
      // could not be parsed.
      int what=1;
        Message message = this.activity.handler.obtainMessage(what);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sid", this.activity.userManager.getSid()));
        params.add(new BasicNameValuePair("code", GlobleVar.getDeviceId(this.activity.context)));
        params.add(new BasicNameValuePair("content", this.activity.content));
        String url;
        // New comment: posts to comment with fid. Forum reply: posts to forum_add_comment with fid
        // and replyid. News reply: posts to article_comment_add with id set to newsId and replyid.
        // All three send sid, the device id as code, and content.
        if ("replayComment".equals(this.activity.action)){
      	  JSONObject replyObj = this.activity.replyData;
            params.add(new BasicNameValuePair("replyid", replyObj.optString("id")));
          if(this.activity.isNewsComment){
          	url = GlobleVar.buildUrl("Comment/article_comment_add");
              params.add(new BasicNameValuePair("id", this.activity.newsId));
          }else{
          	url = GlobleVar.buildSdkUrlWithParams("forum_add_comment?", null);
              params.add(new BasicNameValuePair("fid", String.valueOf(this.activity.fid)));
          }
        }else{
      	  url = GlobleVar.buildSdkUrlWithParams("comment?", null);
            params.add(new BasicNameValuePair("fid", String.valueOf(this.activity.fid)));
        }
        // Called on this worker thread, not on the main thread.
        String responseText = this.activity.postFormData(url, params);
        JSONObject obj = null;
        try {
  		if(!TextUtils.isEmpty(responseText)){
  				obj = new JSONObject(responseText);
  			}
		
  	} catch (JSONException e) {
  		e.printStackTrace();
  	}finally{
  		  message.obj = obj;
  	      message.sendToTarget();
  	}
      
      }
  }

  static class SubmitResultHandler extends Handler
  {
    final PinglunActivity activity;

    SubmitResultHandler(PinglunActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
      // Cancelled first, so the dialog closes on every path below.
      this.activity.submitDialog.cancel();
      switch (msg.what)
      {
      case 1:
          Object obj = msg.obj;
          if ((obj != null) && ((obj instanceof JSONObject))){
            JSONObject result = (JSONObject)obj;
            if (result != null)
            {
          	  // A news reply shows msg and finishes on any non-null result, with no status check.
          	  // A forum comment finishes only when root.status is "success"; "error" shows the
          	  // server's msg, any other status shows a generic failure, and a missing root shows
          	  // nothing, and in all three of these cases the activity stays open.
          	  if(activity.isNewsComment){//新闻评论
          		  activity.showToast(result.optString("msg"));
                    activity.finish();
          	  }else{//论坛
          		  JSONObject root = result.optJSONObject("root");
                    if (root != null){
  	                   String status = root.optString("status");
  	                   String msgText = root.optString("msg");
  	                   if("success".equals(status)){
  	                   activity.showToast(msgText);
  	                   activity.finish();
  	                   }else if("error".equals(status)){
  	                          activity.showToast(root.optString("msg"));
  	                          break;
  	                   }else{
  	                	      activity.showToast("提交失败");
  	               	          break;
  	                   }
  	              }
          	  }
            }
          }else{
        	  // Reached when the response was empty or its JSON could not be parsed.
        	  activity.showToast("提交失败");
          }
      }
    }
  }
}
