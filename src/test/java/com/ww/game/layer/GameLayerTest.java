/*
 * Plays the game from a launched activity through its menus, mostly in the mode reached with
 * play(..., 6), and checks cutting, combos, specials, the clock, lives, pausing, photos and the
 * result dialog. The helpers work in a fixed order: menu() launches the activity and returns the
 * start layer, play() or cake() enters a game and returns its layer, and hold() and slash() pin
 * and then cut what was just thrown. Many tests replace the layer's random source with Low so that
 * throws and scores become fixed. Each test leaves the game through the result or pause dialog and
 * checks that the start menu is running with its music. @After resets the static coin balance and
 * destroys the activity.
 */
package com.ww.game.layer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.brasalix.qieshouji.ui.ShowSprite;
import com.brasalix.qieshouji.vo.PhoneVo;
import com.brasalix.sweetnijia.Launcher;
import com.brasalix.sweetnijia.MainActivity;
import com.brasalix.sweetnijia.Play;
import com.brasalix.sweetnijia.R;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYPoint;
import com.ww.game.scence.MakePhotoScence;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The dessert-cutting game in its three modes, played from the launch through the start menu. */
@RunWith(RobolectricTestRunner.class)
public class GameLayerTest {
	/** A player's luck at its lowest: nothing is thrown in time mode, a cut scores 1, a combo bonus 10. */
	static class Low extends Random {
		@Override
		public int nextInt(int bound) {
			// Always 0, whatever the bound.
			return 0;
		}
	}

	/**
	 * Set by menu() and destroyed in end(), so every test must start through menu() for cleanup to
	 * run.
	 */
	private ActivityController<MainActivity> c;
	private MainActivity a;

	@After
	public void end() throws Exception {
		StartMenuTest.setCoins(0);
		if (c != null)
			c.destroy();
	}

	private StartLayer menu() throws Exception {
		c = Launcher.launch(s -> {
		});
		a = c.get();
		// Waits out the start menu's entry before any cake is cut.
		Play.idle(1.5);
		return a.startScence.startLayer;
	}

	/** From the start menu: the play cake, then the mode's cake in the second menu. */
	private GameLayer play(StartLayer st, int mode) {
		Play.cut(a, st.cakesList.get(1));
		Play.idle(1.6);
		// Cuts the play cake first and then the cake for the mode in the second menu: mode 6 maps
		// to cake 4, mode 5 to cake 6, and any other mode to cake 7.
		return cake(st, mode == 6 ? 4 : mode == 5 ? 6 : 7);
	}

	private GameLayer cake(StartLayer st, int i) {
		Play.cut(a, st.cakesList.get(i));
		// Polls in 0.1 s steps, at most 30 times (3 s), until the game scene exists and is the one
		// the director runs.
		for (int n = 0; n < 30 && (a.gameScence == null || Director.getInstance().getRunningScene() != a.gameScence); n++)
			Play.idle(0.1);
		assertSame(a.gameScence, Director.getInstance().getRunningScene());
		return a.gameScence.gameLayer;
	}

	/** The last thing thrown, held still at (x, y). */
	private static Sprite hold(GameLayer g, float x, float y) {
		// Takes the last entry of phonesList, so it must be called right after something is
		// thrown, while that entry is the new sprite.
		Sprite s = g.phonesList.get(g.phonesList.size() - 1);
		// Clearing both velocity and vertical acceleration keeps the sprite from moving, so a
		// swipe through (x, y) hits it.
		s.setVelocity(0, 0);
		s.setAccelerationY(0);
		s.setPosition(x, y);
		return s;
	}

	/** A cut long enough for the thin wine bottle: 20 px a move. */
	private void slash(Sprite s) {
		Play.swipe(a, s.getPositionX() - 100, s.getPositionY(), s.getPositionX() + 100, s.getPositionY());
	}

	private static int type(Sprite s) {
		return ((PhoneVo) s.getUserData()).type;
	}

