/*
 * Packages a Callback together with a fixed key and value so the result can be handed to something
 * that runs Runnables and delivered later. When run, the key becomes the success type and the
 * value the return value.
 */
package com.jalvedex.base;

class CallbackRunnable implements Runnable {
	final ChatManager owner;
	final Callback callback;
	final String key;
	final String value;
	
	CallbackRunnable( ChatManager owner, Callback callback, String key, String value ) {
		this.owner = owner;
		this.callback = callback;
		this.key = key;
		this.value = value;
	}
	
	@Override
	public void run() {
		callback.onResult(key, value);
		
	}

}
