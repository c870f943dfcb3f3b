/*
 * In onCreate, the screen reads the intent to choose the chat kind and target id, and it finishes
 * at once when no target is found. It then records the title and avatar through EMManager and sets
 * up a two-line list. Each onResume registers a new-message receiver and reloads the conversation,
 * and onPause unregisters it, so the list refreshes live only while the screen is shown. Sending
 * builds a text message to the target. Success clears the input and reloads the list, and failure
 * shows a toast. Both callbacks go through runOnUiThread before touching views.
 */
package com.renlerio.lol.ui.easemob;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.ChatGroupInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The chat with one user (chatType 1, "userId") or a group (chatType 2, "groupId" or the
 * "chat_group_info" JSON of a fight). Shows the conversation, sends text messages and marks the
 * conversation read while it is on screen.
 */
public class EaseChatActivity extends BaseActivity implements
		NewMessageBroadcastReceiver.NewMessageBroadcast {
	/**
	 * Only the value 2 selects a group chat. Every other value is treated as a one-to-one chat,
	 * both here and when sending.
	 */
	int chatType;
	/** the other user's chat name ("xs" + uid) or the group id **/
	String toChatUsername;
	ListView listView;
	EditText inputET;
	ArrayAdapter<EMMessage> adapter;
	NewMessageBroadcastReceiver messageReceiver;
	/**
	 * Shows the month, day, hour and minute with no year.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSimpleLayout(R.layout.ease_activity_chat);
		// Defaults to 1 when the intent has no chatType extra.
		chatType = getIntent().getIntExtra("chatType", 1);
		String title = getIntent().getStringExtra("title");
		String ico = getIntent().getStringExtra("otherIco");
		if (chatType == 2) {
			toChatUsername = getIntent().getStringExtra("groupId");
			String groupJson = getIntent().getStringExtra("chat_group_info");
			// When the group JSON is present and parses, its imid and name replace the groupId
			// extra and the title. On a parse error, both keep their earlier values.
			if (groupJson != null) {
				try {
					ChatGroupInfo group = new Gson().fromJson(groupJson, ChatGroupInfo.class);
					toChatUsername = group.imid;
					title = group.name;
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
		} else {
			toChatUsername = getIntent().getStringExtra("userId");
		}
		// Covers both a null and an empty target. An activity finished inside onCreate is
		// destroyed without reaching onResume, so the adapter and receiver that were never set up
		// are never used.
		if (TextUtils.isEmpty(toChatUsername)) {
			finish();
			return;
		}
		// saveChatUser stores nothing when the title is empty, so an earlier name stored for this
		// id is kept.
		EMManager.getInstance().saveChatUser(toChatUsername, title, ico);
		// Falls back to the raw id when no title was given.
		setTitleBarTexts("返回", TextUtils.isEmpty(title) ? toChatUsername : title, null);

		listView = (ListView) findViewById(R.id.list_view_chat);
		inputET = (EditText) findViewById(R.id.et_multisms_content);
		// The activity itself is the click listener. checkOtherClick recognises the send button by
		// its id.
		findViewById(R.id.btn_multisms_send).setOnClickListener(this);
		// The base ArrayAdapter fills text1 with the item's toString(). getView below then
		// overwrites text1 with the message text and fills text2 with the sender and time.
		adapter = new ArrayAdapter<EMMessage>(this, android.R.layout.simple_list_item_2,
				android.R.id.text1, new ArrayList<EMMessage>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				EMMessage message = getItem(position);
				// A message counts as "mine" when its sender equals the logged-in chat user. Both
				// lines of such a message are aligned right, and all others left.
				boolean mine = TextUtils.equals(message.getFrom(),
						EMChatManager.getInstance().getCurrentUser());
				TextView text = (TextView) view.findViewById(android.R.id.text1);
				TextView info = (TextView) view.findViewById(android.R.id.text2);
				// Any body that is not text shows as an empty line.
				text.setText(message.getBody() instanceof TextMessageBody
						? ((TextMessageBody) message.getBody()).getMessage() : "");
				info.setText(message.getFrom() + "  "
						+ dateFormat.format(new Date(message.getMsgTime())));
				int gravity = mine ? Gravity.RIGHT : Gravity.LEFT;
				text.setGravity(gravity);
				info.setGravity(gravity);
				return view;
			}
		};
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered ahead of the main screen's receiver (priority 3), so a message arriving in
		// this conversation is already read when the badge is counted.
		messageReceiver = new NewMessageBroadcastReceiver(this);
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		intentFilter.setPriority(5);
		registerReceiver(messageReceiver, intentFilter);
		showMessages();
	}

	@Override
	protected void onPause() {
		// Matches the registration in onResume. A new receiver is created on every resume, so each
		// pause unregisters the current one.
		unregisterReceiver(messageReceiver);
		super.onPause();
	}

	@Override
	public void onNewMessageReceived() {
		showMessages();
	}

	/**
	 * Shows the conversation's messages, oldest first, and marks them read.
	 */
	void showMessages() {
		// The map is keyed by user or group id. It has no entry when nothing has been exchanged
		// yet, and the list then stays empty.
		EMConversation conversation = EMChatManager.getInstance().getAllConversations()
				.get(toChatUsername);
		adapter.clear();
		if (conversation != null) {
			// This runs on every reload, including each new-message broadcast, so messages that
			// arrive while the screen is open never stay unread.
			conversation.resetUnreadMsgCount();
			adapter.addAll(conversation.getAllMessages());
		}
	}

	@Override
	protected void handleNavigation(int navId) {
		if (navId == 1) {
			finish();
		}
	}

	@Override
	protected void checkOtherClick(View view) {
		if (view.getId() == R.id.btn_multisms_send) {
			String content = inputET.getText().toString();
			// Only an empty field is rejected. Text made of spaces is still sent.
			if (TextUtils.isEmpty(content)) {
				showToast("信息内容不能为空");
				return;
			}
			sendText(content);
		}
	}

	void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// The message is switched to group chat only for chatType 2. Otherwise it keeps the type
		// it was created with.
		if (chatType == 2) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.setReceipt(toChatUsername);
		message.addBody(new TextMessageBody(content));
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The input is cleared only on success, so the text stays in the field
						// after a failed send.
						inputET.setText("");
						showMessages();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("发送失败：" + error);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
