/*
 * Scene that holds a single StartLayer, which is exposed publicly.
 */
package com.ww.game.scence;

import com.brasalix.sweetnijia.MainActivity;
import com.wiyun.engine.nodes.Scene;
import com.ww.game.layer.StartLayer;

public class StartScence extends Scene
{
	MainActivity mainActivity;
	public StartLayer startLayer;
	
	public StartScence(MainActivity mainActivity)
	{
		this.mainActivity = mainActivity;
		startLayer = new StartLayer(mainActivity);
		addChild(startLayer);			
		
		autoRelease(true);
	}
	
	@Override
	protected boolean onBackButton()
	{
		// The layer's current level field is passed to showCut, and returning true marks the back
		// key as handled.
		startLayer.showCut(startLayer.level);
		return true;
	}
}
