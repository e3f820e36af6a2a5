package com.brasalix.sweetnijia;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.Consumer;

/**
 * The start: Robolectric hosts MainActivity as a phone would, and this runs its frame loop (idling
 * the main looper while the logo's and the loading screen's threads finish) and prints each scene
 * as it comes on screen, until the start menu is up. Run it with {@code mvn test -Dtest=Launcher}.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	/** Launches MainActivity and runs it until its start menu is on screen, telling each new scene. */
	public static ActivityController<MainActivity> launch(Consumer<Scene> shown) throws InterruptedException {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Scene last = null;
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(5)) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
			Scene running = Director.getInstance().getRunningScene();
			if (running != last && running != null)
				shown.accept(running);
			last = running;
			if (running != null && running == controller.get().startScence)
				return controller;
		}
		Scene running = Director.getInstance().getRunningScene();
		controller.destroy();
		throw new AssertionError("the start menu did not come up; on screen: " + running);
	}

	@Test
	public void start() throws InterruptedException {
		launch(scene -> System.out.println("On screen: " + scene.getClass().getSimpleName())).destroy();
	}
}
