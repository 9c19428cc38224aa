/*
 * Checks what RomManager sets up on launch and how its ROM button chooses and starts a game, under
 * Robolectric. Before each test, SdkConfig is pointed at a local UpdateServer and the static
 * default ROM name is cleared. The activity must then take its package name, base URL and default
 * ROM from that launch. The ROM button leads to GamePreference until the keypad checkbox there is
 * set; after that it offers the ROMs in the static name arrays.
 */
package com.melronia.ggnes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.ggnes.soreyukedaiundoukai.R;
import com.jalvedex.base.AppConfig;
import com.jalvedex.Core;
import com.jalvedex.social.internal.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RomManagerTest {
	private UpdateServer server;

	@Before
	public void pointAtStandIn() throws Exception {
		server = new UpdateServer();
		SdkConfig.baseUrl = server.baseUrl();
		SdkConfig.host = "127.0.0.1";
		// Cleared so the launch assertion proves the activity sets it, and so a choice made in the
		// other test does not carry over.
		RomManager.defaultRomName = null;
	}

	@After
	public void stop() {
		Core.stop();
		server.stop();
	}

	@Test
	public void launchConfiguresSdkAndWiresButtons() {
		RomManager activity = Robolectric.buildActivity(RomManager.class).setup().get();
		assertEquals("com.ggnes.soreyukedaiundoukai", AppConfig.packageName);
		assertEquals(server.baseUrl(), AppConfig.baseUrl);
		assertEquals("soreyukedaiundoukai.nes", RomManager.defaultRomName);

		ImageButton rom = (ImageButton) activity.findViewById(R.id.rom_button);
		// A press at (1,1), inside the button, must colour its background 0xffeda442; the release
		// resets it to colour 0.
		rom.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(0xffeda442, ((ColorDrawable) rom.getBackground()).getColor());
		rom.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(0, ((ColorDrawable) rom.getBackground()).getColor());

		activity.findViewById(R.id.preference_button).performClick();
		assertEquals(GamePreference.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chooseRomStartsGameOnceKeypadIsSet() {
		RomManager activity = Robolectric.buildActivity(RomManager.class).setup().get();
		// keypad not set yet: the ROM button leads to the preferences
		activity.findViewById(R.id.rom_button).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GamePreference.class.getName(), next.getComponent().getClassName());

		GamePreference preference = Robolectric.buildActivity(GamePreference.class, next).setup().get();
		((CheckBox) preference.findViewById(R.id.keypad_set)).performClick();
		assertTrue(GamePreference.isKeyPadSet(activity));

		// Replaced so the choice dialog lists exactly two entries. Picking item 1 must store
		// "b.nes" as the default and start EmulatorActivity with "roms/b.nes".
		RomManager.romFileNames = new String[] { "a.nes", "b.nes" };
		RomManager.romTitles = new String[] { "a", "b" };
		activity.findViewById(R.id.rom_button).performClick();
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(choice).clickOnItem(1);
		assertEquals("b.nes", RomManager.defaultRomName);
		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals(EmulatorActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("roms/b.nes", game.getStringExtra(EmulatorActivity.EXTRA_ROM));
	}
}
