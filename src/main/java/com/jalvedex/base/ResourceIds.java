/*
 * Static front door for resource ids, with one ResourceCache per resource type. initPackageName
 * must run before any getter so the caches search the right package. Every getter returns 0 when a
 * lookup throws, for example because the context is unavailable, and logs the failure instead of
 * passing the exception on.
 */
package com.jalvedex.base;

import android.content.Context;

import com.jalvedex.utils.Logger;

public class ResourceIds {

	/**
	 * Read directly by ResourceCache; it is null until initPackageName has been called.
	 */
	static String packageName;

	private static final ResourceCache layoutCache = new ResourceCache("layout");
	private static final ResourceCache drawableCache = new ResourceCache("drawable");
	private static final ResourceCache idCache = new ResourceCache("id");
	private static final ResourceCache stringCache = new ResourceCache("string");
	private static final ResourceCache styleCache = new ResourceCache("style");
	private static final ResourceCache animCache = new ResourceCache("anim");

	public static int getLayoutId(String name) {
		int id = 0;
		try {
			id = layoutCache.getId(name);
		} catch (Exception e) {
			Logger.error(e, "Failed to get layout id: " + name);
		}
		return id;
	}

	public static void initPackageName(Context context) {
		packageName = context.getPackageName();
	}

	public static int getAnimId(String name) {
		int id = 0;
		try {
			id = animCache.getId(name);
		} catch (Exception e) {
			Logger.error(e, "Failed to get anim id: " + name);
		}
		return id;
	}

	public static int getDrawableId(String name) {
		int id = 0;
		try {
			id = drawableCache.getId(name);
		} catch (Exception e) {
			Logger.error(e, "Failed to get drawable id: " + name);
		}
		return id;
	}

	/**
	 * Unlike the other getters, view ids are looked up without the prefix, so the name must
	 * already be the exact resource name.
	 */
	public static int getViewId(String name) {
		int id = 0;
		try {
			id = idCache.lookupId(name, false);
		} catch (Exception e) {
			Logger.error(e, "Failed to get id: " + name);
		}
		return id;
	}

	/**
	 * A missing string resource also returns 0, because ResourceCache logs it but does not throw;
	 * only an exception reaches this catch.
	 */
	public static int getStringId(String name) {
		int id = 0;
		try {
			id = stringCache.getId(name);
		} catch (Exception e) {
			Logger.error(e, "Failed to get string id: " + name);
		}
		return id;
	}

	public static int getStyleId(String name) {
		int id = 0;
		try {
			id = styleCache.getId(name);
		} catch (Exception e) {
			Logger.error(e, "Failed to get style id: " + name);
		}
		return id;
	}

}
