package com.printer.wifidemo;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric uses this in place of DemoApplication in tests. The host lists no external storage
 * volume, which Environment.isExternalStorageManager() (MainActivity's start-up permission
 * check) reads; a device has one.
 */
public class TestDemoApplication extends DemoApplication {
	@Override
	public void onCreate() {
		ShadowEnvironment.addExternalDir("sdcard");
		super.onCreate();
	}
}
