package com.renlerio.lol.bean;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One row of the chat list. parseEMMessage fills it from an IM conversation: the peer or group
 * name, the unread count and the last message.
 */
public class ChatSMS {
	/** IM user name ("xs" + uid) or group id **/
	public String name;
	public int uid;
	public String xsName;
	public String userIco;
	public String content;
	public String time;
	public int unreadNum;
	public int isnew;
	/** 1 single chat, 2 group chat **/
	public int chatType = 1;
	public boolean isEMob;

	public ChatSMS parseEMMessage(EMConversation conversation) {
		isEMob = true;
		name = conversation.getUserName();
		chatType = conversation.isGroup() ? 2 : 1;
		unreadNum = conversation.getUnreadMsgCount();
		if (chatType == 1 && name != null && name.startsWith("xs")) {
			try {
				uid = Integer.parseInt(name.substring(2));
			} catch (NumberFormatException e) {
				uid = 0;
			}
		}
		EMMessage last = conversation.getLastMessage();
		if (last != null) {
			time = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
					.format(new Date(last.getMsgTime()));
			if (last.getBody() instanceof TextMessageBody) {
				content = ((TextMessageBody) last.getBody()).getMessage();
			}
		}
		return this;
	}
}
