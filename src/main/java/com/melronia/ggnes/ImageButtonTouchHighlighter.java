package com.melronia.ggnes;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

class ImageButtonTouchHighlighter implements View.OnTouchListener {

	final RomManager romManager;
	
	ImageButtonTouchHighlighter(RomManager romManager){
		this.romManager = romManager;
	}
	@Override
	public boolean onTouch(View view, MotionEvent me) {  
		ImageButton button = (ImageButton)view;
        if(me.getAction() == 0)
        { 
            button.setBackgroundColor(0xffeda442); 
        }else if(me.getAction() == 1)
        { 
            button.setBackgroundColor(0x00000000); 
        } 
        return false; 
	}

}
