// Stand-in for WiEngine's Animation: frames (drawables) shown for a fixed delay each.
package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseObject;

public class Animation extends BaseObject {
	public final float delay;
	public final int[] frames;

	public Animation(int id, float delay, int[] frames) {
		this.delay = delay;
		this.frames = frames;
	}
}
