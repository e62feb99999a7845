/*
 * Launches MainActivity under Robolectric, checks the views it shows at start and that Home is the
 * first visible fragment, then selects each bottom-navigation tab in turn and checks that the
 * visible fragment's class matches the tab, using a helper that searches the support fragment
 * manager for the visible fragment.
 */
package com.printer.wifidemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.printer.wifidemo.fragment.HomeFragment;
import com.printer.wifidemo.fragment.PrintFragment;
import com.printer.wifidemo.fragment.ProfileFragment;
import com.printer.wifidemo.fragment.ShortcutFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchesOfflineOnHomeAndEachTabShowsItsFragment() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.rl_connection_status).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.v_red_dot).getVisibility());
		assertTrue(visibleFragment(activity) instanceof HomeFragment);

		BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
		// Parallel arrays: tabs[i] must show fragments[i]; ending on nav_home checks that Home
		// comes back after being left.
		int[] tabs = {R.id.nav_shortcut, R.id.nav_print, R.id.nav_profile, R.id.nav_home};
		Class<?>[] fragments = {ShortcutFragment.class, PrintFragment.class, ProfileFragment.class, HomeFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			nav.setSelectedItemId(tabs[i]);
			// Flushes any fragment transaction the selection committed, so the check below sees
			// the new fragment rather than the one it replaced.
			activity.getSupportFragmentManager().executePendingTransactions();
			assertEquals(fragments[i], visibleFragment(activity).getClass());
		}
	}

	/**
	 * Returns the first fragment whose isVisible() is true; with none it returns null, which fails
	 * the caller's instanceof or getClass check.
	 */
	private static Fragment visibleFragment(MainActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				return f;
			}
		}
		return null;
	}
}
