// Stand-in for WiEngine's Action: run by the Director's frame loop on its target node.
package com.wiyun.engine.actions;

import com.wiyun.engine.BaseObject;
import com.wiyun.engine.nodes.Node;

public abstract class Action extends BaseObject {
	public interface Callback {
		void onStart(int action);

		void onUpdate(int action, float t);

		void onStop(int action);
	}

	protected Node target;
	protected Callback callback;

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/** Same parameters, no callback. */
	public abstract Action copy();

	public Action reverse() {
		return copy();
	}

	/** The engine starts the action on its node. */
	public void start(Node target) {
		this.target = target;
		if (callback != null)
			callback.onStart(0);
	}

	/** The engine advances the action by one frame. */
	public abstract void step(float dt);

	public abstract boolean isDone();

	/** The engine ends the action; the callback hears of it only when the action has finished. */
	public void stop() {
		if (callback != null && isDone())
			callback.onStop(0);
	}
}
