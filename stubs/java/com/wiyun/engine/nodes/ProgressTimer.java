// Stand-in for WiEngine's ProgressTimer: an image that shows a percentage.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class ProgressTimer extends Sprite {
	private float percentage;

	public static ProgressTimer make(int resId) {
		ProgressTimer p = new ProgressTimer();
		p.setTexture(Texture2D.makePNG(resId));
		return p;
	}

	public void setStyle(int style) {
	}

	public void setPercentage(float p) {
		percentage = Math.max(0, Math.min(100, p));
	}

	public float getPercentage() {
		return percentage;
	}
}
