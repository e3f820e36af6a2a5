/*
 * Runs one round of a pair-matching board game. start fills a grid, ringed by an always-empty
 * border, with pairs of faces; shuffle mixes them until some pair can link, and showBoard rebuilds
 * one sprite per occupied cell. A touch maps to a cell and goes to tap, which selects a tile. When
 * a second tile of the same face links to the selection, tap clears both, lets shift slide the
 * board's quarters as the level dictates, and then wins, reshuffles a stuck board or redraws it. A
 * one-second timer counts time down; winning and running out of time both call finish, push a tip
 * and pop the scene after two seconds.
 */
package com.jb.LinkTo.layer;

import android.view.MotionEvent;

import com.brasalix.sweetnijia.MainActivity;
import com.brasalix.sweetnijia.R;
import com.jb.LinkTo.basic.Const;
import com.jb.Nodes.GF;
import com.jb.Nodes.jbNumberLabel;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scheduler;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.Timer;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.utils.TargetSelector;
import com.wiyun.engine.utils.ZwoptexManager;

public class LinkToLayer extends basicLayer
{
	// 每页的行数, 列数, 图案数, 时间(秒)
	private static final int[] ROWS =
	{ 6, 7, 8 }, COLS =
	{ 8, 10, 12 }, FACES =
	{ 8, 12, 18 }, TIME =
	{ 150, 210, 270 };

	/** 图案在 cakeStrings 中的下标, -1 为空; 外面一圈始终为空 */
	int[][] map;
	/**
	 * Sprites parallel to map; empty cells and the ring stay null, and showBoard replaces the
	 * whole array, so references into it go stale after any removal.
	 */
	Sprite[][] tiles;
	/**
	 * selRow of -1 means nothing is selected, and selCol is then meaningless.
	 */
	private int selRow = -1, selCol;
	/**
	 * fullTime is kept so win can rate the seconds left against it.
	 */
	int time, fullTime;
	/**
	 * Cell size and the window position of column 0 and row 0 (the ring), so cell (r, c) is
	 * centred at left + c*tile, top - r*tile.
	 */
	private float tile, left, top;
	private jbNumberLabel timeLabel;

	public LinkToLayer(MainActivity main)
	{
		super(main);
		timeLabel = new jbNumberLabel(this, Const.whiteNumber, 3);
		timeLabel.setSize(p2d(24));
		timeLabel.setPosition(size.width / 2, size.height - p2d(20));
		start();
	}

	/**
	 * 新的一局: 洗好的棋盘, 满时间
	 */
	private void start()
	{
		// main.page picks one of three sizes; page 0 gives 6 rows, 8 columns, 8 faces and 150
		// seconds.
		int rows = ROWS[main.page], cols = COLS[main.page];
		// The two extra rows and columns form the empty ring that link may route through.
		map = new int[rows + 2][cols + 2];
		for (int[] line : map)
			java.util.Arrays.fill(line, -1);
		int first = random.nextInt(cakeStrings.length);
		// Cells i and i+1 with i even share a face, and faces cycle through FACES[page] values
		// from a random start; on page 0 the 48 cells hold 24 pairs, 3 for each of 8 faces, so
		// every face occurs an even number of times.
		for (int i = 0; i < rows * cols; i++)
			map[i / cols + 1][i % cols + 1] = (first + i / 2 % FACES[main.page])
					% cakeStrings.length;
		// The tile size fits grid plus ring into the screen minus a p2d(40) strip at the top for
		// the time label; left and top then centre that grid.
		tile = Math.min(size.width / (cols + 2), (size.height - p2d(40))
				/ (rows + 2));
		left = size.width / 2 - (cols + 1) * tile / 2;
		top = (size.height - p2d(40)) / 2 + (rows + 1) * tile / 2;
		shuffle();
		// Each level takes 3 seconds off the page's time, so level 2 of page 0 gets 144.
		fullTime = time = TIME[main.page] - 3 * main.level;
		timeLabel.setNumber(time);
		pauseButton.setVisible(true);
		initTimer();
	}

	@Override
	protected void initTimer()
	{
		timer = new Timer(new TargetSelector(this, "tick(float)", new Object[]
		{ 0f }), 1f);
		Scheduler.getInstance().schedule(timer);
	}

	public void tick(float delta)
	{
		// Decrements before showing, so a 150-second round shows 149 after the first tick.
		timeLabel.setNumber(--time);
		if (time <= 0)
		{
			finish();
			tips.push("时间到了!");
			back();
		}
	}

	@Override
	public void resetClicked()
	{
		finish();
		super.resetClicked();
		// Clearing the selection keeps tap from rescaling a sprite of the discarded board.
		selRow = -1;
		start();
	}

