/*
 * Item handler for the ROM picker list: the tapped index picks from RomManager.romFileNames, so
 * that array must line up with romTitles, then the game opens.
 */
package com.melronia.ggnes;

import android.content.DialogInterface;

class RomItemClickListener implements  DialogInterface.OnClickListener{
	final RomSelectClickListener parent;
	
	RomItemClickListener(RomSelectClickListener parent){
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RomManager.defaultRomName=RomManager.romFileNames[which]; 
		parent.romManager.openGameOrKeyPadSetup();
	}

}
