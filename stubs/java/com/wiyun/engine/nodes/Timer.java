// Stand-in for WiEngine's Timer: fires its selector every so many seconds or frames.
package com.wiyun.engine.nodes;

import com.wiyun.engine.utils.TargetSelector;

public class Timer {
	final TargetSelector selector;
	final float interval;
	final int frames;
	float elapsed;
	int frameCount;

	/** Every {@code seconds} seconds. */
	public Timer(TargetSelector selector, float seconds) {
		this.selector = selector;
		this.interval = seconds;
		this.frames = 0;
	}

	/** Every {@code frames} frames. */
	public Timer(TargetSelector selector, int frames) {
		this.selector = selector;
		this.interval = 0;
		this.frames = frames;
	}

	void tick(float dt) {
		elapsed += dt;
		if (frames > 0 ? ++frameCount >= frames : elapsed >= interval) {
			selector.invoke(elapsed);
			elapsed = 0;
			frameCount = 0;
		}
	}
}
