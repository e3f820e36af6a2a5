// Stand-in for WiEngine's Twirl grid effect: timed, draws nothing.
package com.wiyun.engine.actions.grid;

import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.types.WYGridSize;

/**
 * Ignores all arguments but duration, unlike WiEngine's twirl.
 */
public class Twirl extends IntervalAction {
	protected Twirl(float duration) {
		super(duration);
	}

	public static Twirl make(float duration, WYGridSize grid, float centerX, float centerY, float twirls, float amplitude) {
		return new Twirl(duration);
	}

	@Override
	protected void update(float t) {
	}

	@Override
	public Twirl copy() {
		return new Twirl(duration);
	}
}