	private static int live(GameLayer g) {
		// phonesList can hold nulls for slots that are no longer in play, so only non-null entries
		// are counted.
		int n = 0;
		for (Sprite s : g.phonesList)
			if (s != null)
				n++;
		return n;
	}

	/** A button of a dialog, at (x, y) in the dialog's own coordinates. */
	private void tapIn(Node dialog, float x, float y) {
		// Dialog buttons are placed in the dialog's own coordinates, so the point is mapped to
		// world space before the tap.
		WYPoint p = dialog.nodeToWorldSpace(x, y);
		Play.tap(a, p.x, p.y);
		Play.idle(0.1);
	}

	private static float w(int drawable) {
		return Texture2D.makePNG(drawable).getWidth();
	}

	private void gameOverButton(GameLayer g, boolean restart) {
		Node d = g.infoDialogSprite;
		int b = restart ? R.drawable.chongkai : R.drawable.tuichu;
		// The restart button sits one button width right of the dialog's centre and the exit
		// button one width left, both at three quarters of the button image's height.
		tapIn(d, d.getWidth() / 2 + (restart ? w(b) : -w(b)), Texture2D.makePNG(b).getHeight() * 3 / 4);
	}

	private void pauseButton(GameLayer g, int b) {
		Node d = g.pauseDialogSprite;
		// The continue button is at the centre, the restart button one width to the right and any
		// other button one width to the left, all at half the dialog's height.
		float dx = b == R.drawable.jixu ? 0 : b == R.drawable.chongkai ? w(b) : -w(b);
		tapIn(d, d.getWidth() / 2 + dx, d.getHeight() / 2);
	}

	private void assertBackOnStartMenu() {
		Play.idle(0.1);
		assertSame(a.startScence, Director.getInstance().getRunningScene());
		assertEquals(R.raw.bgyy, AudioManager.getBackgroundMusic());
		assertTrue(AudioManager.isBackgroundPlaying());
	}

	private static void assertScore(GameLayer g) {
		// Entry 0 of scoreShowList holds the ones digit, so a mark of 53 must show the textures
		// for 3 and then 5, and the list must be exactly as long as the number.
		String digits = String.valueOf(g.mark);
		assertEquals(digits.length(), g.scoreShowList.size());
		for (int i = 0; i < digits.length(); i++)
			assertSame(Texture2D.makePNG(g.jinnums[digits.charAt(digits.length() - 1 - i) - '0']),
					g.scoreShowList.get(i).getTexture());
	}

	private static List<Object> children(Node n) throws Exception {
		// Reads the node's private child list by reflection and copies it, so later changes to the
		// scene do not affect the loop that walks it.
		Field f = Node.class.getDeclaredField("children");
		f.setAccessible(true);
		return new ArrayList<Object>((List<?>) f.get(n));
	}

