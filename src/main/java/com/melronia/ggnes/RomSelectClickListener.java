/*
 * Lets the user pick a ROM: with more than one title it shows a list dialog handled by
 * RomItemClickListener, otherwise it opens the current defaultRomName directly.
 */
package com.melronia.ggnes;

import android.app.AlertDialog;
import android.view.View;

class RomSelectClickListener implements View.OnClickListener{
	final RomManager romManager;
	
	RomSelectClickListener(RomManager romManager){
		this.romManager = romManager;
	}

	@Override
	public void onClick(View v) {
	      if(RomManager.romTitles.length > 1)
	      {
		      new AlertDialog.Builder(romManager).setItems(RomManager.romTitles, new RomItemClickListener(this)).show();
	      }else
	      {
	    	  romManager.openGameOrKeyPadSetup();
	      }
	}

}
