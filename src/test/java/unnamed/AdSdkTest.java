/*
 * Exercises the ad SDK's tasks and activities against a local AdServer. It serves four copies of
 * the app's rom_button.png, answers credit and offer queries, logs paths in asked and posted
 * bodies in received, and fails paths listed in cutOff. Each test first points AdConfig's static
 * URLs at that server and clears the Downloader cache. The tasks report asynchronously through
 * delegate or listener callbacks, so results are collected in thread-safe lists and awaited with
 * SdkRunner.until.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvedex.Core;
import com.jalvedex.appflood.AFFullScreenActivity;
import com.jalvedex.appflood.AFPanelActivity;
import com.jalvedex.appflood.AppFlood;
import com.jalvedex.base.SdkRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
	private AdServer server;
	/**
	 * Callbacks may arrive on other threads while the test thread reads, hence a copy-on-write
	 * list.
	 */
	private final List<Object> heard = new CopyOnWriteArrayList<Object>();
	/**
	 * A null result is stored as "null" so it still counts as a call.
	 */
	private final AppFlood.AFRequestDelegate delegate = result -> heard.add(result == null ? "null" : result.toString());

	@Before
	public void setUp() throws Exception {
		Core.setContext(RuntimeEnvironment.getApplication());
		// The Downloader cache is static; clearing it by reflection keeps one test's cached files
		// from answering another's requests.
		java.lang.reflect.Field cache = Downloader.class.getDeclaredField("cache");
		cache.setAccessible(true);
		cache.set(null, null);
		server = new AdServer();
		byte[] png = Files.readAllBytes(new File("src/main/res/drawable/rom_button.png").toPath());
		for (String name : new String[] { "/p1.png", "/p2.png", "/f1.png", "/f2.png" }) {
			server.files.put(name, png);
		}
		AdConfig.panelImageUrls = new String[] { server.url("/p1.png"), server.url("/p2.png") };
		AdConfig.fullAdUrls = new String[] { server.url("/f1.png"), server.url("/f2.png") };
		AdConfig.creditUrl = server.url("/credit");
		// {1} is replaced by the offer index, so index 3 asks /offer?index=3.
		AdConfig.offerUrlTemplate = server.url("/offer?index={1}");
		AdConfig.receiverUrl = server.url("/receiver");
		AdConfig.receiverConfig = null;
	}

	@After
	public void tearDown() {
		AppFloodManager.getInstance().eventDelegate = null;
		server.stop();
	}

	@Test
	public void preloadTellsDelegateOncePerPart() throws Exception {
		new PreloadTask(AppFloodManager.getInstance(), 0, delegate).run();
		// Two delegate calls and four image requests, two panel and two full-screen. The 200 ms
		// sleep then checks that no third call follows.
		assertTrue(SdkRunner.until(() -> heard.size() == 2 && server.asked.size() == 4));
		Thread.sleep(200);
		assertEquals(2, heard.size());

		heard.clear();
		// With fullAdUrls null, preload with 3 must not call the delegate at all.
		AdConfig.fullAdUrls = null;
		new PreloadTask(AppFloodManager.getInstance(), 3, delegate).run();
		Thread.sleep(200);
		assertTrue(heard.isEmpty());
	}

	@Test
	public void creditAndOfferReportPoints() throws Exception {
		server.credit = "42";
		new CreditFetchTask(AppFloodManager.getInstance(), delegate).run();
		assertTrue(SdkRunner.until(() -> heard.size() == 1));
		// "42" gives success with 42 points, and non-numeric "lots" gives success with -1. An
		// empty creditUrl gives failure with -1 at once, since heard.get(2) is read without
		// waiting.
		assertEquals(new JSONObject("{\"success\":true,\"point\":42}").toString(), heard.get(0));
		server.credit = "lots";
		new CreditFetchTask(AppFloodManager.getInstance(), delegate).run();
		assertTrue(SdkRunner.until(() -> heard.size() == 2));
		assertEquals(new JSONObject("{\"success\":true,\"point\":-1}").toString(), heard.get(1));
		AdConfig.creditUrl = "";
		new CreditFetchTask(AppFloodManager.getInstance(), delegate).run();
		assertEquals(new JSONObject("{\"success\":false,\"point\":-1}").toString(), heard.get(2));

		// Offer index 3 is known and pays 7. Index 4 is not, and must give failure with point -5.
		server.offers.put("3", "7");
		new OfferFetchTask(AppFloodManager.getInstance(), delegate, 3).run();
		assertTrue(SdkRunner.until(() -> heard.size() == 4));
		assertEquals(new JSONObject("{\"success\":true,\"point\":7}").toString(), heard.get(3));
		new OfferFetchTask(AppFloodManager.getInstance(), delegate, 4).run();
		assertTrue(SdkRunner.until(() -> heard.size() == 5));
		assertEquals(new JSONObject("{\"success\":false,\"point\":-5}").toString(), heard.get(4));
	}

	@Test
	public void panelAndFullScreenShowImagesAndReportEvents() throws Exception {
		final List<String> events = new CopyOnWriteArrayList<String>();
		AppFloodManager.getInstance().eventDelegate = new AppFlood.AFEventDelegate() {
			public void onClick(JSONObject data) {
				events.add("click " + data.optString("url"));
			}

			public void onClose(JSONObject data) {
				events.add("close " + data.optString("type"));
			}
		};
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		new PanelLauncher(caller, 2).run();
		Intent panel = shadowOf(caller).getNextStartedActivity();
		assertEquals(AFPanelActivity.class.getName(), panel.getComponent().getClassName());
		assertEquals(2, panel.getIntExtra("showType", 0));
		// The panel intent must carry showType 2 plus the orientation, full and titlebar extras.
		assertTrue(panel.hasExtra("isPortrait") && panel.hasExtra("isFull") && panel.hasExtra("titlebar"));

		final AFPanelActivity shown = Robolectric.buildActivity(AFPanelActivity.class, panel).setup().get();
		// The content's first child holds the panel. Child 1 is an image that must load a bitmap,
		// and clicking it reports the second panel URL. Clicking child 2 reports a close of type
		// panel and finishes the activity.
		final ViewGroup images = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(SdkRunner.until(() -> ((ImageView) images.getChildAt(1)).getDrawable() instanceof BitmapDrawable));
		images.getChildAt(1).performClick();
		images.getChildAt(2).performClick();
		assertTrue(SdkRunner.until(() -> events.size() == 2));
		assertEquals("click " + AdConfig.panelImageUrls[1], events.get(0));
		assertEquals("close panel", events.get(1));
		assertTrue(shown.isFinishing());

		new FullScreenLauncher(caller).run();
		Intent full = shadowOf(caller).getNextStartedActivity();
		assertEquals(AFFullScreenActivity.class.getName(), full.getComponent().getClassName());
		AFFullScreenActivity fullAd = Robolectric.buildActivity(AFFullScreenActivity.class, full).setup().get();
		ViewGroup fullViews = (ViewGroup) ((ViewGroup) fullAd.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, fullViews.getChildCount());
	}

	@Test
	public void receiverSendsExtrasOnlyWhenConfigured() throws Exception {
		// A referrer with a space and an ampersand checks that the value reaches the JSON body
		// unchanged.
		Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "a b&c");
		new UniqueReceiver().onReceive(RuntimeEnvironment.getApplication(), broadcast);
		// Without receiverConfig nothing may be posted; the 300 ms sleep gives a stray send time
		// to show up.
		Thread.sleep(300);
		assertTrue(server.received.isEmpty());

		AdConfig.receiverConfig = "on";
		new UniqueReceiver().onReceive(RuntimeEnvironment.getApplication(), broadcast);
		assertTrue(SdkRunner.until(() -> server.received.size() == 1));
		assertEquals("a b&c", new JSONObject(server.received.get(0)).getString("referrer"));
	}

	@Test
	public void requestQueueFailuresCacheAndDisplay() throws Exception {
		// Slot 0 gets the missing file's 404 and slot 1 the cut-off file's -2.
		final int[] failed = { 0, 0 };
		Request missing = new Request(server.url("/none.png"));
		missing.listener = callback(failed, 0);
		missing.start();
		server.cutOff.add("/f2.png");
		Request cut = new Request(server.url("/f2.png"));
		cut.listener = callback(failed, 1);
		cut.start();
		assertTrue(SdkRunner.until(() -> failed[0] == 404 && failed[1] == -2));

		final Request[] done = new Request[1];
		// This request, made with byte argument 1, must leave a file in the Downloader cache. An
		// identical second one is then served with no server request and the same dataLength.
		Request longOne = new Request(server.url("/p1.png"), (byte) 1);
		longOne.listener = new Request.Callback() {
			public void onFinished(Request request) {
				done[0] = request;
			}

			public void onFailed(int statusCode) {
			}
		};
		longOne.start();
		assertTrue(SdkRunner.until(() -> done[0] != null));
		assertTrue(Downloader.getCache().fileFor(longOne.url.toString()).exists());
		server.asked.clear();
		done[0] = null;
		Request again = new Request(server.url("/p1.png"), (byte) 1);
		again.listener = longOne.listener;
		again.start();
		assertTrue(SdkRunner.until(() -> done[0] != null));
		assertTrue(server.asked.isEmpty());
		assertEquals(longOne.dataLength, again.dataLength);

		final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// display must load the image into the view without any listener being set.
		new Request(server.url("/p2.png")).display(view, true);
		assertTrue(SdkRunner.until(() -> view.getDrawable() != null));
		assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());
	}

	private static Request.Callback callback(final int[] codes, final int slot) {
		return new Request.Callback() {
			public void onFinished(Request request) {
			}

			public void onFailed(int statusCode) {
				codes[slot] = statusCode;
			}
		};
	}
}
