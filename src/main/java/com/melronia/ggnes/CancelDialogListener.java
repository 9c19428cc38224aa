/*
 * Dialog button listener holding a RomManager reference, whose onClick body is empty and touches
 * neither the dialog nor romManager.
 */
package com.melronia.ggnes;

import android.content.DialogInterface;

class CancelDialogListener implements android.content.DialogInterface.OnClickListener{
	final RomManager romManager;
	
	CancelDialogListener(RomManager romManager){
		this.romManager = romManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	
	}

}
