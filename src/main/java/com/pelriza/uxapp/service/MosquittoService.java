/*
 * onStartCommand acts only on ACTION_START and only when a device ID is stored. It then starts a
 * thread that runs connect, because connecting blocks. connect is synchronized and returns early
 * while a client is connected, so repeated starts don't open a second session. Each arriving
 * payload goes to showNotification, which parses it and posts a notification with a fresh id.
 * START_STICKY lets the system restart the service after a kill, but a restart with a null intent
 * does not connect by itself. onDestroy forcibly disconnects and closes the client.
 */
package com.pelriza.uxapp.service;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.pelriza.uxapp.NotificationShow;
import com.pelriza.uxapp.R;
import com.pelriza.uxapp.protocol.IProtocol;

/**
 * Push client. Started with ACTION_START, it connects to the MQTT broker
 * (tcp://<uxapp.server.host or IProtocol.SERVER_IP>:<uxapp.mqtt.port or IProtocol.MQTT_SERVER_PORT>)
 * as the phone number stored in the preferences "MosquittoService", key "deviceID", and
 * subscribes to the topic named by that number. Each message is a JSON object
 * {"type": 1 consumption | 2 recharge, "card_id", "cash", "balance", "in_time", "out_time"}
 * and becomes a notification that opens NotificationShow with those extras.
 */
public class MosquittoService extends Service {

	public static final String ACTION_START = "com.pelriza.uxapp.service.MosquittoService.START";
	private static final String TAG = "MosquittoService";
	private static final String CHANNEL_ID = "uxapp_push";
	private MqttClient mqttClient;
	private int notificationId = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_START.equals(intent.getAction())) {
			// The empty default means no number is stored, and then no thread is started.
			final String deviceID = getSharedPreferences(TAG, MODE_PRIVATE).getString("deviceID", "");
			if (deviceID.length() > 0) {
				new Thread(new Runnable() {
					public void run() {
						connect(deviceID);
					}
				}).start();
			}
		}
		return START_STICKY;
	}

	private synchronized void connect(String deviceID) {
		// A client that exists but is disconnected is replaced by the new one built below.
		if (mqttClient != null && mqttClient.isConnected()) {
			return;
		}
		String broker = "tcp://" + System.getProperty("uxapp.server.host", IProtocol.SERVER_IP) + ":"
				+ Integer.getInteger("uxapp.mqtt.port", IProtocol.MQTT_SERVER_PORT);
		try {
			// MemoryPersistence keeps in-flight QoS 1 messages only in memory, so they do not
			// survive the process.
			mqttClient = new MqttClient(broker, "uxapp_" + deviceID, new MemoryPersistence());
			mqttClient.setCallback(new MqttCallback() {
				public void connectionLost(Throwable cause) {
					Log.w(TAG, "connection lost", cause);
				}

				public void messageArrived(String topic, MqttMessage message) throws Exception {
					// showNotification catches its own errors, so a bad payload is logged rather
					// than thrown back into the client.
					showNotification(new String(message.getPayload(), "UTF-8"));
				}

				public void deliveryComplete(IMqttDeliveryToken token) {
				}
			});
			MqttConnectOptions options = new MqttConnectOptions();
			// With cleanSession false, the broker keeps the subscription and queues QoS 1 messages
			// while this client id is offline.
			options.setCleanSession(false);
			// After a loss the client reconnects on its own; connectionLost only logs.
			options.setAutomaticReconnect(true);
			// The timeout is in seconds.
			options.setConnectionTimeout(5);
			mqttClient.connect(options);
			// The topic is the phone number itself. QoS 1 means at-least-once delivery, so a
			// message can arrive twice and then posts two notifications.
			mqttClient.subscribe(deviceID, 1);
			Log.d(TAG, "subscribed to " + deviceID + " at " + broker);
		} catch (Exception e) {
			Log.e(TAG, "cannot connect to " + broker, e);
		}
	}

	private void showNotification(String payload) {
		try {
			JSONObject json = new JSONObject(payload);
			// A missing type counts as 1, consumption; any value other than 1 gets the recharge
			// title.
			int type = json.optInt("type", 1);
			Intent intent = new Intent(this, NotificationShow.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("type", type);
			// card_id, cash, balance and in_time are required: a missing one throws, and no
			// notification is posted. out_time defaults to empty.
			intent.putExtra("card_id", json.getString("card_id"));
			intent.putExtra("cash", json.getString("cash"));
			intent.putExtra("balance", json.getString("balance"));
			intent.putExtra("in_time", json.getString("in_time"));
			intent.putExtra("out_time", json.optString("out_time", ""));
			// Each message gets a distinct id, so notifications do not replace each other. The id
			// is also the PendingIntent request code, which keeps each notification's extras apart
			// under FLAG_UPDATE_CURRENT.
			int id = ++notificationId;
			PendingIntent contentIntent = PendingIntent.getActivity(this, id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification.Builder builder;
			// Channels exist from API 26 on. Creating an existing channel again with the same
			// values does nothing, so this can run for every message.
			if (Build.VERSION.SDK_INT >= 26) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "优车行",
						NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(this, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(this);
			}
			builder.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(type == 1 ? "消费信息提示" : "充值信息提示")
					.setContentText("卡号" + json.getString("card_id") + "  金额\u00a5" + json.getString("cash")
							+ "  余额\u00a5" + json.getString("balance"))
					.setContentIntent(contentIntent)
					.setAutoCancel(true);
			manager.notify(id, builder.build());
		} catch (Exception e) {
			Log.e(TAG, "bad message: " + payload, e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (mqttClient != null) {
				// Waits at most 1000 ms for the disconnect before close releases the client's
				// resources.
				mqttClient.disconnectForcibly(1000);
				mqttClient.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "disconnect", e);
		}
	}
}
