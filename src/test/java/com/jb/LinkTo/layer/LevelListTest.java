/*
 * Drives the level list as a player would. openLevelList cuts the More games cake on the start
 * menu and taps the centre of the next screen to reach page 0; tapLevel taps a level by its grid
 * position. The test checks that level 0 is open and the next one locked, that a right-to-left
 * swipe turns to page 1 and shows its hint, and that back returns to the previous scene with its
 * music playing.
 */
package com.jb.LinkTo.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brasalix.sweetnijia.Launcher;
import com.brasalix.sweetnijia.MainActivity;
import com.brasalix.sweetnijia.Play;
import com.brasalix.sweetnijia.R;
import com.jb.LinkTo.basic.Const;
import com.jb.Scene.levelScene;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYSize;
import com.ww.game.layer.StartLayer;
import com.ww.game.scence.MoreGameScence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelListTest {
	/** From the start menu: cuts the More games cake, then taps page 0 there. */
	static levelScene openLevelList(MainActivity a) throws Exception {
		// The idles give the start menu and the scene change time to run before the next input.
		Play.idle(1);
		List<?> cakes = (List<?>) field(a.startScence.startLayer, "cakesList");
		Play.cut(a, (Node) cakes.get(StartLayer.MOREGAME));
		Play.idle(1.5);
		assertTrue(Director.getInstance().getRunningScene() instanceof MoreGameScence);
		WYSize s = Director.getInstance().getWindowSize();
		Play.tap(a, s.width / 2, s.height / 2);
		Play.idle(0.1);
		return (levelScene) Director.getInstance().getRunningScene();
	}

	/** Taps level j (from 0) of the current page: 7 columns, 3 rows around the centre. */
	static void tapLevel(MainActivity a, int j) {
		WYSize s = Director.getInstance().getWindowSize();
		// Columns lie a seventh of the width apart around the centre, rows 0.82 of a third of the
		// height apart, row 0 on top; j = 8 is column 1, row 1, at x = w/2 - 2w/7, y = h/2.
		Play.tap(a, s.width / 2 + (j % 7 - 3) * s.width / 7, s.height / 2 + (1 - j / 7) * 0.82f * s.height / 3);
		Play.idle(0.1);
	}

	static Object field(Object o, String name) throws ReflectiveOperationException {
		for (Class<?> c = o.getClass();; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// Once Object has been searched, the lookup rethrows, so a missing name fails with
				// NoSuchFieldException.
				if (c.getSuperclass() == null)
					throw e;
			}
	}

	@Test
	public void levelListOpensFirstLevelTurnsPagesAndGoesBack() throws Exception {
		ActivityController<MainActivity> c = Launcher.launch(s -> {});
		MainActivity a = c.get();
		levelScene list = openLevelList(a);
		Scene more = null;
		assertEquals(-1, a.prefer.getLevelStar("normal", 0, 0, -2));
		tapLevel(a, 1);
		assertSame("level 2 is locked", list, Director.getInstance().getRunningScene());

		WYSize s = Director.getInstance().getWindowSize();
		// A swipe from 80% to 20% of the width turns to the next page, whose hint reads medium in
		// that page's colour.
		Play.swipe(a, s.width * 0.8f, s.height / 2, s.width * 0.2f, s.height / 2);
		Label hint = (Label) field(list.mLayer, "hint");
		assertEquals("medium", hint.getText());
		assertEquals(Const.difColor[1], hint.getColor());

		Play.back(a);
		assertTrue(Director.getInstance().getRunningScene() instanceof MoreGameScence);
		// Going back restores the menu's background music.
		assertEquals(R.raw.bgyy, AudioManager.getBackgroundMusic());
		assertTrue(AudioManager.isBackgroundPlaying());
		c.destroy();
	}
}
