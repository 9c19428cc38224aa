package com.jalvedex.chat;

import org.json.JSONArray;

/** The user's friends, the online ones first. */
public class FriendList extends ChatList {

	@Override
	public ContactCard findById(int id) {
		return (ContactCard) super.findById(id);
	}

	public boolean hasUser(int userId) {
		return findById(userId) != null;
	}

	public boolean isFriend(int userId) {
		return hasUser(userId);
	}

	/** Places the card after the online friends when it is offline, else first. */
	@Override
	public synchronized void insertItem(ChatItem item) {
		int position = 0;
		if (!((ContactCard) item).isOnline()) {
			while (position < items.size() && ((ContactCard) items.get(position)).isOnline()) {
				position++;
			}
		}
		items.add(position, item);
	}

	public void updateUser(int userId, String name, int status) {
		ContactCard card = findById(userId);
		if (card != null) {
			card.name = name;
			card.setStatus(status);
			card.notifyChanged();
		}
	}

	/** Adds the friends of a [[user id, name], ...] array, each with that status. */
	public void load(JSONArray friends, int status) {
		if (friends == null) {
			return;
		}
		for (int i = 0; i < friends.length(); i++) {
			JSONArray friend = friends.optJSONArray(i);
			if (friend != null) {
				ContactCard card = new ContactCard(friend.optInt(0), friend.optString(1));
				card.setStatus(status);
				addItem(card);
			}
		}
	}
}
