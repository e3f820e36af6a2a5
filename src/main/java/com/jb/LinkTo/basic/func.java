/*
 * Static helpers: sum a prefix of an array, pick a weighted random index, and an ad check that
 * returns true for every context.
 */
package com.jb.LinkTo.basic;

import android.content.Context;

public class func
{

	public static final int getLevelValue(final int[] levelKey,
			final int curLevel)
	{
		int value = 0;

		for (int i = 0; i < Math.min(curLevel + 1, levelKey.length); ++i)
		{
			value += levelKey[i];
		}
		return value;

	}

	/**
	 * With values {3,5} and base 8, a draw of 4 skips index 0 (4-3=1) and returns 1. It returns -1
	 * if the draw passes the sum.
	 */
	public static final int random(final int[] values, int base)
	{
		int value = (int) (Math.random() * base);
		int i = 0;
		for (; i < values.length; ++i)
		{
			if (value < values[i])
				return i;
			value -= values[i];
		}
		return -1;
	}

	public static final boolean isAd(Context context)
	{
		return true;
	}
}
