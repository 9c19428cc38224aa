/*
 * Holds a room's details and its member list, kept to one entry per user id.
 */
package com.jalvedex.chat;

public class ChatRoom extends ChatTarget {
	public int userCount;
	public int maxUsers;
	public int level;
	public boolean locked;
	public String topic;
	public final ChatList members = new ChatList();

	public void addMember(ChatMember member) {
		// The old entry for the user id goes first, so a rejoin replaces it rather than adding a
		// second one.
		removeMember(member.userId);
		members.addItem(member);
	}

	public void removeMember(int userId) {
		// When no member has the id, findById gives null and nothing is removed.
		members.removeItem(members.findById(userId));
	}

	public ChatMember findMember(int userId) {
		return (ChatMember) members.findById(userId);
	}

	public void clearMembers() {
		members.reset();
	}
}
