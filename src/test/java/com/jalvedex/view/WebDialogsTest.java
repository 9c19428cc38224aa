/*
 * Tests dialogs that a web page opens from JSON. Each dialog is given an SdkRunner.Page that
 * records every JavaScript call it sends in page.js. Icons are named relative to the loaded page
 * and fetched from the test server, which serves a.png and nothing for missing.png. The tests
 * check what each dialog shows, that icons arriving after dismissal are ignored, and the exact
 * scripts sent back on a tap or button.
 */
package com.jalvedex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.jalvedex.base.SdkRunner;
import com.jalvedex.web.ExternalWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WebDialogsTest {
	private SdkRunner sdk;
	private Activity activity;
	private SdkRunner.Page page;
	/**
	 * Read once for the whole class; a read failure is rethrown as IllegalStateException, so the
	 * class fails to initialise and every test errors.
	 */
	private static final byte[] PNG = pngBytes();

	private static byte[] pngBytes() {
		try {
			return Files.readAllBytes(new File("src/main/res/drawable/ppy_notify.png").toPath());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Before
	public void setUp() throws Exception {
		sdk = new SdkRunner().launch();
		sdk.server.files.put("/page/a.png", PNG);
		activity = Robolectric.buildActivity(ExternalWebActivity.class).setup().get();
		page = new SdkRunner.Page(activity);
		// The page's url is the base that icon names resolve against: a.png becomes page/a.png on
		// the server.
		page.loadUrl(sdk.server.httpUrl() + "page/index.html");
	}

	@After
	public void tearDown() throws Exception {
		sdk.stop();
	}

	@Test
	public void selectorShowsOptionsAndWritesChoiceBack() throws Exception {
		JSONObject json = new JSONObject("{\"valueid\":\"f.v\",\"textid\":\"f.t\",\"action\":\"picked\",\"options\":["
				+ "{\"text\":\"One\",\"value\":1,\"icon\":\"a.png\"},{\"type\":\"separator\"},"
				+ "{\"text\":\"It's\",\"value\":\"b\",\"selected\":1,\"icon\":\"missing.png\"}]}");
		final WebSelectorDialog selector = new WebSelectorDialog(new CustomDialog(activity), page, json);
		selector.getDialog().show();
		// Waits until option 0's icon has loaded and option 2's request has ended; option 2 has no
		// icon because missing.png is not served.
		assertTrue(SdkRunner.until(() -> selector.icons.get(0) != null && selector.pendingRequests.get(2) == null));
		assertNull(selector.icons.get(2));
		ListView list = (ListView) selector.getDialog().customPanel.getChildAt(0);
		// Index 1 is the separator, so option "b" sits at index 2; it is marked selected, so its
		// accessory is visible.
		View row = selector.adapter.getView(2, null, list);
		assertEquals(View.VISIBLE, row.findViewById(com.ggnes.soreyukedaiundoukai.R.id.list_item_3_accessory).getVisibility());

		list.performItemClick(row, 2, 2);
		// The value goes to valueid, the text to textid with its apostrophe escaped, then the
		// action is called with the value; the dialog then closes and drops its pending requests.
		assertEquals(Arrays.asList("f.v='b'", "f.t='It\\'s'", "picked('b')"), page.js);
		assertFalse(selector.getDialog().isShowing());
		assertTrue(selector.pendingRequests.isEmpty());
	}

	@Test
	public void dismissBeforeIconsArriveIgnoresThem() throws Exception {
		JSONObject json = new JSONObject("{\"valueid\":\"v\",\"options\":[{\"text\":\"One\",\"value\":1,\"icon\":\"a.png\"}]}");
		WebSelectorDialog selector = new WebSelectorDialog(new CustomDialog(activity), page, json);
		selector.onItemClick(null, null, 0, 0);
		// A numeric value is written unquoted; with no action key nothing else is called.
		assertEquals(Arrays.asList("v=1"), page.js);
		// The sleep and idle let the icon arrive after the dialog has closed; it is not stored.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(selector.icons.isEmpty());
	}

	@Test
	public void iconGridLoadsIconsAndReportsTap() throws Exception {
		final IconGridDialog grid = new IconGridDialog(activity, page,
				"{\"width\":50,\"height\":40,\"action\":\"pick\",\"icons\":[\"a.png\",\"missing.png\"]}");
		grid.show();
		GridView cells = (GridView) grid.customPanel.getChildAt(0);
		// Until its icon arrives a cell is a ProgressBar; afterwards it is an ImageButton, empty
		// for the unserved icon.
		assertTrue(grid.adapter.getView(0, null, cells) instanceof ProgressBar);
		assertTrue(SdkRunner.until(() -> grid.icons.get(0) != null && grid.pendingIcons.get(1) == null));
		ImageButton loaded = (ImageButton) grid.adapter.getView(0, null, cells);
		assertNotNull(loaded.getDrawable());
		assertNull(((ImageButton) grid.adapter.getView(1, null, cells)).getDrawable());

		loaded.performClick();
		// A tap reports the cell's index and the icon's full url, then closes the grid.
		assertEquals(Arrays.asList("pick(0, '" + sdk.server.httpUrl() + "page/a.png')"), page.js);
		assertFalse(grid.isShowing());
	}

	@Test
	public void mixedInputAddsPickedPhotoAndReportsValues() throws Exception {
		MixedInputDialog input = new MixedInputDialog(activity, "in1", page);
		input.onJsonReceived(new JSONObject("{\"single_max_length\":10,\"single_text\":\"abc\",\"min_lines\":2,"
				+ "\"max_photos\":1,\"callback\":\"done\"}"));
		input.show();
		// With this config both separators are shown.
		assertEquals(View.VISIBLE, input.separatorTop.getVisibility());
		assertEquals(View.VISIBLE, input.separatorBottom.getVisibility());

		input.photoUploadButton.performClick();
		CustomDialog chooser = (CustomDialog) ShadowDialog.getLatestDialog();
		ListView sources = (ListView) chooser.customPanel.getChildAt(0);
		// Item 1 of the source chooser starts an ACTION_GET_CONTENT pick for a result.
		sources.performItemClick(sources.getChildAt(1), 1, 1);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = new File(activity.getCacheDir(), "picked.png");
		Files.write(photo.toPath(), PNG);
		// The returned file adds one preview; max_photos is 1, so the upload button is hidden.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		assertEquals(1, input.photosPreview.getChildCount());
		assertEquals(View.GONE, input.photoUploadButton.getVisibility());
		SdkRunner.click(input, "Post");
		assertEquals(1, page.js.size());
		// Post calls the callback with the dialog id, 0, the single-line text and an empty field,
		// followed by a quoted list of photos.
		assertTrue(page.js.get(0), page.js.get(0).startsWith("done('in1', 0, 'abc', '', '[\\\""));
		assertFalse(input.isShowing());
	}

	@Test
	public void mixedInputWithoutCallbackCallsNothing() throws Exception {
		MixedInputDialog input = new MixedInputDialog(activity, "in1", page);
		input.onJsonReceived(new JSONObject("{}"));
		input.show();
		// An empty config hides the single-line field and the photo area.
		assertEquals(View.GONE, input.singleLineEdit.getVisibility());
		assertEquals(View.GONE, input.photosLayout.getVisibility());
		SdkRunner.click(input, "Cancel");
		assertTrue(page.js.isEmpty());
	}

	@Test
	public void menuRunsItemActionOrReportsTap() throws Exception {
		WebMenuView menu = new WebMenuView(activity, page,
				new JSONObject("{\"id\":\"m1\",\"items\":[{\"text\":\"A\",\"action\":\"doA()\"},{\"text\":\"B\"}]}"));
		assertEquals("B", ((android.widget.TextView) menu.getAdapter().getView(1, null, menu)).getText().toString());
		menu.performItemClick(null, 0, 0);
		menu.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("doA()", "menutapped('m1', '1')"), page.js);
	}

	@Test
	public void multipleInputButtonCallsAction() throws Exception {
		WebMultipleInputView view = new WebMultipleInputView(activity, page,
				new JSONObject("{\"button\":\"Go\",\"action\":\"act\",\"lcid\":\"x\"}"));
		view.show();
		SdkRunner.click(view, "Go");
		assertFalse(view.isShowing());
		assertEquals(Arrays.asList("act('x')"), page.js);
	}
}
