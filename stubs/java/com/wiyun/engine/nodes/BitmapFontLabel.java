// Stand-in for WiEngine's BitmapFontLabel: a label in a bitmap font.
package com.wiyun.engine.nodes;

import com.wiyun.engine.utils.BitmapFont;

public class BitmapFontLabel extends Label {
	public static BitmapFontLabel make(BitmapFont font, String text) {
		BitmapFontLabel l = new BitmapFontLabel();
		l.setFontSize(32);
		l.setText(text);
		return l;
	}
}