	/**
	 * 按 map 重新摆放所有方块
	 */
	void showBoard()
	{
		// Old sprites come off the layer first, so a rebuild never leaves two sprites on one cell.
		if (tiles != null)
			for (Sprite[] line : tiles)
				for (Sprite s : line)
					removeChild(s, true);
		tiles = new Sprite[map.length][map[0].length];
		for (int r = 1; r < map.length - 1; r++)
			for (int c = 1; c < map[0].length - 1; c++)
				if (map[r][c] >= 0)
				{
					tiles[r][c] = ZwoptexManager.makeSprite(cakeStrings[map[r][c]]);
					// Each sprite fills 90% of its cell, leaving a gap between neighbours.
					GF.setWHXY(tiles[r][c], tile * 0.9f, tile * 0.9f, left + c
							* tile, top - r * tile);
					addChild(tiles[r][c]);
					tiles[r][c].autoRelease();
				}
	}

	@Override
	public boolean wyTouchesBegan(MotionEvent event)
	{
		// Returning true consumes the touch even when it is ignored, including once time has
		// reached zero.
		if (Director.getInstance().isUIPaused() || time <= 0)
			return true;
		WYPoint p = Director.getInstance().convertToGL(event.getX(),
				event.getY());
		// Rounding to the nearest centre gives each cell a tile-sized hit square; a touch at left
		// + 2.4*tile picks column 2.
		int r = Math.round((top - p.y) / tile), c = Math.round((p.x - left)
				/ tile);
		if (r > 0 && c > 0 && r < map.length - 1 && c < map[0].length - 1
				&& map[r][c] >= 0)
			tap(r, c);
		return true;
	}

	/**
	 * 点中一个方块: 选中, 取消, 或与选中的相连消去
	 */
	void tap(int r, int c)
	{
		// The previous selection is always shrunk back first, whatever happens next.
		if (selRow >= 0)
			tiles[selRow][selCol].setScale(tiles[selRow][selCol].getScale() / 1.2f);
		if (selRow == r && selCol == c)
		{
			selRow = -1;
			return;
		}
		// A match needs the same face and a path; otherwise the tapped tile simply becomes the new
		// selection.
		if (selRow >= 0 && map[r][c] == map[selRow][selCol]
				&& link(selRow, selCol, r, c))
		{
			playEffect(R.raw.lineto);
			map[r][c] = map[selRow][selCol] = -1;
			// The selection must be cleared before shift, which moves tiles and would leave selRow
			// pointing at another or an empty cell.
			selRow = -1;
			shift();
			// An empty board is handled before stuck, which reports an empty board as stuck.
			if (count() == 0)
			{
				showBoard();
				win();
				return;
			}
			// shuffle redraws by itself, so showBoard is only needed on the other branch.
			if (stuck())
				shuffle();
			else
				showBoard();
			return;
		}
		selRow = r;
		selCol = c;
		tiles[r][c].setScale(tiles[r][c].getScale() * 1.2f);
	}

	/**
	 * 两个方块能否用不超过三段的直线(两个拐角)经空格或外圈连起来
	 */
	boolean link(int r1, int c1, int r2, int c2)
	{
		int a = map[r1][c1], b = map[r2][c2];
		// Both endpoints are blanked during the search so clear does not see them as obstacles;
		// they are restored before returning.
		map[r1][c1] = map[r2][c2] = -1;
		boolean ok = false;
		// For each row r, ring rows included, the path runs along column c1 to row r, along row r
		// to c2, then on to the second tile; r equal to r1 or r2 gives one turn, and r1 equal to
		// r2 gives a straight line.
		for (int r = 0; r < map.length && !ok; r++)
			ok = clear(r1, c1, r, c1) && clear(r, c1, r, c2)
					&& clear(r, c2, r2, c2);
		// Same search with the middle segment vertical, in column c.
		for (int c = 0; c < map[0].length && !ok; c++)
			ok = clear(r1, c1, r1, c) && clear(r1, c, r2, c)
					&& clear(r2, c, r2, c2);
		map[r1][c1] = a;
		map[r2][c2] = b;
		return ok;
	}

	private boolean clear(int r1, int c1, int r2, int c2)
	{
		// One coordinate pair is always equal, so the rectangle is a straight segment, both ends
		// included.
		for (int r = Math.min(r1, r2); r <= Math.max(r1, r2); r++)
			for (int c = Math.min(c1, c2); c <= Math.max(c1, c2); c++)
				if (map[r][c] >= 0)
					return false;
		return true;
	}

