/*
 * The defaults do nothing, so an implementer needs only onRequestFinished; receivedLength counts
 * all bytes received so far.
 */
package com.jalvedex.web;

/** Hears how a WebRequest ends; called on the main thread. */
public interface ImageRequestListener {
	void onRequestFinished(WebRequest request);

	default void onRequestFailed(WebRequest request, int status) {
	}

	default void onRequestProgress(WebRequest request, int receivedLength) {
	}
}
