package com.jalvedex.chat;

public class ChatSessionList extends ChatList {

	@Override
	public ChatSession findById(int id) {
		return (ChatSession) super.findById(id);
	}
}
