/*
 * Static helpers that measure and place engine nodes by their scaled size, treating a node's
 * position as its centre, and factories that build sprites, nine-patch sprites, buttons and
 * labels. Edge getters and setters use the scaled width and height, so a node's current scale
 * always counts. Each factory fits the new node into a width and height box, positions it and adds
 * it to the given parent. Non-positive box sizes skip the fit and keep the raw size.
 */
package com.jb.Nodes;

import com.jb.LinkTo.basic.func;
import com.wiyun.engine.nodes.BitmapFontLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.NinePatchSprite;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.BitmapFont;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;
import com.wiyun.engine.utils.ZwoptexManager;

public class GF extends func {

	/**
	 * Scaled width is raw width times scaleX. For example, width 100 at scaleX 0.5 gives 50, and
	 * every edge calculation below builds on this.
	 */
	public static float getScaleWidth(Node node) {
		return node.getWidth() * node.getScaleX();
	}

	public static float getScaleHeight(Node node) {
		return node.getHeight() * node.getScaleY();
	}

	/**
	 * 顶部坐标
	 * 
	 * @param node
	 * @return
	 */
	public static float getTop(Node node) {
		// Half the scaled height is added to the centre y. For example, y 200 with a scaled height
		// of 40 gives a top of 220.
		return node.getPositionY() + getScaleHeight(node) / 2F;
	}

	/**
	 * 底部坐标
	 * 
	 * @param node
	 * @return
	 */
	public static float getButtom(Node node) {
		// Mirrors getTop by subtracting half the scaled height from the centre y.
		return node.getPositionY() - getScaleHeight(node) / 2F;
	}

	/**
	 * 左侧坐标
	 * 
	 * @param node
	 * @return
	 */
	public static float getLeft(Node node) {
		return node.getPositionX() - getScaleWidth(node) / 2F;
	}

	/**
	 * 右侧坐标
	 * 
	 * @param node
	 * @return
	 */
	public static float getRight(Node node) {
		return node.getPositionX() + getScaleWidth(node) / 2F;
	}

	public static void setLeft(Node node, float left) {
		// Moves the centre so the left edge lands on left, keeping y. For example, left 10 with a
		// scaled width of 50 puts x at 35.
		node.setPosition(getScaleWidth(node) / 2F + left, node.getPositionY());
	}

	public static void setRight(Node node, float right) {
		// Moves the centre half a scaled width left of the wanted right edge, keeping y.
		node.setPosition(right - getScaleWidth(node) / 2F, node.getPositionY());
	}

	public static void setLeftTo(final Node node, final Node src,
			float intevel) {
		// Puts node to the left of src so node's right edge sits intevel units before src's left
		// edge.
		node.setPosition(getLeft(src) - intevel - getScaleWidth(node) / 2F,
				node.getPositionY());
	}

	public static void setRightTo(final Node node, final Node src,
			float intevel) {
		// Puts node to the right of src with intevel units between src's right edge and node's
		// left edge.
		node.setPosition(getRight(src) + intevel + getScaleWidth(node) / 2F,
				node.getPositionY());
	}

	public static float getSpacing(final Node lNode, final Node rNode) {
		// Gap between lNode's right edge and rNode's left edge. It is negative when the two
		// overlap.
		return getLeft(rNode) - getRight(lNode);
	}

	public static void setMiddle(Node node, Node father) {
		// Uses only half of father's scaled width and height, not father's position.
		node.setPosition(getScaleWidth(father) / 2F,
				getScaleHeight(father) / 2F);
	}

	public static void setMiddle(Node node, final Node l, final Node r) {

		// Centres node horizontally in the gap between l's right edge and r's left edge, and
		// leaves y unchanged.
		node.setPosition((getLeft(r) + getRight(l)) / 2F, node.getPositionY());
	}

	public static void setMiddleIn(Node node, final Node l, final Node r,
			float padding) {
		node.setPosition((getLeft(r) + getRight(l)) / 2F, node.getPositionY());
		// Usable width is the gap minus padding on both sides, and scaleX is only ever reduced.
		// For example, a gap of 100 with padding 10 gives w = 80, so a node of raw width 100 gets
		// scaleX 0.8.
		float w = getLeft(r) - getRight(l) - padding * 2;
		if (getScaleWidth(node) > w)
			node.setScaleX(w / node.getWidth());
	}

