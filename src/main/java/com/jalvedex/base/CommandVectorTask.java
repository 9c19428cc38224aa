/*
 * Runnable that PapayaThread posts through Dispatcher for command 107. It passes the whole command
 * vector, id included, to Preloader.
 */
package com.jalvedex.base;

import com.jalvedex.preload.Preloader;

import java.util.Vector;

class CommandVectorTask implements Runnable {
	final PapayaThread owner;
	final Vector payload;
	
	CommandVectorTask(PapayaThread owner, Vector payload) {
		this.owner = owner;
		this.payload = payload;
	}
	
	@Override
	public void run() {
        Preloader.getInstance().handle(payload);
	}
}
