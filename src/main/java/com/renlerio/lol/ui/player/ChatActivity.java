/*
 * Private-message screen for one other user, identified by the "uid" and "username" extras.
 * onCreate passes these on to EaseChatActivity, with the user id prefixed by "xs", and finishes at
 * once. The send path posts the typed text to pm_send with the session id and, unless the reply
 * status is "error", reloads the conversation from pm_view into a ChatAdapter. Both requests reuse
 * the params map and the tag field, and onStop cancels by that tag.
 */
package com.renlerio.lol.ui.player;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.manager.ParseXSObj;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.easemob.EaseChatActivity;
import com.renlerio.lol.ui.xiu.UserSpaceActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements OnItemClickListener {
	String uid, username;
	ChatAdapter chatAdapter;
	ProgressDialog progressDialog;
	@InjectView(R.id.btn_multisms_send)
	Button btn_multisms_send;
	@InjectView(R.id.et_multisms_content)
	EditText et_multisms_content;
	@InjectView(R.id.ll_chat_company_bar)
	View ll_chat_company_bar;
	@InjectView(R.id.list_view_chat)
	ListView list_view_chat;
	@InjectView(R.id.title_bar_rl)
	RelativeLayout titleBarRL;
	UserManager userManager;
	/**
	 * Shared by every request built here, so each path clears it before filling in its own keys.
	 */
	ArrayMap<String, String> params = new ArrayMap<String, String>();
	RequestQueue requestQueue;
	/**
	 * Fixed tag on every request from this screen, used by onStop to cancel them.
	 */
	String tag = "ChatActivity";

	@Override
	protected final void handleNavigation(int type) {
		switch (type) {
		case 1:
			finish();
			break;
		default:
			break;
		}
	}

	void chatOnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_multisms_send:
			String message = "" + et_multisms_content.getText();
			if (TextUtils.isEmpty(message)) {
				showToast("信息内容不能为空");
				break;
			}
			// Indeterminate and cancelable dialog, cancelled on every exit path: a missing session
			// or the response.
			progressDialog = ProgressDialog.show(this, null, "正在提交...", true,
					true);
			params.clear();
			String sid = userManager.getSid();
			if (TextUtils.isEmpty(sid)) {
				// Closes the dialog before bailing out, because no response will arrive to close
				// it.
				progressDialog.cancel();
				showToast("数据错误，无法发送，请重新打开此页");
				break;
			}
			params.put("sid", sid);
			params.put("code", GlobleVar.getCode(getApplicationContext()));
			params.put("touid", uid);
			params.put("message", message);
			Request<?> request = new BaseObjRequest(GlobleVar.buildUrl(
					"pm_send?", params), new Response.Listener() {

				@Override
				public final void onResponse(Object response) {
					// A null body means the request produced nothing usable.
					JSONObject obj = (JSONObject) response;
					progressDialog.cancel();
					if (obj == null) {
						showToast("数据错误，稍后再试");
					} else {
						handleSendResult(obj);
					}
				}
			});
			request.setTag(tag);
			requestQueue.add(request);
			break;
		default:
			break;
		}
	}

	/**
	 * getJSONObject throws when "root" is missing, which lands in the catch. The server's "msg" is
	 * shown whatever the status, and any status other than "error" (an empty one included) clears
	 * the input and reloads the conversation.
	 */
	private void handleSendResult(JSONObject obj) {
		try {
			JSONObject root = obj.getJSONObject("root");
			if (root != null) {
				String status = root.optString("status");
				showToast(root.optString("msg"));
				if (!"error".equals(status)) {
					et_multisms_content.setText("");
					params.clear();
					String sid = userManager.getSid();
					if (TextUtils.isEmpty(sid)) {
						showToast("数据错误,稍后再试");
					} else {
						// reload the conversation after sending
						params.put("sid", sid);
						params.put("touid", uid);
						Request<?> request = new BaseObjRequest(
								GlobleVar.buildUrl("pm_view?", params),
								new Response.Listener() {

									@Override
									public final void onResponse(Object response) {
										JSONObject result = (JSONObject) response;
										if (result == null) {
											showToast("数据异常，稍后再试");
										} else {
											showChatList(result);
										}
									}
								});
						request.setTag(tag);
						requestQueue.add(request);
					}
				}
			}
		} catch (JSONException e) {
			showToast("数据错误，稍后再试");
			e.printStackTrace();
		}
	}

	private void showChatList(JSONObject obj) {
		try {
			// The messages sit in root.pm; if either is missing, the catch shows an error toast.
			JSONArray array = obj.getJSONObject("root").getJSONArray("pm");
			// The first load creates the adapter; later loads swap in the new array and refresh
			// the list.
			if (chatAdapter == null) {
				chatAdapter = new ChatAdapter(this, array, username);
				list_view_chat.setAdapter(chatAdapter);
			} else {
				chatAdapter.setDataArray(array);
				chatAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("数据异常，稍后再试");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar:
			// Opening the other user's space requires a session; only uid is passed on.
			String userId = userManager.getSid();
			if (!TextUtils.isEmpty(userId)) {
				params.clear();
				params.put("sid", userId);
				params.put("uid", uid);
				Intent intent = new Intent(this, UserSpaceActivity.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
			}
			break;
		}
		// Lets the base class handle clicks not matched above.
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		username = intent.getStringExtra("username");
		// The intent variable is reused for the chat screen after the extras have been read.
		intent = new Intent(this, EaseChatActivity.class);
		intent.putExtra("chatType", 1);
		intent.putExtra("userId", "xs" + uid);
		intent.putExtra("title", username);
		intent.putExtra("otherName", username);
		startActivity(intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only rows carrying a "relate2" object are dispatched to ParseXSObj; other rows do
		// nothing.
		JSONObject obj = (JSONObject) chatAdapter.getItem(position);

		if (obj.has("relate2")) {
			JSONObject relate2 = obj.optJSONObject("relate2");
			if (relate2 != null)
				new ParseXSObj(this).dispatch(relate2);
		}
	}

	@Override
	protected void onStop() {
		requestQueue.cancelAll(tag);
		super.onStop();
	}

}
