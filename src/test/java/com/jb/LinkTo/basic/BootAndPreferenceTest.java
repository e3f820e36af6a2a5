/*
 * Checks boot start-up and the preference classes without the game running. The boot broadcast,
 * routed through the manifest, starts myService once; level stars only rise; online gold is
 * charged against local gold; preferences without a context store nothing; and level values add up
 * a key's entries.
 */
package com.jb.LinkTo.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brasalix.sweetnijia.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class BootAndPreferenceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void bootBroadcastStartsServiceThroughManifest() {
		// The broadcast reaches the receiver registered from the manifest, and the started service
		// must also resolve through the package manager, so both declarations are exercised.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Play.idle(0.1);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(myService.class.getName(), started.getComponent().getClassName());
		assertEquals(myService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);
		assertNull(shadowOf(app).getNextStartedService());

		// The receiver the manifest registered, given another action, starts nothing.
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			if (w.broadcastReceiver instanceof BootReceiver)
				w.broadcastReceiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void levelStarOnlyRises() {
		GamePreference p = new GamePreference(app);
		// -2 is the caller's default for a level never stored; page 3 level 0 is stored apart from
		// page 0 level 3.
		assertEquals(-2, p.getLevelStar("t", 0, 3, -2));
		p.setLevelStar("t", 0, 3, -1);
		p.setLevelStar("t", 0, 3, 2);
		// Storing 1 after 2 leaves 2.
		p.setLevelStar("t", 0, 3, 1);
		assertEquals(2, p.getLevelStar("t", 0, 3, -2));
		assertEquals(-2, p.getLevelStar("t", 3, 0, -2));
	}

	@Test
	public void goldRules() {
		GamePreference p = new GamePreference(app);
		assertEquals(Const.INIT_GOLD, p.getLocalGold());
		p.setOnlineGold(20);
		// An online amount of 20 takes 20 from local gold, a later 45 takes nothing more, and
		// getGold adds online and local.
		assertEquals(Const.INIT_GOLD - 20, p.getLocalGold());
		p.setOnlineGold(45);
		assertEquals(Const.INIT_GOLD - 20, p.getLocalGold());
		assertEquals(45 + Const.INIT_GOLD - 20, p.getGold());

		GamePreference q = new GamePreference(app);
		app.getSharedPreferences(Const.PREFER_FILENAME, 0).edit().clear().commit();
		q.setOnlineGold(Const.INIT_GOLD + 30);
		// With the file cleared, an online amount above INIT_GOLD drives local gold to 0 and not
		// below.
		assertEquals(0, q.getLocalGold());
		assertEquals(Const.INIT_GOLD + 30, q.getGold());
	}

	@Test
	public void withoutContextDefaultsAndNothingStored() {
		MyPreference p = new MyPreference();
		// Without a context every put fails, every get returns its default and addInt returns 0.
		assertFalse(p.putInt("k", 5));
		assertEquals(7, p.getInt("k", 7));
		assertEquals(0, p.addInt("k", 3));
		assertFalse(p.putBoolean("b", false));
		assertEquals(true, p.getBoolean("b", true));
		GamePreference g = new GamePreference();
		g.setOnlineGold(10);
		assertEquals(Const.INIT_GOLD, g.getGold());
		// A context-backed preference finds nothing under k, so the calls without a context wrote
		// nowhere.
		assertEquals(0, new MyPreference(app).getInt("k", 0));
	}

	@Test
	public void levelValueSumsUpToLevel() {
		int[] key = { 1, 2, 4, 8 };
		// Entries 0 to the level are summed: index 2 gives 1+2+4 = 7, and an index past the end
		// gives the full 15.
		assertEquals(1, func.getLevelValue(key, 0));
		assertEquals(7, func.getLevelValue(key, 2));
		assertEquals(15, func.getLevelValue(key, 9));
	}
}
