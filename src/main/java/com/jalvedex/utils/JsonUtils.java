/*
 * Static readers that never throw on missing keys, wrong types or JSON null. decode turns text
 * into a JSON value, and the getters read objects and arrays with defaults. getInt goes through
 * ReflectUtils.toInt, so numeric strings count as numbers. The rest escape text for JavaScript and
 * URLs, and map dialog buttons to the page's indices.
 */
package com.jalvedex.utils;

import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Null-safe reading of the JSON that pages and the server send. */
public class JsonUtils {

	public static JSONObject parseObject(String text) {
		Object value = decode(text);
		// Valid JSON that is not an object, such as "[1]" or "5", also gives null.
		return value instanceof JSONObject ? (JSONObject) value : null;
	}

	/** The JSON value the text holds, or null when it holds none. */
	public static Object decode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONTokener(text).nextValue();
		} catch (JSONException e) {
			// Text that is not JSON is logged and gives null, not an exception.
			Logger.warn("not JSON: %s", text);
			return null;
		}
	}

	/** The value when it is an object, else an empty object. */
	public static JSONObject toJsonObject(Object value) {
		return value instanceof JSONObject ? (JSONObject) value : new JSONObject();
	}

	public static Object getValue(JSONObject json, String key) {
		Object value = json == null ? null : json.opt(key);
		// JSON null and a missing key both come back as null, so callers check only one case.
		return value == JSONObject.NULL ? null : value;
	}

	public static String getString(JSONObject json, String key) {
		Object value = getValue(json, key);
		// Non-string values come back as their text; for example, 5 gives "5".
		return value == null ? null : value.toString();
	}

	public static String optString(JSONObject json, String key, String defaultValue) {
		String value = getString(json, key);
		return value == null ? defaultValue : value;
	}

	public static int getInt(JSONObject json, String key, int defaultValue) {
		Object value = getValue(json, key);
		// Goes through ReflectUtils.toInt: 12 and "12" give 12, 3.7 gives 3, and "abc" gives the
		// default.
		return value == null ? defaultValue : ReflectUtils.toInt(value, defaultValue);
	}

	public static int optInt(JSONObject json, String key, int defaultValue) {
		return getInt(json, key, defaultValue);
	}

	public static JSONArray getArray(JSONObject json, String key) {
		return json == null ? null : json.optJSONArray(key);
	}

	public static JSONObject getObjectAt(JSONArray array, int index) {
		return array == null ? null : array.optJSONObject(index);
	}

	public static String getStringAt(JSONArray array, int index) {
		Object value = array == null ? null : array.opt(index);
		// Like getValue, treats JSON null as missing.
		return value == null || value == JSONObject.NULL ? null : value.toString();
	}

	/** Escapes text for a single-quoted JavaScript string. */
	public static String escapeJs(CharSequence text) {
		// Null becomes the empty string, so callers can splice the result in directly.
		if (text == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(text.length() + 8);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '\\':
			case '\'':
			case '"':
				// Double quotes are escaped too, so the result also fits a double-quoted string;
				// for example, it's gives it\'s.
				out.append('\\').append(c);
				break;
			case '\n':
				out.append("\\n");
				break;
			case '\r':
				out.append("\\r");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	/** Percent-encodes what a URL can't hold as it is (spaces, quotes, non-ASCII). */
	public static String encodeUrl(String url) {
		StringBuilder out = new StringBuilder();
		try {
			// Works on UTF-8 bytes and keeps printable ASCII except " < >. Everything else becomes
			// %XX, so a space gives %20 and é gives %C3%A9. '%' itself is kept, so text that is
			// already encoded passes through unchanged.
			for (byte b : url.getBytes("UTF-8")) {
				int c = b & 0xff;
				if (c > 0x20 && c < 0x7f && c != '"' && c != '<' && c != '>') {
					out.append((char) c);
				} else {
					out.append(String.format("%%%02X", c));
				}
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is always supported by the Java platform, so the input coming back unchanged
			// is not expected.
			return url;
		}
		return out.toString();
	}

	/** The page's button index: 0 positive, 1 negative, 2 neutral. */
	public static int toButtonIndex(int which) {
		// BUTTON_NEUTRAL, and any value that is not positive or negative, maps to 2.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			return 0;
		case DialogInterface.BUTTON_NEGATIVE:
			return 1;
		default:
			return 2;
		}
	}
}
