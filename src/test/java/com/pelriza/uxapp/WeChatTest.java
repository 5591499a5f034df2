/*
 * Exercises the app's WeChat paths against WXApiImpl's recorded SENT requests and REGISTERED ids.
 * A page's JavaScript bridge sends a share request, and the answer, delivered through
 * WXEntryActivity, is written back into the page as a javascript: URL. Other tests cover the
 * festival share button with the WeChat refresh broadcast, and the parking draw screen's car lift.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelriza.uxapp.festival.FestivalMainActivity;
import com.pelriza.uxapp.festival.ParkingDrawActivity;
import com.pelriza.uxapp.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;
import tencent.weixin.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// SENT and REGISTERED are static and outlive a test, so they are emptied here along with
		// the server reset; otherwise get(0) could return an earlier test's request.
		StubServer.start().reset();
		WXApiImpl.SENT.clear();
		WXApiImpl.REGISTERED.clear();
	}

	@Test
	public void pageShareReachesWeChatAndItsAnswerCallsThePageBack() throws Exception {
		Activity page = Screens.start(new Intent(app, JsCallActivity.class).putExtra("url", "http://www.topics.example/beer.html"));
		WebView web = (WebView) page.findViewById(R.id.webView1);
		JsCallActivity.JavaScriptInterface bridge = (JsCallActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("Android");
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.elsewhere.example/")); // not next to the bridge
		// The callback text in this JSON is later spliced verbatim into the URL the page loads.
		bridge.sendWXScene("{\"title\":\"啤酒节停车优惠\",\"message\":\"停车八折\",\"callback\":\"function(d){done(d.shareCode)}\"}");
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiImpl.SENT.get(0);
		assertEquals("啤酒节停车优惠", req.message.title);
		assertEquals("停车八折", req.message.description);
		assertTrue(req.message.thumbData.length > 0);

		// WeChat answers the request through WXEntryActivity, which calls the page's callback
		Activity entry = Screens.start(new Intent(app, WXEntryActivity.class).putExtra(WXApiImpl.EXTRA_TRANSACTION, req.transaction));
		assertTrue(entry.isFinishing());
		// Traced: the callback function(d){done(d.shareCode)} from the JSON becomes
		// _usionadr_callback, and it is then called with {shareCode:0} built from WeChat's answer.
		assertEquals("javascript:var _usionadr_data = {shareCode:0};var _usionadr_callback=function(d){done(d.shareCode)};"
				+ "_usionadr_callback(_usionadr_data);", shadowOf(web).getLastLoadedUrl());

		bridge.loginApp();
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void festivalShareAndAppRegistration() throws Exception {
		Screens.start(new Intent(app, FestivalMainActivity.class)).findViewById(R.id.button1).performClick();
		assertEquals("关注泊车APP,和我们一起猜泊位!", ((SendMessageToWX.Req) WXApiImpl.SENT.get(0)).message.title);

		// Emptied again so the checks below see only what the broadcast registers, not what
		// starting the festival screen may have added.
		WXApiImpl.REGISTERED.clear();
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// The receiver runs on the main looper, so settling lets it register before the checks.
		Screens.settle(100);
		assertTrue(WXApiImpl.REGISTERED.contains("YOUR_WX_APP_ID"));
		assertTrue(WXApiImpl.REGISTERED.contains(Constants.APP_ID));
	}

	@Test
	public void drawScreenLiftsTheClickedCar() throws Exception {
		Activity draw = Screens.start(new Intent(app, ParkingDrawActivity.class));
		ViewGroup cars = (ViewGroup) draw.findViewById(R.id.drawLayout);
		assertEquals(5, cars.getChildCount());
		View car = cars.getChildAt(2).findViewById(R.id.imageDrawCar);
		View next = cars.getChildAt(4).findViewById(R.id.imageDrawCar);
		int top = car.getTop();
		car.performClick();
		// Both asserts compare against the first car's top, so the two cars must start level. The
		// second click lands while the first lift is still running and must not cancel it.
		next.performClick(); // before the first car's animation ends
		// Advancing the looper clock 3 s lets both animations finish.
		shadowOf(draw.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(top - 250, car.getTop());
		assertEquals(top - 250, next.getTop());
	}
}
