/*
 * isSdkSandboxActivityIntent answers false for every context and intent, whatever the intent
 * names.
 */
package com.jalvedex;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host-side Robolectric shadow for the tests and the start (not app code, not shipped).
 * Robolectric's ActivityThread has no system context and its IPackageManager does not implement
 * getSdkSandboxPackageName(), so ActivityThread.performLaunchActivity() (used by LocalActivityManager)
 * fails on SDK 34+. Nothing in a plain app is an SDK-sandbox activity: answer false.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
