/*
 * Click handler that launches the GamePreference activity, using romManager both as the Intent's
 * context and as the activity that starts it.
 */
package com.melronia.ggnes;

import android.content.Intent;
import android.view.View;

class OpenGamePreferenceListener implements android.view.View.OnClickListener{
	final RomManager romManager;
	
	OpenGamePreferenceListener(RomManager romManager){
		this.romManager = romManager;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(romManager, GamePreference.class);
		    //setting 
		romManager.startActivity(intent);
	}

}
