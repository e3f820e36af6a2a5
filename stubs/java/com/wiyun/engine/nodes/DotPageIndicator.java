// Stand-in for WiEngine's DotPageIndicator: the page dots of a PageControl.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class DotPageIndicator extends Node {
	public static DotPageIndicator make(Texture2D normal, WYRect normalRect, Texture2D selected, WYRect selectedRect) {
		DotPageIndicator d = new DotPageIndicator();
		d.setContentSize(normalRect.size.width * 3, normalRect.size.height);
		return d;
	}
}
