/*
 * Gives a view a fixed background colour while a finger is down and makes it transparent again
 * when the finger lifts.
 */
package com.melronia.ggnes;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class ImageButtonTouchHighlighter implements View.OnTouchListener {

	final RomManager romManager;
	
	ImageButtonTouchHighlighter(RomManager romManager){
		this.romManager = romManager;
	}
	@Override
	public boolean onTouch(View view, MotionEvent me) {  
        if(me.getAction() == MotionEvent.ACTION_DOWN)
        { 
            view.setBackgroundColor(0xffeda442); 
        }else if(me.getAction() == MotionEvent.ACTION_UP)
        { 
            view.setBackgroundColor(Color.TRANSPARENT); 
        } 
        // The event is not consumed, so click listeners on the same view still fire after the
        // highlight.
        return false; 
	}

}
