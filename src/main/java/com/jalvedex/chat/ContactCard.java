package com.jalvedex.chat;

/** A user the chat knows: a friend, a stranger or the user. */
public class ContactCard extends ChatTarget {
	private boolean online;
	private long time;
	private int state;

	public ContactCard(int userId, String name) {
		this.userId = userId;
		this.name = name;
	}

	public int getUserId() {
		return userId;
	}

	@Override
	public int getId() {
		return userId;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public long getTime() {
		return time;
	}

	/** The time of the status text, in seconds. */
	public void setTime(long time) {
		this.time = time;
	}

	public void setState(int state) {
		this.state = state;
	}
}
