/*
 * Scene that holds a single ShopLayer, which is exposed publicly.
 */
package com.ww.game.scence;

import com.brasalix.sweetnijia.MainActivity;
import com.wiyun.engine.nodes.Scene;
import com.ww.game.layer.ShopLayer;

public class ShopScence extends Scene
{
	MainActivity mainActivity;
	public ShopLayer shopLayer;
	
	public ShopScence(MainActivity mainActivity)
	{
		this.mainActivity = mainActivity;
		shopLayer = new ShopLayer(mainActivity);
		addChild(shopLayer);			
		
		autoRelease(true);
	}
	
	@Override
	protected boolean onBackButton()
	{
		// Back calls the layer's showCutExit and returns true, so the key goes no further.
		shopLayer.showCutExit();
		return true;
	}
}
