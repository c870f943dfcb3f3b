/*
 * Sends a favourite toggle for one post in the background and shows the outcome. The session id is
 * read once at construction. doInBackground takes the post's JSONObject and posts the device code,
 * post id and session to the fav endpoint. On a success status it records the new state in that
 * same JSONObject and in favState, and also syncs the favourite for the post's picture.
 * onPostExecute then runs on the main thread, shows a toast and switches the icon drawables
 * according to favtype and listType.
 */
package com.renlerio.lol.ui.async;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.renlerio.lol.R;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击收藏，网络请求及返回处理
 */
public class FavAsync extends AsyncTask{
	
	private String sessionId;
	private ImageView imageView;
	private int favState;
	private String listType;
	private Context context;
	
	public FavAsync(Context context, ImageView imageView, int favState, String listType) {
		this.context = context;
		this.imageView = imageView;
		this.favState = favState;
		this.listType = listType;
		// Read only here; if it is empty, onPostExecute shows the not-logged-in toast before it
		// looks at any server result.
		sessionId = UserManager.getInstance(context).getSid();
	}
	
	private JSONObject requestFav(JSONObject... params) {
		JSONObject oJsonObject = null;
		JSONObject resultJsonObject = null;
		ArrayMap<String, String> pairsList = new ArrayMap<String, String>(4);
		pairsList.put("code", GlobleVar.getDeviceId(context));
		pairsList.put("fid", params[0].optString("id"));
		pairsList.put("sid", sessionId);

		oJsonObject = new HConStack().getJson(GlobleVar.buildSdkUrlForMorePairs("fav?"),
				pairsList);
		if (oJsonObject == null)
			return resultJsonObject;
		if(oJsonObject != null)
			try {
				// A reply without root throws here before the assignment, so null is returned and
				// the retry toast appears.
				resultJsonObject = oJsonObject.getJSONObject("root");
				if (resultJsonObject != null
						&& "success".equals(resultJsonObject.optString("status"))) {
					// Any favtype other than add counts as removal, including a missing one, for
					// which optString gives an empty string.
					if (resultJsonObject.optString("favtype").equals("add")) {
						syncAttachmentFav(params[0], 1);
						// Writing isfav into the caller's object lets the list data carry the new
						// state.
						params[0].put("isfav", 1);
						favState = 1;
					} else {
						syncAttachmentFav(params[0], 0);
						params[0].put("isfav", 0);
						favState = 0;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return resultJsonObject;
	}
	
	/**
	 * 同步收藏配图
	 */
	private void syncAttachmentFav(JSONObject postJson, int type) {
		// Only posts with a non-empty pic field trigger the attachment call; type 0 picks the
		// cancel endpoint and any other value picks the add endpoint.
		if (!TextUtils.isEmpty(postJson.optString("pic"))) {
			HConStack hConStack = new HConStack();
			ArrayMap<String, String> list = new ArrayMap<String, String>(6);
			list.put("fid", postJson.optString("id"));
			list.put("sid", sessionId);
			list.put("from", "forum");
			list.put("pic", postJson.optString("pic"));
			String urlString = "";
			if (type == 0) {
				urlString = GlobleVar.buildSdkUrlForMorePairs("attachment_cancel_fav?");
				HConStack.postJson(urlString, list);
			} else {
				urlString = GlobleVar.buildSdkUrlForMorePairs("attachment_fav?");
				HConStack.postJson(urlString, list);
			}
		}
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return requestFav((JSONObject) params[0]);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		JSONObject result2 = (JSONObject) result;
		if (TextUtils.isEmpty(sessionId)) {
			Toast.makeText(context.getApplicationContext(),
					"你还没有登录", Toast.LENGTH_SHORT).show();
		} else if (null == result2) {
			Toast.makeText(context.getApplicationContext(),
					"数据异常，稍后重试", Toast.LENGTH_SHORT).show();
		} else {
			// Both branches show msg, but only a status other than error goes on to the icon
			// update, and that includes statuses other than success.
			if (result2.optString("status").equals("error")) {
				Toast.makeText(context.getApplicationContext(),
						result2.optString("msg"), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(context.getApplicationContext(),
						result2.optString("msg"), Toast.LENGTH_SHORT)
						.show();
				
				// isShown is false once the view or an ancestor is hidden or detached, and the
				// icon is then left unchanged.
				if (imageView != null && imageView.isShown()) {
					if (result2.optString("favtype").equals("add")) {
						// listType must be non-null; noteList rows change both the image and the
						// background, while other lists change only the image.
						if (listType.equals("noteList")) {
							imageView
									.setImageResource(R.drawable.ic_fav_on);
							imageView
									.setBackgroundResource(R.drawable.ic_ll_favor_on);
						} else {
							imageView
									.setImageResource(R.drawable.ic_shortcut_fav_on);
						}
					} else {
						if (listType.equals("noteList")) {
							imageView
									.setImageResource(R.drawable.ic_fav_off);
							imageView
									.setBackgroundResource(R.drawable.ic_ll_favor_off);
						} else {
							imageView
									.setImageResource(R.drawable.ic_shortcut_fav_off);
						}
					}
				}
			}
			
		}
	}

}
