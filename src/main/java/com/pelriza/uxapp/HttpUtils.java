/*
 * Small helpers that fetch text with an Apache HttpClient GET and read an InputStream fully into a
 * String.
 */
package com.pelriza.uxapp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtils {

	//通过http get请求返回字符串
	public static String getJsonContent(String url) {
		try {
			// A new client is built for each call.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url); // 创建HttpGet
			HttpResponse response;
			/**
			 * 该函数返回用来处理请求和撤销请求的org.apache.http.HttpResponse
			 * 
			 * 或者抛出例外请求执行过程中发生了一个I/O错误
			 */
			response = httpClient.execute(httpGet);

			// Callers always get a String: the body on status 200, the code as digits otherwise
			// (404 gives "404"), or the exception's localized message, so a result alone cannot
			// tell a body from a failure.
			if (response.getStatusLine().getStatusCode() == 200) {
				return readString(response.getEntity().getContent()); // 获取响应内容
			} else {
				return "" + response.getStatusLine().getStatusCode(); // 返回状态码
			}
		} catch (Exception e) {
			e.printStackTrace();
			return e.getLocalizedMessage(); // 返回异常状态如 SocketException
		}
	}

	// 把响应内容 InputString转为String
	private static String changeInputString(InputStream inputStream) {
		// Returned as-is if reading throws; bytes are decoded with the platform default charset,
		// unlike readString's UTF-8.
		String inputString = "error";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length = 0;
		try {
			while ((length = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			inputString = new String(out.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputString;
	}

	protected static String readString(InputStream in) throws Exception {
		byte[] buf = new byte[1024];
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		while (true) {
			// Reads 1024-byte chunks until read returns -1, buffering everything in memory;
			// IOExceptions propagate to the caller.
			int readSize = in.read(buf);
			if (readSize == -1) {// 全部读完
				return new String(bout.toByteArray() , "UTF-8");
			}
			bout.write(buf, 0, readSize);
		}
	}
}
