// Stand-in for WiEngine's Shake: jitters the node around its place, then puts it back.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

import java.util.Random;

public class Shake extends IntervalAction {
	private static final Random random = new Random();
	private final float radius;
	private float x, y;

	protected Shake(float duration, float radius) {
		super(duration);
		this.radius = radius;
	}

	public static Shake make(float duration, float radius) {
		return new Shake(duration, radius);
	}

	@Override
	public void start(Node target) {
		x = target.getPositionX();
		y = target.getPositionY();
		super.start(target);
	}

	@Override
	protected void update(float t) {
		float r = t < 1 ? radius : 0;
		target.setPosition(x + (random.nextFloat() * 2 - 1) * r, y + (random.nextFloat() * 2 - 1) * r);
	}

	@Override
	public Shake copy() {
		return new Shake(duration, radius);
	}
}
