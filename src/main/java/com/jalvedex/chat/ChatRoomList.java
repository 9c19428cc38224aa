package com.jalvedex.chat;

public class ChatRoomList extends ChatList {

	@Override
	public ChatRoom findById(int id) {
		return (ChatRoom) super.findById(id);
	}
}
