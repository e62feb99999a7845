package com.printer.wifidemo;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric uses this in place of DemoApplication in tests. The host lists no external storage
 * volume, which Environment.isExternalStorageManager() (MainActivity's start-up permission
 * check) reads; a device has one. Robolectric ends each test's application with onTerminate: a
 * heartbeat left running, or still querying, would otherwise reach the next test's link through
 * the SDK's shared port.
 */
public class TestDemoApplication extends DemoApplication {
	@Override
	public void onCreate() {
		ShadowEnvironment.addExternalDir("sdcard");
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		stopGlobalHeartbeat();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("heartbeat".equals(t.getName())) {
				try {
					t.join(5000);
				} catch (InterruptedException ignored) {
				}
			}
		}
		super.onTerminate();
	}
}