	@Test
	public void timeModeCutsChainsAndEndsWithTheClock() throws Exception {
		GameLayer g = play(menu(), 6);
		assertEquals(60, g.timeinfo);
		assertEquals(0, live(g));
		// Waits up to 10 s (200 steps of 0.05 s) for the first throw.
		for (int n = 0; n < 200 && g.phonesList.isEmpty(); n++)
			Play.idle(0.05);
		assertTrue("thrown on a tenth update", !g.phonesList.isEmpty() && g.timepinv <= 1);
		g.addSweet(0, 1);
		Sprite one = hold(g, 300, 300);
		g.addSweet(0, 1);
		Sprite two = hold(g, 500, 300);
		int pieces = g.suipianList.size();
		Play.swipe(a, 200, 300, 600, 300);
		assertNull(one.getParent());
		assertNull(two.getParent());
		assertFalse(g.phonesList.contains(one) || g.phonesList.contains(two));
		assertTrue("the halves fly", g.suipianList.size() >= pieces + 4);
		Sprite half = g.suipianList.get(pieces);
		float x = half.getPositionX(), y = half.getPositionY();
		// Each of the two cuts scores at least 1, and the combo of two adds 20, so the lowest
		// possible total is 22.
		assertTrue("a combo of two adds 20", g.mark >= 22);
		assertScore(g);
		boolean shown = false;
		for (Object n : children(g))
			shown |= n instanceof ShowSprite && ((Node) n).getPositionX() > one.getPositionX();
		assertTrue("the combo shows where the finger is", shown);
		int mark = g.mark;
		Play.idle(0.2);
		assertTrue(half.getPositionX() != x || half.getPositionY() != y);
		// 61 s outruns the 60 s clock, so the result dialog must be up by now.
		Play.idle(61);
		assertNotNull(g.infoDialogSprite);
		assertTrue(g.infoDialogSprite.isVisible());
		assertTrue(g.infoLabel.getText().contains(a.getString(R.string.mark) + mark));
		assertEquals(0, live(g));
		Play.idle(2);
		assertEquals(0, live(g));
		gameOverButton(g, true);
		assertFalse(g.infoDialogSprite.isVisible());
		assertEquals(0, g.mark);
		assertScore(g);
		assertEquals(60, g.timeinfo);
		Play.idle(1.05);
		assertEquals(59, g.timeinfo);
		// The ice cream is cut just before the clock is forced to zero, so the check below shows
		// that its effect starts no throws once the result is showing.
		g.haveBingqinglin = true;
		g.addBingqilin();
		slash(hold(g, 400, 440));
		g.timeinfo = 0;
		Play.idle(1.05);
		assertTrue(g.infoDialogSprite.isVisible());
		int updates = g.timepinv;
		Play.idle(2);
		assertEquals("the ice cream's end starts nothing behind the result", updates, g.timepinv);
		gameOverButton(g, false);
		assertBackOnStartMenu();
	}

	@Test
	public void specialsShatterStormBurstAndExplode() throws Exception {
		GameLayer g = play(menu(), 6);
		// With Low, time mode throws nothing by itself, so later counts of phonesList come only
		// from the specials.
		g.random = new Low();
		g.haveBingqinglin = true;
		g.addBingqilin();
		Sprite ice = hold(g, 400, 440);
		int before = g.phonesList.size();
		slash(ice);
		assertFalse(ice.isVisible());
		int updates = g.timepinv;
		Play.idle(1.2);
		assertEquals("no regular throws in the burst", updates, g.timepinv);
		int n = g.phonesList.size();
		// Cutting the ice cream adds at least six desserts, and the last two must start at
		// opposite edges, one left of x = 200 and one right of x = 600.
		assertTrue("a burst of desserts", n - before >= 6);
		float x1 = g.phonesList.get(n - 1).getPositionX(), x2 = g.phonesList.get(n - 2).getPositionX();
		assertTrue("from both sides", Math.min(x1, x2) < 200 && Math.max(x1, x2) > 600);
		Play.idle(1.5);
		// Once the burst ends its timer is cleared, and regular spawning resumes soon after.
		assertNull(g.addSweetTimer);
		Play.idle(0.3);
		assertTrue("spawning resumes", g.timepinv != updates);

		// Round 0 cuts the wine bottle and round 1 the rain; each one freezes the clock and
		// spawning for more than 3.5 s and releases them within 3 s more.
		for (int k = 0; k < 2; k++) {
			if (k == 0)
				g.addWine();
			else
				g.addRain();
			Sprite s = hold(g, 700, 440);
			slash(s);
			assertFalse(s.isVisible());
			assertTrue(g.isAction);
			int time = g.timeinfo;
			updates = g.timepinv;
			int thrown = g.phonesList.size();
			Play.idle(3.5);
			assertEquals("the clock stops", time, g.timeinfo);
			assertEquals(updates, g.timepinv);
			assertEquals("nothing spawns", thrown, g.phonesList.size());
			Play.idle(3);
			assertFalse(g.isAction);
			assertTrue(g.timeinfo < time);
		}

		g.addBoob();
		Sprite bomb = hold(g, 700, 440);
		slash(bomb);
		// The cut bomb shakes away from where it was held; about a second after the cut the device
		// vibrates with the layer's pattern and everything thrown is gone.
		Play.idle(0.5);
		assertTrue("the bomb shakes", bomb.getPositionX() != 700 || bomb.getPositionY() != 440);
		Play.idle(0.6);
		assertArrayEquals(g.pattern, shadowOf(a.vibrator).getPattern());
		assertEquals(0, live(g));
		assertTrue(g.infoDialogSprite == null || !g.infoDialogSprite.isVisible());
		int time = g.timeinfo;
		// The result dialog comes 1.6 s later, and from then on the clock stays stopped.
		Play.idle(1.6);
		assertTrue(g.infoDialogSprite.isVisible());
		Play.idle(2);
		assertEquals(time, g.timeinfo);
		assertEquals(0, live(g));
		gameOverButton(g, false);
		assertBackOnStartMenu();
	}

