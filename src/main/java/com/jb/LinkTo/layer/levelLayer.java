/*
 * Level select screen. It has three swipe pages, easy, medium and hard, and each page holds a grid
 * of Const.levelKey.length levels. A stored star value decides each cell: -2 shows a lock, -1
 * shows an open numbered button, and 0 or more also shows a star image. Pressing a button records
 * page, level and table on main and pushes a new gameScene. When the layer is entered again, the
 * pages are rebuilt so new progress shows.
 */
package com.jb.LinkTo.layer;

import android.util.Log;
import android.view.MotionEvent;

import com.brasalix.sweetnijia.MainActivity;
import com.brasalix.sweetnijia.R;
import com.jb.LinkTo.basic.Const;
import com.jb.Nodes.GF;
import com.jb.Scene.gameScene;
import com.wiyun.engine.nodes.BitmapFontLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.DotPageIndicator;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.PageControl;
import com.wiyun.engine.nodes.SpriteEx;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.utils.TargetSelector;
import com.wiyun.engine.utils.ZwoptexManager;

public class levelLayer extends basicLayer implements
		PageControl.IPageControlCallback
{
	/**
	 * pageYCount is the number of grid rows on each page.
	 */
	private int pageCount = 3, pageYCount = 3;
	private String table;
	private int[] pages;
	private String[] pageStr;
	private PageControl pageControl;
	private BitmapFontLabel hint;
	private boolean first = true;

	public levelLayer(MainActivity main)
	{
		super(main);
		table = "normal";
		pages = new int[pageCount];
		pages[0] = Const.levelKey.length;
		pages[1] = Const.levelKey.length;
		pages[2] = Const.levelKey.length;
		pageStr = new String[]
		{ "easy", "medium", "hard", };
		Log.d("3", "3");
		initGameView();
	}

	private void initGameView()
	{
		Texture2D texture2D = Texture2D.makePNG(R.drawable.level);
		ZwoptexManager.addZwoptex("level", R.raw.level, texture2D);
		ZwoptexManager.getFrames("level");
		texture2D.autoRelease();
		Log.d("4", "4");
		pageControl = PageControl.make();
		pageControl.setCallback(this);
		pageControl.setPageSpacing(size.width);
		// getPage needs pageControl to exist, and its result picks the page to open first.
		main.page = getPage();
		pageControl.setInitialPage(main.page);

		addChild(pageControl);
		DotPageIndicator indicator = DotPageIndicator.make(texture2D,
				ZwoptexManager.getFrameRect("level", "normal.png"), texture2D,
				ZwoptexManager.getFrameRect("level", "now.png"));

		indicator.setPosition(size.width / 2, p2d(20));
		pageControl.setPageIndicator(indicator);
		GF.scale(indicator, size.width, p2d(12));

		Log.d("6", "6");
		hint = GF.makeBitmapFontLabel(this, main.font,
				size.width, 0.09f * size.height, size.width / 2,
				0.94f * size.height);
		// Index 0 to 2 selects both the colour and the page name.
		checkHint(main.page);// initial setstring
		Log.d("7", "7");
	}

	/*
	 * 获取关卡数据
	 */
	private int getPageData(int pageIndex, int levelIndex)
	{
		// Only page 0, level 0 gives a zero sum. Writing -1 there unlocks the first level, and
		// setLevelStar never lowers an existing record.
		if (pageIndex + levelIndex == 0)
		{
			main.prefer.setLevelStar(table, pageIndex, levelIndex, -1);
		}
		return main.prefer.getLevelStar(table, pageIndex, levelIndex, -2);
	}

	private int getPage()
	{
		Log.d("5", "5");
		pageControl.removeAllPages();
		int data;
		BitmapFontLabel label;
		Button button;
		Label layer;
		SpriteEx sprite;
		int latestPage = 0;
		for (int i = 0; i < pageCount; i++)
		{
			layer = Label.make("");
			pageControl.addPage(layer);
			layer.autoRelease();

			float w, h;
			float x, y;
			int w2;
			// Column count is the level count divided by rows, rounded up: 21 levels give 20/3+1 =
			// 7 columns.
			int pageY = (pages[i] - 1) / pageYCount + 1;

			w = size.width / pageY;
			h = 0.82f * size.height / pageYCount;
			float mini = h * 0.76f;
			for (int j = 0; j < pages[i]; j++)
			{

				w2 = j % pageY;
				// Cells are centred around zero, and row 0 is at the top. For 7 columns, j = 9 is
				// column 2 and row 1, so x = -w and y = 0.
				x = (w2 - (pageY - 1) / 2.f) * w;
				y = ((pageYCount - 1) / 2.f - j / pageY) * h;
				data = getPageData(i, j);
				if (data >= -1)
				{
					int now = data;
					// Ends as the highest page holding any open level, which becomes the page
					// shown at start.
					latestPage = i;
					// The button calls play(int,int) with this cell's page and level.
					TargetSelector ts = new TargetSelector(this,
							"play(int,int)", new Object[]
							{ i, j });
					button = GF.makeButton(layer,
							pageStr[i] + ".png", w, mini, x, y, 1, ts);
					button.setInterceptTouch(false);
					label = BitmapFontLabel.make(main.font, "" + (j + 1));
					GF.scale(label, w, mini * 0.5f);
					label.setPosition(x, y + mini * 0.1f);
					layer.addChild(label);
					label.autoRelease();

					// The star image sits below the number, and its name carries the stored value,
					// e.g. star2.png.
					if (now >= 0)
					{

						sprite = ZwoptexManager.makeSpriteEx("star" + now
								+ ".png");
						y -= mini * 0.37f;
						GF.setWHXY(sprite, w, mini * 0.2f, x, y);
						layer.addChild(sprite);
						sprite.autoRelease();
					}
				} else
				{
					sprite = ZwoptexManager.makeSpriteEx("lock.png");
					GF.setWHXY(sprite, w, mini, x, y);
					layer.addChild(sprite);
					sprite.autoRelease();

				}
			}
		}
		return latestPage;
	}

	/**
	 * Selection is stored on main before the gameScene is built from main and pushed.
	 */
	public void play(int page, int level)
	{
		main.page = page;
		main.level = level;
		main.table = table;
		main.gameScene = new gameScene(main);
		Director.getInstance().pushScene(main.gameScene);
	}

	private void checkHint(int no)
	{
		hint.setColor(Const.difColor[no]);
		hint.setText(pageStr[no]);
	}

	/**
	 * Every touch is reported as handled, so page swipes and buttons take all input here.
	 */
	@Override
	public boolean wyTouchesBegan(MotionEvent motionEvent)
	{
		return true;
	}

	@Override
	public boolean wyTouchesMoved(MotionEvent motionEvent)
	{
		return true;

	}

	@Override
	public boolean wyTouchesEnded(MotionEvent motionEvent)
	{
		return true;

	}

	@Override
	public void onPageChanged(int oldPage, int newPage)
	{
		checkHint(newPage);
	}

	@Override
	public void onPageClicked(int arg0, int arg1)
	{
	}

	@Override
	public void onPagePositionChanged(int arg0, int arg1, float arg2)
	{
	}

	/**
	 * The first entry skips a rebuild because the constructor already built the pages. Later
	 * entries rebuild the pages but drop getPage's result and reopen main.page, the page last set
	 * by play.
	 */
	@Override
	public void jOnEnter()
	{
		super.jOnEnter();
		if (!first)
		{
			getPage();
			pageControl.setInitialPage(main.page);
		}
		first = false;
	}
}
