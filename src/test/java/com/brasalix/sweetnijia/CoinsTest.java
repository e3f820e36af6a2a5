/*
 * Checks that on resume MainActivity takes the platform balance only once the main looper runs,
 * that an offer wall requested from another thread appears only after the looper runs, and that
 * the activity is not paid while its level-star preferences still work.
 */
package com.brasalix.sweetnijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.dianjin.DianJinPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CoinsTest {
	@Test
	public void resumeTakesBalanceOfferWallOnUiThreadAndNoPay() throws Exception {
		ActivityController<MainActivity> c = Launcher.launch(s -> {
		});
		MainActivity a = c.get();
		// The static balance is set through reflection (null receiver) and reset in finally so
		// later tests start from 0.
		Field balance = DianJinPlatform.class.getDeclaredField("balance");
		balance.setAccessible(true);
		try {
			assertEquals(0f, a.jinbi, 0);
			balance.setFloat(null, 120f);
			c.pause().resume();
			// Still 0 right after resume; the new balance arrives only once the main looper is
			// idled.
			assertEquals(0f, a.jinbi, 0);
			Play.idle(0.1);
			assertEquals(120f, a.jinbi, 0);

			ShadowLog.clear();
			Thread engine = new Thread(a::showOffer);
			engine.start();
			engine.join(5000);
			assertFalse(wallShown());
			Play.idle(0.1);
			assertTrue(wallShown());

			assertFalse(a.isPay());
			// The games' preferences, kept through the activity as the level list does.
			a.prefer.setLevelStar("t", 0, 0, -1);
			assertEquals(-1, a.prefer.getLevelStar("t", 0, 0, -2));
		} finally {
			balance.setFloat(null, 0f);
			c.destroy();
		}
	}

	/**
	 * The wall counts as shown when the platform logged showOfferWall under its own tag.
	 */
	private static boolean wallShown() {
		return ShadowLog.getLogsForTag("DianJinPlatform").stream().anyMatch(l -> l.msg.equals("showOfferWall"));
	}
}
