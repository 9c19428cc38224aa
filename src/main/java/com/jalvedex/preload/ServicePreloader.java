package com.jalvedex.preload;

import java.util.Vector;

/** The pages the background service loads ahead: command 108 adds them, 109 removes them. */
public class ServicePreloader extends Preloader {
	private static final ServicePreloader instance = new ServicePreloader();

	public static ServicePreloader getInstance() {
		return instance;
	}

	public void add(Vector payload) {
		handle(payload);
	}

	public synchronized void remove(Vector payload) {
		for (int i = 1; i < payload.size(); i++) {
			urls.remove(String.valueOf(payload.get(i)));
		}
	}
}
