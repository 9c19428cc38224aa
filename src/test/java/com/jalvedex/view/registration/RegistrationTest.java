/*
 * Drives the registration dialogs end to end under Robolectric, with SdkRunner supplying the
 * activity and a server whose accounts and request log the tests seed and read.
 * showRegistrationDialog does not return until the dialog finishes, so each test first builds a
 * User whose steps are posted to the main looper and run while that call is pending. Each step
 * polls for the UI state it needs, then types, clicks or asserts. run() returns the code the
 * dialog finished with and rethrows anything a step threw. The static registration field is how
 * the steps reach the dialog the controller opened.
 */
package com.jalvedex.view.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ggnes.soreyukedaiundoukai.R;
import com.jalvedex.Core;
import com.jalvedex.base.AppConfig;
import com.jalvedex.base.SdkRunner;
import com.jalvedex.facebook.FacebookSession;
import com.jalvedex.social.internal.SocialSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	/**
	 * Plays the user while showRegistrationDialog blocks: each step waits for its condition
	 * (returns false) or acts and returns true. A flow still open after 20 s is ended with -1.
	 */
	static class User implements Runnable {
		/**
		 * Steps must run on the main thread, the one blocked inside showRegistrationDialog, so
		 * they are queued on the main looper.
		 */
		final Handler handler = new Handler(Looper.getMainLooper());
		final List<Callable<Boolean>> steps;
		/**
		 * Fixed when the User is built, so the 20 s count starts before showRegistrationDialog is
		 * even called.
		 */
		final long deadline = System.currentTimeMillis() + 20000;
		/**
		 * Index of the first step not yet passed; it survives reposts, so steps that already acted
		 * are not run again.
		 */
		int done;
		/**
		 * First throwable from a step, read by run(int, boolean, User) once the dialog has
		 * returned.
		 */
		Throwable failure;

		User(Callable<Boolean>... steps) {
			this.steps = Arrays.asList(steps);
			// The first attempt runs only when the main looper next dispatches, so the User must
			// be built before the blocking call.
			handler.post(this);
		}

		public void run() {
			try {
				while (done < steps.size() && steps.get(done).call()) done++;
			} catch (Throwable t) {
				// A throwing step stops all further polling; done stays on the failing step.
				failure = t;
			}
			// All steps have acted, so no repost; the dialog ends on the result the last step
			// caused.
			if (failure == null && done == steps.size()) {
				return;
			}
			// Not finished and no failure: poll again 20 ms later until the deadline.
			if (failure == null && System.currentTimeMillis() < deadline) {
				handler.postDelayed(this, 20);
			} else if (RegistrationDialog.shown && registration != null) {
				registration.finishWithResult(-1);
			}
		}
	}

	/**
	 * Static so the static User class can reach it. It is cleared in setUp so a dialog left from
	 * an earlier test is never finished.
	 */
	static RegistrationDialog registration;
	private SdkRunner sdk;
	private RegistrationController controller;

	@Before
	public void setUp() throws Exception {
		sdk = new SdkRunner().launch();
		controller = new RegistrationController(sdk.activity);
		registration = null;
	}

	@After
	public void tearDown() throws Exception {
		// The Facebook token is static and set in one test, so it is cleared so the next test
		// starts without one.
		FacebookSession.setAvailableToken(null);
		sdk.stop();
	}

	private boolean opened() {
		// Re-read on every poll because the controller only has a dialog once
		// showRegistrationDialog has run.
		registration = (RegistrationDialog) controller.registrationDialog;
		return registration != null && registration.isShowing();
	}

	private static View view(Dialog dialog, int id) {
		return dialog.findViewById(id);
	}

	private static void type(Dialog dialog, int id, String text) {
		((EditText) view(dialog, id)).setText(text);
	}

	private static String message(Dialog dialog) {
		return ((TextView) view(dialog, R.id.validationView)).getText().toString();
	}

	private static void clickSpan(TextView text) {
		Spanned spanned = (Spanned) text.getText();
		ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
		// Clicks the first clickable span; text without one throws, which inside a step becomes
		// the User's failure.
		spans[0].onClick(text);
	}

	private int run(int scene, boolean skippable, User user) {
		int result = controller.showRegistrationDialog(scene, skippable);
		if (user.failure != null) throw new AssertionError(user.failure);
		return result;
	}

	private static void focus(Dialog dialog, int id, boolean hasFocus) {
		// Calls the view's focus listener directly, so the dialog's focus handling runs without
		// moving real focus. A view with no listener throws here.
		view(dialog, id).getOnFocusChangeListener().onFocusChange(view(dialog, id), hasFocus);
	}

	@Test
	public void registerChecksNameAndEndsWithTwoForTheDeviceAccount() {
		final String device = "erin.sato@gmail.com";
		// A Google account on the device is what the dialog offers prefilled in the account box,
		// as asserted below.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(device, "com.google"));
		// Seeds a server account so that the name check on losing focus reports "taken".
		sdk.server.accounts.put("taken", "whatever");
		User user = new User(() -> {
			if (!opened()) return false;
			assertEquals("Player Cat", ((TextView) view(registration, R.id.helloView)).getText().toString());
			assertEquals(device, ((TextView) view(registration, R.id.accountBox)).getText().toString());
			type(registration, R.id.accountBox, "taken");
			focus(registration, R.id.accountBox, false);
			return true;
		}, () -> {
			if (!message(registration).equals("This name is taken.")) return false;
			type(registration, R.id.passwordBox, "erinpw12");
			view(registration, R.id.confirmButton).performClick();
			return true;
		}, () -> {
			// Waits until the first confirm, made with the taken name, has reached the server
			// before the name is changed.
			if (!sdk.server.asked.toString().contains("json_register")) return false;
			// the device's account offered in the box is a real name: kept on focus, checked, registered
			type(registration, R.id.accountBox, device);
			focus(registration, R.id.accountBox, true);
			assertEquals(device, ((TextView) view(registration, R.id.accountBox)).getText().toString());
			focus(registration, R.id.accountBox, false);
			return true;
		}, () -> {
			if (!message(registration).equals(Core.getString("nameAvailable"))) return false;
			view(registration, R.id.confirmButton).performClick();
			return true;
		});
		// Scene 2, not skippable. The successful registration ends with 2 and stores the password
		// under the device account's name.
		assertEquals(2, run(2, false, user));
		assertEquals("erinpw12", sdk.server.accounts.get(device));
		assertTrue(SocialSession.getInstance().hasSessionKey());
		assertFalse(RegistrationDialog.shown);
	}

	@Test
	public void invalidInputStopsAtValidateAndTransportFailureShowsRetry() {
		User user = new User(() -> {
			if (!opened()) return false;
			// validate rejects an empty name and then a three-character password locally; neither
			// reaches the server, as the last assertion checks.
			registration.validate("", "secret1");
			assertEquals(Core.getString("invalid_account"), message(registration));
			registration.validate("someone", "123");
			assertEquals(Core.getString("invalid_password"), message(registration));
			// Points the social URL at a local port so the register request fails in transport,
			// which must show the retry message.
			AppConfig.socialUrl = "http://127.0.0.1:9/social/";
			registration.register("someone", "secret1");
			return true;
		}, () -> {
			if (!message(registration).equals(Core.getString("failRetry"))) return false;
			registration.onBackPressed();
			return true;
		});
		// A back press on the open dialog ends it with 5.
		assertEquals(5, run(3, false, user));
		assertFalse(sdk.server.asked.toString().contains("json_register"));
	}

	@Test
	public void existingAccountLogsInWithFour() {
		sdk.server.accounts.put("oldhand", "rightpw1");
		final Dialog[] login = new Dialog[1];
		User user = new User(() -> {
			if (!opened()) return false;
			view(registration, R.id.awayButton).performClick();
			// The away dialog's papaya button opens the login dialog, taken as the newest dialog.
			view((Dialog) controller.awayDialog, R.id.papayaButton).performClick();
			login[0] = ShadowDialog.getLatestDialog();
			view(login[0], R.id.forgetButton).performClick();
			// The forget button starts an activity whose init_url is the social URL plus
			// static_forgotpwd.
			assertEquals(AppConfig.socialUrl + "static_forgotpwd",
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("init_url"));
			type(login[0], R.id.unBox, "oldhand");
			type(login[0], R.id.pwBox, "wrongpw1");
			view(login[0], R.id.loginButton).performClick();
			return true;
		}, () -> {
			if (!message(login[0]).equals("Wrong name or password.")) return false;
			type(login[0], R.id.pwBox, "rightpw1");
			view(login[0], R.id.loginButton).performClick();
			return true;
		});
		// Wrong password first keeps the login open with an error. The right one then ends the
		// flow with 4 and closes both the login and away dialogs.
		assertEquals(4, run(4, false, user));
		assertFalse(login[0].isShowing());
		assertFalse(((Dialog) controller.awayDialog).isShowing());
	}

	@Test
	public void facebookLoginEndsWithThreeOnlyWithAToken() {
		User user = new User(() -> {
			if (!opened()) return false;
			view(registration, R.id.awayButton).performClick();
			View facebook = view((Dialog) controller.awayDialog, R.id.faceBookButton);
			assertEquals(View.VISIBLE, facebook.getVisibility());
			facebook.performClick();
			return true;
		}, () -> {
			// With no token, the first Facebook click only shows the failRetryLogin toast. After a
			// token is set, the second click sends json_fblogin with the package name and that
			// token, ending with 3.
			if (ShadowToast.getLatestToast() == null) return false;
			assertEquals(Core.getString("failRetryLogin"), ShadowToast.getTextOfLatestToast());
			FacebookSession.setAvailableToken("fb-token");
			view((Dialog) controller.awayDialog, R.id.faceBookButton).performClick();
			return true;
		});
		assertEquals(3, run(5, false, user));
		assertTrue(sdk.server.asked.toString().contains("json_fblogin?identifier=" + AppConfig.packageName + "&token=fb-token"));
	}

	@Test
	public void termsSkipAndBackWithPopCount() {
		User user = new User(() -> {
			if (!opened()) return false;
			// The terms link in the text must open a TermsDialog.
			clickSpan((TextView) view(registration, R.id.termsView));
			assertTrue(ShadowDialog.getLatestDialog() instanceof TermsDialog);
			TextView skip = (TextView) view(registration, R.id.skipButton);
			// The skip control is visible because this call passed skippable as true; its span
			// ends the flow with SKIPPED.
			assertEquals(View.VISIBLE, skip.getVisibility());
			clickSpan(skip);
			return true;
		});
		assertEquals(SkipClickSpan.SKIPPED, run(1, true, user));
		// Each showing counts once, so the second run makes 2. The count is also saved under
		// pop_count_label in the pop_count preferences.
		assertEquals(1, controller.popCount);
		user = new User(() -> {
			if (!opened()) return false;
			registration.onBackPressed();
			return true;
		});
		assertEquals(5, run(1, false, user));
		assertEquals(2, controller.popCount);
		assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("pop_count", 0).getInt("pop_count_label", 0));
	}
}
