package com.renlerio.lol.ui.xiu;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * Handles the submit result on the UI thread.
 */
class PinglunActivity$2 extends Handler
{
  final PinglunActivity activity;

  PinglunActivity$2(PinglunActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    // The dialog is cancelled before the result is inspected, so it closes on every path.
    this.activity.progressDialog16.cancel();
    switch (msg.what)
    {
    case 1:
    	PinglunActivity activity = this.activity;
        Object obj = msg.obj;
        if ((obj != null) && ((obj instanceof JSONObject))){
          JSONObject result = (JSONObject)obj;
          new StringBuilder().append(activity.action).append(" result: ").append(result);
          if (result != null)
          {
        	  // News replies read msg at the top level and always close. Forum results are read
        	  // from root.status.
        	  if(activity.isNewsComment){//新闻评论
        		  activity.showToast(result.optString("msg"));
                  activity.finish();
        	  }else{//论坛
        		  JSONObject root = result.optJSONObject("root");
                  if (root != null){
	                   String status = root.optString("status");
	                   String msgText = root.optString("msg");
	                   // Only "success" closes the screen. Any other status keeps it open so the
	                   // user can retry.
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
      	  activity.showToast("提交失败");
        }
    }
  }
}
