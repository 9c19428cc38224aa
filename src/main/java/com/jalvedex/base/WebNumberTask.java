/*
 * Posted for command 71 when element 2 is a number and element 1 is not positive. It updates
 * WebNumbers with that number's int value.
 */
package com.jalvedex.base;

import com.jalvedex.web.WebNumbers;

class WebNumberTask implements Runnable {
	final PapayaThread owner;
	final Object value;
	
	WebNumberTask(PapayaThread owner, Object value) {
		this.owner = owner;
		this.value = value;
	}
	
	@Override
	public void run() {
		WebNumbers.update(((Number) value)
				.intValue());
	}
}
