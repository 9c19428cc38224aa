/*
 * Without a rom extra, the format string receives null as its argument.
 */
package com.melronia.ggnes;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ggnes.soreyukedaiundoukai.R;

/**
 * Stand-in for the emulator engine that plays a ROM: it plays nothing and only shows the name of
 * the ROM it was given.
 */
public class EmulatorActivity extends Activity {
	public static final String EXTRA_ROM = "rom";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getString(R.string.emulator_playing, getIntent().getStringExtra(EXTRA_ROM)));
		setContentView(text);
	}
}
