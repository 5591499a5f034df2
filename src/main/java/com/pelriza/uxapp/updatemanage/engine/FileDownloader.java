/*
 * The constructor makes a probe request to learn the length and fixes the target file. download
 * then opens a new connection and streams the body into that file in 8 KB blocks. Both requests
 * use 5 s connect and read timeouts. If the constructor fails, fileSize stays 0.
 */
package com.pelriza.uxapp.updatemanage.engine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;

/**
 * Downloads url into saveDir under the last segment of its path, in one thread (the
 * thread count is accepted but not used).
 */
public class FileDownloader {

	private URL url;
	private File saveFile;
	private int fileSize = 0;

	public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum) {
		HttpURLConnection conn = null;
		try {
			url = new URL(downloadUrl);
			// Example: a URL ending in /app/uxapp.apk is saved as saveDir/uxapp.apk.
			saveFile = new File(saveDir, downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() == 200) {
				// getContentLength is -1 when the server sends no length, and getFileSize then
				// returns -1.
				fileSize = conn.getContentLength();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The length the server gives, 0 if it could not be read. */
	public int getFileSize() {
		return fileSize;
	}

	/** Downloads the file and reports the bytes saved so far after each block. */
	public void download(DownloadProgressListener listener) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try {
			if (conn.getResponseCode() != 200) {
				throw new Exception("download failed: HTTP " + conn.getResponseCode());
			}
			// mkdirs creates saveDir if needed; FileOutputStream then truncates any existing file,
			// so the download starts from byte 0.
			saveFile.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(saveFile);
			byte[] buffer = new byte[8192];
			int len;
			int downloadSize = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				downloadSize += len;
				if (listener != null) {
					// Reports the running total, not the block size: blocks of 8192 and 3000 bytes
					// report 8192 and then 11192.
					listener.onDownloadSize(downloadSize);
				}
			}
			out.close();
			in.close();
		} finally {
			// Runs whether the download succeeds or throws.
			conn.disconnect();
		}
	}
}
