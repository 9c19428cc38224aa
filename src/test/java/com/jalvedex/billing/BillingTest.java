/*
 * Robolectric tests for the billing flow. BillingController's requests go through BillingService,
 * which binds to a local StoreBillingService that setUp registers for the market billing bind
 * action. The store's answers come back as started-service intents, and deliver() replays them
 * into fresh BillingService instances. State kept across tests is reset before or after each test:
 * the BillingManager singleton, BillingService's static connection and request queue, and the
 * store's paid flag. Results are read from the latest dialog's text, the page's recorded
 * JavaScript, the test server's payment records and the PendingPurchases store.
 */
package com.jalvedex.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jalvedex.base.SdkRunner;
import com.jalvedex.purchase.PurchaseInfo;
import com.jalvedex.purchase.PurchaseListener;
import com.jalvedex.view.CustomDialog;
import com.market.billing.remote.StoreBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private SdkRunner sdk;
	private Application app;
	private BillingController controller;
	/**
	 * Incremented for every replayed intent so each startCommand gets a distinct start id.
	 */
	private int startId;

	@Before
	public void setUp() throws Exception {
		sdk = new SdkRunner().launch();
		app = RuntimeEnvironment.getApplication();
		// Clears the private static singleton by reflection so that getInstance below builds a new
		// controller, rather than returning one left bound by an earlier test.
		java.lang.reflect.Field instance = BillingManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// BillingService keeps its connection and queued requests in statics; a request left over
		// from another test would break the queue-size check in the first test.
		BillingService.marketService = null;
		BillingService.pendingRequests.clear();
		StoreBillingService store = Robolectric.buildService(StoreBillingService.class).create().get();
		// Binding to the billing action now resolves to the store's own binder, so BillingService
		// talks to it inside the test process.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND").setClassName(app, StoreBillingService.class.getName()),
				new ComponentName(app, StoreBillingService.class), store.onBind(null));
		controller = (BillingController) BillingManager.getInstance();
	}

	@After
	public void tearDown() throws Exception {
		// The paid flag is static on the store; clearing it keeps the next test's purchases
		// unpaid, and the cancel path depends on that.
		StoreBillingService.setPaid(false);
		sdk.stop();
	}

	/** Runs the main looper, and the store's intents to BillingService, until none are left. */
	private void deliver() {
		// Idling first runs the posted bind callbacks, which may start services. Only intents
		// aimed at BillingService are run; any other started intent is just taken off the queue.
		// Each run can post work or start another service, so the loop idles again and repeats
		// until the queue is empty.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (BillingService.class.getName().equals(intent.getComponent().getClassName())) {
				Robolectric.buildService(BillingService.class, intent).create().startCommand(0, ++startId);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String lastMessage() throws Exception {
		// If no dialog has been shown, the reflective get throws NullPointerException, so callers
		// must expect a dialog to exist.
		java.lang.reflect.Field text = CustomDialog.class.getDeclaredField("textView");
		text.setAccessible(true);
		return ((TextView) text.get(ShadowDialog.getLatestDialog())).getText().toString();
	}

	private boolean supported() throws Exception {
		// This private flag is not what isBillingSupported returns: the call answers true at once,
		// and the flag is set only once the store's answer is delivered.
		java.lang.reflect.Field field = BillingController.class.getDeclaredField("billingSupported");
		field.setAccessible(true);
		return field.getBoolean(controller);
	}

	@Test
	public void billingSupportedAnswerReachesObserverOnceBound() throws Exception {
		// Before delivery one request is queued and the flag is still false; after deliver the
		// answer has set the flag and emptied the queue.
		assertTrue(controller.isBillingSupported());
		assertFalse(supported());
		assertEquals(1, BillingService.pendingRequests.size());
		deliver();
		assertTrue(supported());
		assertTrue(BillingService.pendingRequests.isEmpty());
	}

	@Test
	public void unpaidPurchaseIsCancelledAndPaidOneIsReportedAndConfirmed() throws Exception {
		SdkRunner.Page page = new SdkRunner.Page(sdk.activity);
		// With no billing-supported answer received yet, the purchase ends with the not-allowed
		// message.
		controller.requestPurchase(sdk.activity, page, "gem");
		deliver();
		assertEquals("You are not allowed to make payments!", lastMessage());

		// Once the supported answer is in, an unpaid store cancels the purchase instead.
		controller.isBillingSupported();
		deliver();
		controller.requestPurchase(sdk.activity, page, "gem");
		deliver();
		assertEquals("You've cancled the payment", lastMessage());

		// an answer with an unknown response code tells nobody
		ShadowDialog.reset();
		controller.requestPurchase(sdk.activity, page, "gem");
		// Unlike deliver, this takes one intent, rewrites its response_code to 99 and runs it by
		// hand, so only that answer is altered.
		Intent answer = shadowOf(app).getNextStartedService();
		answer.putExtra("response_code", 99);
		Robolectric.buildService(BillingService.class, answer).create().startCommand(0, ++startId);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());

		// a web page's purchase is reported with its item, and the page hears that it is done
		StoreBillingService.setPaid(true);
		// The item's record on the test server drives the report; its itemname is the text the
		// final dialog ends with.
		sdk.server.payments.put("coin_bag", "{\"itemId\":\"coin_bag\",\"state\":0,\"itemname\":\"Coin bag\",\"status\":1}");
		controller.requestPurchase(sdk.activity, page, "coin_bag");
		deliver();
		assertTrue(SdkRunner.until(() -> !page.js.isEmpty()));
		// The pattern needs an order id starting with "order", the item id and 1, in that order.
		assertTrue(page.js.get(0), page.js.get(0).matches("transactionFinished\\('order.*', 'coin_bag', 1\\);"));
		assertTrue(lastMessage().endsWith("Coin bag"));

		// This record also carries a tid, which the check below expects to reach the listener's
		// PurchaseInfo.
		sdk.server.payments.put("gem", "{\"itemId\":\"gem\",\"state\":0,\"itemname\":\"Gem\",\"status\":1,\"tid\":\"t1\",\"receipt\":\"r1\"}");
		final PurchaseInfo[] purchased = new PurchaseInfo[1];
		PurchaseInfo info = new PurchaseInfo(new PurchaseListener() {
			public void onPurchased(PurchaseInfo done) {
				purchased[0] = done;
			}

			public void onPurchaseFailed(PurchaseInfo failed, int code, String message) {
			}
		});
		controller.requestPurchase(sdk.activity, info, "gem");
		deliver();
		// Two confirmations back to the store, one for each paid purchase made here: the page's
		// coin_bag and this gem.
		assertEquals(2, StoreBillingService.confirmed.size());
		assertTrue(SdkRunner.until(() -> purchased[0] != null));
		assertEquals("t1", purchased[0].getTid());
		assertTrue(lastMessage().endsWith("Gem"));
	}

	@Test
	public void failedReportIsKeptAndResent() throws Exception {
		controller.isBillingSupported();
		deliver();
		// A PurchaseInfo with a null listener, so only the report path is exercised, not a
		// callback.
		controller.requestPurchase(sdk.activity, new PurchaseInfo(null), "gem");
		deliver();
		ShadowDialog.reset();
		// The same key 7 is given to PendingPurchases below, so the resend and the checks read one
		// store of failed reports.
		controller.resendFailedPurchases(7);
		// No payment record for the item exists yet, so the report fails: the dialog says the
		// payment is unknown and one failed purchase is kept.
		controller.createOrder("o1", "0.99", new ArrayList(Arrays.asList("gem")));
		assertTrue(SdkRunner.until(() -> ShadowDialog.getLatestDialog() != null));
		assertEquals("Unknown payment.", lastMessage());
		assertEquals(1, new PendingPurchases(7).getFailedPurchases().length);

		// Once the server has a record for the item, resending drains the kept list to zero.
		sdk.server.payments.put("gem", "{\"itemId\":\"gem\",\"state\":1,\"status\":1}");
		controller.resendFailedPurchases(7);
		assertTrue(SdkRunner.until(() -> new PendingPurchases(7).getFailedPurchases().length == 0));
	}
}
