package com.jalvedex.chat;

/** The conversations with recent messages, the latest first. */
public class MessageStore extends ChatList {

	@Override
	public synchronized void addItem(ChatItem item) {
		items.remove(item);
		items.add(0, item);
	}
}
