/*
 * Adds game records on top of MyPreference: best star results per level and a gold balance split
 * into local and online parts. getGold returns the sum of the two parts.
 */
package com.jb.LinkTo.basic;

import android.content.Context;

public class GamePreference extends MyPreference
{
	public GamePreference()
	{
		super();
	}

	public GamePreference(Context context)
	{
		super(context);
	}

	/**
	 * Star keys join table, page and level, so table "normal", page 1, level 4 gives "normal1-4".
	 */
	public int getLevelStar(String table, int second, int first,
			int defaultvalue)
	{
		return getInt(table + second + "-" + first, defaultvalue);
	}

	public void setLevelStar(String table, int second, int first, int value)
	{
		// A missing key reads as -2, so any larger value is written, and an existing record is
		// only ever raised.
		int cur = getInt(table + second + "-" + first, -2);
		if (value > cur)
			putInt(table + second + "-" + first, value);
	}

	public int getLocalGold()
	{
		return getInt(Const.LOCAL_GOLD, Const.INIT_GOLD);
	}

	public int getOnlineGold()
	{
		return getInt(Const.ONLINE_GOLD, 0);
	}

	public void setLocalGold(int gold)
	{
		putInt(Const.LOCAL_GOLD, gold);
	}

	public void addLocalGold(int gold)
	{
		setLocalGold(getLocalGold() + gold);
	}

	public void setOnlineGold(int gold)
	{
		// Only on the first online update is the online amount taken from local gold, floored at
		// 0, so it is not counted twice.
		if (getBoolean(Const.FIRST_SET_ONLINEGOLD, true))
		{
			setLocalGold(Math.max(0, getLocalGold() - gold));
			putBoolean(Const.FIRST_SET_ONLINEGOLD, false);
		}
		putInt(Const.ONLINE_GOLD, gold);
	}

	public int getGold()
	{
		return getOnlineGold() + getLocalGold();
	}
}
