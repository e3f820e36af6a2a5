/*
 * Fixed-width number display made of one sprite per digit slot, added to a layer and re-textured
 * from a ten-entry PNG array indexed by digit. setSize, setPosition and setInteval each change
 * shared layout state (point, scale, inteval) and then call refresh to lay the slots out again.
 * Every slot always shows a digit, so short values get leading zeros.
 */
package com.jb.Nodes;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;

public class jbNumberLabel {

	private int n = 0;
	private Sprite[] number;
	private WYPoint point;
	private WYSize size;
	private int[] resIds;
	private Layer layer;
	private float inteval = 0;

	// 不保证精确位置,但保证Number之间的间距
	public jbNumberLabel(Layer layer, int[] numPngs, int maxNumLen) {
		if (maxNumLen < 1) {
			return;
		}
		resIds = numPngs;
		this.layer = layer;
		size = Director.getInstance().getWindowSize();
		number = new Sprite[maxNumLen];
		for (int i = 0; i < number.length; i++) {
			// Each slot starts with the texture at index 0, which matches the initial field value
			// n = 0.
			number[i] = Sprite.make(Texture2D.makePNG(numPngs[0]));
			layer.addChild(number[i]);
		}
		point = WYPoint.makeZero();
	}

	public void setSize(float r) {
		for (int i = 0; i < number.length; i++) {
			// Uniform scale makes each digit's scaled height equal r.
			number[i].setScale(r / number[i].getHeight());
		}
		refresh();
	}

	public void setPosition(float x, float y) {
		point.x = x;
		point.y = y;
		refresh();
	}

	private void refresh() {
		// Step between slot centres is the scaled width of slot 0 plus inteval times that width.
		float step = number[0].getWidth() * number[0].getScaleX()
				* (1 + inteval);
		for (int i = 0; i < number.length; i++) {
			// Offset uses integer division, so slots are centred on point only for an odd count.
			// For example, 4 slots give (3)/2 = 1, placing them at -1, 0, 1 and 2 steps.
			number[i].setPosition(point.x
					+ step
					* (i - (number.length - 1)
							/ 2), point.y);
		}
	}

	public void setPosition(WYPoint p) {
		setPosition(p.x, p.y);
	}

	public float getWidth() {
		float w = GF.getScaleWidth(number[0]);
		// Total width is all digits plus the gaps between them. For example, 3 digits 20 wide with
		// inteval 0.5 give 60 + 20 = 80.
		return number.length * w + (number.length - 1) * w * inteval;
	}

	public float getHeight() {
		return GF.getScaleHeight(number[0]);
	}

	static private float p2d(float s) {
		return ResolutionIndependent.resolveDp(s);
	}

	public boolean setNumber(int n) {
		if (n < 0) {
			return false;
		}
		// Rejects values that need more digits than there are slots. For example, 3 slots allow at
		// most 999.
		if (n >= Math.pow(10, number.length)) {
			return false;
		}
		// Textures are reloaded only when the value changes. Slots fill from the right with n %
		// 10, so 42 in 4 slots shows 0, 0, 4, 2.
		if (this.n != n) {
			this.n = n;
			for (int i = number.length - 1; i >= 0; i--) {
				number[i].setTexture(Texture2D.makePNG(resIds[n % 10]));
				n = n / 10;
			}
		}

		return true;
	}

	public float getInteval() {
		return inteval;
	}

	public void setInteval(float intervel) {
		this.inteval = intervel;
		refresh();
	}

	public float getTop() {
		return point.y + getHeight() / 2;
	}

	public float getButtom() {
		return point.y - getHeight() / 2;
	}

	public float getLeft() {
		return point.x - getWidth() / 2;
	}

	public float getRight() {
		return point.x + getWidth() / 2;
	}

	public float getPositionX() {
		return point.x;
	}

	public float getPositionY() {
		return point.y;
	}

}
