/*
 * Tests how the payment activity polls PaymentSession. A session completed in time has its result
 * handed to the page as a paymentResult call and stored on the activity. A session still open
 * after the last check shows a CustomDialog whose Return button finishes the activity.
 * PaymentSession is static, so tearDown completes it with null to keep one test's result out of
 * the next.
 */
package com.jalvedex.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jalvedex.base.SdkRunner;
import com.jalvedex.billing.PaymentSession;
import com.jalvedex.view.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AmazonActivityTest {
	private SdkRunner sdk;

	@Before
	public void setUp() throws Exception {
		sdk = new SdkRunner().launch();
	}

	@After
	public void tearDown() throws Exception {
		PaymentSession.complete(null);
		sdk.stop();
	}

	@Test
	public void sessionDoneInTimeHandsResultToPage() throws Exception {
		final AmazonActivity activity = Robolectric.buildActivity(AmazonActivity.class).setup().get();
		PaymentSession.complete("paid-42");
		// The page is the first child of the content view; its last evaluated script is polled
		// until the result call appears.
		assertTrue(SdkRunner.until(() -> "paymentResult('paid-42')".equals(shadowOf((android.webkit.WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getLastEvaluatedJavascript())));
		assertEquals("paid-42", activity.paymentResult);
	}

	@Test
	public void sessionNotDoneAfterTenChecksShowsFailureAndReturnFinishes() throws Exception {
		final AmazonActivity activity = Robolectric.buildActivity(AmazonActivity.class).setup().get();
		// Starting the count at 9 leaves one check before the limit of ten, so the failure dialog
		// appears without waiting out every poll.
		activity.pollCount = 9;
		assertTrue(SdkRunner.until(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog));
		SdkRunner.click(ShadowDialog.getLatestDialog(), "Return");
		assertTrue(activity.isFinishing());
	}
}
