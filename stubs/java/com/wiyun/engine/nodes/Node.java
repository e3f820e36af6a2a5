// Stand-in for WiEngine's Node (the native 2D engine is not available here). Nothing is drawn;
// it keeps the geometry, children, actions and motion that the game's code reads and waits for.
package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseObject;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Node extends BaseObject {
	float x, y, anchorX = 0.5f, anchorY = 0.5f, scaleX = 1, scaleY = 1, rotation, width, height;
	float velocityX, velocityY, accelerationX, accelerationY;
	int alpha = 255, zOrder;
	WYColor3B color = WYColor3B.make(255, 255, 255);
	boolean visible = true, enabled = true, actionsPaused;
	/** False for layers and scenes: their position is their bottom-left corner. */
	boolean relativeAnchor = true;
	Node parent;
	Object userData;
	final List<Node> children = new CopyOnWriteArrayList<Node>();
	final List<Action> actions = new CopyOnWriteArrayList<Action>();

	public void addChild(Node child) {
		addChild(child, child.zOrder);
	}

	public void addChild(Node child, int z) {
		if (child == null)
			return;
		child.parent = this;
		child.zOrder = z;
		children.add(child);
	}

	public void removeChild(Node child, boolean cleanup) {
		if (child != null && children.remove(child)) {
			child.parent = null;
			if (cleanup)
				child.stopAllActions();
		}
	}

	public void removeAllChildren(boolean cleanup) {
		for (Node child : children)
			removeChild(child, cleanup);
	}

	public Node getParent() {
		return parent;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setPosition(WYPoint p) {
		setPosition(p.x, p.y);
	}

	public float getPositionX() {
		return x;
	}

	public float getPositionY() {
		return y;
	}

	public void setAnchor(float x, float y) {
		anchorX = x;
		anchorY = y;
	}

	public void setAnchorX(float x) {
		anchorX = x;
	}

	public void setAnchorY(float y) {
		anchorY = y;
	}

	public void setScale(float scale) {
		scaleX = scaleY = scale;
	}

	public void scale(float scale) {
		setScale(scale);
	}

	public void setScale(float sx, float sy) {
		scaleX = sx;
		scaleY = sy;
	}

	public void setScaleX(float sx) {
		scaleX = sx;
	}

	public void setScaleY(float sy) {
		scaleY = sy;
	}

	public float getScale() {
		return scaleX;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setRotation(float r) {
		rotation = r;
	}

	public float getRotation() {
		return rotation;
	}

	public void setContentSize(float w, float h) {
		width = w;
		height = h;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setEnabled(boolean e) {
		enabled = e;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setZOrder(int z) {
		zOrder = z;
	}

	public void setUserData(Object data) {
		userData = data;
	}

	public Object getUserData() {
		return userData;
	}

	public void setAlpha(int a) {
		alpha = a;
	}

	public void setColor(WYColor3B c) {
		color = c;
	}

	public WYColor3B getColor() {
		return color;
	}

	public void setVelocity(float vx, float vy) {
		velocityX = vx;
		velocityY = vy;
	}

	public void setAccelerationY(float ay) {
		accelerationY = ay;
	}

	public void runAction(Action action) {
		actions.add(action);
		action.start(this);
	}

	public void pauseAllActions() {
		actionsPaused = true;
	}

	public void resumeAllActions() {
		actionsPaused = false;
	}

	public void stopAllActions() {
		for (Action a : actions)
			stopAction(a);
	}

	public void stopAction(Action action) {
		if (actions.remove(action))
			action.stop();
	}

	/**
	 * Rotation is left out: the box is the scaled, unrotated content box, unlike WiEngine, which
	 * returns the box around the rotated node.
	 */
	public WYRect getBoundingBoxRelativeToParent() {
		float w = width * scaleX, h = height * scaleY;
		float left = originX() - anchorX * width * scaleX, bottom = originY() - anchorY * height * scaleY;
		return WYRect.make(Math.min(left, left + w), Math.min(bottom, bottom + h), Math.abs(w), Math.abs(h));
	}

	/** The parent point of the anchor. */
	private float originX() {
		return x + (relativeAnchor ? 0 : anchorX * width);
	}

	private float originY() {
		return y + (relativeAnchor ? 0 : anchorY * height);
	}

	/** A point in this node's own coordinates, in window coordinates. */
	public WYPoint nodeToWorldSpace(float lx, float ly) {
		// Rotation is left out of this transform and of worldToNodeSpace, unlike WiEngine, whose
		// node transform includes it, so a rotated node maps and hit-tests points as if unrotated.
		WYPoint p = WYPoint.make(originX() + (lx - anchorX * width) * scaleX, originY() + (ly - anchorY * height) * scaleY);
		return parent == null ? p : parent.nodeToWorldSpace(p.x, p.y);
	}

	/** A window point in this node's own coordinates. */
	public WYPoint worldToNodeSpace(float wx, float wy) {
		WYPoint p = parent == null ? WYPoint.make(wx, wy) : parent.worldToNodeSpace(wx, wy);
		return WYPoint.make((p.x - originX()) / scaleX + anchorX * width, (p.y - originY()) / scaleY + anchorY * height);
	}

	/** True when the window point lies in this node's content box. */
	boolean hitTest(float wx, float wy) {
		WYPoint p = worldToNodeSpace(wx, wy);
		return p.x >= 0 && p.y >= 0 && p.x <= width && p.y <= height;
	}

	/** Visible with all its parents up to a running scene. */
	boolean isShown() {
		for (Node n = this; n != null; n = n.parent)
			if (!n.visible)
				return false;
		return true;
	}

	/** One frame: actions, then motion by velocity and acceleration, then the children. */
	void tick(float dt) {
		for (Action a : actions) {
			if (actionsPaused)
				break;
			a.step(dt);
			if (a.isDone() && actions.remove(a))
				a.stop();
		}
		if (velocityX != 0 || velocityY != 0 || accelerationX != 0 || accelerationY != 0) {
			velocityX += accelerationX * dt;
			velocityY += accelerationY * dt;
			x += velocityX * dt;
			y += velocityY * dt;
		}
		for (Node child : children)
			child.tick(dt);
	}

	/** This node and its subtree in drawing order: by z-order, parents before their children. */
	void collect(List<Node> out) {
		// The parent always comes first, even before children with negative z-order, which
		// WiEngine draws behind their parent.
		out.add(this);
		List<Node> sorted = new ArrayList<Node>(children);
		java.util.Collections.sort(sorted, (a, b) -> Integer.compare(a.zOrder, b.zOrder));
		for (Node child : sorted)
			child.collect(out);
	}
}
