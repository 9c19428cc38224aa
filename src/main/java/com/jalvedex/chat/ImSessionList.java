package com.jalvedex.chat;

import com.jalvedex.utils.LocalStore;

import java.util.ArrayList;
import java.util.Vector;

public class ImSessionList extends ArrayList<ImSession> {

	/** Saves [type, account, name] of each session in the local store under that name. */
	public synchronized void saveTo(String store) {
		Vector all = new Vector();
		for (ImSession session : this) {
			Vector entry = new Vector();
			entry.add(session.type);
			entry.add(session.account);
			entry.add(session.name);
			all.add(entry);
		}
		LocalStore.save(store, LocalStore.serialize(all));
	}
}
