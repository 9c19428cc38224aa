/*
 * Keeps an in-memory list mirrored to one local-store entry per app id; the constructor reads it
 * back, and every add and removeById rewrites it in full. Restored purchases get item ids with no
 * listener values and new request ids, since request ids are not stored.
 */
package com.jalvedex.billing;

import com.jalvedex.utils.LocalStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * The purchases of an app whose report the server has not accepted yet, kept in the local store
 * as [orderId, price, item ids...] so that they can be sent again after a restart.
 */
public class PendingPurchases {
	private final String store;
	private final ArrayList<Purchase> purchases = new ArrayList<Purchase>();

	public PendingPurchases(int appId) {
		// One entry per app; for example, app id 7 uses papayapurchases7.
		store = "papayapurchases" + appId;
		if (LocalStore.contains(store)) {
			for (Object saved : (Vector) LocalStore.deserialize(LocalStore.load(store))) {
				Vector entry = (Vector) saved;
				HashMap items = new HashMap();
				// From index 2 on, an entry holds item ids; for example, ["o1", "0.99", "gem",
				// "coin"] becomes a purchase of gem and coin with null listeners.
				for (int i = 2; i < entry.size(); i++) {
					items.put(entry.get(i), null);
				}
				purchases.add(new Purchase((String) entry.get(0), (String) entry.get(1), items));
			}
		}
	}

	public synchronized void add(Purchase purchase) {
		purchases.add(purchase);
		save();
	}

	public synchronized void removeById(long requestId) {
		// Every purchase with that id is removed, and the store is rewritten even when none
		// matched.
		for (int i = purchases.size() - 1; i >= 0; i--) {
			if (purchases.get(i).getRequestId() == requestId) {
				purchases.remove(i);
			}
		}
		save();
	}

	public synchronized Purchase[] getFailedPurchases() {
		// A snapshot: later adds and removals don't change the returned array.
		return purchases.toArray(new Purchase[purchases.size()]);
	}

	private void save() {
		Vector all = new Vector();
		for (Purchase purchase : purchases) {
			Vector entry = new Vector();
			entry.add(purchase.orderId);
			entry.add(purchase.price);
			entry.addAll(purchase.items.keySet());
			all.add(entry);
		}
		LocalStore.save(store, LocalStore.serialize(all));
	}
}
