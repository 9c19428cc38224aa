/*
 * Changes MessageQueue.next() and nativePollOnce only for the main thread. next() dispatches each
 * message itself and returns null when the real queue yields none or a message throws; a null from
 * next() ends the Looper.loop() that called it. nativePollOnce, reached while the real next()
 * waits, sleeps 10 ms and moves the Robolectric clock the same amount instead of blocking.
 */
package com.jalvedex.view.registration;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;

/**
 * Test-side shadow of the host's message loop, for a nested Looper.loop() on the main thread
 * (RegistrationDialog.showAndWait). Robolectric's paused main looper waits there forever, and
 * a message that throws hangs it. Here each wait lets 10 ms pass, on the clock and for the other
 * threads, so that posted messages come due and run; a message that throws ends the loop, as the
 * exception would on a device.
 */
@Implements(value = MessageQueue.class, isInAndroidSdk = false)
public class ShadowNestedLoopQueue extends ShadowPausedMessageQueue {
	@RealObject
	private MessageQueue queue;

	@ForType(MessageQueue.class)
	interface QueueReflector {
		@Direct
		Message next();
	}

	/** Only a Looper.loop() on the main thread reaches next() in paused mode. */
	@Implementation
	protected Message next() {
		// Loopers of other threads keep the unchanged behaviour.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			return reflector(QueueReflector.class, queue).next();
		}
		while (true) {
			Message message = reflector(QueueReflector.class, queue).next();
			if (message == null) {
				return null;
			}
			try {
				// The message is dispatched here, never returned, so loop() only ever sees the
				// null that ends it.
				message.getTarget().dispatchMessage(message);
			} catch (RuntimeException e) {
				// The exception is swallowed and the nested loop simply ends.
				return null;
			}
		}
	}

	@Implementation
	@Override
	protected void nativePollOnce(long ptr, int timeoutMillis) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			super.nativePollOnce(ptr, timeoutMillis);
			return;
		}
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		ShadowSystemClock.advanceBy(Duration.ofMillis(10));
	}
}
