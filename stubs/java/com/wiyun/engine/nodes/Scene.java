// Stand-in for WiEngine's Scene: the root of what is on screen.
package com.wiyun.engine.nodes;

public class Scene extends Layer {
	/** The Back key; false lets the Activity handle it. */
	protected boolean onBackButton() {
		return false;
	}
}
