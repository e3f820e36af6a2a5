// Stand-in for WiEngine's StopGrid: ends a grid effect at once.
package com.wiyun.engine.actions.grid;

import com.wiyun.engine.actions.IntervalAction;

public class StopGrid extends IntervalAction {
	protected StopGrid() {
		super(0);
	}

	public static StopGrid make() {
		return new StopGrid();
	}

	@Override
	protected void update(float t) {
	}

	@Override
	public StopGrid copy() {
		return new StopGrid();
	}
}
