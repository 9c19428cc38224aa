/*
 * Turns a page's image path into either a local ImageStream or a URL set on the given request.
 */
package com.jalvedex.web;

import com.jalvedex.utils.ImageStream;

import java.io.File;
import java.net.URI;
import java.net.URL;

/** Finds the images that pages name: a file on this device at once, else through a request. */
public class ImageLoader {

	/** The path resolved against the page's URL, or defaultValue when it can't be. */
	public String resolvePath(String path, URL base, String defaultValue) {
		if (path == null) {
			return defaultValue;
		}
		try {
			// With a null base the path must be an absolute URL; a relative one such as
			// "img/a.png" throws and yields defaultValue.
			return (base == null ? new URL(path) : new URL(base, path)).toString();
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * The image when it is a file on this device; else null, and the request gets the resolved URL
	 * (it keeps none when the path can't be resolved).
	 */
	public ImageStream load(String path, URL base, WebRequest request) {
		if (path == null) {
			return null;
		}
		// When resolution fails, resolved is null and the raw path is then tried as a file.
		String resolved = resolvePath(path, base, null);
		File file = new File(path);
		try {
			// A file: URL becomes a File; a URI that can't be converted makes load return null.
			if (resolved != null && resolved.startsWith("file:")) {
				file = new File(new URI(resolved));
			}
		} catch (Exception e) {
			return null;
		}
		if (file.isFile()) {
			return new ImageStream(file);
		}
		if (resolved != null && !resolved.startsWith("file:")) {
			request.setUrl(resolved);
		}
		return null;
	}
}
