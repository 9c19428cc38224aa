/*
 * Stateless helpers for the ad SDK: logging under one tag, lenient parsing that falls back to
 * defaults, bitmap graying, reading and applying an activity's orientation and full-screen state,
 * and MD5 file names for cached URIs.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.Log;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The ad SDK's logging, JSON, parsing, screen-state and activity helpers. */
public final class Util {
	static final String TAG = "appflood";

	public static void logDebug(String message) {
		Log.d(TAG, message);
	}

	public static void logWarn(String message) {
		Log.w(TAG, message);
	}

	public static void logError(Throwable error, String message) {
		Log.e(TAG, message, error);
	}

	public static void logException(Throwable error, String message) {
		Log.e(TAG, message, error);
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static JSONObject buildJson(String key, Object value) throws JSONException {
		return new JSONObject().put(key, value);
	}

	public static int parseInt(String text, int defaultValue) {
		try {
			// Surrounding spaces are trimmed; null, empty or non-integer text such as 1.5 returns
			// the default.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static String bytesToString(byte[] data, String defaultValue) {
		return data == null ? defaultValue : new String(data, StandardCharsets.UTF_8);
	}

	public static Bitmap toGrayscale(Bitmap source) {
		// Draws the source through a zero-saturation color matrix onto a new ARGB_8888 bitmap of
		// the same size; the source itself is left as it was.
		Bitmap gray = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(gray).drawBitmap(source, 0, 0, paint);
		return gray;
	}

	/** Whether the activity shows a title bar. */
	public static boolean getTitlebar(Activity activity) {
		// Returns false when the activity has no action bar.
		return activity.getActionBar() != null && activity.getActionBar().isShowing();
	}

	public static boolean isPortrait(Activity activity) {
		// Any orientation other than landscape, including undefined, counts as portrait.
		return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isFullScreen(Activity activity) {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/** Keeps the ad screen in the caller's orientation and full-screen state, from its extras. */
	public static void applyScreenState(Activity activity) {
		// Missing extras mean portrait and not full screen; the full-screen flag is only ever
		// added here, never cleared.
		activity.setRequestedOrientation(activity.getIntent().getBooleanExtra("isPortrait", true)
				? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if (activity.getIntent().getBooleanExtra("isFull", false)) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public static void startActivity(Activity activity, Intent intent) {
		try {
			// A failure, such as no activity matching the intent, is logged and swallowed.
			activity.startActivity(intent);
		} catch (Exception e) {
			logException(e, "failed to start " + intent);
		}
	}

	/** A file name for the URI: the hex MD5 of its text. */
	public static String toFileName(String uri) {
		try {
			StringBuilder name = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(uri.getBytes(StandardCharsets.UTF_8))) {
				// MD5 gives 16 bytes, so the name has 32 hex digits; masking with 0xff keeps each
				// byte in 0 to 255, so a byte of -1 prints as ff.
				name.append(String.format("%02x", b & 0xff));
			}
			return name.toString();
		} catch (Exception e) {
			// If MD5 is unavailable, the name falls back to the decimal hash code, which may be
			// negative.
			return String.valueOf(uri.hashCode());
		}
	}
}