	/**
	 * 调整大小
	 * 
	 * @param w
	 * @param h
	 */
	public static void scaleWH(Node node, float w, float h) {
		// Sets separate x and y scales so the scaled size becomes exactly w by h, without keeping
		// the aspect ratio.
		node.setScale(w / node.getWidth(), h / node.getHeight());
	}

	/**
	 * 复制位置
	 * 
	 * @param src
	 */
	public static void copyXYWH(Node node, final Node src) {
		// 位置 Center
		copyWH(node, src);
		// Scale and position are set independently, so running copyWH first does not change the
		// copied position.
		copyXY(node, src);
	}

	public static void copyXY(Node node, final Node src) {
		node.setPosition(src.getPositionX(), src.getPositionY());
	}

	/**
	 * 复制长宽
	 * 
	 * @param src
	 */
	public static void copyWH(Node node, final Node src) {
		// 位置 Center
		scaleWH(node, src.getWidth() * src.getScaleX(), src.getHeight()
				* src.getScaleY());
	}

	/**
	 * 让node的最大长宽不超过(w,h)
	 * 
	 * @param w
	 * @param h
	 */
	public static void scale(Node node, float w, float h) {
		// Uniform scale is the smaller of the two ratios, so the aspect ratio is kept and the node
		// may also grow. For example, raw 200x100 into 100x100 gives min(0.5, 1) = 0.5, which is
		// 100x50.
		float scale = Math.min(w / node.getWidth(), h / node.getHeight());
		node.setScale(scale);
	}

	/**
	 * 让node的最小长宽**超过**(w,h)
	 * 
	 * @param w
	 * @param h
	 * @return 是否进行了缩放
	 */
	public static boolean scaleInside(Node node, float w, float h) {
		// Returns false and leaves the node unchanged only when both ratios are below 1. For
		// example, raw 50x40 in a 100x100 box gives ratios 2 and 2.5, so it goes on and scales by
		// 2.
		if (Math.max(w / node.getWidth(), h / node.getHeight()) < 1)
			return false;
		float scale = Math.min(w / node.getWidth(), h / node.getHeight());
		node.scale(scale);
		return true;

	}

	/**
	 * 指定最大的长宽width 和height
	 * 
	 * @param father
	 * @param resId
	 * @param width
	 * @param height
	 * @param positionX
	 * @param positionY
	 * @return
	 */
	public static Sprite makeSprite(Node father, int resId, float width,
			float height, float positionX, float positionY) {
		// Loads the PNG resource as a texture. The sprite is fitted uniformly only when both box
		// sizes are positive.
		Sprite sprite = Sprite.make(Texture2D.makePNG(resId));
		if (width > 0 && height > 0) {
			scale(sprite, width, height);
		}
		sprite.setPosition(positionX, positionY);
		father.addChild(sprite);
		sprite.autoRelease();
		return sprite;
	}

	/**
	 * 指定最大的长宽width 和height
	 * 
	 * @param father
	 * @param resId
	 * @param width
	 * @param height
	 * @param positionX
	 * @param positionY
	 * @return
	 */
	public static Sprite makeSpriteScaleXY(Node father, int resId, float width,
			float height, float positionX, float positionY) {
		Sprite sprite = Sprite.make(Texture2D.makePNG(resId));
		if (width > 0 && height > 0) {
			// Stretches to exactly width by height, and the aspect ratio is not kept, unlike
			// makeSprite.
			sprite.setScale(width / sprite.getWidth(), height
					/ sprite.getHeight());
		}
		sprite.setPosition(positionX, positionY);
		father.addChild(sprite);
		sprite.autoRelease();
		return sprite;
	}

	public static NinePatchSprite make9Sprite(Node father, int resId,
			float width, float height, float positionX, float positionY) {
		Texture2D txt = Texture2D.makePNG(resId);
		// The region passed to NinePatchSprite is a full-width band 20 units high, centred on the
		// texture's vertical middle. For example, texture height 100 gives y from 40 to 60.
		WYRect rect = WYRect.make(0, txt.getHeight() / 2 - 10,
				txt.getWidth(), 20);
		NinePatchSprite sprite = NinePatchSprite.make(txt, rect);
		if (width > 0 && height > 0) {
			sprite.setScale(width / sprite.getWidth(), height
					/ sprite.getHeight());
		}
		sprite.setPosition(positionX, positionY);
		father.addChild(sprite);
		sprite.autoRelease();
		return sprite;
	}

