package com.printer.sdk.application;

import android.app.Application;

/**
 * The running Application, kept for the SDK's print-service binding. The app's own Application
 * extends this class.
 */
public class MyApplication extends Application {
	private static MyApplication application;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
	}

	public static MyApplication getApplication() {
		return application;
	}
}
