/*
 * Shows one message at a time as a label over a stretched background that slides down from above
 * the window's top edge, waits, slides back and is then removed. The onPush flag drops any push
 * made while a message is showing. The default wait is one second.
 */
package com.jb.Nodes;

import com.brasalix.sweetnijia.R;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;

public class jbTips {

	Layer layer = null;
	Label label;
	Sprite bgSprite;
	boolean onPush = false;
	WYPoint point;
	WYSize size;

	public jbTips(Layer layer) {
		this.layer = layer;
		size = Director.getInstance().getWindowSize();
	}

	public void push(String msg) {
		push(msg, 1.0f);
	}

	public void push(String msg, float time) {

		if (!onPush) {
			label = Label.make("");
			label.autoRelease();
			label.setFontSize(p2d(18));
			// The start point is horizontally centred and 0.8 times 18 dp above the window's top
			// edge.
			point = WYPoint.make(size.width / 2, size.height + p2d(18)
					* 0.8f);
			label.setPosition(point);
			bgSprite = Sprite.make(R.drawable.tipbg);
			bgSprite.setScale(p2d(400)/bgSprite.getWidth(),p2d(28)/bgSprite.getHeight());
			bgSprite.autoRelease();
			bgSprite.setPosition(point);
			label.setZOrder(300);
			bgSprite.setZOrder(299);
			onPush = true;
			layer.addChild(label);
			layer.addChild(bgSprite);
			label.setText(msg);
			// Slide distance is 1.2 times the label's height, which is measured after the text is
			// set. The reverse move then returns both nodes.
			MoveBy moveBy = MoveBy.make(0.35f, 0, -1.2f * label.getHeight());
			moveBy.autoRelease();
			DelayTime delayTime = DelayTime.make(time);
			delayTime.autoRelease();
			Sequence sequence = Sequence.make(moveBy, delayTime,
					moveBy.reverse());
			sequence.autoRelease();
			label.runAction(sequence);
			// The background gets its own copy of the sequence. The callback is attached after the
			// copy is made, and only on the label's sequence.
			bgSprite.runAction(sequence.copy());
			sequence.setCallback(new Action.Callback() {

				@Override
				public void onUpdate(int arg0, float arg1) {

				}

				@Override
				public void onStop(int arg0) {
					// Removes both nodes and clears onPush so the next push is accepted.
					if (onPush) {
						layer.removeChild(label, false);
						layer.removeChild(bgSprite, false);
						onPush = false;
					}

				}

				@Override
				public void onStart(int arg0) {

				}
			});
		}
	}

	private static float p2d(float d) {
		return ResolutionIndependent.resolveDp(d);
	}
}
