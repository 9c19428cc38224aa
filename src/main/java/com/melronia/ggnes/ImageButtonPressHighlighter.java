/*
 * Touch listener that paints the touched view with a fixed colour on press and clears it to
 * transparent on release.
 */
package com.melronia.ggnes;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class ImageButtonPressHighlighter implements android.view.View.OnTouchListener {
	final RomManager romManager;
	
	ImageButtonPressHighlighter(RomManager romManager){
		this.romManager=romManager;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) { 
            view.setBackgroundColor(0xffeda442); 
        } else if(event.getAction() == MotionEvent.ACTION_UP) { 
            view.setBackgroundColor(Color.TRANSPARENT); 
        } 
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // receives it.
        return false; 
	}

}
