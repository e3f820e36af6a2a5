/*
 * Base layer for game screens. The constructor builds a stretched random background, loads the
 * cake_img atlas frames, and creates the tips helper. It then adds a hidden pause button and a
 * hidden pause dialog with continue, exit and restart buttons. Pausing goes through
 * showPauseDialog, which pauses the Director UI and music. Each dialog button calls back into this
 * layer to resume or to leave the scene. Subclasses supply timer, fingerSprite and the show/hide
 * timing of the pause button.
 */
package com.jb.LinkTo.layer;

import android.util.Log;

import com.brasalix.sweetnijia.MainActivity;
import com.brasalix.sweetnijia.R;
import com.jb.LinkTo.basic.Const;
import com.jb.Nodes.jbTips;
import com.jb.particle.ParticleMeteor;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.ScaleBy;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Scheduler;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.Timer;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.ZwoptexManager;

import java.util.Random;

public class basicLayer extends Layer implements INodeVirtualMethods
{
	protected WYSize size;
	protected String[] cakeStrings;
	protected MainActivity main;
	protected Random random;
	protected Sprite pauseDialogSprite, layerBGSprite, fingerSprite;
	protected ParticleSystem meteor;
	protected Timer timer;
	protected Button pauseButton;
	protected jbTips tips;
	/**
	 * Set while a tip animation runs so that overlapping tipClick calls are ignored; the delay
	 * callback clears it.
	 */
	protected boolean onTip = false;

	public basicLayer(MainActivity main)
	{
		this.main = main;
		setTouchEnabled(true);
		// initViews must run before initPauseButton, because the button layout reads size.
		initViews();
		initPauseButton();
		autoRelease(true);
	}

	/**
	 * Empty hook left for subclasses to override.
	 */
	protected void initTimer()
	{

	}

	private void initAction()
	{
		meteor = ParticleMeteor.make(0);
		meteor.setZOrder(200);
		meteor.autoRelease();
		meteor.setVisible(false);
		addChild(meteor);
	}

	private void initViews()
	{
		size = Director.getInstance().getWindowSize();
		random = new Random();
		Log.d("1", "1");
		// The atlas is registered once; later layers find its frames already present and skip
		// loading the texture again.
		cakeStrings = ZwoptexManager.getFrames("cake_img");
		if (cakeStrings == null)
		{
			Texture2D tex = Texture2D.makePNG(R.drawable.cake_img);
			tex.loadTexture();
			ZwoptexManager.addZwoptex("cake_img", R.raw.cake_img, tex);
			cakeStrings = ZwoptexManager.getFrames("cake_img");
		}
		Log.d("2", "2");
		tips = new jbTips(this);
		layerBGSprite = Sprite.make(Texture2D.makeJPG(Const.bglist[random
				.nextInt(Const.bglist.length)]));

		// Width and height are scaled apart, so the image fills the window even if its aspect
		// ratio changes.
		layerBGSprite.setScale(size.width / layerBGSprite.getWidth(), size.height
				/ layerBGSprite.getHeight());
		layerBGSprite.setPosition(size.width / 2, size.height / 2);
		addChild(layerBGSprite);
	}

	/**
	 * Time to cover the gap at the given speed, e.g. points 300 apart at speed 150 give 2.
	 */
	protected static float getMoveTime(WYPoint pos1, WYPoint pos2, float speed)
	{
		return WYPoint.distance(pos1, pos2) / speed;
	}

	public void pauseClicked()
	{
		// The Director's UI pause state decides the direction: not paused swaps the icon and opens
		// the dialog, paused resumes.
		if (!Director.getInstance().isUIPaused())
		{
			pauseButton.setTexture(Texture2D.makePNG(R.drawable.resume_normal),
					Texture2D.makePNG(R.drawable.resume_normal),
					Texture2D.makePNG(R.drawable.resume_normal),
					Texture2D.makePNG(R.drawable.resume_normal));
			AudioManager.pauseBackgroundMusic();
			showPauseDialog();

		} else
		{
			resumeBGUI();
		}
	}

	public void exitClicked()
	{
		// The UI is resumed before the scene is popped so the scene shown next does not start
		// paused.
		Director.getInstance().resumeUI();
		finish();
		pauseDialogSprite.setVisible(false);

		layerBGSprite.stopAllActions();
		AudioManager.stopBackgroundMusic();
		Director.getInstance().popScene();
	}

	/**
	 * Restart currently does the same as continue: it only resumes.
	 */
	public void resetClicked()
	{
		resumeBGUI();
	}

	/**
	 * Undoes showPauseDialog: it restores the pause icon, resumes the UI and music, re-enables the
	 * button and hides the dialog.
	 */
	public void resumeBGUI()
	{
		pauseButton.setTexture(Texture2D.makePNG(R.drawable.pause_normal),
				Texture2D.makePNG(R.drawable.pause_normal),
				Texture2D.makePNG(R.drawable.pause_normal),
				Texture2D.makePNG(R.drawable.pause_normal));
		Director.getInstance().resumeUI();
		AudioManager.resumeBackgroundMusic();
		pauseButton.setEnabled(true);
		pauseDialogSprite.setVisible(false);
	}

