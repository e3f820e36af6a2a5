/*
 * Shows the loading screen and preloads the game's sound effects, textures and sprite-frame
 * atlases on a background thread, moving a progress bar as it goes, then switches to the start
 * scene. initViews builds the fixed sprites and the bar, then queues a zero-length DelayTime whose
 * onStop starts the loader thread. After each group of resources the loader calls addLoad, which
 * posts a runnable to the GL thread that adds its amount to the bar. When loading ends, the loader
 * creates a StartScence, stores it on mainActivity.startScence and asks the Director to replace
 * the current scene with it.
 */
package com.ww.game.layer;

import com.brasalix.sweetnijia.MainActivity;
import com.brasalix.sweetnijia.R;
import com.jb.LinkTo.basic.Const;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ZwoptexManager;
import com.ww.game.scence.StartScence;
import com.ww.game.util.Constance;

public class LoadingLayer extends Layer
{

    /**
     * Set to 0 in initViews, then changed only by the runnables that addLoad posts to the GL
     * thread.
     */
    ProgressTimer loadpreSpriteProgressTimer;

    private WYSize size;
    MainActivity mainActivity;
    /**
     * Weapon previews paired by index with weaponShowDetailRids; the loader reads both arrays with
     * this array's length, so the two must keep the same length and order or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private int weaponShowRids[] =
    {
	    R.drawable.wp_rlxw, R.drawable.wp_fykd, R.drawable.wp_fnzy, R.drawable.wp_jhbr, R.drawable.wp_ylgm, R.drawable.wp_qrtt,
	    R.drawable.wp_xzhy, R.drawable.wp_fxjj
    };
    private int weaponShowDetailRids[] =
    {
	    R.drawable.rlxw_detail, R.drawable.fykd_detail, R.drawable.fnzy_detail, R.drawable.jhbr_detail, R.drawable.ylgm_detail, R.drawable.qrtt_detail,
	    R.drawable.xzhy_detail, R.drawable.fxjj_detail
    };
    /**
     * Background previews paired by index with backgroundDetailRids; the loader loops over
     * backgroundDetailRids' length and indexes this array too, so both must stay at ten entries in
     * matching order.
     */
    private int backgroundShowRids[] =
    {
	    R.drawable.bg1_show, R.drawable.bg7_show, R.drawable.bg5_show, R.drawable.bg6_show, R.drawable.bg2_show, R.drawable.bg3_show, R.drawable.bg8_show,
	    R.drawable.bg4_show, R.drawable.bg9_show, R.drawable.bg10_show
    };
    private int backgroundDetailRids[] =
    {
	    R.drawable.bg1_detail, R.drawable.bg7_detail, R.drawable.bg5_detail, R.drawable.bg6_detail, R.drawable.bg2_detail, R.drawable.bg3_detail, R.drawable.bg8_detail,
		    R.drawable.bg4_detail, R.drawable.bg9_detail, R.drawable.bg10_detail
    };
    public LoadingLayer(MainActivity mainActivity)
    {
	this.mainActivity = mainActivity;
	this.setTouchEnabled(true);
	initViews();
	autoRelease(true);
    }
    
