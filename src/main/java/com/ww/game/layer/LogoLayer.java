/*
 * Shows the logo image, preloads one sound effect, and on a background thread runs the
 * MobclickAgent update and online-config calls, waits two seconds and then replaces the scene with
 * a LoadingScence.
 */
package com.ww.game.layer;

import com.brasalix.sweetnijia.MainActivity;
import com.brasalix.sweetnijia.R;
import com.mobclick.android.MobclickAgent;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYSize;
import com.ww.game.scence.LoadingScence;

public class LogoLayer extends Layer
{

	private WYSize size;
	MainActivity mainActivity;
	public LogoLayer(MainActivity mainActivity)
	{
		this.mainActivity = mainActivity;
		this.setTouchEnabled(true);
		initViews();
		autoRelease(true);
	}

	private void initViews()
	{
		size = Director.getInstance().getWindowSize();
		Sprite bgSprite = Sprite.make(Texture2D.makeJPG(R.drawable.logo));
		bgSprite.setPosition(size.width / 2.0f, size.height / 2.0f);
		if (size.width > 800.0f)
		{
			bgSprite.setScaleX(size.width / bgSprite.getWidth());
			bgSprite.setScaleY(size.height / bgSprite.getHeight());
		}
		addChild(bgSprite);

		AudioManager.preloadEffect(R.raw.bgyy, 1);

		new Thread()
		{


			@Override
			public void run()
			{
				MobclickAgent.update(mainActivity);
				MobclickAgent.setUpdateOnlyWifi(false);
				MobclickAgent.updateOnlineConfig(mainActivity);
				try
				{
					// The wait starts only after the three MobclickAgent calls return, so the logo
					// stays up for their time plus two seconds; an interrupt cuts the wait short
					// but the scene still changes.
					Thread.sleep(2000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				Director.getInstance().replaceScene(new LoadingScence(mainActivity));
			}
		}.start();

	}

}
