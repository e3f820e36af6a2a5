/*
 * Wraps the level-selection layer in a scene whose back button returns to the previous scene.
 */
package com.jb.Scene;

import com.brasalix.sweetnijia.MainActivity;
import com.jb.LinkTo.layer.levelLayer;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.sound.AudioManager;

public class levelScene extends Scene {
	MainActivity mainActivity;
	public levelLayer mLayer;

	public levelScene(final MainActivity main) {
		mainActivity = main;

		mLayer = new levelLayer(mainActivity);
		addChild(mLayer);
		autoRelease(true);
	}

	@Override
	protected boolean onBackButton() {
		// The order matters: stop the level music, pop this scene, then restart the start layer's
		// music.
		AudioManager.stopBackgroundMusic();
		Director.getInstance().popScene();
		mainActivity.startScence.startLayer.playMusic();
		return true;
	}

}
