/*
 * Lets callers run a JavaScript string in the page being shown.
 */
package com.jalvedex.web;

/** Something that runs JavaScript in the page it shows. */
public interface WebViewController {
	void callJavascript(String js);
}
