/*
 * Shared constants for the game: image resource tables, preference key names, starting gold, level
 * data and per-difficulty colours. Other classes read them by index or name. The nested UMENG
 * class holds static fields that can be changed at run time.
 */
package com.jb.LinkTo.basic;

import com.brasalix.sweetnijia.R;
import com.wiyun.engine.types.WYColor3B;

public interface Const
{
	/**
	 * basicLayer picks one entry at random for each layer's background; with a single entry it
	 * always gets index 0.
	 */
	public static final int[] bglist = new int[]
	{ R.drawable.bg4 };
	static final boolean alwaysAD = true;
	/**
	 * levelLayer uses only the row count of this table: its 21 rows give 21 levels on every
	 * difficulty page.
	 */
	static final byte[][] levelKey = new byte[][]
	{
	{ 0, 0, 0, 0 },
	{ 1, 1, 1, 1 },
	{ 2, 2, 2, 2, },
	{ 4, 4, 4, 4 },
	{ 8, 8, 8, 8 },
	{ 2, 2, 1, 1 },
	{ 4, 8, 4, 8 },
	{ 6, 10, 5, 9 },
	{ 1, 1, 2, 2 },
	{ 8, 4, 8, 4 },
	{ 9, 5, 10, 6 },
	{ 1, 2, 1, 2 },
	{ 4, 4, 8, 8 },
	{ 2, 1, 2, 1 },
	{ 8, 8, 4, 4 },
	{ 4, 8, 8, 4 },
	{ 8, 4, 4, 8 },
	{ 4, 2, 1, 8 },
	{ 2, 8, 4, 1 },
	{ 10, 5, 9, 7 },
	{ 9, 6, 10, 5 }, };

	/**
	 * Local gold a player starts with when no LOCAL_GOLD value has been stored.
	 */
	public static final int INIT_GOLD = 50;
	public static final int UPDATE_REWARD_GOLD = 50;
	/**
	 * MyPreference opens the SharedPreferences file under this name for every read and write.
	 */
	public static final String PREFER_FILENAME = "";
	public static final String STOCK = "STOCK";
	public static final String USE = "USE";
	public static final String SOUND = "SOUND";
	/**
	 * toolsResId, toolsName and toolsText are parallel arrays, so one index names the same tool in
	 * each.
	 */
	public static final int[] toolsResId =
	{ R.drawable.magnifier, R.drawable.reset, R.drawable.clock, };
	public static final String[] toolsName =
	{ "magnifier", "reset", "clock" };
	public static final String[] toolsText =
	{ "", "", "", };
	public static final String LOCAL_GOLD = "localgold";
	public static final String FIRST_SET_ONLINEGOLD = "FIRST_SET_ONLINEGOLD";
	public static final String LAST_REWARD_TIME = "LAST_REWARD_TIME";
	public static final String GAME_TIMES = "GAME_TIMES";
	/**
	 * Indexed by digit value, so whiteNumber[7] is the image for 7; yellowNumber is laid out the
	 * same way.
	 */
	public static final int[] whiteNumber =
	{ R.drawable.zero, R.drawable.one, R.drawable.two, R.drawable.three,
			R.drawable.four, R.drawable.five, R.drawable.six,
			R.drawable.seven, R.drawable.eight, R.drawable.nine, };
	public static final int[] yellowNumber =
	{ R.drawable.z0, R.drawable.z1, R.drawable.z2, R.drawable.z3, R.drawable.z4,
			R.drawable.z5, R.drawable.z6, R.drawable.z7, R.drawable.z8,
			R.drawable.z9, };
	/**
	 * levelLayer indexes this by page number: 0 easy, 1 medium, 2 hard.
	 */
	public static final WYColor3B[] difColor = new WYColor3B[]
	{ WYColor3B.make(155, 210, 255), WYColor3B.make(226, 209, 106),
			WYColor3B.make(255, 60, 0), };
	public static final String VERSIONCODE = "VERSIONCODE";
	public static final String ONLINE_GOLD = "onlinegold";

	public static final int[] clockICO =
	{ R.drawable.clock1, R.drawable.clock2, R.drawable.clock3, R.drawable.clock4 };

	class UMENG
	{
		public static final String UM_AD = "";
		public static boolean isAD = false;
		public static int versionCode = 1;
	}
}
