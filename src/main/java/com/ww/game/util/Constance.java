/*
 * Static resource tables and string keys.
 */
package com.ww.game.util;

import com.brasalix.sweetnijia.R;

public class Constance
{
	/**
	 * weaponRids, weaponEmtRids and weaponEmTexTRids each hold 8 entries, so a single index
	 * selects the matching image, sound and texture.
	 */
	public static int[] weaponRids = {R.drawable.slice_body_07,R.drawable.slice_body_06,R.drawable.slice_body_02,
										R.drawable.slice_body_01,R.drawable.slice_body_03,R.drawable.slice_body_04,
										R.drawable.slice_body_05,R.drawable.baoxue};
	public static int[] weaponEmtRids = {R.raw.kiss,R.raw.fykd,R.raw.fire,R.raw.shuangzhiaishang,
											R.raw.ylgm,R.raw.qrtt,R.raw.xzhy,R.raw.bxzr};
	/**
	 * A value of -1 means the entry has no texture, as at indices 5 and 6. Reading code has to
	 * check for it before loading.
	 */
	public static int[] weaponEmTexTRids = {R.drawable.kiss,R.drawable.yezi,R.drawable.fire,R.drawable.fire,
											R.drawable.fire,-1,-1,R.drawable.fire};
	
	/**
	 * Eight slice sounds, listed in this order.
	 */
	public static int[] soundRids = {R.raw.slice_banana,R.raw.slice_bomb,R.raw.slice_kiwifriut,R.raw.slice_pear,
										R.raw.slice_strawberry,R.raw.slice_tomato,R.raw.slice_watermelon,R.raw.slice_apple};
	
	/**
	 * Holds 30 entries, with -1 standing for no image.
	 */
	public static int[] liquedRids = {-1,-1,R.drawable.r5,-1,R.drawable.r4,R.drawable.r3,
									R.drawable.r4,R.drawable.r2,R.drawable.r14,R.drawable.r5,
									R.drawable.r10,R.drawable.r1,R.drawable.r11,R.drawable.r10,
									R.drawable.r1,R.drawable.r13,R.drawable.r11,R.drawable.r6,
									R.drawable.r2,R.drawable.r4,R.drawable.r6,R.drawable.r13,
									R.drawable.r2,-1,R.drawable.r4,-1,R.drawable.r9,
									R.drawable.r4,R.drawable.r8,-1};
	
	/**
	 * Each key's value is identical to its own name.
	 */
	public static final String WEAPON = "WEAPON";
	public static final String WEAPONTYPE = "WEAPONTYPE";
	public static final String BG = "BG";
	public static final String OPENBG = "OPENBG";
	
	/**
	 * Eleven background images; the order here sets the index of each one.
	 */
	public static int[] bjRids = {R.drawable.bg11,R.drawable.bg1,R.drawable.bg7,R.drawable.bg5,R.drawable.bg6,R.drawable.bg2,
									R.drawable.bg3,R.drawable.bg8,R.drawable.bg4,R.drawable.bg9,R.drawable.bg10};
}