    private void initViews()
    {
	// Kept in a field because the GL runnable posted by the loader uses it later to place the
	// atlas sprites.
	size = Director.getInstance().getWindowSize();
	Sprite bgSprite = Sprite.make(Texture2D.makeJPG(R.drawable.loading));
	bgSprite.setPosition(size.width / 2.0f, size.height / 2.0f);
	// Only windows wider than 800 stretch the background to fill them, with separate x and y
	// factors; an image 800 wide on a 1280-wide window would get an x scale of 1.6. At 800 or less
	// it is drawn at its own size, centred.
	if (size.width > 800.0f)
	{
		bgSprite.setScaleX(size.width / bgSprite.getWidth());
		bgSprite.setScaleY(size.height / bgSprite.getHeight());
	}
	addChild(bgSprite);

	Sprite titleSprite = Sprite.make(Texture2D.makePNG(R.drawable.title));
	titleSprite.setScale(0.9f);
	// The centre sits half the title's height below the window top, so by getHeight the title's
	// top edge meets the top of the window.
	titleSprite.setPosition(size.width / 2.0f, size.height - titleSprite.getHeight() / 2.0f);
	addChild(titleSprite);
	
	Sprite loadSprite = Sprite.make(Texture2D.makePNG(R.drawable.load_img1));
	// The centre sits a third of the sprite's own height below the title's lower edge.
	loadSprite.setPosition(size.width / 2.0f, titleSprite.getPositionY() - titleSprite.getHeight() / 2.0f - loadSprite.getHeight() / 3.0f);
	addChild(loadSprite);

	Sprite loadafterSprite = Sprite.make(Texture2D.makePNG(R.drawable.load_after));
	loadafterSprite.setPosition(size.width / 2.0f, loadSprite.getPositionY() - loadSprite.getHeight() / 2.0f);
	addChild(loadafterSprite);
	
	// Placed at the same point as load_after and added after it, so the bar draws on top of that
	// sprite.
	loadpreSpriteProgressTimer = ProgressTimer.make(R.drawable.load_pre);
	loadpreSpriteProgressTimer.setStyle(3);
	loadpreSpriteProgressTimer.setPosition(size.width / 2.0f, loadSprite.getPositionY() - loadSprite.getHeight() / 2.0f);
	addChild(loadpreSpriteProgressTimer);
	loadpreSpriteProgressTimer.setPercentage(0);
	
	// All loading runs off the calling thread so the loading screen can draw while resources load;
	// addLoad and the addChild calls hand their changes to the GL thread.
	final Thread loader = new Thread()
	{
		@Override
		public void run()
		{
			AudioManager.preloadEffect(R.raw.lineto, 3);
			AudioManager.preloadEffect(R.raw.game_music, 3);
			AudioManager.preloadEffect(R.raw.good, 3);
			AudioManager.preloadEffect(R.raw.nice, 3);
			AudioManager.preloadEffect(R.raw.cool, 3);
			AudioManager.preloadEffect(R.raw.perfect, 3);
			AudioManager.preloadEffect(R.raw.hero, 3);
			AudioManager.preloadEffect(R.raw.levelup, 3);
			AudioManager.preloadEffect(R.raw.readygo, 3);
			// The addLoad amounts in this thread add up to exactly 100: 5 here, 2 after each
			// single resource up to the start background (28 steps, 56), 4 for the liquid images
			// and 5 for each of the seven later groups, so a new step must take its share from
			// another for the bar to end full.
			addLoad(5);
			addLoad(2);
			AudioManager.preloadEffect(R.raw.slice_apple, 3);
			addLoad(2);
			AudioManager.preloadEffect(R.raw.slice_banana, 3);
			addLoad(2);
			AudioManager.preloadEffect(R.raw.slice_bomb, 3);
			addLoad(2);
			AudioManager.preloadEffect(R.raw.slice_kiwifriut, 3);
			addLoad(2);
			AudioManager.preloadEffect(R.raw.slice_pear, 3);
			addLoad(2);
			AudioManager.preloadEffect(R.raw.slice_strawberry, 3);
			addLoad(2);
			AudioManager.preloadEffect(R.raw.slice_tomato, 3);
			addLoad(2);
			AudioManager.preloadEffect(R.raw.slice_watermelon, 3);
			addLoad(2);

			AudioManager.preloadEffect(R.raw.good, 3);
			addLoad(2);
			AudioManager.preloadEffect(R.raw.nice, 3);
			addLoad(2);
			AudioManager.preloadEffect(R.raw.perfect, 3);
			addLoad(2);
			AudioManager.preloadEffect(R.raw.cool, 3);
			addLoad(2);
			AudioManager.preloadEffect(R.raw.hero, 3);
			addLoad(2);
			
			AudioManager.preloadEffect(R.raw.boomsound, 1);
			addLoad(2);

			AudioManager.preloadEffect(R.raw.bomb, 3);
			addLoad(2);

			AudioManager.preloadEffect(R.raw.start, 1);
			addLoad(2);

			AudioManager.preloadEffect(R.raw.gameover, 1);
			addLoad(2);

			AudioManager.preloadEffect(R.raw.over, 1);
			addLoad(2);
			
			// 给游戏界面加载音乐
			AudioManager.preloadEffect(R.raw.game_music, 3);
			addLoad(2);
			
			AudioManager.preloadEffect(R.raw.bombarc, 3);
			addLoad(2);
			AudioManager.preloadEffect(R.raw.boliposui, 3);
			addLoad(2);
			AudioManager.preloadEffect(R.raw.shandian, 1);
			addLoad(2);
			AudioManager.preloadEffect(R.raw.rain, 1);
			addLoad(2);
			AudioManager.preloadEffect(R.raw.zuijiu, 1);
			addLoad(2);
			
			AudioManager.preloadEffect(R.raw.camera_click, 3);
			addLoad(2);
			AudioManager.preloadEffect(R.raw.addsound, 1);
			addLoad(2);

			Texture2D texture2D = Texture2D.makeJPG(R.drawable.start_bg);
			texture2D.loadTexture();
			addLoad(2);

			// Entries equal to -1 are skipped; every other value is loaded as a PNG texture.
			for (int i=0;i<Constance.liquedRids.length;i++)
			{
                if(Constance.liquedRids[i]!=-1)
                   Texture2D.makePNG(Constance.liquedRids[i]).loadTexture();
			}
			addLoad(4);
			
			for (int i=0;i<Constance.weaponRids.length;i++)
			{
			  Texture2D.makePNG(Constance.weaponRids[i]).loadTexture();	
			}
			addLoad(5);
			
			for (int i=0;i<weaponShowRids.length;i++)
			{
			  Texture2D.makePNG(weaponShowRids[i]).loadTexture();
			  Texture2D.makePNG(weaponShowDetailRids[i]).loadTexture();
			}
			addLoad(5);
			
			for (int i=0;i<backgroundDetailRids.length;i++)
			{
		     Texture2D.makePNG(backgroundDetailRids[i]).loadTexture();
		     Texture2D.makePNG(backgroundShowRids[i]).loadTexture();
			}
			addLoad(5);
			
			// Each atlas texture is loaded first and then registered under a name with its R.raw
			// frame description, so ZwoptexManager.makeSprite can later find its frames by name.
			texture2D = Texture2D.makePNG(R.drawable.cake_img);
			texture2D.loadTexture();
			ZwoptexManager.addZwoptex("cake_img", R.raw.cake_img, texture2D);
			addLoad(5);
			
			texture2D = Texture2D.makePNG(R.drawable.cake);
			texture2D.loadTexture();
			ZwoptexManager.addZwoptex("cake", R.raw.cake, texture2D);
			addLoad(5);
			
			texture2D = Texture2D.makePNG(R.drawable.cakesp);
			texture2D.loadTexture();
			ZwoptexManager.addZwoptex("cakesp", R.raw.cakesp, texture2D);
			addLoad(5);
			
			// Posted only after the three atlases are registered, since makeSprite looks frames up
			// by name, and addChild runs here on the GL thread; the loader does not wait for this
			// runnable and carries on at once.
			Director.getInstance().runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					Sprite bzSprite = null;
					bzSprite = ZwoptexManager.makeSprite("Dessert1_001.png");
					// An x of twice the window width puts these sprites off screen, so they become
					// children of the layer without being seen.
					bzSprite.setPosition(size.width * 2, size.height / 2);
					bzSprite.setZOrder(0);
					addChild(bzSprite);

					bzSprite = ZwoptexManager.makeSprite("Dessert1_002.png");
					bzSprite.setPosition(size.width * 2, size.height / 2);
					bzSprite.setZOrder(0);
					addChild(bzSprite);
			
					bzSprite = ZwoptexManager.makeSprite("Dessert1_004.png");
					bzSprite.setPosition(size.width * 2, size.height / 2);
					bzSprite.setZOrder(0);
					addChild(bzSprite);
				}
			});
			
			
			// The textures from here on get no progress until the single addLoad(5) after the last
			// of them.
			for (int i = 0; i < Const.clockICO.length; i++)
			{
				Texture2D.makePNG(Const.clockICO[i]).loadTexture();
			}

