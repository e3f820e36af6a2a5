// Stand-in for WiEngine's Director (the native 2D engine is not available here). It runs the frame
// loop on the main thread's Handler: scene changes, timers, actions and motion; it hands touches and
// the Back key to the running scene; it draws nothing.
package com.wiyun.engine.nodes;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class Director {
	public interface IDirectorLifecycleListener {
		void onSurfaceCreated();

		void onSurfaceChanged(int width, int height);

		void onSurfaceDestroyed();

		void onDirectorResumed();

		void onDirectorPaused();

		void onDirectorEnded();

		void onDirectorScreenCaptured(String path);
	}

	private static final Director instance = new Director();
	private static final long FRAME_MS = 16;

	private View view;
	private Handler handler;
	private final List<IDirectorLifecycleListener> listeners = new CopyOnWriteArrayList<IDirectorLifecycleListener>();
	private final List<Scene> scenes = new ArrayList<Scene>();
	private final Queue<Runnable> pending = new ConcurrentLinkedQueue<Runnable>();
	private final Queue<Runnable> onFrameThread = new ConcurrentLinkedQueue<Runnable>();
	private final List<Node> touched = new ArrayList<Node>();
	private boolean looping, paused, uiPaused;
	private long lastFrame;

	private final Runnable frame = new Runnable() {
		@Override
		/** One scene change a frame, so that each scene is on screen for at least one frame. */
		public void run() {
			long now = SystemClock.uptimeMillis();
			float dt = Math.min(now - lastFrame, 100) / 1000f;
			lastFrame = now;
			Runnable change = pending.poll();
			for (Runnable r; (r = onFrameThread.poll()) != null;)
				r.run();
			if (change != null)
				change.run();
			Scene scene = getRunningScene();
			if (!paused && !uiPaused && scene != null) {
				Scheduler.getInstance().tick(dt);
				scene.tick(dt);
			}
			if (looping)
				handler.postDelayed(this, FRAME_MS);
		}
	};

	public static Director getInstance() {
		return instance;
	}

	public Context getContext() {
		return view.getContext();
	}

	public void attachInView(View v) {
		view = v;
		handler = new Handler(Looper.getMainLooper());
		looping = false;
		resume();
	}

	public void addLifecycleListener(IDirectorLifecycleListener l) {
		listeners.add(l);
	}

	public void setAllowBackgroundRunning(boolean allow) {
	}

	public WYSize getWindowSize() {
		if (view.getWidth() > 0)
			return WYSize.make(view.getWidth(), view.getHeight());
		DisplayMetrics m = view.getResources().getDisplayMetrics();
		return WYSize.make(m.widthPixels, m.heightPixels);
	}

	public WYPoint convertToGL(float x, float y) {
		return WYPoint.make(x, getWindowSize().height - y);
	}

	public boolean isExtensionSupported(String name) {
		return "GL_OES_framebuffer_object".equals(name);
	}

	public Scene getRunningScene() {
		synchronized (scenes) {
			return scenes.isEmpty() ? null : scenes.get(scenes.size() - 1);
		}
	}

	/** Runs r on the frame loop's thread at the next frame, before that frame's scene change. */
	public void runOnGLThread(Runnable r) {
		onFrameThread.add(r);
	}

	public void runWithScene(Scene s) {
		replaceScene(s);
	}

	public void replaceScene(final Scene s) {
		pending.add(new Runnable() {
			public void run() {
				Scene old = getRunningScene();
				synchronized (scenes) {
					if (old != null)
						scenes.remove(scenes.size() - 1);
					scenes.add(s);
				}
				show(old, s);
			}
		});
	}

	public void pushScene(final Scene s) {
		pending.add(new Runnable() {
			public void run() {
				Scene old = getRunningScene();
				synchronized (scenes) {
					scenes.add(s);
				}
				show(old, s);
			}
		});
	}

	public void popScene() {
		pending.add(new Runnable() {
			public void run() {
				Scene old = getRunningScene();
				synchronized (scenes) {
					if (scenes.size() < 2)
						return;
					scenes.remove(scenes.size() - 1);
				}
				show(old, getRunningScene());
			}
		});
	}

	private void show(Scene old, Scene now) {
		touched.clear();
		if (old != null)
			for (Node n : tree(old))
				if (n instanceof INodeVirtualMethods)
					((INodeVirtualMethods) n).jOnExit();
		for (Node n : tree(now))
			if (n instanceof INodeVirtualMethods)
				((INodeVirtualMethods) n).jOnEnter();
	}

	private static List<Node> tree(Node root) {
		List<Node> all = new ArrayList<Node>();
		root.collect(all);
		return all;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		if (!looping && handler != null) {
			looping = true;
			lastFrame = SystemClock.uptimeMillis();
			handler.postDelayed(frame, FRAME_MS);
		}
	}

	/** Stops the loop and forgets scenes, timers and listeners, so the next activity starts clean. */
	public void end() {
		looping = false;
		if (handler != null)
			handler.removeCallbacks(frame);
		pending.clear();
		onFrameThread.clear();
		synchronized (scenes) {
			scenes.clear();
		}
		touched.clear();
		Scheduler.getInstance().timers.clear();
		listeners.clear();
		paused = uiPaused = false;
	}

	public void pauseUI() {
		uiPaused = true;
	}

	public void resumeUI() {
		uiPaused = false;
	}

	public boolean isUIPaused() {
		return uiPaused;
	}

	/** Writes a plain JPEG of the window's size, then tells the listeners on the main thread. */
	public void makeScreenshot(final String path) {
		WYSize s = getWindowSize();
		BufferedImage image = new BufferedImage((int) s.width, (int) s.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x3366CC));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		File file = deviceFile(path);
		file.getParentFile().mkdirs();
		try {
			ImageIO.write(image, "jpg", file);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		handler.post(new Runnable() {
			public void run() {
				for (IDirectorLifecycleListener l : listeners)
					l.onDirectorScreenCaptured(path);
			}
		});
	}

	/** A path on the phone: /sdcard is the external storage, as on a device. */
	public static File deviceFile(String path) {
		return path.startsWith("/sdcard/")
				? new File(Environment.getExternalStorageDirectory(), path.substring("/sdcard/".length()))
				: new File(path);
	}

	/** The Back key: the running scene's answer. */
	public boolean onBackButton() {
		Scene scene = getRunningScene();
		return scene != null && scene.onBackButton();
	}

	/**
	 * Front to back: a button under the finger takes the touch (and, if it intercepts, keeps it), a
	 * page control takes the touches that begin in its box, touch-enabled layers get them until one
	 * answers true.
	 */
	public void dispatchTouch(MotionEvent e) {
		Scene scene = getRunningScene();
		if (scene == null)
			return;
		WYPoint p = convertToGL(e.getX(), e.getY());
		int action = e.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touched.clear();
			List<Node> all = tree(scene);
			Collections.reverse(all);
			for (Node n : all) {
				if (!n.isShown())
					continue;
				if (n instanceof Button) {
					if (n.enabled && n.hitTest(p.x, p.y)) {
						touched.add(n);
						if (((Button) n).interceptTouch)
							break;
					}
				} else if (n instanceof PageControl) {
					if (n.hitTest(p.x, p.y)) {
						touched.add(n);
						((PageControl) n).touchBegan(p);
						break;
					}
				} else if (n instanceof Layer && ((Layer) n).touchEnabled) {
					touched.add(n);
					if (((Layer) n).wyTouchesBegan(e))
						break;
				}
			}
			return;
		}
		boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
		for (Node n : new ArrayList<Node>(touched)) {
			if (n instanceof Button) {
				if (action == MotionEvent.ACTION_UP && n.enabled && n.hitTest(p.x, p.y))
					((Button) n).click();
			} else if (n instanceof PageControl) {
				if (end)
					((PageControl) n).touchEnded(p);
			} else if (end) {
				((Layer) n).wyTouchesEnded(e);
			} else if (action == MotionEvent.ACTION_MOVE) {
				((Layer) n).wyTouchesMoved(e);
			}
		}
		if (end)
			touched.clear();
	}
}
