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
}
