// Stand-in for WiEngine's BitmapFont: a font object for BitmapFontLabel.
package com.wiyun.engine.utils;

import com.wiyun.engine.BaseObject;

public class BitmapFont extends BaseObject {
	public static BitmapFont loadFont(int resId, int scale) {
		return new BitmapFont();
	}
}
