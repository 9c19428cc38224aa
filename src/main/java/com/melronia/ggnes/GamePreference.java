/*
 * Shows one check box for whether the keypad is set up and saves its state in private shared
 * preferences; the static isKeyPadSet lets other screens read that flag without opening this one.
 */
package com.melronia.ggnes;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ggnes.soreyukedaiundoukai.R;

public class GamePreference extends Activity implements CompoundButton.OnCheckedChangeListener {
	static final String PREFERENCES = "game_preference";
	static final String KEYPAD_SET = "keypad_set";

	static boolean isKeyPadSet(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEYPAD_SET, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_preference);
		CheckBox keypad = (CheckBox) findViewById(R.id.keypad_set);
		// The box is set before the listener is attached, so showing the saved value writes
		// nothing back.
		keypad.setChecked(isKeyPadSet(this));
		keypad.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(KEYPAD_SET, checked).commit();
	}
}
