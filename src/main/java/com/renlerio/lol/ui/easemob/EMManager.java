package com.renlerio.lol.ui.easemob;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMNotifier;
import com.renlerio.lol.bean.ChatSMS;
import com.renlerio.lol.ui.common.ShareDataUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's side of the chat: starts the chat library, applies the stored message switch
 * ("msg_statue", 0 = off) to the new-message notifier, logs out of chat, and remembers the name
 * and avatar of each chat partner under ShareDataUtil.chatMapInfoKey for the conversation lists.
 */
public class EMManager {
	private static EMManager instance;
	private Context appContext;

	public EMManager() {
		instance = this;
	}

	public static EMManager getInstance() {
		if (instance == null) {
			instance = new EMManager();
		}
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
		EMChat.getInstance().init(appContext);
		ShareDataUtil shareData = ShareDataUtil.getInstance();
		shareData.init(appContext);
		boolean msgSet = shareData.prefs.getInt("msg_statue", 1) != 0;
		EMChatManager.getInstance().getChatOptions().setNotificationEnable(msgSet);
		getChatNotifier().setEnabled(msgSet);
	}

	public EMNotifier getChatNotifier() {
		return EMNotifier.getInstance(appContext);
	}

	/**
	 * Logs out of chat only; the app's own session stays. callBack may be null.
	 */
	public void logout(EMCallBack callBack) {
		EMChatManager.getInstance().logout();
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	/**
	 * Stores the shown name and avatar of a chat user or group id; empty names are not stored.
	 */
	public void saveChatUser(String chatId, String name, String ico) {
		if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(name)) {
			return;
		}
		ShareDataUtil shareData = ShareDataUtil.getInstance();
		try {
			JSONObject map = new JSONObject(shareData.prefs.getString(shareData.chatMapInfoKey, "{}"));
			JSONObject user = new JSONObject();
			user.put("name", name);
			user.put("ico", ico == null ? "" : ico);
			map.put(chatId, user);
			shareData.getEditor().putString(shareData.chatMapInfoKey, map.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills xsName and userIco of a conversation row from the stored chat users.
	 */
	public void fillChatUser(ChatSMS sms) {
		ShareDataUtil shareData = ShareDataUtil.getInstance();
		try {
			JSONObject user = new JSONObject(shareData.prefs.getString(shareData.chatMapInfoKey, "{}"))
					.optJSONObject(sms.name);
			if (user != null) {
				sms.xsName = user.optString("name");
				sms.userIco = user.optString("ico");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
