/*
 * Runnable that PapayaThread posts for command 108. It hands the whole command vector, id
 * included, to ServicePreloader's add.
 */
package com.jalvedex.base;

import com.jalvedex.preload.ServicePreloader;

import java.util.Vector;

class ServiceVectorTask implements Runnable {
	final PapayaThread owner;
	final Vector payload;
	
	ServiceVectorTask(PapayaThread owner, Vector payload) {
		this.owner = owner;
		this.payload = payload;
	}

	@Override
	public void run() {
        ServicePreloader.getInstance().add(payload);
	}
}
