// Stand-in for WiEngine's RotateBy.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class RotateBy extends IntervalAction {
	private final float angle;
	private float start;

	protected RotateBy(float duration, float angle) {
		super(duration);
		this.angle = angle;
	}

	public static RotateBy make(float duration, float angle) {
		return new RotateBy(duration, angle);
	}

	@Override
	public void start(Node target) {
		start = target.getRotation();
		super.start(target);
	}

	@Override
	protected void update(float t) {
		target.setRotation(start + angle * t);
	}

	@Override
	public RotateBy copy() {
		return new RotateBy(duration, angle);
	}

	@Override
	public RotateBy reverse() {
		return new RotateBy(duration, -angle);
	}
}