	private int count()
	{
		int n = 0;
		for (int[] line : map)
			for (int f : line)
				if (f >= 0)
					n++;
		return n;
	}

	/**
	 * 剩下的方块里没有一对能连
	 */
	boolean stuck()
	{
		int w = map[0].length;
		// Cells are numbered row-major (i = r*w + c), so each unordered pair, ring included, is
		// tried once.
		for (int i = 0; i < map.length * w; i++)
			for (int j = i + 1; j < map.length * w; j++)
				if (map[i / w][i % w] >= 0
						&& map[i / w][i % w] == map[j / w][j % w]
						&& link(i / w, i % w, j / w, j % w))
					return false;
		return true;
	}

	/**
	 * 打乱剩下的方块, 直到有一对能连
	 */
	void shuffle()
	{
		int w = map[0].length;
		do
		{
			// Swaps happen only between two occupied cells, so empty cells and the ring stay put
			// and the set of faces never changes.
			for (int i = map.length * w - 1; i > 0; i--)
			{
				int j = random.nextInt(i + 1), f = map[i / w][i % w];
				if (f < 0 || map[j / w][j % w] < 0)
					continue;
				map[i / w][i % w] = map[j / w][j % w];
				map[j / w][j % w] = f;
			}
		} while (stuck());
		showBoard();
	}

	/**
	 * 按 Const.levelKey 移动四个区域: 左上, 右上, 左下, 右下; 1 上, 2 下, 4 左, 8 右
	 */
	void shift()
	{
		// One entry per quarter, in the order named above; each of the four low bits asks for one
		// slide.
		byte[] key = Const.levelKey[main.level];
		int rows = map.length - 2, cols = map[0].length - 2;
		// Quarters split at rows/2 and cols/2, so with 7 rows the top quarters take rows 1 to 3
		// and the bottom ones rows 4 to 7; a quarter with several bits slides in bit order.
		for (int q = 0; q < 4; q++)
			for (int d = 0; d < 4; d++)
				if ((key[q] >> d & 1) != 0)
					slide(q < 2 ? 1 : rows / 2 + 1, q < 2 ? rows / 2 : rows,
							q % 2 == 0 ? 1 : cols / 2 + 1, q % 2 == 0 ? cols / 2
									: cols, d);
	}

	private void slide(int r0, int r1, int c0, int c1, int d)
	{
		// d of 0 or 1 slides along columns, 2 or 3 along rows; odd d packs toward the far end.
		boolean v = d < 2, back = d % 2 == 1;
		int from = v ? r0 : c0, to = v ? r1 : c1;
		for (int l = v ? c0 : r0; l <= (v ? c1 : r1); l++)
		{
			// k is the next free slot from the edge being packed toward. Going up a column that
			// reads empty, A, empty, A moves from row 2 to row 1.
			int k = back ? to : from;
			for (int i = k; i >= from && i <= to; i += back ? -1 : 1)
			{
				int f = v ? map[i][l] : map[l][i];
				if (f < 0)
					continue;
				if (v)
				{
					// Clearing before writing keeps a tile already in place, where i equals k.
					map[i][l] = -1;
					map[k][l] = f;
				} else
				{
					map[l][i] = -1;
					map[l][k] = f;
				}
				k += back ? -1 : 1;
			}
		}
	}

	private void win()
	{
		finish();
		// With 150 seconds, 75 left gives 3 stars, 40 gives 2 (160 >= 150), 37 gives 1.
		int stars = time * 2 >= fullTime ? 3 : time * 4 >= fullTime ? 2 : 1;
		main.prefer.setLevelStar(main.table, main.page, main.level, stars);
		// -1 marks a level open without stars; after a page's last level, level 0 of the next page
		// opens, up to page 2.
		if (main.level + 1 < Const.levelKey.length)
			main.prefer.setLevelStar(main.table, main.page, main.level + 1, -1);
		else if (main.page < 2)
			main.prefer.setLevelStar(main.table, main.page + 1, 0, -1);
		tips.push("过关! 获得" + stars + "颗星");
		back();
	}

	/**
	 * 提示之后回到关卡列表
	 */
	private void back()
	{
		// The two-second delay keeps the tip on screen before the scene is popped.
		DelayTime delay = DelayTime.make(2f);
		delay.autoRelease();
		delay.setCallback(new Action.Callback()
		{

			@Override
			public void onUpdate(int arg0, float arg1)
			{

			}

			@Override
			public void onStop(int arg0)
			{
				Director.getInstance().popScene();
			}

			@Override
			public void onStart(int arg0)
			{

			}
		});
		this.runAction(delay);
	}
}
