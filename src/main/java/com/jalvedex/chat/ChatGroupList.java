/*
 * Returns lookups typed as ChatGroup; the cast holds when only groups are added.
 */
package com.jalvedex.chat;

public class ChatGroupList extends ChatList {

	@Override
	public ChatGroup findById(int id) {
		return (ChatGroup) super.findById(id);
	}
}
