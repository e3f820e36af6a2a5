// Stand-in for WiEngine's Spawn: runs its actions together.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class Spawn extends IntervalAction {
	private final FiniteTimeAction[] parts;

	protected Spawn(FiniteTimeAction... parts) {
		super(0);
		this.parts = parts;
		for (FiniteTimeAction a : parts)
			duration = Math.max(duration, a.getDuration());
	}

	public static Spawn make(FiniteTimeAction... parts) {
		return new Spawn(parts);
	}

	@Override
	public void start(Node target) {
		for (FiniteTimeAction a : parts)
			a.start(target);
		super.start(target);
	}

	@Override
	public void step(float dt) {
		for (FiniteTimeAction a : parts)
			if (!a.isDone()) {
				a.step(dt);
				if (a.isDone())
					a.stop();
			}
		super.step(dt);
	}

	@Override
	public boolean isDone() {
		for (FiniteTimeAction a : parts)
			if (!a.isDone())
				return false;
		return true;
	}

	@Override
	protected void update(float t) {
	}

	@Override
	public Spawn copy() {
		FiniteTimeAction[] c = new FiniteTimeAction[parts.length];
		for (int i = 0; i < c.length; i++)
			c[i] = (FiniteTimeAction) parts[i].copy();
		return new Spawn(c);
	}
}
