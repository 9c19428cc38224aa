package com.jalvedex.preload;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** The pages the server asks the SDK to load ahead (command 107: [107, url, ...]). */
public class Preloader {
	private static final Preloader instance = new Preloader();

	final List<String> urls = new ArrayList<String>();

	public static Preloader getInstance() {
		return instance;
	}

	public synchronized void handle(Vector payload) {
		for (int i = 1; i < payload.size(); i++) {
			String url = String.valueOf(payload.get(i));
			if (!urls.contains(url)) {
				urls.add(url);
			}
		}
	}

	public synchronized List<String> getUrls() {
		return new ArrayList<String>(urls);
	}
}
