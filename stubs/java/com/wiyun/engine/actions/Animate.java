// Stand-in for WiEngine's Animate: shows an Animation's frames on a sprite in turn.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

public class Animate extends IntervalAction {
	private final Animation animation;
	private int shown = -1;

	protected Animate(Animation animation) {
		super(animation.delay * animation.frames.length);
		this.animation = animation;
	}

	public static Animate make(Animation animation) {
		return new Animate(animation);
	}

	@Override
	protected void update(float t) {
		int i = Math.min(animation.frames.length - 1, (int) (t * animation.frames.length));
		if (i != shown && target instanceof Sprite) {
			shown = i;
			((Sprite) target).setTexture(Texture2D.makePNG(animation.frames[i]));
		}
	}

	@Override
	public Animate copy() {
		return new Animate(animation);
	}
}
