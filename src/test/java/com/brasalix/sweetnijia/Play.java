package com.brasalix.sweetnijia;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.types.WYPoint;

import java.time.Duration;

/** Plays as a person would: touches on the game's view in window coordinates (y from the bottom). */
public final class Play {
	private Play() {
	}

	/** Lets the frame loop run for that many seconds. */
	public static void idle(double seconds) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	public static void swipe(Activity a, float x1, float y1, float x2, float y2) {
		touch(a, MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++) {
			touch(a, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			idle(0.016);
		}
		touch(a, MotionEvent.ACTION_UP, x2, y2);
	}

	/** A swipe from left of the node's box to its right, through its centre. */
	public static void cut(Activity a, Node n) {
		WYPoint c = centre(n);
		float half = n.getWidth() * Math.abs(n.getScaleX()) / 2 + 20;
		swipe(a, c.x - half, c.y, c.x + half, c.y);
	}

	public static void tap(Activity a, float x, float y) {
		touch(a, MotionEvent.ACTION_DOWN, x, y);
		touch(a, MotionEvent.ACTION_UP, x, y);
	}

	public static void tap(Activity a, Node n) {
		WYPoint c = centre(n);
		tap(a, c.x, c.y);
	}

	/** The node's centre in window coordinates. */
	public static WYPoint centre(Node n) {
		return n.nodeToWorldSpace(n.getWidth() / 2, n.getHeight() / 2);
	}

	public static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(0.1);
	}

	private static void touch(Activity a, int action, float x, float y) {
		View v = a.findViewById(R.id.wyv);
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, v.getHeight() - y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
