/*
 * Posted for command 71 when element 2 is a two-part dash string and element 1 is not positive. It
 * passes both parts to WebNumbers.updatePair.
 */
package com.jalvedex.base;

import com.jalvedex.web.WebNumbers;

class WebPairTask implements Runnable {
	final PapayaThread owner;
	final int page;
	final int row;
	
    WebPairTask(PapayaThread owner, int page, int row) {
		this.owner = owner;
		this.page = page;
		this.row = row;
    }
    
    @Override
    public void run() {
        WebNumbers.updatePair(page, row);
    }
}
