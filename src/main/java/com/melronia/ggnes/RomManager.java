/*
 * Launch screen: on creation it initialises the SDK config and core, lists the ROMs bundled in the
 * assets, wires the ROM and preference buttons, and checks for an update. Opening a game sends the
 * user to the preference screen until the keypad flag is set, and after that starts the emulator
 * on the default ROM's asset path.
 */
package com.melronia.ggnes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;

import com.ggnes.soreyukedaiundoukai.R;
import com.jalvedex.Core;
import com.jalvedex.base.PapayaConfig;
import com.jalvedex.utils.Logger;

import java.io.IOException;

public class RomManager extends Activity {
	// file names of the ROMs bundled under assets/roms, and the names the choice dialog shows
	static String[] romFileNames = new String[0];
	static String[] romTitles = new String[0];
	static String defaultRomName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PapayaConfig.init(this);
		Core.start(this);
		setContentView(R.layout.rom_manager);
		loadRoms();

		ImageButton romButton = (ImageButton) findViewById(R.id.rom_button);
		romButton.setOnClickListener(new RomSelectClickListener(this));
		romButton.setOnTouchListener(new ImageButtonPressHighlighter(this));
		ImageButton preferenceButton = (ImageButton) findViewById(R.id.preference_button);
		preferenceButton.setOnClickListener(new OpenGamePreferenceListener(this));
		preferenceButton.setOnTouchListener(new ImageButtonTouchHighlighter(this));

		new UpdateChecker(this).checkUpdate();
	}

	private void loadRoms() {
		try {
			// If listing fails, the file names keep their last value, which is empty on the first
			// run.
			romFileNames = getAssets().list("roms");
		} catch (IOException e) {
			Logger.error(e, "no bundled roms");
		}
		romTitles = new String[romFileNames.length];
		for (int i = 0; i < romFileNames.length; i++) {
			int dot = romFileNames[i].lastIndexOf('.');
			// The title drops only the last extension: game.nes gives game, a.b.nes gives a.b, and
			// .nes, whose dot is at index 0, stays whole.
			romTitles[i] = dot > 0 ? romFileNames[i].substring(0, dot) : romFileNames[i];
		}
		// The field is static, so the first ROM found stays the default across activity restarts.
		if (defaultRomName == null && romFileNames.length > 0) {
			defaultRomName = romFileNames[0];
		}
	}

	void openGameOrKeyPadSetup() {
		if (!GamePreference.isKeyPadSet(this)) {
			startActivity(new Intent(this, GamePreference.class));
		} else {
			Intent intent = new Intent(this, EmulatorActivity.class);
			intent.putExtra(EmulatorActivity.EXTRA_ROM, "roms/" + defaultRomName);
			startActivity(intent);
		}
	}
}