	@Test
	public void pauseStopsPlayUntilContinue() throws Exception {
		GameLayer g = play(menu(), 6);
		Play.idle(2);
		Play.tap(a, g.pauseButton);
		assertTrue(g.pauseDialogSprite.isVisible());
		assertTrue(Director.getInstance().isUIPaused());
		// Pausing also stops the background music, and continuing starts it again.
		assertFalse(AudioManager.isBackgroundPlaying());
		g.addSweet(0, 1);
		Sprite s = hold(g, 400, 300);
		// Records every entry's height, with 0 for empty slots, so the loop after the pause can
		// show that nothing moved.
		List<Float> ys = new ArrayList<Float>();
		for (Sprite p : g.phonesList)
			ys.add(p == null ? 0 : p.getPositionY());
		int time = g.timeinfo, updates = g.timepinv;
		Play.idle(2);
		slash(s);
		// A slash while paused leaves the sprite in the list and the mark at 0.
		assertSame(s, g.phonesList.get(g.phonesList.size() - 1));
		assertEquals(0, g.mark);
		assertEquals(time, g.timeinfo);
		assertEquals(updates, g.timepinv);
		for (int i = 0; i < ys.size(); i++)
			assertEquals(ys.get(i), g.phonesList.get(i) == null ? 0 : g.phonesList.get(i).getPositionY(), 0);
		pauseButton(g, R.drawable.jixu);
		assertFalse(g.pauseDialogSprite.isVisible());
		assertTrue(AudioManager.isBackgroundPlaying());
		Play.idle(1.1);
		assertTrue(g.timeinfo < time);

		// The back key opens the same pause dialog as the pause button.
		Play.back(a);
		assertTrue(g.pauseDialogSprite.isVisible());
		assertTrue(Director.getInstance().isUIPaused());
		Play.idle(1.5);
		// Restart resets the clock to 60 and clears everything thrown, and the clock starts
		// counting again within about a second.
		pauseButton(g, R.drawable.chongkai);
		assertFalse(Director.getInstance().isUIPaused());
		assertFalse(g.pauseDialogSprite.isVisible());
		assertEquals(60, g.timeinfo);
		assertEquals(0, live(g));
		Play.idle(1.05);
		assertEquals(59, g.timeinfo);

		Play.back(a);
		pauseButton(g, R.drawable.tuichu);
		assertBackOnStartMenu();
	}

