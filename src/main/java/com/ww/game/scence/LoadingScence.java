/*
 * Scene that holds a single LoadingLayer.
 */
package com.ww.game.scence;

import com.brasalix.sweetnijia.MainActivity;
import com.wiyun.engine.nodes.Scene;
import com.ww.game.layer.LoadingLayer;

public class LoadingScence extends Scene
{
	MainActivity mainActivity;
	LoadingLayer loadingLayer;
	
	public LoadingScence(MainActivity mainActivity)
	{
		this.mainActivity = mainActivity;
		loadingLayer = new LoadingLayer(mainActivity);
		addChild(loadingLayer);			
		
		autoRelease(true);
	}
	
	@Override
	protected boolean onBackButton()
	{
		// Returning true consumes the back key, so back does nothing while loading.
		return true;
	}
}
