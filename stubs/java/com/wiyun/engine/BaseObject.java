// Stand-in for WiEngine (the native 2D engine is not available here): the base of engine objects.
package com.wiyun.engine;

public class BaseObject {
	/** Native reference counting is not needed here: returns the object and does nothing else. */
	public Object autoRelease() {
		return this;
	}

	public Object autoRelease(boolean release) {
		return this;
	}
}
