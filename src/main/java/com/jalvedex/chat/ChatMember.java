/*
 * Keys members by user id: getId returns userId, so ChatList lookups find members by it.
 */
package com.jalvedex.chat;

/** A user in a room or a group. */
public class ChatMember extends ChatItem {
	public int level;
	public boolean friend;
	public boolean admin;

	@Override
	public int getId() {
		return userId;
	}
}
