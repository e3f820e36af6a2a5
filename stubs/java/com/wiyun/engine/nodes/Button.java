// Stand-in for WiEngine's Button: calls its target when a touch that began on it ends on it.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.utils.TargetSelector;

public class Button extends Node {
	boolean interceptTouch = true;
	private TargetSelector selector;

	public static Button make(int normal, int pressed, Object target, String method) {
		return make(normal, pressed, 0, 0, target, method);
	}

	public static Button make(int normal, int pressed, int disabled, int focused, Object target, String method) {
		return make(normal, pressed, disabled, focused, new TargetSelector(target, method + "()", null));
	}

	public static Button make(int normal, int pressed, int disabled, int focused, TargetSelector selector) {
		return make(Sprite.make(Texture2D.makePNG(normal)), null, null, null, selector);
	}

	public static Button make(Node normal, Node pressed, Node disabled, Node focused, TargetSelector selector) {
		Button b = new Button();
		b.selector = selector;
		b.setContentSize(normal.getWidth(), normal.getHeight());
		return b;
	}

	public void setTexture(Texture2D normal, Texture2D pressed, Texture2D disabled, Texture2D focused) {
		setContentSize(normal.getWidth(), normal.getHeight());
	}

	public void setClickScale(float scale) {
	}

	/** False lets the nodes behind this button get the same touch. */
	public void setInterceptTouch(boolean intercept) {
		interceptTouch = intercept;
	}

	void click() {
		selector.invoke(0);
	}
}
