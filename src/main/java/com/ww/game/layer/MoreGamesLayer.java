package com.ww.game.layer;

import android.content.Intent;
import android.net.Uri;

import com.brasalix.sweetnijia.MainActivity;
import com.brasalix.sweetnijia.R;
import com.jb.Scene.levelScene;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.PageControl;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;

public class MoreGamesLayer extends Layer implements PageControl.IPageControlCallback
{
	private WYSize size;
	
	/**
	 * Page indices follow this order, and onPageClicked depends on it: index 1 opens the store
	 * link and index 0 starts a level.
	 */
	private int[] gameRids = {R.drawable.llk_img,R.drawable.ninjaslotmacines};
	
	MainActivity mainActivity;
	
	public MoreGamesLayer(MainActivity mainActivity)
	{
		this.mainActivity = mainActivity;
		setTouchEnabled(true);
		initViews();
		autoRelease(true);
	}
	
	private void initViews()
	{
		size = Director.getInstance().getWindowSize();
		
		Sprite bgSprite = Sprite.make(Texture2D.makeJPG(R.drawable.morebj));
		bgSprite.setPosition(size.width / 2, size.height / 2);
		// Only windows wider than 800 stretch the background, each axis separately; for example, a
		// 1280-wide window over an 800-wide image gives scaleX 1.6.
		if (size.width > 800)
		{
			bgSprite.setScaleX(size.width / bgSprite.getWidth());
			bgSprite.setScaleY(size.height / bgSprite.getHeight());
		}
		addChild(bgSprite);
		
		PageControl pageControl = PageControl.make();
		// p2d turns 50 dp into pixels for the current screen density.
		pageControl.setPageSpacing(p2d(50));
		
		for (int i =0;i<gameRids.length;i++)
		{
			Sprite sprite = Sprite.make(Texture2D.makePNG(gameRids[i]));
			
			Sprite page = Sprite.make(Texture2D.makePNG(R.drawable.games_kuang));
			sprite.addChild(page);
			// Adding the frame as a child of the game image, centred on it, makes it move and
			// scale with that page.
			page.setPosition(sprite.getWidth() / 2, sprite.getHeight() / 2);
			pageControl.addPage(sprite);
		}
		
		pageControl.setInitialPage(0);
		pageControl.setPosition(0, 0);
		pageControl.setCallback(this);
		// This scale applies to the whole carousel, spacing included.
		pageControl.setScale(0.8f);
		addChild(pageControl);
		
		Button returnButton = Button.make(R.drawable.games_return, R.drawable.games_return, this, "return_clicked");
		// Placing the centre at two thirds of the button's size leaves a gap of one sixth of its
		// width and height from the bottom-left corner.
		returnButton.setPosition(returnButton.getWidth() * 2 / 3, returnButton.getHeight() * 2 / 3);
		returnButton.setZOrder(10);
		addChild(returnButton);
		
		Sprite LogoSprite = Sprite.make(Texture2D.makePNG(R.drawable.interestinggame));
		// Centring at half the logo's size from the top-left corner puts it flush against that
		// corner.
		LogoSprite.setPosition(LogoSprite.getWidth() / 2, size.height - LogoSprite.getHeight() / 2);
		addChild(LogoSprite);
	}
	
	public void return_clicked()
	{
		Director.getInstance().popScene();
	}
	
	public float p2d(float dp) 
	{
        return ResolutionIndependent.resolveDp(dp);
    }

	@Override
	public void onPageChanged(int control, int page)
	{
		
	}

	@Override
	public void onPageClicked(int control, int page)
	{
		// Any page index other than 1 falls through to starting a level.
		if (page == 1)
		{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse("market://details?id=com.example.dessertslotmachine");
			intent.setData(content_url);
			mainActivity.startActivity(intent);

		}
		else
		{
			// The music is stopped before the level scene is pushed.
			AudioManager.stopBackgroundMusic();
			Director.getInstance().pushScene(new levelScene(mainActivity));	
		}
	}

	@Override
	public void onPagePositionChanged(int fromPage, int toPage, float offset)
	{
		
	}		
	
}
