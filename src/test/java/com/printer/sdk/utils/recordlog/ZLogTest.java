package com.printer.sdk.utils.recordlog;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZLogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesItsFileOnlyWhileSavingIsOn() throws Exception {
		File dir = tmp.newFolder("log");
		ZLog.Init(dir.getPath());
		ZLog.d("T", "before");
		ZLog.openSaveToFile();
		ZLog.i("T", "during");
		ZLog.closeSaveToFile();
		ZLog.e("T", "after");
		File[] files = dir.listFiles();
		assertEquals(1, files.length);
		String text = new String(Files.readAllBytes(files[0].toPath()));
		assertEquals(1, text.split("\n").length);
		assertEquals(true, text.endsWith("I/T: during\n"));
	}
}
