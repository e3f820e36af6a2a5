// Stand-in for WiEngine's Scheduler: timers fired by the Director's frame loop.
package com.wiyun.engine.nodes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Scheduler {
	private static final Scheduler instance = new Scheduler();
	final List<Timer> timers = new CopyOnWriteArrayList<Timer>();

	public static Scheduler getInstance() {
		return instance;
	}

	public void schedule(Timer timer) {
		if (!timers.contains(timer))
			timers.add(timer);
	}

	public void unschedule(Timer timer) {
		timers.remove(timer);
	}

	void tick(float dt) {
		for (Timer t : timers)
			if (timers.contains(t))
				t.tick(dt);
	}
}