	/**
	 * 指定最大的长宽width 和height,只放大不缩小
	 * 
	 * @param father
	 * @param resId
	 * @param width
	 * @param height
	 * @param positionX
	 * @param positionY
	 * @return
	 */
	public static Sprite makeSpriteInsideNoScale(Node father, int resId,
			float width, float height, float positionX, float positionY) {
		Sprite sprite = Sprite.make(Texture2D.makePNG(resId));
		if (width > 0 && height > 0) {
			// Uses scaleInside and ignores its boolean result.
			scaleInside(sprite, width, height);
		}
		sprite.setPosition(positionX, positionY);
		father.addChild(sprite);
		sprite.autoRelease();
		return sprite;
	}

	/**
	 * 指定最大的长宽width 和height
	 * 
	 * @param father
	 * @param png_id
	 * @param width
	 * @param height
	 * @param positionX
	 * @param positionY
	 * @param size
	 * @param Listener
	 * @return
	 */
	public static Button makeButton(Node father, int png_id, float width,
			float height, float positionX, float positionY, float size,
			TargetSelector Listener) {
		Button button = Button.make(png_id, 0, 0, 0, Listener);
		if (width > 0 && height > 0) {
			scale(button, width, height);
		}
		button.setPosition(positionX, positionY);
		// Must follow the fit, because the pressed scale is derived from the fitted scale. For
		// example, fitted scale 0.5 with size 1.1 gives 0.55.
		button.setClickScale(button.getScale() * size);
		father.addChild(button);

		button.autoRelease();
		return button;
	}

	/**
	 * 指定最大的长宽width 和height
	 * 
	 * @param father
	 * @param s
	 * @param width
	 * @param height
	 * @param positionX
	 * @param positionY
	 * @param size
	 * @param Listener
	 * @return
	 */
	public static Button makeButton(Node father, Node s, float width,
			float height, float positionX, float positionY, float size,
			TargetSelector Listener) {
		// The node is wrapped as the only button state. The button is added to father before
		// fitting, and the click scale is still taken after the fit.
		Button button = Button.make(s, null, null, null, Listener);
		father.addChild(button);

		if (width > 0 && height > 0)
			scale(button, width, height);
		button.setPosition(positionX, positionY);
		button.setClickScale(button.getScale() * size);
		button.autoRelease();
		return button;
	}

	public static Button makeButton(Node father, String s, float width,
			float height, float positionX, float positionY, float size,
			TargetSelector Listener) {
		// The button face is a sprite made from the named frame through ZwoptexManager.
		Button button = Button.make(
				ZwoptexManager.makeSprite(s), null, null, null,
				Listener);
		father.addChild(button);
		if (width > 0 && height > 0)
			scale(button, width, height);
		button.setPosition(positionX, positionY);
		button.setClickScale(button.getScale() * size);
		button.autoRelease();
		return button;
	}

	public static Button makeButton(Node father, int png_id, float width,
			float height, float positionX, float positionY, String Listener) {

		// Uses father as the target and Listener as a method name. No click scale is set here.
		Button button = Button.make(png_id, 0, 0, 0, father, Listener);

		if (width > 0 && height > 0)
			scale(button, width, height);
		button.setPosition(positionX, positionY);
		father.addChild(button);
		button.autoRelease();
		return button;
	}

	public static Label makeLabel(Node father, float width, float height,
			float positionX, float positionY, String text) {
		Label label = Label.make(text);
		setWHXY(label, width, height, positionX, positionY);
		father.addChild(label);
		label.autoRelease();
		return label;
	}

	public static BitmapFontLabel makeBitmapFontLabel(Node father,
			BitmapFont bf, float width, float height, float positionX,
			float positionY, String text) {
		BitmapFontLabel label = BitmapFontLabel.make(bf, text);
		setWHXY(label, width, height, positionX, positionY);
		father.addChild(label);
		label.autoRelease();
		return label;
	}

	public static BitmapFontLabel makeBitmapFontLabel(Node father,
			BitmapFont bf, float width, float height, float positionX,
			float positionY) {
		// Delegates with the fixed text "p", so the fit in setWHXY is computed from that
		// one-character label.
		return makeBitmapFontLabel(father, bf, width, height, positionX,
				positionY, "p");
	}

	public static void setWHXY(Node node, float w, float h, float x, float y) {
		// Shared by both label factories, and skips the fit unless both sizes are positive.
		if (w > 0 && h > 0)
			scale(node, w, h);
		node.setPosition(x, y);
	}

	public static float p2d(float d) {
		// Converts a density-independent value through ResolutionIndependent.resolveDp.
		return ResolutionIndependent.resolveDp(d);
	}

}
