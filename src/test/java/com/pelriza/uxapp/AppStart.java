/*
 * Works both as a JUnit test and as a program: main runs the test class through JUnitCore, prints
 * each failure's trace and exits with 0 on success or 1 otherwise. The test starts the stub server
 * and broker, resolves the package's launch intent, and lets Screens.follow chase the started
 * screens for up to 6 s. It then advances the main looper so late work lands before the decor view
 * is walked for texts and drawn into a bitmap.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The start: launches the manifest's launcher under Robolectric against the stub server, follows it to the
 *  screen it reaches, prints that screen's visible texts and writes a screenshot (target/screen.png). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppStart.class);
		for (org.junit.runner.notification.Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		stubserver.StubServer.start();
		stubserver.StubServer.startBroker();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Screens.follow(launch, 6000);
		// Twenty rounds advance the looper clock by 2 s in total, and the 50 ms real sleeps give
		// background threads about 1 s of wall time to post their results.
		for (int i = 0; i < 20; i++) { // Picasso hands the banner pictures over through the main looper's clock
			shadowOf(screen.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(50);
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.print(texts);
		// The size comes from the laid-out decor view; a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The uxapp.screenshot system property overrides the output path; its directory must
		// already exist.
		FileOutputStream out = new FileOutputStream(System.getProperty("uxapp.screenshot", "target/screen.png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + System.getProperty("uxapp.screenshot", "target/screen.png"));
	}

	/**
	 * Walks the view tree depth-first and appends one indented line per visible text. An invisible
	 * view hides its whole subtree. A TextView with text contributes that text; any other view,
	 * including an empty TextView, contributes its content description in brackets if it has one.
	 */
	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("  ").append(((TextView) view).getText()).append('\n');
		} else if (view.getContentDescription() != null) {
			texts.append("  [").append(view.getContentDescription()).append("]\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
