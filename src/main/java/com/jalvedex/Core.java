package com.jalvedex;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.jalvedex.base.ResourceIds;

public class Core {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		Core.context = context;
	}

	public static String getString(String name) {
		return getString(ResourceIds.getStringId(name));
	}

	public static String getString(int id) {
		return context.getString(id);
	}

	public static Drawable getDrawable(String name) {
		return context.getResources().getDrawable(ResourceIds.getDrawableId(name));
	}
}
