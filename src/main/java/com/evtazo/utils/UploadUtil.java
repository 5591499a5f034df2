/*
 * Posts one file as a multipart body over HttpURLConnection and reports start, progress and result
 * through a single listener. uploadFile takes a snapshot of the current listener. It then either
 * starts a worker thread paired with a main-looper Handler, or runs the upload on the calling
 * thread. toUploadFile writes the text parts, then the file part, then the closing boundary, and
 * finally reads the status. report either posts each callback through that Handler or calls it
 * directly. Callbacks come in the order initUpload, onUploadProcess per chunk, then onUploadDone;
 * an early failure skips straight to onUploadDone.
 */
package com.evtazo.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import android.os.Handler;
import android.os.Looper;

/**
 * Uploads one file as multipart/form-data (the file under fileKey, params as text fields).
 * HTTP 200 reports onUploadDone(1, "上传结果：" + body); another status reports that status,
 * an I/O failure -1. Called on the UI thread, the upload runs on its own thread and the
 * listener is called back on the UI thread.
 */
public class UploadUtil {

	/**
	 * Shared instance, created on the first getInstance call; every caller shares it and therefore
	 * shares its listener field.
	 */
	private static UploadUtil uploadUtil;
	/**
	 * Whole seconds taken by the most recent upload, overwritten by each one; integer division
	 * makes 1999 ms read as 1.
	 */
	protected static int requestTime = 0;
	private OnUploadProcessListener onUploadProcessListener;

	protected UploadUtil() {
	}

	public static UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	public void uploadFile(final File file, final String fileKey, final String requestURL,
			final Map<String, String> params) {
		// Taking the listener here means a later setOnUploadProcessListener call cannot redirect
		// the callbacks of an upload that has already started.
		final OnUploadProcessListener listener = onUploadProcessListener;
		// Android rejects network I/O on the main thread, so only main-thread calls get a worker.
		// Calls from any other thread run synchronously, and their callbacks run on that same
		// thread because the handler is null.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			final Handler handler = new Handler(Looper.getMainLooper());
			new Thread(new Runnable() {
				public void run() {
					toUploadFile(file, fileKey, requestURL, params, listener, handler);
				}
			}).start();
		} else {
			toUploadFile(file, fileKey, requestURL, params, listener, null);
		}
	}

	private void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> params,
			OnUploadProcessListener listener, Handler handler) {
		long start = System.currentTimeMillis();
		// A random UUID keeps the delimiter from appearing in the data; each part starts with "--"
		// plus the boundary, and the body ends with "--" plus the boundary plus "--".
		String boundary = UUID.randomUUID().toString();
		int code;
		String message;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Request properties must be set before getOutputStream, because that call opens the
			// connection.
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// Each map entry becomes its own text part, in the map's iteration order; with null
			// params the body holds only the file part.
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
							+ "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey
					+ "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// initUpload gets the total byte count before any data is streamed, so the listener
			// can size its progress display.
			report(listener, handler, 0, (int) file.length(), null);
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			int size = 0;
			// The count passed on is cumulative; for a 10000-byte file read in 4096-byte chunks
			// the listener receives 4096, 8192 and then 10000.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				size += len;
				report(listener, handler, 1, size, null);
			}
			in.close();
			// The leading CRLF ends the file data, and the trailing "--" marks this as the last
			// part.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.flush();
			// This call completes the request and reads the status line; it throws on connection
			// or timeout errors, which the catch below turns into -1.
			code = conn.getResponseCode();
			if (code == 200) {
				InputStream input = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				while ((len = input.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
				input.close();
				// 200 is replaced by 1, so the listener sees 1 for success, the raw status (for
				// example 500) for a server failure, and -1 for an exception.
				code = 1;
				message = "上传结果：" + body.toString("UTF-8").trim();
			} else {
				message = "上传失败：code=" + code;
			}
		} catch (Exception e) {
			code = -1;
			message = "上传失败：error=" + e.getMessage();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// The time covers everything from opening the connection to reading the response.
		requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
		report(listener, handler, 2, code, message);
	}

	/** kind 0: initUpload, 1: onUploadProcess, 2: onUploadDone; on the handler's thread if there is one. */
	private void report(final OnUploadProcessListener listener, Handler handler, final int kind,
			final int value, final String message) {
		// With no listener the upload still runs; only the callbacks are skipped.
		if (listener == null) {
			return;
		}
		Runnable call = new Runnable() {
			public void run() {
				if (kind == 0) {
					listener.initUpload(value);
				} else if (kind == 1) {
					listener.onUploadProcess(value);
				} else {
					listener.onUploadDone(value, message);
				}
			}
		};
		// Posting through one Handler keeps the callbacks in the order they were made, because its
		// queue is first-in first-out.
		if (handler != null) {
			handler.post(call);
		} else {
			call.run();
		}
	}

	public static interface OnUploadProcessListener {
		void onUploadDone(int responseCode, String message);

		void onUploadProcess(int uploadSize);

		void initUpload(int fileSize);
	}
}
