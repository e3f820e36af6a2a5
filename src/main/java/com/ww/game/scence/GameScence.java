/*
 * Scene that holds a single GameLayer, which is exposed publicly, and sends the back key to it.
 */
package com.ww.game.scence;

import com.brasalix.sweetnijia.MainActivity;
import com.wiyun.engine.nodes.Scene;
import com.ww.game.layer.GameLayer;

public class GameScence extends Scene
{
	MainActivity mainActivity;
	public GameLayer gameLayer;
	
	public GameScence(MainActivity mainActivity)
	{
		this.mainActivity = mainActivity;
		gameLayer = new GameLayer(mainActivity);
		addChild(gameLayer);		
		
		autoRelease(true);
	}
	
	@Override
	protected boolean onBackButton()
	{
		// Back opens the layer's pause dialog, and returning true marks the key as handled.
		gameLayer.showPauseDialog();
		return true;
	}
}
