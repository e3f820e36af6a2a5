// Stand-in for WiEngine's ScaleBy: multiplies the scale.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class ScaleBy extends IntervalAction {
	private final float by;
	private float startX, startY;

	protected ScaleBy(float duration, float by) {
		super(duration);
		this.by = by;
	}

	public static ScaleBy make(float duration, float by) {
		return new ScaleBy(duration, by);
	}

	@Override
	public void start(Node target) {
		startX = target.getScaleX();
		startY = target.getScaleY();
		super.start(target);
	}

	@Override
	protected void update(float t) {
		float f = 1 + (by - 1) * t;
		target.setScale(startX * f, startY * f);
	}

	@Override
	public ScaleBy copy() {
		return new ScaleBy(duration, by);
	}

	@Override
	public ScaleBy reverse() {
		return new ScaleBy(duration, 1 / by);
	}
}
