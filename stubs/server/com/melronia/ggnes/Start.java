/*
 * Starts the servers and points SdkConfig and AdConfig at them. Then it builds the first activity
 * the launcher intent resolves to. It waits for the SDK's socket connection, a further second and
 * an idle main looper. Finally it prints the visible view trees of the activity and of any showing
 * dialogs, then stops everything.
 */
package com.melronia.ggnes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvedex.Core;
import com.jalvedex.SocialServer;
import com.jalvedex.social.internal.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AdConfig;
import unnamed.AdServer;

/**
 * The start: runs the app in its host (Robolectric). It starts the stand-in servers on 127.0.0.1,
 * points the settings at them, launches the launcher activity as the launcher intent would and
 * prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		SocialServer social = new SocialServer();
		new UpdateServer(social.http);
		AdServer ads = new AdServer();
		SdkConfig.baseUrl = social.httpUrl();
		SdkConfig.host = "127.0.0.1";
		AdConfig.creditUrl = ads.url("/credit");
		AdConfig.offerUrlTemplate = ads.url("/offer?index={1}");
		AdConfig.panelImageUrls = new String[] { ads.url("/panel1.png"), ads.url("/panel2.png") };
		AdConfig.fullAdUrls = new String[] { ads.url("/full.png") };
		AdConfig.receiverUrl = ads.url("/receiver");
		System.out.println("stand-in social server at 127.0.0.1:" + SocialServer.PORT + " and " + social.httpUrl()
				+ " (with the update server), ad server at " + ads.url("/"));

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
		System.out.println("social server: the SDK " + (social.awaitClient() ? "connected" : "did not connect"));
		Thread.sleep(1000);
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== screen of " + activity.getClass().getSimpleName() + " ==");
		print(activity.getWindow().getDecorView(), "");
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("== dialog ==");
				print(dialog.getWindow().getDecorView(), "");
			}
		}
		Core.stop();
		social.stop();
		ads.stop();
	}

	static void print(View view, String indent) {
		// An invisible view hides its whole subtree from the printout.
		if (view.getVisibility() != View.VISIBLE) return;
		String name = view.getClass().getSimpleName();
		if (view instanceof TextView) {
			System.out.println(indent + name + ": " + ((TextView) view).getText());
		} else if (view.getContentDescription() != null) {
			System.out.println(indent + name + " [" + view.getContentDescription() + "]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
		}
	}
}
