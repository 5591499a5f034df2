/*
 * Drives Robolectric screens and the main looper from tests. start builds a single screen from its
 * intent, and follow chains through each screen the current one launches. next, settle and await
 * poll in wall-clock time while idling the main looper, so work posted back from worker threads
 * gets to run. Timeouts end as null or false rather than an exception, so callers assert on the
 * result.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts screens as the app starts them and waits for what they do in the background. */
public final class Screens {

	/** Starts the screen an intent names, and each screen it goes on to, until none follows within quietMs;
	 *  a screen that finished itself on the way is destroyed as the system would. */
	public static Activity follow(Intent intent, long quietMs) throws ClassNotFoundException {
		ActivityController<? extends Activity> current = null;
		while (intent != null) {
			settle(300); // a screen may finish itself just after starting the next one
			// Only a screen that called finish() is torn down; one still open stays set up while
			// the next is built.
			if (current != null && current.get().isFinishing()) {
				current.pause().stop().destroy();
			}
			current = controller(intent).setup();
			intent = next(quietMs);
		}
		// The first intent must be non-null: with null the loop never runs, current stays null and
		// this line throws NullPointerException.
		return current.get();
	}

	/**
	 * Builds and sets up the screen without touching the started-activity queue; the controller is
	 * dropped, so the screen cannot be paused or destroyed afterwards.
	 */
	public static Activity start(Intent intent) throws ClassNotFoundException {
		return controller(intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> controller(Intent intent) throws ClassNotFoundException {
		// Needs an explicit intent, since the class comes from its component, which an implicit
		// intent lacks (getComponent() is null).
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent);
	}

	/** The next screen started within waitMs, running the main looper meanwhile; null if none. */
	public static Intent next(long waitMs) {
		long end = System.currentTimeMillis() + waitMs;
		// The do-while checks at least once, so a waitMs of 0 still returns an intent that was
		// already started; each miss costs about 100 ms, so waitMs 1000 checks roughly ten times.
		do {
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			settle(100);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** Runs the main looper for about ms milliseconds so background work can post back. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		// One last idle after the deadline runs whatever was posted during the final sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the condition holds (running the main looper), at most ms milliseconds. */
	public static boolean await(java.util.concurrent.Callable<Boolean> condition, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			settle(50);
		}
		return true;
	}
}
