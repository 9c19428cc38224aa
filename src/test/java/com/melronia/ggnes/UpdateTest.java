/*
 * Tests the update path under Robolectric against a local UpdateServer that reports version 2.0
 * and serves a 30000-byte apk. It logs each request's Range header and can be set to refuse
 * ranges. UpdateChecker and UpdateCheckRunnable decide whether to start PPYUpdateService. The
 * service downloads through UpdateDownloadTask into update.apk, tracking progress in a .cfg file
 * beside it, and a CustomDialog then offers the install. Downloads run on other threads, so the
 * tests poll with short sleeps and idle the main looper to let posted UI work run.
 */
package com.melronia.ggnes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.jalvedex.base.AppConfig;
import com.jalvedex.base.SdkRunner;
import com.jalvedex.Core;
import com.jalvedex.social.internal.SdkConfig;
import com.jalvedex.view.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private UpdateServer server;
	private Application app;
	private final byte[] apk = new byte[30000];

	@Before
	public void setUp() throws Exception {
		// A fixed seed gives the same bytes each run; the content only has to arrive intact.
		new Random(7).nextBytes(apk);
		server = new UpdateServer();
		server.version = "2.0";
		server.file = apk;
		SdkConfig.baseUrl = server.baseUrl();
		SdkConfig.host = "127.0.0.1";
		app = RuntimeEnvironment.getApplication();
		AppConfig.init(app);
		// The apk is written under getExternalFilesDir, so external storage is marked mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Wi-Fi by default, where the update starts without a question; mobileDataAsksFirst
		// switches to mobile data.
		network(ConnectivityManager.TYPE_WIFI, 0);
	}

	@After
	public void stop() {
		Core.stop();
		server.stop();
	}

	private void network(int type, int subtype) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
	}

	private File apkFile() {
		return new File(app.getExternalFilesDir(null), "update.apk");
	}

	private Dialog awaitDialog() throws InterruptedException {
		// Up to 200 rounds of 50 ms, about 10 s, idling the main looper so a dialog posted from a
		// download thread gets shown. It returns null if none appears.
		for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void wifiUpdateDownloadsAndOffersInstall() throws Exception {
		Robolectric.buildActivity(RomManager.class).setup();
		Intent started = null;
		for (int i = 0; i < 200 && started == null; i++) {
			Thread.sleep(50);
			started = shadowOf(app).getNextStartedService();
		}
		// The launch check of RomManager must start the service with the apk URL in urlstring.
		assertEquals(server.baseUrl() + "update.apk", started.getStringExtra("urlstring"));

		ServiceController<PPYUpdateService> service = Robolectric.buildService(PPYUpdateService.class, started).create().startCommand(0, 1);
		Dialog install = awaitDialog();
		assertTrue(install instanceof CustomDialog);
		assertArrayEquals(apk, java.nio.file.Files.readAllBytes(apkFile().toPath()));
		// After a complete download the .cfg progress file is removed.
		assertFalse(new File(apkFile().getPath() + ".cfg").exists());

		SdkRunner.click(install, "Install");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/vnd.android.package-archive", view.getType());
		assertEquals(apkFile().getPath(), view.getData().getPath());

		// A start with flag_stop must make the service stop itself.
		service.withIntent(new Intent(app, PPYUpdateService.class).putExtra("flag_stop", 1)).startCommand(0, 2);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void noNetworkOrNoUpdateDoesNothing() {
		// The first check sees version 1.0 and the second has no active network; neither may start
		// the service or show a dialog.
		server.version = "1.0";
		new UpdateCheckRunnable(new UpdateChecker(app)).run();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		server.version = "2.0";
		new UpdateCheckRunnable(new UpdateChecker(app)).run();
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void mobileDataAsksFirst() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
		new UpdateChecker(app).checkUpdate();
		Dialog question = awaitDialog();
		// Answering No closes the question without starting the service. A later check asks again,
		// and Yes starts PPYUpdateService.
		SdkRunner.click(question, "No");
		assertFalse(question.isShowing());
		assertNull(shadowOf(app).getNextStartedService());

		new UpdateCheckRunnable(new UpdateChecker(app)).run();
		SdkRunner.click(ShadowDialog.getLatestDialog(), "Yes");
		assertEquals(PPYUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void partialDownloadResumesFromSavedOffset() throws Exception {
		File file = apkFile();
		// Fakes an interrupted download: the first 1000 bytes in the apk, and a .cfg holding two
		// 4-byte ints, total length 30000 and then offset 1000.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(apk, 0, 1000);
		out.close();
		out = new FileOutputStream(file.getPath() + ".cfg");
		out.write(UpdateDownloadTask.intToBytes(apk.length));
		out.write(UpdateDownloadTask.intToBytes(1000));
		out.close();

		UpdateDownloadTask task = new UpdateDownloadTask(app, server.baseUrl() + "update.apk", file.getPath(), new UpdateNotification(app));
		task.execute(new Integer[0]);
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly two requests: the first without a Range header, the second resuming at the saved
		// offset. The file must then match the whole apk.
		assertEquals(Arrays.asList(null, "bytes=1000-"), server.ranges);
		assertArrayEquals(apk, java.nio.file.Files.readAllBytes(file.toPath()));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void serverWithoutRangeLeavesDownloadForTheNextStart() throws Exception {
		server.rangeSupported = false;
		File cfgFile = new File(apkFile().getPath() + ".cfg");
		Intent start = new Intent(app, PPYUpdateService.class).putExtra("urlstring", server.baseUrl() + "update.apk");
		ServiceController<PPYUpdateService> service = Robolectric.buildService(PPYUpdateService.class, start).create().startCommand(0, 1);
		// Polls until the .cfg holds both ints, that is 8 bytes.
		for (int i = 0; i < 200 && cfgFile.length() < 8; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Without range support nothing is written to the apk and no dialog shows. The .cfg keeps
		// total 30000 and offset 0 for the next start.
		assertEquals(0, apkFile().length());
		assertNull(ShadowDialog.getLatestDialog());
		byte[] cfg = java.nio.file.Files.readAllBytes(cfgFile.toPath());
		assertEquals(apk.length, UpdateDownloadTask.bytesToInt(Arrays.copyOfRange(cfg, 0, 4)));
		assertEquals(0, UpdateDownloadTask.bytesToInt(Arrays.copyOfRange(cfg, 4, 8)));

		server.rangeSupported = true;
		// Restarting the service with ranges back on completes the file, shows the install dialog
		// and deletes the .cfg.
		service.withIntent(start).startCommand(0, 2);
		assertTrue(awaitDialog() instanceof CustomDialog);
		assertArrayEquals(apk, java.nio.file.Files.readAllBytes(apkFile().toPath()));
		assertFalse(cfgFile.exists());
	}
}
