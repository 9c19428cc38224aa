/*
 * Keeps a group's details and a member list that getMember fills on demand.
 */
package com.jalvedex.chat;

public class ChatGroup extends ChatTarget {
	public boolean owner;
	public int creatorId;
	public int memberCount;
	public int maxMembers;
	public String description;
	public int unreadCount;
	private final ChatList members = new ChatList();

	/** The member with that user id, added under that name when the group does not know it yet. */
	public ChatItem getMember(int userId, String name) {
		// Finds by user id, since ChatMember.getId returns userId; a later call with another name
		// keeps the first name.
		ChatItem member = members.findById(userId);
		if (member == null) {
			ChatMember added = new ChatMember();
			added.userId = userId;
			added.name = name;
			members.addItem(added);
			member = added;
		}
		return member;
	}
}
