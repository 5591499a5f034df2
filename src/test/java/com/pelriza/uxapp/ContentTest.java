/*
 * Robolectric tests that drive the app's content screens against the stub server: the home banner
 * pager and the topic web page it opens, screen loading under a slow network, the extra-service
 * ad, article list and detail chain, and the about screen's version check. Screens are chained by
 * hand: a test starts an activity with Screens.start, reads the intent it launched with
 * Screens.next and starts that one in turn. All tests share the server object that
 * StubServer.start() returns, so setUp resets it before each test and a test's own changes (an
 * extra banner, a delay, a newer version) stay within that test.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	/**
	 * Application context used to build every intent the tests start.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Reset first, so a banner, delay or version that an earlier test set on the shared server
		// does not carry over into this one.
		StubServer.start().reset();
	}

	@Test
	public void bannerOpensItsTopicWhosePageCanCallTheApp() throws Exception {
		Activity home = Screens.start(new Intent(app, MainActivity.class));
		final ViewPager pager = (ViewPager) home.findViewById(R.id.vp);
		// Banners arrive asynchronously, so the test waits until the adapter holds the default
		// three pages before touching the pager.
		assertTrue(Screens.await(() -> pager.getAdapter().getCount() == 3, 5000));
		// Jumps without smooth scrolling, then settles so layout places the pages before their
		// positions are compared.
		pager.setCurrentItem(1, false);
		Screens.settle(300);
		// A ViewPager's child index does not follow page position, so the page on screen is found
		// as the child whose left edge equals the current scroll offset.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).performClick();
			}
		}
		Activity topics = Screens.start(Screens.next(2000));
		WebView web = (WebView) topics.findViewById(R.id.view_dynamicMain);
		// The second banner (item 1) leads to its own topic page on the topics host.
		assertEquals("http://www.topics.example/activity-2.html", shadowOf(web).getLastLoadedUrl());
		// For a page on the same host the client returns false and the WebView loads it; for a
		// different host it returns true, so the app handles the link itself.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.topics.example/beer.html"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.elsewhere.example/")); // not next to the bridge
		// The object registered under the name "android" is the topic activity itself, so its
		// methods are what the page's JavaScript calls.
		DynamicTopicsActivity bridge = (DynamicTopicsActivity) shadowOf(web).getJavascriptInterface("android");
		// Only methods carrying @JavascriptInterface can be called from page script, so each
		// bridge method must have the annotation.
		for (String method : new String[] { "startOnLineServiceFunction", "goHome" }) {
			assertTrue(method, DynamicTopicsActivity.class.getMethod(method).isAnnotationPresent(JavascriptInterface.class));
		}
		bridge.startOnLineServiceFunction();
		assertEquals(ParkingOnLineActivity.class.getName(), Screens.next(1000).getComponent().getClassName());
		bridge.goHome();
		// goHome closes the topic screen instead of starting a new one.
		assertTrue(topics.isFinishing());
	}

	@Test
	public void aFourthBannerGetsAPageToo() throws Exception {
		// The banner is added before home starts, so home's first fetch already returns four.
		StubServer.start().addBanner();
		final ViewPager pager = (ViewPager) Screens.start(new Intent(app, MainActivity.class)).findViewById(R.id.vp);
		assertTrue(Screens.await(() -> pager.getAdapter().getCount() == 4, 5000));
		// Reading back 3 shows the adapter really has a fourth page; the pager would otherwise
		// clamp the index.
		pager.setCurrentItem(3);
		assertEquals(3, pager.getCurrentItem());
	}

	@Test
	public void screensAskTheServerOffTheUiThread() throws Exception {
		StubServer.start().setDelay(3000); // a slow network
		// Wall-clock time, because the server delay is real time and not Robolectric's clock.
		long start = System.currentTimeMillis();
		Activity home = Screens.start(new Intent(app, MainActivity.class));
		Screens.start(new Intent(app, ExtraServiceMainActivity.class));
		Activity list = Screens.start(new Intent(app, ExtraServiceListActivity.class));
		assertTrue(System.currentTimeMillis() - start < 3000); // all three are up before any answer
		// The three screens fill in only after the delayed answers arrive, so the wait allows more
		// than the delay.
		final ViewPager pager = (ViewPager) home.findViewById(R.id.vp);
		final TextView city = (TextView) home.findViewById(R.id.city_text);
		final ListView articles = (ListView) list.findViewById(R.id.view_extraService);
		assertTrue(Screens.await(() -> pager.getAdapter().getCount() == 3 && "哈尔滨".equals(city.getText().toString())
				&& articles.getCount() == 2, 10000));
	}

	@Test
	public void extraServicesShowTheAdAndTheArticlesOfACategory() throws Exception {
		Screens.start(new Intent(app, MainActivity.class)).findViewById(R.id.click_footbar_extra_service).performClick();
		Activity main = Screens.start(Screens.next(1000));
		final ImageView ad = (ImageView) main.findViewById(R.id.view_ad);
		assertTrue(Screens.await(() -> { // Picasso's dispatcher batches with a delay on Robolectric's clock
			ShadowSystemClock.advanceBy(Duration.ofMillis(250));
			// A width of 480 shows the ad bitmap was decoded from the served image and is not a
			// placeholder drawable.
			return ad.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth() == 480;
		}, 5000));
		main.findViewById(R.id.click_repair).performClick();
		Activity list = Screens.start(Screens.next(1000));
		final ListView articles = (ListView) list.findViewById(R.id.view_extraService);
		assertTrue(Screens.await(() -> articles.getCount() == 2, 5000));
		// A null convertView makes the adapter build a fresh row, so the text comes from the
		// adapter's data for position 1, the second article.
		assertEquals("冬季电瓶亏电的处理", ((TextView) articles.getAdapter().getView(1, null, articles)).getText().toString());
		articles.performItemClick(null, 1, 1);
		Activity detail = Screens.start(Screens.next(1000));
		// The detail URL carries aid=2, so the article id comes from the row's data and not from
		// its list position 1.
		assertEquals("http://www.carnanny.example/apparticle-getApparticle.html?aid=2",
				shadowOf((WebView) detail.findViewById(R.id.view_showDetail)).getLastLoadedUrl());

		main.findViewById(R.id.click_car).performClick(); // no articles of this type
		final Activity empty = Screens.start(Screens.next(1000));
		// A category with no articles closes its own screen and explains why with a toast.
		assertTrue(Screens.await(() -> empty.isFinishing(), 5000));
		assertEquals("正在建设中...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsTheVersionOffersANewerOneAndItsNotes() throws Exception {
		Activity about = Screens.start(new Intent(app, AboutActivity.class));
		// The shown version is the app's own version name, which matches the server's default.
		assertEquals("1.0", ((TextView) about.findViewById(R.id.view_version)).getText().toString());
		View update = about.findViewById(R.id.bt_about_update);
		update.performClick();
		// While the server reports the same version, a click only toasts that the app is current.
		assertTrue(Screens.await(() -> "已经是最新版本了！".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// A newer server version makes the same button start the update screen.
		StubServer.start().setVersion("1.0.1");
		update.performClick();
		assertEquals(UpdateActivity.class.getName(), Screens.next(5000).getComponent().getClassName());
		about.findViewById(R.id.bt_about_version).performClick();
		Activity notes = Screens.start(Screens.next(1000));
		assertEquals("file:///android_asset/version.html",
				shadowOf((WebView) notes.findViewById(R.id.view_versionIntro)).getLastLoadedUrl());
		// The bundled notes page mentions the current version.
		assertTrue(new String(app.getAssets().open("version.html").readAllBytes(), "UTF-8").contains("1.0"));
	}
}
