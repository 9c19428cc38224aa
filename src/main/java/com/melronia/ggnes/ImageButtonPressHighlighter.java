package com.melronia.ggnes;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

class ImageButtonPressHighlighter implements android.view.View.OnTouchListener {
	final RomManager romManager;
	
	ImageButtonPressHighlighter(RomManager romManager){
		this.romManager=romManager;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		ImageButton button = (ImageButton)view;
        if(event.getAction() == 0) { 
            button.setBackgroundColor(0xffeda442); 
        } else if(event.getAction() == 1) { 
            button.setBackgroundColor(0x00000000); 
        } 
        return false; 
	}

}
