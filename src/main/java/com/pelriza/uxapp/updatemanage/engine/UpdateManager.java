/*
 * getServerAppVersion fetches the published version over HTTP with 5 s timeouts, and
 * getInstallAppVersion reads the installed one through LoadingActivity. isOlder compares the two
 * number by number, so a caller can decide whether an update is due. A failed fetch yields "", and
 * isOlder treats "" as 0: one split part that fails to parse.
 */
package com.pelriza.uxapp.updatemanage.engine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;

import com.pelriza.uxapp.LoadingActivity;
import com.pelriza.uxapp.protocol.IProtocol;

public class UpdateManager {

	/**
	 * The version number the server publishes (a plain text body), "" on any failure.
	 */
	public static String getServerAppVersion() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(IProtocol.APP_UPGRADE_VERSION_FULLPATH).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() != 200) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			// trim drops surrounding whitespace, such as a trailing newline in the body.
			return body.toString("UTF-8").trim();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The installed versionName. */
	public static String getInstallAppVersion(Context context) {
		return LoadingActivity.getAppVersionName(context);
	}

	/**
	 * Whether version name a is older than b, compared number by number ("1.9" before "1.10",
	 * "1.0" before "1.0.1"); a part that is missing or not a number counts as 0.
	 */
	public static boolean isOlder(String a, String b) {
		String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
		// Loops to the end of the longer list. Example: 1.9 against 1.10 gives 1-1 = 0, then 9-10
		// = -1, so the result is true.
		for (int i = 0; i < x.length || i < y.length; i++) {
			int d = part(x, i) - part(y, i);
			if (d != 0) {
				return d < 0;
			}
		}
		// Equal versions, including 1.0 against 1.0.0, are not older.
		return false;
	}

	private static int part(String[] parts, int i) {
		try {
			return Integer.parseInt(parts[i].trim());
		} catch (RuntimeException e) { // missing or not a number
			return 0;
		}
	}
}