			for (int i = 0; i < Const.whiteNumber.length; i++)
			{
				Texture2D.makePNG(Const.whiteNumber[i]).loadTexture();
			}
			for (int i = 0; i < Const.yellowNumber.length; i++)
			{
				Texture2D.makePNG(Const.yellowNumber[i]).loadTexture();
			}

			Texture2D.makePNG(R.drawable.gamebg).loadTexture();
			Texture2D.makePNG(R.drawable.score).loadTexture();
			Texture2D.makePNG(R.drawable.c_gold).loadTexture();
			Texture2D.makePNG(R.drawable.ring).loadTexture();
			Texture2D.makePNG(R.drawable.tipbg).loadTexture();
			Texture2D.makePNG(R.drawable.pause_normal).loadTexture();
			Texture2D.makePNG(R.drawable.resume_normal).loadTexture();

			Texture2D.makePNG(R.drawable.tuichu).loadTexture();
			Texture2D.makePNG(R.drawable.jixu).loadTexture();
			Texture2D.makePNG(R.drawable.chongkai).loadTexture();
			Texture2D.makePNG(R.drawable.dialog_bg).loadTexture();
			Texture2D.makePNG(R.drawable.magnifier).loadTexture();
			Texture2D.makePNG(R.drawable.reset).loadTexture();
			Texture2D.makePNG(R.drawable.toolsbg).loadTexture();
			Texture2D.makePNG(R.drawable.cake_img).loadTexture();
			Texture2D.makePNG(R.drawable.level).loadTexture();
			addLoad(5);
			

			// The new scene is kept on mainActivity.startScence for other code to reach;
			// replaceScene is called from this thread once every addLoad call has been posted.
			mainActivity.startScence = new StartScence(mainActivity);
			Director.getInstance().replaceScene(mainActivity.startScence);
		}
	};
	// The thread starts once this screen is on: started at once, it could ask for the start menu
	// before the logo's thread has asked for this screen, which would then stay up for good.
	DelayTime start = DelayTime.make(0);
	start.autoRelease();
	start.setCallback(new Action.Callback()
	{
		@Override
		public void onStart(int arg0)
		{
		}

		@Override
		public void onUpdate(int arg0, float arg1)
		{
		}

		@Override
		public void onStop(int arg0)
		{
			// A Thread object can be started only once, so this relies on onStop running a single
			// time for this action.
			loader.start();
		}
	});
	runAction(start);

    }
    
    //加载资源后增加进度
    public void addLoad(final int amount)
    {
        // The amount is added to the current value, so the final percentage is the sum of every
        // call made so far. The bar is changed on the GL thread, which draws it.
        Director.getInstance().runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The current value is read when the runnable runs on the GL thread, so the posted
                // steps stack in the order they run instead of overwriting one another.
                loadpreSpriteProgressTimer.setPercentage(loadpreSpriteProgressTimer.getPercentage()+amount);
            }
        });
    }

}
