// Stand-in for WiEngine's Ripple3D grid effect: timed, draws nothing.
package com.wiyun.engine.actions.grid;

import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.types.WYGridSize;

/**
 * Uses only the duration; WiEngine's ripple uses the other arguments.
 */
public class Ripple3D extends IntervalAction {
	protected Ripple3D(float duration) {
		super(duration);
	}

	public static Ripple3D make(float duration, WYGridSize grid, float centerX, float centerY, float centerXDelta,
			float centerYDelta, float radius, float radiusDelta, float waves, float amplitude, float amplitudeDelta) {
		return new Ripple3D(duration);
	}

	@Override
	protected void update(float t) {
	}

	@Override
	public Ripple3D copy() {
		return new Ripple3D(duration);
	}
}
