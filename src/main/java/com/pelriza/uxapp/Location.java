/*
 * Application subclass that keeps the application context in a static field at startup and
 * declares an uncaught-exception callback with an empty body.
 */
package com.pelriza.uxapp;

import android.app.Application;
import android.content.Context;

public class Location extends Application implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private static Context context;

	/**
	 * 在应用程序启动时单例化一个Context给其他类调用
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	}

}
