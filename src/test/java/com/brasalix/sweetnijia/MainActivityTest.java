/*
 * Launches MainActivity under Robolectric and checks start-up: the logo, loading and start scenes
 * appear in that order, a first run writes the default weapon and background preferences, and the
 * loading bar ends at 100%. The second test drives frames itself. While the loading scene runs, it
 * checks that the bar and the child count change only when the main looper is idled, and never
 * during a sleep in between.
 */
package com.brasalix.sweetnijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.Scene;
import com.ww.game.scence.LoadingScence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void launchReachesStartMenuWithFirstPreferences() throws Exception {
		List<String> scenes = new ArrayList<String>();
		List<Scene> seen = new ArrayList<Scene>();
		ActivityController<MainActivity> c = Launcher.launch(s -> {
			scenes.add(s.getClass().getSimpleName());
			seen.add(s);
		});
		assertEquals(List.of("LogoScence", "LoadingScence", "StartScence"), scenes);
		SharedPreferences p = c.get().sharedPreferences;
		// A first run unlocks weapons 0 to 2 and backgrounds 0 and 1, and selects weapon 0 and
		// background 0.
		for (int i = 0; i < 3; i++)
			assertTrue(p.getBoolean("WEAPON" + i, false));
		assertTrue(p.getBoolean("OPENBG0", false) && p.getBoolean("OPENBG1", false));
		assertEquals(0, p.getInt("WEAPONTYPE", -1));
		assertEquals(0, p.getInt("BG", -1));
		// Given the order just asserted, the second scene seen is the loading scene.
		Object loading = field(seen.get(1), "loadingLayer");
		assertEquals(100f, ((ProgressTimer) field(loading, "loadpreSpriteProgressTimer")).getPercentage(), 0);
		c.destroy();
	}

	/** Between frames the loading thread works on, but the screen it shows stays as the last frame left it. */
	@Test
	public void loadingChangesItsScreenOnlyBetweenFrames() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		Director d = Director.getInstance();
		try {
			// Steps frame by frame until the start scene is on screen, failing after 60 seconds.
			for (long end = System.currentTimeMillis() + 60000; a.startScence == null || d.getRunningScene() != a.startScence;) {
				assertTrue("the start menu comes up", System.currentTimeMillis() < end);
				if (d.getRunningScene() instanceof LoadingScence) {
					Object layer = field(d.getRunningScene(), "loadingLayer");
					ProgressTimer bar = (ProgressTimer) field(layer, "loadpreSpriteProgressTimer");
					float percent = bar.getPercentage();
					int children = ((List<?>) field(layer, "children")).size();
					// The looper is not idled during this sleep, so any change seen here would
					// mean the loading thread altered the scene outside a frame.
					Thread.sleep(20);
					assertEquals(percent, bar.getPercentage(), 0);
					assertEquals(children, ((List<?>) field(layer, "children")).size());
				} else
					Thread.sleep(5);
				Play.idle(0.016);
			}
		} finally {
			c.destroy();
		}
	}

	private static Object field(Object o, String name) throws ReflectiveOperationException {
		// Searches the class and then its superclasses, so fields declared in a base class are
		// found too.
		for (Class<?> k = o.getClass();; k = k.getSuperclass())
			try {
				Field f = k.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
	}
}
