/*
 * Posted for command 71 when element 2 is a number and element 1 is positive. It passes that
 * number's int value and the extra count to WebNumbers.update.
 */
package com.jalvedex.base;

import com.jalvedex.web.WebNumbers;

class WebNumberIntTask implements Runnable {
	final PapayaThread owner;
	final Object value;
	final int count;
	
	WebNumberIntTask(PapayaThread owner, Object value, int count) {
		this.owner = owner;
		this.value = value;
		this.count = count;
	}
	
	@Override
	public void run() {
		WebNumbers.update(((Number) value)
				.intValue(), count);
	}
}
