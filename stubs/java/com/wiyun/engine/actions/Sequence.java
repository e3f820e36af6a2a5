// Stand-in for WiEngine's Sequence: runs its actions in turn.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class Sequence extends IntervalAction {
	private final FiniteTimeAction[] parts;
	private int index;
	private boolean partStarted;

	protected Sequence(FiniteTimeAction... parts) {
		super(0);
		this.parts = parts;
		for (FiniteTimeAction a : parts)
			duration += a.getDuration();
	}

	public static Sequence make(FiniteTimeAction... parts) {
		return new Sequence(parts);
	}

	@Override
	public void start(Node target) {
		index = 0;
		partStarted = false;
		super.start(target);
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		while (index < parts.length) {
			FiniteTimeAction a = parts[index];
			if (!partStarted) {
				a.start(target);
				partStarted = true;
			}
			a.step(dt);
			dt = 0;
			if (!a.isDone())
				break;
			a.stop();
			index++;
			partStarted = false;
		}
		if (callback != null)
			callback.onUpdate(0, duration <= 0 ? 1 : Math.min(1, elapsed / duration));
	}

	@Override
	public boolean isDone() {
		return index >= parts.length;
	}

	@Override
	protected void update(float t) {
	}

	@Override
	public Sequence copy() {
		FiniteTimeAction[] c = new FiniteTimeAction[parts.length];
		for (int i = 0; i < c.length; i++)
			c[i] = (FiniteTimeAction) parts[i].copy();
		return new Sequence(c);
	}

	@Override
	public Sequence reverse() {
		FiniteTimeAction[] r = new FiniteTimeAction[parts.length];
		for (int i = 0; i < r.length; i++)
			r[i] = (FiniteTimeAction) parts[parts.length - 1 - i].reverse();
		return new Sequence(r);
	}
}
