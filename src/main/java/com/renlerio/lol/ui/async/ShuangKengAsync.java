/*
 * Background task that posts a like or dislike vote for one message and, when the server answers
 * with success, records the vote in the local database. doInBackground runs submitVote off the
 * main thread and hands its result, the reply's "root" object or null, to onPostExecute.
 * onPostExecute shows a toast when there is no result or the status is "error".
 */
package com.renlerio.lol.ui.async;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;
import android.widget.TextView;
import android.widget.Toast;

import com.renlerio.lol.R;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.database.DaoMaster;
import com.renlerio.lol.ui.database.XiuMesg;
import com.renlerio.lol.ui.database.XiuMsgDao;
import com.renlerio.lol.ui.database.XiuMsgDao.Properties;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票异步处理,post请求
 */
public class ShuangKengAsync extends AsyncTask {
	/**
	 * onPostExecute appends entry 1 to the server message when likeType is -1 and entry 0 for any
	 * other value.
	 */
	public final String[] messages = new String[] {
			"爽过了？",     //点赞Id=1
			"坑过了？" };  //反对Id=-1
	private Context context;
	private TextView likeView;
	private TextView dislikeView;
	private int msgId;
	private String sessionId;
	private int colorOn;
	private int colorOff;
	private int iconOn;
	private int iconOff;
	private int likeType;

	/**
	 * The session id, colours and icon resources are read once here, so the vote carries the
	 * session that was current when the task was created.
	 */
	public ShuangKengAsync(Context context,TextView likeView, TextView dislikeView, int msgId, int LikeType) {
		this.context = context;
		this.likeView = likeView;
		this.dislikeView = dislikeView;
		this.msgId = msgId;
		this.likeType = LikeType;
		sessionId = UserManager.getInstance(context).getSid();
		colorOn = context.getResources().getColor(R.color.button_on_text_color);
		colorOff = context.getResources().getColor(R.color.button_text_color);
		iconOn = R.drawable.icon_like_select;
		iconOff = R.drawable.icon_like_normal;
	}
	
	/**
	 * Returns the "root" object of the reply whatever its status, or null when the request failed
	 * or the reply has no "root".
	 */
	private JSONObject submitVote() {
		JSONObject json = null;
		new HConStack();
		// Initial capacity 5 covers the four parameters put below.
		ArrayMap<String, String> params = new ArrayMap<String, String>(5);
		String url = GlobleVar.buildSdkUrl("forum_ding?", null);
		params.put("code", GlobleVar.getDeviceId(this.context));
		params.put("t", String.valueOf(likeType));
		params.put("id", String.valueOf(msgId));
		params.put("sid", sessionId);
		JSONObject response = HConStack.postJson(url, params);
		if (response != null) {
			if (response != null) {
				try {
					json = response.getJSONObject("root");
					// The local record changes only on a "success" status, so a rejected vote
					// leaves the stored state untouched.
					if (json != null&&"success".equals(json.optString("status"))) {
						XiuMesg xiuMsg = null;
						Context context1 = context;
						DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(context1, "LOL-db", null);
						SQLiteDatabase db = devOpenHelper.getWritableDatabase();
						XiuMsgDao userDao = new DaoMaster(db).newSession().getXiuDao();
						// MsgId is stored as a string, so msgId 42 is matched as "42".
						List<XiuMesg> list = userDao.queryBuilder().where(Properties.MsgId.eq(msgId+"")).list();
						// With no row, a new one is inserted with a null id; otherwise it is
						// rewritten only when the stored like value differs from likeType.
						if (list.isEmpty()) {
							userDao.insert(new XiuMesg(null,msgId+"",likeType+""));
						}else{
							xiuMsg = list.get(0);
							if(!xiuMsg.getLike().equals(likeType+"")){
								xiuMsg.setLike(likeType+"");
								userDao.insertOrReplace(xiuMsg);
							}
						}
						db.close();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return json;
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return submitVote();
	}

	@Override
	protected void onPostExecute(Object obj) {
		JSONObject json = (JSONObject) obj;
		// Null covers network failure, an empty body, non-JSON text and a reply lacking "root".
		if (json == null) {
			Toast.makeText(context.getApplicationContext(), "数据异常，稍后重试", 0).show();
		} else {
			// optString returns "" for a missing status, so equals never throws; a success status
			// shows no toast.
			if (json.optString("status").equals("error")) {
				//failure
				if(likeType == -1){
					Toast.makeText(context.getApplicationContext(), json.optString("msg")+messages[1], 0).show();
				}else{
					Toast.makeText(context.getApplicationContext(), json.optString("msg")+messages[0], 0).show();					
				}
			}
		}
	}
}
