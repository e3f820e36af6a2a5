/*
 * Plays LinkToLayer through the launched app and on hand-built boards. board turns rows of letters
 * into a map with its empty ring, with A as face 0. startLevel opens the level list, taps a level
 * and returns the game layer by reflection. The tests cover a full win by taps, link's limit on
 * turns, shift's quarter slides, reshuffling a stuck board and running out of time.
 */
package com.jb.LinkTo.layer;

import static com.jb.LinkTo.layer.LevelListTest.field;
import static com.jb.LinkTo.layer.LevelListTest.openLevelList;
import static com.jb.LinkTo.layer.LevelListTest.tapLevel;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brasalix.sweetnijia.Launcher;
import com.brasalix.sweetnijia.MainActivity;
import com.brasalix.sweetnijia.Play;
import com.jb.Scene.gameScene;
import com.jb.Scene.levelScene;
import com.wiyun.engine.nodes.Director;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LinkToLayerTest {
	private ActivityController<MainActivity> c;
	private MainActivity a;

	@Before
	public void launch() throws InterruptedException {
		c = Launcher.launch(s -> {});
		a = c.get();
	}

	@After
	public void destroy() {
		c.destroy();
	}

	/** A board from rows of letters (a face each, '.' empty), with the empty ring around it. */
	private static int[][] board(String... rows) {
		// The two extra rows and columns make the ring; it and '.' cells hold -1.
		int[][] map = new int[rows.length + 2][rows[0].length() + 2];
		for (int[] line : map)
			Arrays.fill(line, -1);
		for (int r = 0; r < rows.length; r++)
			for (int col = 0; col < rows[r].length(); col++)
				if (rows[r].charAt(col) != '.')
					map[r + 1][col + 1] = rows[r].charAt(col) - 'A';
		return map;
	}

	private LinkToLayer startLevel(int level) throws Exception {
		openLevelList(a);
		tapLevel(a, level);
		assertTrue(Director.getInstance().getRunningScene() instanceof gameScene);
		assertEquals(level, a.level);
		return (LinkToLayer) field(a.gameScene, "gameLayer");
	}

	@Test
	public void levelOnePlayedByTapsToAWinStoresStarsAndOpensLevelTwo() throws Exception {
		LinkToLayer game = startLevel(0);
		int[][] m = game.map;
		int w = m[0].length, pairs = 0;
		// Each pass finds the first linkable pair with the same scan stuck uses and taps both
		// sprites. game.tiles is read at every tap because each removal rebuilds the sprites.
		for (boolean found = true; found;) {
			found = false;
			for (int i = 0; i < m.length * w && !found; i++)
				for (int j = i + 1; j < m.length * w && !found; j++)
					if (m[i / w][i % w] >= 0 && m[i / w][i % w] == m[j / w][j % w]
							&& game.link(i / w, i % w, j / w, j % w)) {
						Play.tap(a, game.tiles[i / w][i % w]);
						Play.tap(a, game.tiles[j / w][j % w]);
						assertEquals(-1, m[i / w][i % w]);
						found = true;
						pairs++;
					}
			m = game.map;
		}
		// Page 0's 6 by 8 board empties in 24 removals.
		assertEquals(6 * 8 / 2, pairs);
		// 2.5 seconds covers the two-second delay before the list returns; a quick win keeps over
		// half the time, so 3 stars, and level 1 opens at -1.
		Play.idle(2.5);
		assertTrue(Director.getInstance().getRunningScene() instanceof levelScene);
		assertEquals(3, a.prefer.getLevelStar("normal", 0, 0, -2));
		assertEquals(-1, a.prefer.getLevelStar("normal", 0, 1, -2));
		tapLevel(a, 1);
		assertTrue(Director.getInstance().getRunningScene() instanceof gameScene);
		assertEquals(1, a.level);
	}

	@Test
	public void linkTakesAtMostTwoTurnsThroughEmptyCellsAndTheRing() {
		LinkToLayer l = new LinkToLayer(a);
		// The A's face each other across the empty middle of row 2, so they link with no turn.
		l.map = board("BBBB", "A..A", "BBBB");
		assertTrue("straight", l.link(2, 1, 2, 4));
		l.map = board("AB", ".A");
		assertTrue("one turn", l.link(1, 1, 2, 2));
		l.map = board("ABB", "...", "BBA");
		// From the top-left A down into the empty middle row, across it, and down to the
		// bottom-right A: two turns.
		assertTrue("two turns", l.link(1, 1, 3, 3));
		l.map = board("ABA", "BBB");
		// The path runs through the ring row above the board.
		assertTrue("around the edge", l.link(1, 1, 1, 3));
		l.map = board("ABB", ".B.", "BBA");
		// Every route between the two A's needs a third turn, so link refuses them.
		assertFalse("three turns", l.link(1, 1, 3, 3));
	}

	@Test
	public void shiftSlidesEachQuarterByItsBitsInsideIt() {
		// Top-left goes down, then left: A and E already fill column 2 and move to column 1. B
		// drops to row 2 and moves right, C stays on row 3 and moves left, and D rises to row 3
		// and moves right.
		a.level = 7; // {6, 10, 5, 9}: down+left, down+right, up+left, up+right
		LinkToLayer l = new LinkToLayer(a);
		l.map = board(".AB.", ".E..", ".C..", "..D.");
		l.shift();
		int[][] want = board("A...", "E..B", "C..D", "....");
		for (int r = 0; r < want.length; r++)
			assertArrayEquals("row " + r, want[r], l.map[r]);
	}

	@Test
	public void aStuckBoardIsShuffledAfterARemoval() {
		LinkToLayer l = new LinkToLayer(a);
		// Once the A pair goes, the B's and C's sit crosswise, each path blocked by the other
		// face, so the board is stuck and must be reshuffled; showBoard first creates the sprites
		// that tap scales.
		l.map = board("AABC", "..CB");
		l.showBoard();
		l.tap(1, 1);
		l.tap(1, 2);
		assertEquals(-1, l.map[1][1]);
		assertFalse(l.stuck());
		int[] rest = { l.map[1][3], l.map[1][4], l.map[2][3], l.map[2][4] };
		Arrays.sort(rest);
		// The shuffle keeps the two B's and the two C's in the same four cells.
		assertArrayEquals(new int[] { 1, 1, 2, 2 }, rest);
	}

	@Test
	public void whenTimeRunsOutPlayStopsAndTheListComesBack() throws Exception {
		LinkToLayer game = startLevel(0);
		game.time = 2;
		// Two one-second ticks bring time to 0, which ends the round.
		Play.idle(2.5);
		assertEquals(0, game.time);
		float scale = game.tiles[1][1].getScale();
		Play.tap(a, game.tiles[1][1]);
		// Touches are refused at zero time, so the tile's scale is unchanged.
		assertEquals("no selection", scale, game.tiles[1][1].getScale(), 0);
		Play.idle(2.5);
		assertEquals(0, game.time);
		assertTrue(Director.getInstance().getRunningScene() instanceof levelScene);
		// Losing stores nothing: level 0 stays open at -1 and level 1 remains unset.
		assertEquals(-1, a.prefer.getLevelStar("normal", 0, 0, -2));
		assertEquals(-2, a.prefer.getLevelStar("normal", 0, 1, -2));
	}
}
