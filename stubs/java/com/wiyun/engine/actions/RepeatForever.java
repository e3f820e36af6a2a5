// Stand-in for WiEngine's RepeatForever: restarts its action whenever it ends, never ends itself.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class RepeatForever extends Action {
	private final IntervalAction inner;

	protected RepeatForever(IntervalAction inner) {
		this.inner = inner;
	}

	public static RepeatForever make(IntervalAction inner) {
		return new RepeatForever(inner);
	}

	@Override
	public void start(Node target) {
		inner.start(target);
		super.start(target);
	}

	@Override
	public void step(float dt) {
		inner.step(dt);
		if (inner.isDone()) {
			inner.stop();
			inner.start(target);
		}
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public RepeatForever copy() {
		return new RepeatForever(inner.copy());
	}
}
