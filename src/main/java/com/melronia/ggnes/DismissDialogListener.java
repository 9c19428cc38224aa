/*
 * Dialog button listener keeping a RomManager reference; its onClick does nothing with either the
 * dialog or romManager.
 */
package com.melronia.ggnes;

import android.content.DialogInterface;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener{
	final RomManager romManager;
	
	DismissDialogListener(RomManager romManager){
		this.romManager =romManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