	public void showPauseDialog()
	{
		Director.getInstance().pauseUI();
		if (AudioManager.isBackgroundPlaying())
			AudioManager.pauseBackgroundMusic();
		// The pause button stays disabled until resumeBGUI enables it again.
		pauseButton.setEnabled(false);
		pauseDialogSprite.setVisible(true);
	}

	private void initPauseButton()
	{
		// The button is scaled to a width of 2*w2 (32 dp) and placed w2 in from the top-right
		// corner of the window.
		float w2 = p2d(16);

		pauseButton = Button.make(R.drawable.pause_normal,
				R.drawable.pause_normal, this, "pauseClicked");

		pauseButton.setScale(w2 * 2 / pauseButton.getWidth());
		pauseButton.setPosition(size.width - w2, size.height - w2);
		pauseButton.setClickScale(1f);
		pauseButton.setZOrder(201);

		addChild(pauseButton);
		pauseButton.setVisible(false);

		pauseDialogSprite = Sprite.make(Texture2D.makePNG(R.drawable.dialog_bg));
		pauseDialogSprite.setAnchor(0.5f, 0.5f);
		pauseDialogSprite.setAutoFit(true);
		pauseDialogSprite.setContentSize(p2d(270), p2d(180));
		pauseDialogSprite.setPosition(size.width / 2, size.height / 2);
		pauseDialogSprite.setZOrder(240);
		addChild(pauseDialogSprite);

		Button sureButton = Button.make(R.drawable.jixu, R.drawable.jixu, this,
				"resumeBGUI");

		sureButton.setAnchor(0.5f, 0.5f);
		// Continue sits in the middle of the dialog, with exit and restart one of their own widths
		// to the left and right.
		sureButton.setPosition(pauseDialogSprite.getWidth() / 2,
				pauseDialogSprite.getHeight() / 2);
		sureButton.setZOrder(240);

		pauseDialogSprite.addChild(sureButton);
		Button returnButton = Button.make(R.drawable.tuichu, R.drawable.tuichu,
				this, "exitClicked");

		returnButton.setAnchor(0.5f, 0.5f);
		returnButton.setPosition(
				sureButton.getPositionX() - returnButton.getWidth(),
				sureButton.getPositionY());
		returnButton.setZOrder(240);
		pauseDialogSprite.addChild(returnButton);
		Button retryButton = Button.make(R.drawable.chongkai,
				R.drawable.chongkai, this, "resetClicked");

		retryButton.setAnchor(0.5f, 0.5f);
		retryButton.setPosition(
				sureButton.getPositionX() + retryButton.getWidth(),
				sureButton.getPositionY());
		retryButton.setZOrder(240);
		pauseDialogSprite.addChild(retryButton);

		pauseDialogSprite.setVisible(false);
	}

	protected void playEffect(int resourceId)
	{
		AudioManager.playEffect(resourceId);
	}

	/**
	 * Turns a density-independent size into pixels for the current screen.
	 */
	protected static float p2d(float pixel)
	{
		return ResolutionIndependent.resolveDp(pixel);
	}

	/**
	 * Shows fingerSprite at the point, pulsing between full size and 0.8 scale every 0.3 s. After
	 * 1.8 s the delay callback stops and hides it. fingerSprite must be set by a subclass before
	 * this is called.
	 */
	protected void tipClick(WYPoint wyPoint)
	{
		if (onTip)
			return;
		onTip = true;
		fingerSprite.stopAllActions();
		fingerSprite.setPosition(wyPoint);
		ScaleBy scale = (ScaleBy) ScaleBy.make(0.3f, 0.8f).autoRelease();
		Sequence seq = (Sequence) Sequence.make(scale, scale.reverse())
				.autoRelease();
		RepeatForever posAction = (RepeatForever) RepeatForever.make(seq)
				.autoRelease();

		fingerSprite.runAction(posAction);
		fingerSprite.setVisible(true);

		DelayTime delay = DelayTime.make(1.8f);
		delay.autoRelease();
		delay.setCallback(new Action.Callback()
		{

			@Override
			public void onUpdate(int arg0, float arg1)
			{

			}

			@Override
			public void onStop(int arg0)
			{
				fingerSprite.stopAllActions();
				fingerSprite.setVisible(false);
				onTip = false;
			}

			@Override
			public void onStart(int arg0)
			{

			}
		});
		this.runAction(delay);
	}

	/**
	 * Stops the per-layer timer, if any, and disables the pause button; exitClicked calls it
	 * before leaving.
	 */
	protected void finish()
	{
		if (timer != null)
			Scheduler.getInstance().unschedule(timer);
		pauseButton.setEnabled(false);
	}

	@Override
	public void jOnEnter()
	{
		// Engine lifecycle hooks; here they only log, and subclasses extend jOnEnter.
		Log.d("", "jOnEnter");
	}

	@Override
	public void jDraw()
	{
	}

	@Override
	public void jOnEnterTransitionDidFinish()
	{
		Log.d("", "jOnEnterTransitionDidFinish");
	}

	@Override
	public void jOnExit()
	{
		Log.d("", "");
	}

}
