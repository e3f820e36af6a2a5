// Stand-in for WiEngine's IntervalAction: applied each frame as t goes from 0 to 1, and exactly at its end.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public abstract class IntervalAction extends FiniteTimeAction {
	protected float elapsed;

	protected IntervalAction(float duration) {
		this.duration = duration;
	}

	@Override
	public void start(Node target) {
		elapsed = 0;
		super.start(target);
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		float t = duration <= 0 ? 1 : Math.min(1, elapsed / duration);
		update(t);
		if (callback != null)
			callback.onUpdate(0, t);
	}

	@Override
	public boolean isDone() {
		return elapsed >= duration;
	}

	/** Applies the action at t (0 to 1). */
	protected abstract void update(float t);

	@Override
	public abstract IntervalAction copy();

	@Override
	public IntervalAction reverse() {
		return copy();
	}
}
