/*
 * Scene that wraps a MoreGamesLayer.
 */
package com.ww.game.scence;

import com.brasalix.sweetnijia.MainActivity;
import com.wiyun.engine.nodes.Scene;
import com.ww.game.layer.MoreGamesLayer;

public class MoreGameScence extends Scene
{
	MainActivity mainActivity;
	MoreGamesLayer moreGamesLayer;
	
	public MoreGameScence(MainActivity mainActivity)
	{
		this.mainActivity = mainActivity;
		moreGamesLayer = new MoreGamesLayer(mainActivity);
		addChild(moreGamesLayer);			
		
		autoRelease(true);
	}
	
	@Override
	protected boolean onBackButton()
	{
		// Back is consumed here, so leaving this scene depends on the layer's return button.
		return true;
	}
}
