/*
 * Loads and saves java.util.Properties files and answers device-state questions. loadConfig and
 * saveConfig both resolve their path through getFile, so both sides map a path the same way. The
 * connectivity checks ask ConnectivityManager about one network type at a time and treat a missing
 * NetworkInfo as not connected.
 */
package com.pelriza.uxapp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.evtazo.utils.MethodUtils;

/**
 * Properties files of the older screens and connectivity checks.
 */
public class AppConfig {

	/** The properties stored at path, or null if there is no such file. */
	public static Properties loadConfig(Context context, String path) {
		File file = getFile(context, path);
		// Callers cannot tell a missing file from an unreadable one: both give null, never an
		// empty Properties.
		if (!file.exists()) {
			return null;
		}
		Properties properties = new Properties();
		try {
			FileInputStream in = new FileInputStream(file);
			properties.load(in);
			in.close();
		} catch (Exception e) {
			// Read and parse errors also return null, the same result as a missing file.
			e.printStackTrace();
			return null;
		}
		return properties;
	}

	public static void saveConfig(Context context, String path, Properties properties) {
		try {
			File file = getFile(context, path);
			// Failures here are only printed, so the caller gets no sign that nothing was saved.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			properties.store(out, "");
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Callers name /data/data/<package>/<file>: that is the app's data directory. */
	private static File getFile(Context context, String path) {
		String prefix = "/data/data/" + context.getPackageName() + "/";
		// For package p, "/data/data/p/cfg/a.properties" becomes File(dataDir,
		// "cfg/a.properties"); a path without that prefix is used unchanged.
		if (path.startsWith(prefix)) {
			return new File(context.getApplicationInfo().dataDir, path.substring(prefix.length()));
		}
		return new File(path);
	}

	/** True when the mobile network is connected. */
	public static boolean isMobileConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	/** True when Wi-Fi is connected. */
	public static boolean isWifiConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	private static boolean isConnected(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo can return null for a type the device lacks, such as a mobile radio,
		// which gives false here.
		NetworkInfo info = cm.getNetworkInfo(type);
		return info != null && info.isConnected();
	}

	/** True when airplane mode is on. */
	public static boolean IsAirModeOn(Context context) {
		// Reads 0 when the setting is absent, so a missing value counts as off.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
	}

	public static boolean ExistSDCard() {
		return MethodUtils.hasSdcard();
	}
}
