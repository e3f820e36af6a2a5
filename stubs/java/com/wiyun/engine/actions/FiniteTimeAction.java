// Stand-in for WiEngine's FiniteTimeAction: an action with a duration.
package com.wiyun.engine.actions;

public abstract class FiniteTimeAction extends Action {
	protected float duration;

	public float getDuration() {
		return duration;
	}
}
