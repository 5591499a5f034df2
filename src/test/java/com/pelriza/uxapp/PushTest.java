/*
 * Checks that a SIM-ready broadcast makes BootUpReceiver start MosquittoService for the stored
 * phone number, and that messages published to that number over MQTT become notifications opening
 * the notice screen. setUp resets the receiver's static guards by reflection and marks the SIM
 * ready, so each test behaves like a fresh process. simReady writes the login properties the
 * receiver reads, sends the broadcast and returns the service intent it started, or null; the
 * service is then driven with a ServiceController against a local broker from StubServer.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.pelriza.uxapp.service.MosquittoService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Properties;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Config file inside the app's data directory where AppConfig stores the login number the
	 * receiver reads.
	 */
	private static final String CONFIG = "/data/data/com.pelriza.uxapp/config.properties";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// a fresh process: the receiver's once-only guards are reset
		ReflectionHelpers.setStaticField(BootUpReceiver.class, "isInited", false);
		ReflectionHelpers.setStaticField(BootUpReceiver.class, "lock", true);
		// The SIM is marked ready in the telephony shadow so the receiver sees a ready SIM when
		// the broadcast arrives.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
	}

	/** The SIM becomes ready: the receiver starts the service for the stored number (as the old login stores it). */
	private Intent simReady(String tel) {
		// With null nothing is written, so the receiver finds no stored number.
		if (tel != null) {
			Properties prop = new Properties();
			prop.put("tel_num", tel);
			prop.put("is_login", "1");
			AppConfig.saveConfig(app, CONFIG, prop);
		}
		app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
		Screens.settle(100);
		// getNextStartedService gives null when the receiver started nothing.
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void pushedMessagesEndInNotificationShow() throws Exception {
		int port = StubServer.startBroker();
		Intent start = simReady("13800000000");
		assertEquals(MosquittoService.ACTION_START, start.getAction());
		// startCommand(0, 1) delivers the ACTION_START intent with flags 0 and start id 1.
		ServiceController<MosquittoService> service = Robolectric.buildService(MosquittoService.class, start).create()
				.startCommand(0, 1);
		// The test connects as a second client and publishes on the topic named by the phone
		// number.
		MqttClient server = new MqttClient("tcp://127.0.0.1:" + port, "platform", new MemoryPersistence());
		server.connect();
		// retained, so it reaches the service whenever its subscription is in place
		server.publish("13800000000", ("{\"type\":1,\"card_id\":\"10000001\",\"cash\":\"9.5\",\"balance\":\"35.5\","
				+ "\"in_time\":\"2014-05-03 13:05\",\"out_time\":\"2014-05-03 17:40\"}").getBytes("UTF-8"), 1, true);
		// The first message must post notification id 1 and the second id 2.
		Activity consume = notice(1);
		assertEquals("消费信息提示", text(consume, R.id.notTitleLabel));
		assertEquals("10000001", text(consume, R.id.notification_card));
		assertEquals("¥9.5", text(consume, R.id.notification_cash));
		assertEquals("¥35.5", text(consume, R.id.notification_balance));
		assertEquals("2014-05-03 13:05", text(consume, R.id.notification_intime));
		assertEquals("2014-05-03 17:40", text(consume, R.id.notification_outtime));

		// Not retained: the first message arrived, so the subscription is already in place.
		server.publish("13800000000", ("{\"type\":2,\"card_id\":\"10000001\",\"cash\":\"50\",\"balance\":\"85.5\","
				+ "\"in_time\":\"2014-05-04 09:00\"}").getBytes("UTF-8"), 1, false);
		Activity recharge = notice(2);
		assertEquals("充值信息提示", text(recharge, R.id.notTitleLabel));
		assertEquals("充值时间", text(recharge, R.id.intimeLabel));
		assertEquals("¥85.5", text(recharge, R.id.notification_balance));
		// The recharge notice hides the out-time row.
		assertEquals(View.GONE, recharge.findViewById(R.id.notification_outtime_layout).getVisibility());
		// Disconnecting and destroying the service closes the broker connections this test opened.
		server.disconnect();
		service.destroy();
	}

	/** Waits for the service's n-th notification and opens what it opens. */
	private Activity notice(final int n) throws Exception {
		final NotificationManager manager = app.getSystemService(NotificationManager.class);
		// Waits up to 10 s because delivery runs on MQTT threads; the notification's PendingIntent
		// is unwrapped to its saved intent and started by hand.
		assertTrue(Screens.await(() -> shadowOf(manager).getNotification(n) != null, 10000));
		return Screens.start(shadowOf(shadowOf(manager).getNotification(n).contentIntent).getSavedIntent());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void simReadyOfflineDoesNotWaitAndALaterOneStartsTheService() throws Exception {
		ConnectivityManager net = app.getSystemService(ConnectivityManager.class);
		NetworkInfo mobile = net.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// With both network types removed the device reads as offline.
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		// The receiver runs on its own daemon thread so a receiver that blocked while offline
		// could not hang the test; join bounds the wait at 2 s.
		Thread receiver = new Thread(() -> new BootUpReceiver().onReceive(app, new Intent("android.intent.action.SIM_STATE_CHANGED")));
		receiver.setDaemon(true);
		receiver.start();
		receiver.join(2000);
		assertFalse(receiver.isAlive()); // the receiver returned
		// With the mobile network back, a later broadcast must still start the service.
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		assertEquals(MosquittoService.ACTION_START, simReady("13800000000").getAction());
	}

	@Test
	public void noStoredNumberStartsNoService() {
		assertNull(simReady(null));
		assertEquals("提示:当前手机未注册或登陆优车行!", ShadowToast.getTextOfLatestToast());
		// setUp runs again to reset the guards and SIM state before the second broadcast.
		setUp();
		assertNull(simReady("")); // what LoadingActivity stores for nobody logged in
	}
}
