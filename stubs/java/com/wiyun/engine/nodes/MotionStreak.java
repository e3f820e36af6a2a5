// Stand-in for WiEngine's MotionStreak: the blade's trail; it keeps its points and draws nothing.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor4B;

public class MotionStreak extends Node {
	public static MotionStreak make(float fade, Texture2D tex, WYColor4B color, int style) {
		return new MotionStreak();
	}

	public void addPoint(float x, float y) {
		addPoint(x, y, false);
	}

	public void addPoint(float x, float y, boolean newSegment) {
	}
}
