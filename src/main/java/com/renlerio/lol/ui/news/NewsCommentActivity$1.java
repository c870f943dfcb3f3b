package com.renlerio.lol.ui.news;

import com.android.volley.Response;

import org.json.JSONObject;

class NewsCommentActivity$1 implements Response.Listener {
   final NewsCommentActivity activity;

   NewsCommentActivity$1(NewsCommentActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onResponse(Object o) {
      JSONObject response = (JSONObject) o;
      // The dialog is cancelled before any branch, so it closes on every response.
      activity.progressDialog6.cancel();
      if(response == null) {
         activity.showToast("数据异常，稍后再试");
      } else if(response != null) {
         String error = response.optString("error");
         String msg = response.optString("msg");
         // Only error "0" counts as success. Any other value shows the server msg and keeps the
         // screen open with the text intact.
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
