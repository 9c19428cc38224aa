/*
 * Posted for command 71 when element 2 is a two-part dash string and element 1 is positive. It
 * passes both parts plus the extra value to WebNumbers.update.
 */
package com.jalvedex.base;

import com.jalvedex.web.WebNumbers;

class WebTripleTask implements Runnable {
	final PapayaThread owner;
	final int page;
	final int row;
	final int column;
	
	WebTripleTask(PapayaThread owner, int page, int row, int column) {
		this.owner = owner;
		this.page = page;
		this.row = row;
		this.column = column;
	}

	@Override
	public void run() {
		WebNumbers.update(page, row, column);
	}
}
