/*
 * Shared fields for chat entries; getId returns id, which ChatMember replaces with userId.
 */
package com.jalvedex.chat;

import com.jalvedex.utils.BaseModule;

/** Anything the chat shows in a list: a contact, a member, a room, a group, a conversation. */
public class ChatItem extends BaseModule {
	public int id;
	public int userId;
	public String name;
	public boolean active;
	private int status;

	public int getId() {
		return id;
	}

	public String getDisplayName() {
		// Falls back to the user id; for example, no name and userId 42 shows as "42".
		return name != null ? name : String.valueOf(userId);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
