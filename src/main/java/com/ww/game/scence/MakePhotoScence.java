/*
 * Scene that holds a single MakephotoLayer, which is exposed publicly for outside access.
 */
package com.ww.game.scence;

import com.brasalix.sweetnijia.MainActivity;
import com.wiyun.engine.nodes.Scene;
import com.ww.game.layer.MakephotoLayer;

public class MakePhotoScence extends Scene
{
	MainActivity mainActivity;
	public MakephotoLayer makephotoLayer;
	
	public MakePhotoScence(MainActivity mainActivity)
	{
		this.mainActivity = mainActivity;
		makephotoLayer = new MakephotoLayer(mainActivity);
		addChild(makephotoLayer);			
		
		autoRelease(true);
	}
	
	@Override
	protected boolean onBackButton()
	{
		// Returning true consumes the back key without taking any action.
		return true;
	}
	
}
