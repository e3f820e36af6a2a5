/*
 * Hosts the gameplay layer as a scene; the back button pauses the game once and is always
 * consumed.
 */
package com.jb.Scene;

import com.brasalix.sweetnijia.MainActivity;
import com.jb.LinkTo.layer.LinkToLayer;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;

public class gameScene extends Scene {
	MainActivity mainActivity;
	private LinkToLayer gameLayer;

	public gameScene(final MainActivity mainActivity) {


		this.mainActivity = mainActivity;

		gameLayer = new LinkToLayer(mainActivity);

		addChild(gameLayer);
		autoRelease(true);
	}

	@Override
	protected boolean onBackButton() {
		// The check makes repeated back presses while paused do nothing, so pauseClicked runs once
		// per pause.
		if (!Director.getInstance().isUIPaused()) {
			gameLayer.pauseClicked();
			Director.getInstance().pauseUI();
		}
		return true;
	}
}