	@Test
	public void photoDuringPlayShowsTheShotThenThePauseDialog() throws Exception {
		GameLayer g = play(menu(), 6);
		Play.idle(1);
		Play.tap(a, g.photoButton);
		Play.idle(0.1);
		assertEquals(a.getString(R.string.sharetips), ShadowToast.getTextOfLatestToast());
		assertTrue(Director.getInstance().getRunningScene() instanceof MakePhotoScence);
		assertTrue(Director.deviceFile(a.shareImageUrl).isFile());
		MakephotoLayer photo = ((MakePhotoScence) Director.getInstance().getRunningScene()).makephotoLayer;
		assertEquals(Director.getInstance().getWindowSize().width, photo.mScreenshotSprite.getTexture().getWidth(), 0);
		Play.idle(1.1);
		assertTrue(g.pauseDialogSprite.isVisible());
		assertTrue(Director.getInstance().isUIPaused());
		// The photo flow can show a dialog of its own; it is closed if present so it does not stay
		// open over the game.
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		if (rate != null)
			rate.dismiss();
		int time = g.timeinfo;
		Node frame = photo.shareBG;
		// The OK button sits one button width right of the share frame's centre, at half the
		// button image's height.
		tapIn(frame, frame.getWidth() / 2 + w(R.drawable.button_ok), Texture2D.makePNG(R.drawable.button_ok).getHeight() / 2);
		assertSame(a.gameScence, Director.getInstance().getRunningScene());
		assertFalse(g.pauseDialogSprite.isVisible());
		assertFalse(Director.getInstance().isUIPaused());
		Play.idle(1.1);
		assertTrue(g.timeinfo < time);
		Play.back(a);
		pauseButton(g, R.drawable.tuichu);
		assertBackOnStartMenu();
	}

	@Test
	public void classicModeBehindTheCoinGateEndsOnTheThirdMiss() throws Exception {
		// 60 coins are enough to unlock the mode behind cake 6, and confirming the gate spends all
		// 60.
		StartMenuTest.setCoins(60);
		StartLayer st = menu();
		assertEquals(60, a.jinbi, 0);
		Play.cut(a, st.cakesList.get(1));
		Play.idle(1.6);
		Play.cut(a, st.cakesList.get(6));
		Play.idle(1.5);
		AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
		gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Play.idle(0.5);
		assertTrue(a.sharedPreferences.getBoolean("jingdian", false));
		assertEquals(0, a.jinbi, 0);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		Play.idle(1);
		GameLayer g = cake(st, 6);
		assertNull(g.timeSprite);
		assertEquals(100, g.lifeProgressTimer.getPercentage(), 0);
		List<Float> seen = new ArrayList<Float>();
		// Polls in 0.1 s steps for up to 60 s until the result dialog shows, and records each
		// distinct life percentage seen.
		for (int n = 0; n < 600 && (g.infoDialogSprite == null || !g.infoDialogSprite.isVisible()); n++) {
			Play.idle(0.1);
			float life = g.lifeProgressTimer.getPercentage();
			if (!seen.contains(life))
				seen.add(life);
		}
		assertTrue(g.infoDialogSprite.isVisible());
		for (float life : seen)
			assertTrue(life == 100 || life == 67 || life == 34 || life == 1);
		assertEquals(1, seen.get(seen.size() - 1), 0);
		gameOverButton(g, true);
		assertEquals(100, g.lifeProgressTimer.getPercentage(), 0);
		assertFalse(g.infoDialogSprite.isVisible());
		Play.back(a);
		pauseButton(g, R.drawable.tuichu);
		assertBackOnStartMenu();
	}

	@Test
	public void endlessModeRunsUntilABombIsCut() throws Exception {
		StartLayer st = menu();
		a.editor.putBoolean("wuxian", true).commit();
		GameLayer g = play(st, 7);
		assertNull(g.timeSprite);
		assertNull(g.lifeProgressTimer);
		// 70 s is past the length of a timed round, so reaching the result here takes something
		// other than time.
		Play.idle(70);
		assertNull("no end without a bomb", g.infoDialogSprite);
		Sprite bomb = null;
		// Waits up to 30 s for a thrown sprite whose type is the bomb type.
		for (int n = 0; n < 300 && bomb == null; n++) {
			Play.idle(0.1);
			for (Sprite s : g.phonesList)
				if (s != null && type(s) == g.BOOB)
					bomb = s;
		}
		bomb.setVelocity(0, 0);
		bomb.setAccelerationY(0);
		bomb.setPosition(400, 330);
		slash(bomb);
		Play.idle(3);
		assertTrue(g.infoDialogSprite.isVisible());
		gameOverButton(g, false);
		assertBackOnStartMenu();
	}

