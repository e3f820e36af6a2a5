/*
 * Scene that holds a single LogoLayer.
 */
package com.ww.game.scence;

import com.brasalix.sweetnijia.MainActivity;
import com.wiyun.engine.nodes.Scene;
import com.ww.game.layer.LogoLayer;

public class LogoScence extends Scene
{
	MainActivity mainActivity;
	LogoLayer logoLayer;
	
	public LogoScence(MainActivity mainActivity)
	{
		this.mainActivity = mainActivity;
		logoLayer = new LogoLayer(mainActivity);
		addChild(logoLayer);			
		
		autoRelease(true);
	}
	
	@Override
	protected boolean onBackButton()
	{
		// Returning true consumes the back key, so the logo screen ignores back.
		return true;
	}
}
