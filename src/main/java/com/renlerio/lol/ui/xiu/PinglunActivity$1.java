package com.renlerio.lol.ui.xiu;

import android.os.Message;
import android.text.TextUtils;

import com.renlerio.lol.ui.common.GlobleVar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs off the UI thread and posts the result to the handler as a message with what = 1.
 */
class PinglunActivity$1 implements Runnable
{
  final PinglunActivity activity;

  PinglunActivity$1(PinglunActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    int what=1;
      Message message = this.activity.handler.obtainMessage(what);
      List<NameValuePair> params = new ArrayList<NameValuePair>();
      params.add(new BasicNameValuePair("sid", this.activity.userManager.getSid()));
      params.add(new BasicNameValuePair("code", GlobleVar.getDeviceId2(this.activity.context)));
      params.add(new BasicNameValuePair("content", this.activity.content));
      String url;
      // There are three endpoints. A news reply sends replyid and id, a forum reply sends replyid
      // and fid, and a new comment sends only fid.
      if ("replayComment".equals(this.activity.action)){
    	  JSONObject replyObj = this.activity.replyData;
          // replyData is non-null here because onCreate forces action to "comment" when it is
          // missing.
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
      // Blocking network call, which is why this runs on a worker thread.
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
