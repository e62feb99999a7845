package com.printer.wifidemo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInPrinter;

/**
 * Starts the app here, under Robolectric (its host on this machine), as a user opens it: launches
 * MainActivity with the stand-in printer on 127.0.0.1:9100 beside it, opens the tab named by
 * -Dtab (home, shortcut, print, profile) and saves the screen as target/screen-TAB.png.
 * Run: mvn -B test -Dtest=AppRunner [-Dtab=profile]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

	@Test
	public void run() throws Exception {
		String tab = System.getProperty("tab", "home");
		try (StandInPrinter printer = new StandInPrinter(9100).start()) {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
			BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
			nav.setSelectedItemId(activity.getResources().getIdentifier("nav_" + tab, "id", activity.getPackageName()));
			activity.getSupportFragmentManager().executePendingTransactions();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File out = new File("target/screen-" + tab + ".png");
			try (FileOutputStream stream = new FileOutputStream(out)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			}
			System.out.println("screen saved to " + out.getAbsolutePath());
		}
	}
}
