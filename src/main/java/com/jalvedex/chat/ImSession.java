package com.jalvedex.chat;

import com.jalvedex.utils.BaseModule;

import java.util.ArrayList;
import java.util.List;

/**
 * An account on an IM network (type) that the user signed in to through the server. Login state:
 * 1 signed out, 2 pending, 3 signed in.
 */
public class ImSession extends BaseModule {
	public int id;
	public int type;
	public String account;
	public String name;
	private int loginState = 1;
	private final List<ChatMessage> chats = new ArrayList<ChatMessage>();

	public int getLoginState() {
		return loginState;
	}

	public void setLoginState(int loginState) {
		this.loginState = loginState;
	}

	public synchronized List<ChatMessage> getChats() {
		return new ArrayList<ChatMessage>(chats);
	}

	/** The conversation with that account, opened when there is none yet. */
	public synchronized ChatMessage getChat(String account) {
		for (ChatMessage chat : chats) {
			if (chat.account.equals(account)) {
				return chat;
			}
		}
		ChatMessage chat = new ChatMessage();
		chat.session = this;
		chat.account = account;
		chat.name = account;
		chats.add(chat);
		return chat;
	}
}