	@Test
	public void comboChainsDifferentDessertsInOneSwipe() throws Exception {
		GameLayer g = play(menu(), 6);
		g.random = new Low();
		int mark = 0;
		// Weapon 0 and weapon 2 are both tried in the same game, and the mark keeps adding up from
		// one round to the next.
		for (int weapon : new int[] { 0, 2 }) {
			a.editor.putInt("WEAPONTYPE", weapon).commit();
			for (int x = 250; x <= 550; x += 150) {
				g.addSweet(0, 1);
				hold(g, x, 300);
			}
			Play.swipe(a, 150, 300, 650, 300);
			// 1 a cut; the second cut in the chain adds 20, the third 30, each 10 more with weapon 2.
			mark += weapon == 0 ? 53 : 73;
			assertEquals(mark, g.mark);
			assertEquals(0, g.cutCount);
			g.addSweet(0, 1);
			Play.cut(a, hold(g, 300, 300));
			g.addSweet(0, 1);
			Play.cut(a, hold(g, 500, 300));
			mark += 2;
			assertEquals("lifting the finger ends the chain", mark, g.mark);
		}
		Play.back(a);
		pauseButton(g, R.drawable.tuichu);
		assertBackOnStartMenu();
	}

	private static void assertClock(GameLayer g, int tens, int ones) {
		// The tens digit and the ones digit are separate sprites: 60 shows 6 and 0, and one tick
		// later shows 5 and 9.
		assertSame(Texture2D.makePNG(g.nums[tens]), g.timeshiweiSprite.getTexture());
		assertSame(Texture2D.makePNG(g.nums[ones]), g.timegeweiSprite.getTexture());
	}

	@Test
	public void clockCountsDownInTwoDigitsAndEndsOnTheTickAfterZero() throws Exception {
		GameLayer g = play(menu(), 6);
		g.random = new Low();
		assertClock(g, 6, 0);
		Play.idle(1.05);
		assertClock(g, 5, 9);
		// With 1 s left, one tick brings the clock to 00 with no result yet; the result dialog
		// only comes on the next tick, and it disables the pause and photo buttons.
		g.timeinfo = 1;
		Play.idle(1);
		assertEquals(0, g.timeinfo);
		assertClock(g, 0, 0);
		assertNull(g.infoDialogSprite);
		assertTrue(g.pauseButton.isEnabled());
		Play.idle(1);
		assertTrue(g.infoDialogSprite.isVisible());
		assertFalse(g.pauseButton.isEnabled() || g.photoButton.isEnabled());
		assertTrue(g.infoLabel.getText().contains(a.getString(R.string.mark) + 0));
		gameOverButton(g, false);
		assertBackOnStartMenu();
	}

	@Test
	public void classicLifeFallsOnlyForRegularDessertsBelowTheBottom() throws Exception {
		StartLayer st = menu();
		a.editor.putBoolean("jingdian", true).commit();
		GameLayer g = play(st, 5);
		g.random = new Low();
		g.addWine();
		// The wine bottle and the bomb fall below the bottom edge, and a regular dessert leaves
		// past the left edge; none of these costs a life.
		hold(g, 400, -150);
		g.addBoob();
		hold(g, 400, -150);
		g.addSweet(0, 1);
		hold(g, -150, 200);
		Play.idle(0.2);
		assertEquals(100, g.lifeProgressTimer.getPercentage(), 0);
		assertEquals(0, live(g));
		float[] life = { 67, 34, 1 };
		// Each regular dessert dropped below the bottom costs one life, and only the third miss
		// shows the result dialog.
		for (int miss = 0; miss < 3; miss++) {
			g.addSweet(0, 1);
			hold(g, 400, -150);
			Play.idle(0.2);
			assertEquals(life[miss], g.lifeProgressTimer.getPercentage(), 0);
			assertEquals(miss == 2, g.infoDialogSprite != null && g.infoDialogSprite.isVisible());
		}
		gameOverButton(g, false);
		assertBackOnStartMenu();
	}
}
