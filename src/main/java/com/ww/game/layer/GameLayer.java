/*
 * Runs one round of a swipe-to-cut game as a single engine layer. The constructor builds the
 * background, score digits, the clock or life bar, the blade trail and the pause dialog, then
 * startGame schedules update. Every tenth call, update throws a batch of sweets or one special
 * item (BOOB, WINE, RAIN, BINGQILIN) into phonesList. Touch moves test each live sprite against
 * the finger, lower its hp, score it, chain combos and trigger the special effects, while update
 * drops sprites that leave the screen. finishGame stops the timers and clears every sprite;
 * gameover, resetClicked and returnClicked decide what follows. State such as mark, cutCount,
 * isAction and isBoob is shared between the scheduled callbacks and the touch handlers.
 */
package com.ww.game.layer;

import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.brasalix.qieshouji.ui.ShowSprite;
import com.brasalix.qieshouji.vo.PhoneVo;
import com.brasalix.sweetnijia.MainActivity;
import com.brasalix.sweetnijia.R;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.FadeTo;
import com.wiyun.engine.actions.FiniteTimeAction;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.RotateBy;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.Shake;
import com.wiyun.engine.actions.Spawn;
import com.wiyun.engine.actions.grid.Ripple3D;
import com.wiyun.engine.actions.grid.StopGrid;
import com.wiyun.engine.actions.grid.Twirl;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.MotionStreak;
import com.wiyun.engine.nodes.PageControl;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.Scheduler;
import com.wiyun.engine.nodes.ScrollableLayer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.Timer;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleLoader;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYGridSize;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;
import com.wiyun.engine.utils.ZwoptexManager;
import com.ww.game.util.Constance;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameLayer extends Layer implements PageControl.IPageControlCallback,
		ScrollableLayer.IScrollableLayerCallback {
	/**
	 * Vibration pattern for the bomb blast: with Android's Vibrator this waits 100 ms and then
	 * vibrates 500 ms, and vibrate is called with repeat -1, so it plays once.
	 */
	public long[] pattern = { 100, 500 };
	/**
	 * Five-frame template at 0.05 per frame, built in the constructor; each effect runs its own
	 * copy rather than this instance.
	 */
	Animate sparkAnimation;
	/**
	 * Non-null only while the ice-cream burst is adding sweets. update will not spawn another
	 * BINGQILIN while it is set, and both finishGame and the fade's onStop unschedule it and clear
	 * it.
	 */
	Timer addSweetTimer;
	/**
	 * Counts sweets added by addSweet; its parity picks the side they enter from.
	 */
	int addSweetCount;
	/**
	 * True while a BINGQILIN item is in play, so update spawns at most one at a time; cleared when
	 * it is cut, leaves the screen or is wiped by finishGame.
	 */
	boolean haveBingqinglin;
	public MainActivity mainActivity;
	Timer timer;
	/**
	 * Drives update. It is created in the constructor and scheduled by startGame, and it is
	 * unscheduled while a bomb, a grid effect or the ice-cream burst runs.
	 */
	Timer onUpdateTime;
	public ProgressTimer lifeProgressTimer;
	public Button pauseButton, photoButton;
	Random random;
	/**
	 * phonesList holds every thrown sweet and special item, and suipianList the falling fragments.
	 * Both have their slots set to null instead of shrinking, so loop indices and phoneId stay
	 * valid. scoreShowList holds the score digit sprites, units first.
	 */
	List<Sprite> phonesList, suipianList, scoreShowList;
	private int[] weaponRids = Constance.weaponRids;
	private int[] soundRids = Constance.soundRids;
	private int[] weaponEmtRids = Constance.weaponEmtRids;
	private int[] destroyRids = { R.raw.explore1, R.raw.explore2, R.raw.explore3, R.raw.explore4 };
	/**
	 * Round length in updateTime ticks; selectLevel and resetClicked copy it into timeinfo. The
	 * clock shows only two digits, so a value of 100 or more would lose its hundreds.
	 */
	public int GAMETIME = 60;
	/**
	 * Remaining ticks in time mode, drawn by showTime.
	 */
	int timeinfo = 0;
	/**
	 * Digit textures indexed by digit value: nums for the clock, jinnums for the score and ljnums
	 * for the combo count.
	 */
	int[] nums = { R.drawable.zero, R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four, R.drawable.five,
			R.drawable.six, R.drawable.seven, R.drawable.eight, R.drawable.nine };
	// 绘制分数
	int[] jinnums = { R.drawable.z0, R.drawable.z1, R.drawable.z2, R.drawable.z3, R.drawable.z4, R.drawable.z5,
			R.drawable.z6, R.drawable.z7, R.drawable.z8, R.drawable.z9 };
	int[] ljnums = { R.drawable.p0, R.drawable.p1, R.drawable.p2, R.drawable.p3, R.drawable.p4, R.drawable.p5,
			R.drawable.p6, R.drawable.p7, R.drawable.p8, R.drawable.p9 };
	private int[] bjRids = Constance.bjRids;
	/**
	 * mark is the score. cutCount is the length of the current combo chain and is reset to 0 when
	 * the finger lifts.
	 */
	int mark, cutCount;
	Sprite scoreSprite, timegeweiSprite, timeshiweiSprite, infoDialogSprite,
			pauseDialogSprite, returnDialogSprite, bjchanggeDialogSprite, timeSprite, bjSprite;
	/**
	 * Current and previous finger positions in GL coordinates; together they decide whether a
	 * stroke entered a sprite and whether it moved far enough.
	 */
	WYPoint touchPoint, lasttouchPoint;
	MotionStreak cutStreak;
	/**
	 * Weapon particle trail that follows the finger. It stays hidden until the first move and is
	 * parked off-screen at (2*width, width) between strokes.
	 */
	private ParticleSystem emitter;
	public WYSize size;
	TargetSelector upTimeSelector, updateTargetSelector;
	Label infoLabel;
	/**
	 * Endless clock-frame animation that startGame runs on timeSprite; it is built only in time
	 * mode.
	 */
	Action timerAnimateAction;
	/**
	 * Negative type codes for special items. Ordinary sweets use their frame index (0 or above) as
	 * type, and -99 marks a special that has already been triggered.
	 */
	public final int BOOB = -1;
	public final int WINE = -2;
	public final int RAIN = -3;
	public final int BINGQILIN = -4;
	/**
	 * Index into bjRids of the current background; it is read from the BG preference and cycled by
	 * changBj.
	 */
	public int bjIndex;

	/**
	 * Button target for photoButton; it takes a screenshot.
	 */
	public void photoClicked() {
		onMakeScreenshot();
	}

	/**
	 * Order matters here. size is needed by every layout step, selectLevel must set timeinfo
	 * before the clock digits are built, and the timers and pauseButton must exist before
	 * startGame schedules and enables them.
	 */
	public GameLayer(MainActivity mainActivity) {
		// layerType 2 is what the ice-cream fade checks before it restarts update; returnClicked
		// sets it to 1.
		mainActivity.layerType = 2;
		AudioManager.playBackgroundMusic(R.raw.game_music, 1, -1);
		this.mainActivity = mainActivity;
		// resetClicked sends message 1 again at each restart, and gameover sends 2.
		this.mainActivity._handler.sendEmptyMessage(1);
		setTouchEnabled(true);
		random = new Random();
		phonesList = new ArrayList<Sprite>();
		suipianList = new ArrayList<Sprite>();
		scoreShowList = new ArrayList<Sprite>();

		size = Director.getInstance().getWindowSize(); // 使用wywindowsize
		// 创建背景图
		bjIndex = mainActivity.sharedPreferences.getInt("BG", 0);
		bjSprite = Sprite.make(Texture2D.makeJPG(bjRids[bjIndex]));
		// The background is stretched to the window only on screens wider than 800 px; narrower
		// screens show the image at its own size, centered.
		if (size.width > 800) {
			bjSprite.setScaleX(size.width / bjSprite.getWidth());
			bjSprite.setScaleY(size.height / bjSprite.getHeight());
		}
		bjSprite.setPosition(size.width / 2, size.height / 2);
		addChild(bjSprite);
		selectLevel();

		// update is reached through a TargetSelector, and the 0f in the argument array fills its
		// float parameter.
		updateTargetSelector = new TargetSelector(this, "update(float)", new Object[] { 0f });
		onUpdateTime = new Timer(updateTargetSelector, 5);
		// Only time mode gets the two clock digits and the animated clock icon, and only JIEJIMODE
		// gets the life bar. In other modes timeSprite and lifeProgressTimer stay null, and later
		// code touches them only under the matching mode check.
		if (mainActivity.mode == StartLayer.TIMEMODE) {
			upTimeSelector = new TargetSelector(this, "updateTime(float,int)", new Object[] { 0f, 1 });
			timer = new Timer(upTimeSelector, 1f);
			// With timeinfo at 60 from selectLevel, the units sprite starts as nums[0] and the
			// tens sprite as nums[6]. The units digit sits at the top-right corner, and the tens
			// digit and the clock icon are placed leftward from it.
			timegeweiSprite = Sprite.make(Texture2D.makePNG(nums[timeinfo % 10]));
			timegeweiSprite.setPosition(size.width - timegeweiSprite.getWidth(), size.height
					- timegeweiSprite.getHeight());
			timegeweiSprite.setZOrder(151);
			addChild(timegeweiSprite);
			timeshiweiSprite = Sprite.make(Texture2D.makePNG(nums[timeinfo / 10 % 10]));
			timeshiweiSprite.setPosition(timegeweiSprite.getPositionX() - timeshiweiSprite.getWidth(), size.height
					- timeshiweiSprite.getHeight());
			timeshiweiSprite.setZOrder(151);
			addChild(timeshiweiSprite);
			timeSprite = Sprite.make(Texture2D.makePNG(R.drawable.clock1));
			timeSprite.setPosition(timeshiweiSprite.getPositionX() - timeSprite.getWidth(),
					timeshiweiSprite.getPositionY());
			timeSprite.setZOrder(151);
			addChild(timeSprite);
			Animation timeAnim = (Animation) new Animation(0, 1f, new int[] { R.drawable.clock1,
					R.drawable.clock2, R.drawable.clock3, R.drawable.clock4 }).autoRelease();
			Animate timerAnimate = (Animate) Animate.make(timeAnim).autoRelease();
			timerAnimateAction = (Action) RepeatForever.make(timerAnimate).autoRelease();
		} else if (mainActivity.mode == StartLayer.JIEJIMODE) {
			// The life bar starts at 100 percent, and update takes 33 off for each missed sweet.
			lifeProgressTimer = ProgressTimer.make(R.drawable.life);
			lifeProgressTimer.setPosition(size.width - lifeProgressTimer.getWidth() / 2 - p2d(10),
					size.height - lifeProgressTimer.getHeight() * 1.3f);
			lifeProgressTimer.setStyle(3);
			lifeProgressTimer.setPercentage(100);
			lifeProgressTimer.setZOrder(151);
			addChild(lifeProgressTimer);
		}

		// 创建分数
		scoreSprite = Sprite.make(Texture2D.makePNG(R.drawable.score));
		scoreSprite.setPosition(scoreSprite.getWidth() / 2 + p2d(13), size.height
				- scoreSprite.getHeight() / 2 - p2d(20));
		scoreSprite.setZOrder(151);
		addChild(scoreSprite);
		// The score starts as one units sprite showing 0, since mark is still 0 here; showMark
		// adds higher digits as the score grows.
		Sprite geweiSprite = Sprite.make(Texture2D.makePNG(jinnums[mark % 10]));
		geweiSprite.setPosition(scoreSprite.getPositionX() + scoreSprite.getWidth() / 2 + geweiSprite.getWidth() / 2,
				scoreSprite.getPositionY());
		geweiSprite.setZOrder(151);
		addChild(geweiSprite);
		scoreShowList.add(geweiSprite);

		Animation animation = (Animation) new Animation(0, 0.05f, new int[] { R.drawable.spk1,
				R.drawable.spk2, R.drawable.spk3, R.drawable.spk4, R.drawable.spk5 }).autoRelease();
		sparkAnimation = Animate.make(animation);
		// 创建切割效果
		changgeWeapon();

		// 初始化暂停
		initPauseButton();
		// 创建截图按钮
		photoButton = Button.make(R.drawable.photo, R.drawable.photo, this, "photoClicked");
		photoButton.setPosition(photoButton.getWidth() * 2 / 3, photoButton.getHeight() * 2 / 3);
		photoButton.setScale(0.8f);
		photoButton.setZOrder(101);
		addChild(photoButton);
		// startGame runs last, after every node it touches exists.
		startGame();
		this.autoRelease(true);
	}

	/**
	 * Builds the pause button and a hidden dialog holding resume, exit and restart buttons. Exit
	 * sits one button width left of resume and restart one width right of it.
	 */
	public void initPauseButton() {
		// 初始化暂停
		pauseButton = Button.make(R.drawable.pause_normal, R.drawable.pause_normal, this, "pauseClicked");
		pauseButton.setPosition(size.width - pauseButton.getWidth() * 2 / 3, pauseButton.getHeight() * 2 / 3);
		pauseButton.setClickScale(1f);
		pauseButton.setZOrder(101);
		addChild(pauseButton);

		// 创建弹出层
		pauseDialogSprite = Sprite.make(Texture2D.makePNG(R.drawable.dialog_bg));
		pauseDialogSprite.setAnchor(0.5f, 0.5f);
		pauseDialogSprite.setAutoFit(true);
		pauseDialogSprite.setContentSize(p2d(270), p2d(180));
		pauseDialogSprite.setPosition(size.width / 2, size.height / 2);
		pauseDialogSprite.setZOrder(140);
		addChild(pauseDialogSprite);

		Button resumeButton = Button.make(R.drawable.jixu, R.drawable.jixu, this, "resumeBGUI");
		resumeButton.setAnchor(0.5f, 0.5f);
		resumeButton.setPosition(pauseDialogSprite.getWidth() / 2, pauseDialogSprite.getHeight() / 2);
		resumeButton.setZOrder(140);
		pauseDialogSprite.addChild(resumeButton);

		Button returnButton = Button.make(R.drawable.tuichu, R.drawable.tuichu, this, "returnClicked");
		returnButton.setAnchor(0.5f, 0.5f);
		returnButton.setPosition(resumeButton.getPositionX() - returnButton.getWidth(), resumeButton.getPositionY());
		returnButton.setZOrder(140);
		pauseDialogSprite.addChild(returnButton);

		Button resetButton = Button.make(R.drawable.chongkai, R.drawable.chongkai, this, "resetClicked");
		resetButton.setAnchor(0.5f, 0.5f);
		resetButton.setPosition(resumeButton.getPositionX() + resetButton.getWidth(), resumeButton.getPositionY());
		resetButton.setZOrder(140);
		pauseDialogSprite.addChild(resetButton);

		pauseDialogSprite.setVisible(false);
	}

	/**
	 * Moves to the next background and wraps to index 0 after the last; with four entries, index 3
	 * goes back to 0.
	 */
	public void changBj() {
		if (bjIndex >= bjRids.length - 1)
			bjIndex = 0;
		else
			bjIndex++;
		bjSprite.setTexture(Texture2D.makeJPG(bjRids[bjIndex]));
	}

	/**
	 * Redraws the two clock digits from timeinfo: 47 shows tens nums[4] and units nums[7], and 5
	 * shows 0 and 5.
	 */
	public void showTime() {

		timegeweiSprite.setTexture(Texture2D.makePNG(nums[timeinfo % 10]));
		timeshiweiSprite.setTexture(Texture2D.makePNG(nums[timeinfo / 10 % 10]));
		timegeweiSprite.setTexture(Texture2D.makePNG(nums[timeinfo % 10]));
	}

	/**
	 * Grows scoreShowList to one sprite per decimal digit of mark, then sets sprite i to the digit
	 * mark / 10^i % 10. The sprite count never drops here; only resetClicked rebuilds the list.
	 */
	public void showMark() {
		Log.d("mark", String.valueOf(this.mark));
		// 位数增加时补足数字精灵，之后统一刷新每一位
		while (String.valueOf(mark).length() > scoreShowList.size()) {
			// Before each new, higher digit is placed, every existing sprite shifts right by one
			// width, and the new one takes the spot the old leading digit left. The leading digit
			// therefore always sits next to the score label. Going from 9 to 123 runs this loop
			// twice: first the units sprite moves right and tens takes its place, then both move
			// and hundreds takes the place.
			Sprite sprite = Sprite.make(Texture2D.makePNG(jinnums[mark
					/ ((int) Math.pow(10, scoreShowList.size())) % 10]));
			for (int j = 0; j < scoreShowList.size(); j++) {
				scoreShowList.get(j).setPosition(
						scoreShowList.get(j).getPositionX() + scoreShowList.get(j).getWidth(),
						scoreShowList.get(j).getPositionY());
			}
			sprite.setPosition(
					scoreShowList.get(scoreShowList.size() - 1).getPositionX() - sprite.getWidth(),
					scoreShowList.get(scoreShowList.size() - 1).getPositionY());
			sprite.setZOrder(151);
			addChild(sprite);
			scoreShowList.add(sprite);
		}
		for (int i = 0; i < scoreShowList.size(); i++) {
			scoreShowList.get(i).setTexture(Texture2D.makePNG(jinnums[mark / ((int) Math.pow(10, i)) % 10]));
		}
	}

	/**
	 * Works as a toggle. While the UI runs, it swaps the button to the resume texture, pauses the
	 * UI and music and opens the dialog; while paused, resumeBGUI undoes all of it.
	 */
	public void pauseClicked() {
		if (!Director.getInstance().isUIPaused()) {
			pauseButton.setTexture(Texture2D.makePNG(R.drawable.resume_normal),
					Texture2D.makePNG(R.drawable.resume_normal), Texture2D.makePNG(R.drawable.resume_normal),
					Texture2D.makePNG(R.drawable.resume_normal));
			Director.getInstance().pauseUI();
			AudioManager.pauseBackgroundMusic();
			showPauseDialog();
		} else {
			resumeBGUI();
		}
	}

	/**
	 * Disables both corner buttons so that only the dialog's buttons respond, and freezes any
	 * background actions such as a running grid effect.
	 */
	public void showPauseDialog() {

		Director.getInstance().pauseUI();
		AudioManager.pauseBackgroundMusic();
		pauseButton.setEnabled(false);
		photoButton.setEnabled(false);
		pauseDialogSprite.setVisible(true);
		bjSprite.pauseAllActions();
	}

	/**
	 * A lighter pause without the dialog or any change to the music; resumeBGUI reverses it.
	 */
	public void pauseBGUI() {
		Director.getInstance().pauseUI();
		pauseButton.setEnabled(false);
		bjSprite.pauseAllActions();
	}

	/**
	 * Restores the pause texture, resumes the UI, music and background actions, and re-enables
	 * both buttons.
	 */
	public void resumeBGUI() {

		pauseButton.setTexture(Texture2D.makePNG(R.drawable.pause_normal), Texture2D.makePNG(R.drawable.pause_normal),
				Texture2D.makePNG(R.drawable.pause_normal), Texture2D.makePNG(R.drawable.pause_normal));
		Director.getInstance().resumeUI();
		pauseButton.setEnabled(true);
		pauseDialogSprite.setVisible(false);
		photoButton.setEnabled(true);
		AudioManager.resumeBackgroundMusic();
		bjSprite.resumeAllActions();
	}

	private String[] phoneNameStrings;

	/**
	 * Loads the sweet frame names from the cake_img sheet. A sweet's type is its index in this
	 * array, and the cut code also uses that name to build the names of the split frames. The
	 * method also resets the round length and the remaining time.
	 */
	private void selectLevel() {

		phoneNameStrings = ZwoptexManager.getFrames("cake_img");

		GAMETIME = 60;

		timeinfo = GAMETIME;
	}

	/**
	 * Builds the blade streak and its particle emitter from the WEAPONTYPE preference (default 0).
	 * That one index selects the streak texture, the particle file and the particle texture alike.
	 */
	private void changgeWeapon() {

		cutStreak = MotionStreak.make(0.01f,
				Texture2D.makePNG(weaponRids[mainActivity.sharedPreferences.getInt("WEAPONTYPE", 0)]), new WYColor4B(
						255, 255, 255, 255), 2);
		cutStreak.setZOrder(100);
		addChild(cutStreak);

		emitter = ParticleLoader.load(weaponEmtRids[mainActivity.sharedPreferences.getInt("WEAPONTYPE", 0)]);
		// 纹理为-1时粒子不设纹理
		if (Constance.weaponEmTexTRids[mainActivity.sharedPreferences.getInt("WEAPONTYPE", 0)] != -1)
			emitter.setTexture(Texture2D.makePNG(Constance.weaponEmTexTRids[mainActivity.sharedPreferences.getInt(
					"WEAPONTYPE", 0)]));

		// Starts far off-screen and hidden; wyTouchesMoved reveals it and moves it to the finger.
		emitter.setPosition(size.width * 2, size.width);
		emitter.setBlendAdditive(true);
		emitter.setZOrder(13);
		emitter.setVisible(false);
		addChild(emitter);
	}

	/**
	 * Called by timer once per interval. It counts timeinfo down, and on the first tick that finds
	 * it already at 0 it ends the round. finishGame unschedules timer, so gameover runs once.
	 * Starting from 60 this takes 61 ticks: 60 to reach 0 and one more to end.
	 */
	public void updateTime(float f, int i) {
		if (timeinfo > 0) {
			timeinfo--;
			showTime();
		} else {
			finishGame();
			gameover();

		}
	}

	/**
	 * boomPV and phoneCount are drawn again at each spawn round; phoneIndex is the frame index of
	 * the sweet just made.
	 */
	int boomPV, phoneCount, phoneIndex;

	/**
	 * Each call first removes items that are more than 100 dp beyond any screen edge. Then, on
	 * every tenth call, when timepinv reaches 10, it runs one spawn round.
	 */
	public void update(float dt) {

		timepinv++;
		for (int i = 0; i < phonesList.size(); i++) {
			if (phonesList.get(i) != null) {
				if (phonesList.get(i).getPositionY() < p2d(-100)
						|| phonesList.get(i).getPositionY() > size.height + p2d(100)
						|| phonesList.get(i).getPositionX() < -p2d(100)
						|| phonesList.get(i).getPositionX() > size.width + p2d(100)) {

					// In JIEJIMODE, a sweet (type 0 or above) that leaves by the bottom costs 33
					// percent of life and pulses the bar. From 100 the bar goes to 67, then 34,
					// then 1; 1 is at or below 10, so the third miss ends the game. Leaving by the
					// top or the sides costs nothing.
					if (mainActivity.mode == StartLayer.JIEJIMODE && ((PhoneVo) phonesList.get(i).getUserData()).type > -1) {
						if (phonesList.get(i).getPositionY() < -phonesList.get(i).getHeight() / 2) {

							lifeProgressTimer.setPercentage(lifeProgressTimer.getPercentage() - 33);
							ScaleTo scaleToBig = (ScaleTo) ScaleTo.make(0.2f, 1f, 1.2f).autoRelease();
							ScaleTo scaleToSmall = (ScaleTo) ScaleTo.make(0.1f, 1.2f, 1f).autoRelease();
							Sequence cakeBGScaleSequence = Sequence.make(scaleToBig, scaleToSmall);
							cakeBGScaleSequence.autoRelease();
							lifeProgressTimer.runAction(cakeBGScaleSequence);
							if (lifeProgressTimer.getPercentage() <= 10) {
								AudioManager.playEffect(R.raw.over);
								AudioManager.playEffect(R.raw.gameover);
								finishGame();
								gameover();
								return;
							}
						}
					}
					// Lets a new BINGQILIN spawn once this one is gone.
					if (((PhoneVo) phonesList.get(i).getUserData()).type == BINGQILIN) {
						haveBingqinglin = false;
					}
					// The slot is set to null rather than removed, so the loop index i keeps
					// pointing at the same sprites.
					phonesList.get(i).autoRelease();
					removeChild(phonesList.get(i), true);
					phonesList.set(i, null);
				}
			}
		}
		for (int i = 0; i < suipianList.size(); i++) {
			if (suipianList.get(i) != null) {
				// Fragments only fall, so only the bottom edge is checked.
				if (suipianList.get(i).getPositionY() < p2d(-100)) {
					suipianList.get(i).autoRelease();
					removeChild(suipianList.get(i), true);
					suipianList.set(i, null);
				}
			}
		}

		if (timepinv == 10) {
			timepinv = 0;
			// nextInt(100) > 95 matches 96 to 99, a 4 percent chance per round. It applies only
			// while no BINGQILIN is out and no burst is running, and it replaces the whole round.
			if (random.nextInt(100) > 95 && (!haveBingqinglin) && (addSweetTimer == null)) {
				haveBingqinglin = true;
				addBingqilin();
				return;
			}

			// In time mode nextInt(1) is always 0, so boomPV never exceeds 5 and no bombs spawn
			// there. JIEJIMODE throws a bomb when boomPV is 6 to 8 (3 in 9) and otherwise up to 3
			// sweets; other modes throw one on 6 or 7 (2 in 8) and otherwise up to 4 sweets.
			// phoneCount can be 0, which gives an empty round.
			if (mainActivity.mode == StartLayer.TIMEMODE) {
				boomPV = random.nextInt(1);
				phoneCount = random.nextInt(5);
			} else if ((mainActivity.mode == StartLayer.JIEJIMODE)) {
				boomPV = random.nextInt(9);
				phoneCount = random.nextInt(4);
			} else {
				boomPV = random.nextInt(8);
				phoneCount = random.nextInt(5);
			}

			// Each check draws a new number. In JIEJIMODE WINE comes in 4 percent of rounds and
			// RAIN in 9 percent of the rest; elsewhere WINE comes in 9 percent and RAIN in 9
			// percent of the rest. Either one replaces the round.
			if (mainActivity.mode == StartLayer.JIEJIMODE) {
				if (random.nextInt(100) > 95) {
					addWine();
					return;
				} else if (random.nextInt(100) > 90) {
					addRain();
					return;
				}
			} else {
				if (random.nextInt(100) > 90) {
					addWine();
					return;
				} else if (random.nextInt(100) > 90) {
					addRain();
					return;
				}
			}
			if (boomPV > 5) {
				addBoob();
			} else {
				// Each sweet gets a random frame, a random starting angle, a spin of 90 to 359
				// degrees lasting 5 to 9, and hp 1, so a single entering stroke splits it.
				for (int i = 0; i < phoneCount; i++) {
					phoneIndex = random.nextInt(phoneNameStrings.length);
					Sprite sprite = ZwoptexManager.makeSprite(phoneNameStrings[phoneIndex]);
					initPhonesLevel1(sprite);

					int rot = random.nextInt(360);
					sprite.setRotation(rot);
					sprite.setZOrder(99);
					sprite.setScale(0.7f);
					PhoneVo phoneVo = new PhoneVo();
					phoneVo.type = phoneIndex;
					phoneVo.hp = 1;
					sprite.setUserData(phoneVo);
					addChild(sprite);
					sprite.autoRelease();

					RotateBy rotateBy = (RotateBy) RotateBy.make(random.nextInt(5) + 5, random.nextInt(270) + 90)
							.autoRelease();
					sprite.runAction(rotateBy);
					phonesList.add(sprite);
				}
			}
		}

	}

	/**
	 * Throws a bomb from the bottom edge on the left or the right side, with a trailing particle
	 * attached as a child so that it moves with the sprite. hp -1 means strokes never reduce it;
	 * touching it runs BoobEffect.
	 */
	public void addBoob() {
		Sprite sprite = Sprite.make(Texture2D.makePNG(R.drawable.boob));
		sprite.setScale(0.9f);

		sprite.setAnchorY(0.4f);
		// Y轴竖直抛
		switch (random.nextInt(2)) {
		case 0:
			sprite.setPosition(size.width / 4 + size.width / 4 * random.nextFloat(), 0f);
			// For the left throw, the x speed is (80..179)/1.5, about 53 to 119, and the y speed
			// is (350..549)/1.5, about 233 to 366. Gravity below is (-450..-649)/1.5. All of these
			// are dp values before p2d scales them.
			sprite.setVelocity(p2d((random.nextInt(100) + 80) / 1.5f), p2d((random.nextInt(200) + 350) / 1.5f));
			break;
		case 1:
			sprite.setPosition(size.width - (size.width / 8 + size.width / 4 * random.nextFloat()), 0f);
			sprite.setVelocity(p2d((-80 - random.nextInt(100)) / 1.5f), p2d((random.nextInt(100) + 450) / 1.5f));
			break;
		}
		sprite.setAccelerationY(p2d((-450 - random.nextInt(200)) / 1.5f));
		PhoneVo phoneVo = new PhoneVo();
		phoneVo.type = BOOB;
		phoneVo.hp = -1;
		// 炸弹效果，带尾巴抛射
		ParticleSystem destroyEmitter = ParticleLoader.load(R.raw.kulou);
		destroyEmitter.setTexture(Texture2D.makePNG(R.drawable.kl));
		destroyEmitter.setBlendAdditive(false);
		destroyEmitter.autoRelease();
		// The emitter's position is set twice; the second call, relative to the bomb it is a child
		// of, is the one that holds.
		destroyEmitter.setPosition(sprite.getPositionX(), sprite.getPositionY());
		destroyEmitter.setZOrder(130);
		destroyEmitter.setPosition(sprite.getWidth() / 2, sprite.getHeight() * 4 / 5);
		sprite.addChild(destroyEmitter);
		sprite.setUserData(phoneVo);
		sprite.setZOrder(128);
		addChild(sprite);
		sprite.autoRelease(true);
		RotateBy rotateBy = (RotateBy) RotateBy.make(random.nextInt(5) + 5, random.nextInt(270) + 180).autoRelease();
		sprite.runAction(rotateBy);
		phonesList.add(sprite);
		// 炸弹音效
		AudioManager.playEffect(R.raw.bombarc);
	}

	boolean isBoob, isAction;

	public void BoobEffect(final Sprite s) {
		// isBoob stops the ice-cream fade from rescheduling update after a bomb or game over; only
		// resetClicked clears it. Type -99 keeps the bomb from triggering twice.
		isBoob = true;
		((PhoneVo) s.getUserData()).type = -99;
		// update is unscheduled before the bomb's short shake, so nothing new spawns, and the
		// blast plays only when that shake stops.
		Action boomShake = (Action) Shake.make(1f, 2f).autoRelease();
		Scheduler.getInstance().unschedule(onUpdateTime);
		AudioManager.playEffect(R.raw.bomb);
		boomShake.setCallback(new Action.Callback() {

			@Override
			public void onStart(int target) {
			}

			@Override
			public void onStop(int target) {
				AudioManager.playEffect(R.raw.boomsound);
				AudioManager.playEffect(R.raw.over);
				AudioManager.playEffect(R.raw.gameover);
				ParticleSystem destroyEmitter = ParticleLoader.load(destroyRids[random
						.nextInt(destroyRids.length)]);
				destroyEmitter.setTexture(Texture2D.makePNG(R.drawable.fire));
				destroyEmitter.setBlendAdditive(true);
				destroyEmitter.autoRelease();
				destroyEmitter.setPosition(s.getPositionX(), s.getPositionY());
				destroyEmitter.setZOrder(130);
				addChild(destroyEmitter);
				// 手机震动
				mainActivity.vibrator.vibrate(pattern, -1);
				// finishGame runs before the layer shake and clears every sprite and timer,
				// including the bomb, whose position was already read. gameover opens the result
				// dialog only after this stronger shake ends.
				Action shake = (Action) Shake.make(1.5f, 10f).autoRelease();
				finishGame();
				shake.setCallback(new Action.Callback() {

					@Override
					public void onStart(int target) {
					}

					@Override
					public void onStop(int target) {
						gameover();
					}

					@Override
					public void onUpdate(int target, float dt) {
					}
				});
				runAction(shake);
			}

			@Override
			public void onUpdate(int target, float dt) {
			}
		});
		s.runAction(boomShake);
	}

	/**
	 * Throws WINE up from the bottom like a sweet, with a fast spin of 720 to 1079 degrees. Its hp
	 * is -1, so only its effect matters.
	 */
	public void addWine() {
		Sprite sprite = Sprite.make(Texture2D.makePNG(R.drawable.wine));
		sprite.setRotation(random.nextInt(360));
		PhoneVo phoneVo = new PhoneVo();
		phoneVo.type = WINE;
		phoneVo.hp = -1;
		sprite.setScale(0.8f);
		sprite.setUserData(phoneVo);
		sprite.setZOrder(128);
		addChild(sprite);
		sprite.autoRelease();
		RotateBy rotateBy = (RotateBy) RotateBy.make(random.nextInt(5) + 5, random.nextInt(360) + 360 * 2)
				.autoRelease();
		sprite.runAction(rotateBy);
		phonesList.add(sprite);
		downPhones(sprite);
	}

	/**
	 * Hides the bottle and plays spark, glass and liquid particles, plus two falling shards that
	 * update later removes. Where the GL framebuffer extension is present, the background also
	 * scales from 1 to 1.5 and back over 4 while a twirl plays, and the game is frozen during that
	 * time.
	 */
	public void WineEffect(final Sprite s) {
		AudioManager.playEffect(R.raw.boliposui);

		((PhoneVo) s.getUserData()).type = -99;
		s.setVisible(false);
		final Sprite sparkSprite = Sprite.make(Texture2D.makePNG(R.drawable.spk1));
		sparkSprite.setPosition(s.getPositionX(), s.getPositionY());
		sparkSprite.setRotation(s.getRotation());
		sparkSprite.autoRelease();
		Animate animate = (Animate) sparkAnimation.copy().autoRelease();
		animate.setCallback(new Action.Callback() {

			@Override
			public void onUpdate(int target, float dt) {
			}

			@Override
			public void onStop(int target) {
				removeChild(sparkSprite, true);
			}

			@Override
			public void onStart(int target) {
			}
		});
		sparkSprite.setZOrder(130);
		addChild(sparkSprite);
		sparkSprite.runAction(animate);

		ParticleSystem destroyEmitter = ParticleLoader.load(R.raw.jiupinsuipian);
		destroyEmitter.setTexture(Texture2D.makePNG(R.drawable.bl));
		destroyEmitter.setBlendAdditive(true);
		destroyEmitter.autoRelease();
		destroyEmitter.setPosition(s.getPositionX(), s.getPositionY());
		destroyEmitter.setZOrder(130);
		addChild(destroyEmitter);

		ParticleSystem yetizhiEmitter = ParticleLoader.load(R.raw.hongjiuzhi);
		yetizhiEmitter.setBlendAdditive(false);
		yetizhiEmitter.setTexture(Texture2D.makePNG(R.drawable.r4));
		yetizhiEmitter.autoRelease();
		yetizhiEmitter.setPosition(s.getPositionX(), s.getPositionY());
		yetizhiEmitter.setZOrder(130);
		addChild(yetizhiEmitter);
		// 酒瓶碎片
		for (int j = 0; j < 2; j++) {
			Sprite sprite;
			if (j == 0)
				sprite = Sprite.make(Texture2D.makePNG(R.drawable.w1));
			else
				sprite = Sprite.make(Texture2D.makePNG(R.drawable.w2));
			sprite.setScale(0.8f);
			sprite.setRotation(s.getRotation());
			sprite.setVelocity(p2d((random.nextInt(600) - 300) / 1.5f), p2d((300 - random
					.nextInt(200)) / 1.5f));
			sprite.setAccelerationY(p2d((random.nextInt(50) - 380) / 1.5f));
			sprite.setPosition(s.getPositionX(), s.getPositionY());
			addChild(sprite);
			suipianList.add(sprite);
		}
		if (Director.getInstance().isExtensionSupported("GL_OES_framebuffer_object")) {
			bjSprite.stopAllActions();
			IntervalAction a1 = (IntervalAction) ScaleTo.make(2f, 1f, 1.5f).autoRelease();
			IntervalAction a2 = (IntervalAction) a1.reverse().autoRelease();
			IntervalAction seq = (IntervalAction) Sequence.make(a1, a2).autoRelease();
			IntervalAction seq2 = (IntervalAction) Twirl.make(4f, WYGridSize.make(12, 20), size.width / 2,
					size.height / 2, 1f, 1f).autoRelease();
			IntervalAction seq3 = (IntervalAction) Sequence.make(seq2,
					(FiniteTimeAction) StopGrid.make().autoRelease()).autoRelease();
			IntervalAction intervalAction = (IntervalAction) Spawn.make(seq, seq3).autoRelease();
			intervalAction.setCallback(new Action.Callback() {
				@Override
				public void onStart(int target) {
					// While isAction is set, wyTouchesMoved skips every sprite, and update and the
					// clock are stopped, so the effect costs no game time and nothing can be cut
					// or missed.
					isAction = true;
					Scheduler.getInstance().unschedule(onUpdateTime);
					if (mainActivity.mode == StartLayer.TIMEMODE) {
						Scheduler.getInstance().unschedule(timer);
						timeSprite.pauseAllActions();
					}
					AudioManager.playEffect(R.raw.zuijiu);
				}

				@Override
				public void onUpdate(int target, float dt) {
				}

				@Override
				public void onStop(int target) {
					isAction = false;
					Scheduler.getInstance().schedule(onUpdateTime);
					if (mainActivity.mode == StartLayer.TIMEMODE) {
						Scheduler.getInstance().schedule(timer);
						timeSprite.resumeAllActions();
					}
					// The ScaleTo pair ends at scale 1, which drops the stretch applied on wide
					// screens, so the stretch is reapplied here.
					if (size.width > 800) {
						bjSprite.setScaleX(size.width / bjSprite.getWidth());
						bjSprite.setScaleY(size.height / bjSprite.getHeight());
					}
				}
			});
			bjSprite.runAction(intervalAction);
		}
	}

	/**
	 * RAIN enters from above the top edge through upPhones and has no spin.
	 */
	public void addRain() {
		Sprite sprite = Sprite.make(Texture2D.makePNG(R.drawable.xiayu));
		PhoneVo phoneVo = new PhoneVo();
		phoneVo.type = RAIN;
		phoneVo.hp = -1;
		sprite.setUserData(phoneVo);
		sprite.setZOrder(128);
		addChild(sprite);
		sprite.autoRelease();
		phonesList.add(sprite);
		upPhones(sprite);
	}

	/**
	 * Starts a particle shower from the top center and hides the item. Where framebuffer objects
	 * are supported, it also ripples the background until StopGrid, blocking cuts and pausing
	 * spawning and the clock the same way WineEffect's twirl does.
	 */
	public void RainEffect(final Sprite s) {
		AudioManager.playEffect(R.raw.shandian);
		((PhoneVo) s.getUserData()).type = -99;
		ParticleSystem rainParticleSystem = ParticleLoader.load(R.raw.xiayu);
		rainParticleSystem.setTexture(Texture2D.makePNG(R.drawable.sd));
		rainParticleSystem.setBlendAdditive(true);
		rainParticleSystem.autoRelease();
		rainParticleSystem.setPosition(size.width / 2, size.height);
		rainParticleSystem.setZOrder(130);
		addChild(rainParticleSystem);

		s.setVisible(false);

		if (Director.getInstance().isExtensionSupported("GL_OES_framebuffer_object")) {

			AudioManager.playEffect(R.raw.rain);
			bjSprite.stopAllActions();
			IntervalAction a1 = (IntervalAction) Ripple3D.make(
					random.nextInt(2) + 5,
					WYGridSize.make(12, 20),
					size.width / 2, size.height / 2,
					0f, 0f,
					p2d(random.nextInt(150) + 150f), 0f,
					p2d(random.nextInt(120) + 120f), -p2d(random.nextInt(100) + 100f),
					4f
					).autoRelease();
			IntervalAction seq2 = (IntervalAction) Sequence.make(a1,
					(FiniteTimeAction) StopGrid.make().autoRelease()).autoRelease();

			seq2.setCallback(new Action.Callback() {
				@Override
				public void onStart(int target) {
					isAction = true;
					Scheduler.getInstance().unschedule(onUpdateTime);
					if (mainActivity.mode == StartLayer.TIMEMODE) {
						Scheduler.getInstance().unschedule(timer);
						timeSprite.pauseAllActions();
					}
				}

				@Override
				public void onUpdate(int target, float dt) {
				}

				@Override
				public void onStop(int target) {
					isAction = false;
					Scheduler.getInstance().schedule(onUpdateTime);
					if (mainActivity.mode == StartLayer.TIMEMODE) {
						Scheduler.getInstance().schedule(timer);
						timeSprite.resumeAllActions();
					}
				}
			});
			bjSprite.runAction(seq2);
		}
	}

	/**
	 * Thrown like WINE but with a spin of 360 to 719 degrees; update has already set
	 * haveBingqinglin before calling this.
	 */
	public void addBingqilin() {
		Sprite sprite = Sprite.make(Texture2D.makePNG(R.drawable.bingqilin));
		sprite.setRotation(random.nextInt(360));
		PhoneVo phoneVo = new PhoneVo();
		phoneVo.type = BINGQILIN;
		phoneVo.hp = -1;
		sprite.setScale(0.8f);
		sprite.setUserData(phoneVo);
		sprite.setZOrder(128);
		addChild(sprite);
		sprite.autoRelease();
		RotateBy rotateBy = (RotateBy) RotateBy.make(random.nextInt(5) + 5, random.nextInt(360) + 360)
				.autoRelease();
		sprite.runAction(rotateBy);
		phonesList.add(sprite);
		downPhones(sprite);
	}

	/**
	 * Plays the cut effects, then a 2.5 fade of a whole-cake sprite from alpha 200 to 10. The
	 * fade's start and stop bracket a burst of extra sweets from addMoreSweets, and regular
	 * spawning is paused for that time.
	 */
	public void BingQiLinEffect(final Sprite s) {
		haveBingqinglin = false;
		((PhoneVo) s.getUserData()).type = -99;
		AudioManager.playEffect(soundRids[random.nextInt(soundRids.length)]);
		s.setVisible(false);

		final Sprite sparkSprite1 = Sprite.make(Texture2D.makePNG(R.drawable.spk1));
		sparkSprite1.setPosition(s.getPositionX(), s.getPositionY());
		sparkSprite1.setRotation(s.getRotation());
		sparkSprite1.autoRelease();
		Animate animate1 = (Animate) sparkAnimation.copy().autoRelease();
		animate1.setCallback(new Action.Callback() {

			@Override
			public void onUpdate(int target, float dt) {
			}

			@Override
			public void onStop(int target) {
				removeChild(sparkSprite1, true);
			}

			@Override
			public void onStart(int target) {
			}
		});
		sparkSprite1.setZOrder(130);
		addChild(sparkSprite1);
		sparkSprite1.runAction(animate1);

		ParticleSystem yetizhiEmitter = ParticleLoader.load(R.raw.cut_qiaokeli);
		yetizhiEmitter.setBlendAdditive(false);
		yetizhiEmitter.setTexture(Texture2D.makePNG(R.drawable.r10));
		yetizhiEmitter.autoRelease();
		yetizhiEmitter.setPosition(s.getPositionX(), s.getPositionY());
		yetizhiEmitter.setZOrder(130);
		yetizhiEmitter.setScale(s.getScale());
		addChild(yetizhiEmitter);
		final Sprite bzSprite = ZwoptexManager.makeSprite("DessertNinja_NeapolitanCake_004.png");
		bzSprite.setPosition(s.getPositionX(), s.getPositionY());
		bzSprite.setRotation(s.getRotation());
		addChild(bzSprite);
		FadeTo fadeTo = FadeTo.make(2.5f, 200, 10);
		fadeTo.autoRelease();
		fadeTo.setCallback(new Action.Callback() {

			@Override
			public void onStart(int arg0) {
				// At one sweet per 0.15, the 2.5 fade lets roughly 16 extra sweets in.
				Scheduler.getInstance().unschedule(onUpdateTime);
				addMoreSweets();

			}

			@Override
			public void onStop(int arg0) {
				removeChild(bzSprite, true);
				Log.d("bingqilin", "onStop");
				if (addSweetTimer != null) {
					Scheduler.getInstance().unschedule(addSweetTimer);
					addSweetTimer = null;
				}

				// Regular spawning resumes only while this layer is still active (layerType 2), no
				// bomb has gone off and the game is not over.
				if (mainActivity.layerType == 2 && !isBoob)
					Scheduler.getInstance().schedule(onUpdateTime);

			}

			@Override
			public void onUpdate(int arg0, float arg1) {
			}
		});
		bzSprite.runAction(fadeTo);
		// 冰淇淋碎片
		for (int j = 0; j < 2; j++) {
			Sprite sprite1;
			if (j == 0)
				sprite1 = Sprite.make(Texture2D.makePNG(R.drawable.bql1));
			else
				sprite1 = Sprite.make(Texture2D.makePNG(R.drawable.bql2));
			sprite1.setScale(0.8f);
			sprite1.setRotation(s.getRotation());
			sprite1.setVelocity(p2d((random.nextInt(600) - 300) / 1.5f), p2d((300 - random
					.nextInt(200)) / 1.5f));
			sprite1.setAccelerationY(p2d((random.nextInt(50) - 380) / 1.5f));
			sprite1.setPosition(s.getPositionX(), s.getPositionY());
			addChild(sprite1);
			suipianList.add(sprite1);
		}
	}

	/**
	 * Schedules addSweet every 0.15. The timer is kept in addSweetTimer so that the fade's onStop
	 * or finishGame can stop it.
	 */
	public void addMoreSweets() {
		TargetSelector timeSelector = new TargetSelector(this, "addSweet(float,int)", new Object[] { 0f, 1 });
		addSweetTimer = new Timer(timeSelector, 0.15f);
		Scheduler.getInstance().schedule(addSweetTimer);

		AudioManager.playEffect(R.raw.addsound);
	}

	/**
	 * Sweets alternate sides: the first call makes addSweetCount 1, which is odd, so that sweet
	 * enters from the right, and the second enters from the left.
	 */
	public void addSweet(float f, int i) {
		addSweetCount++;
		phoneIndex = random.nextInt(phoneNameStrings.length);
		Sprite sprite = ZwoptexManager.makeSprite(phoneNameStrings[phoneIndex]);
		if (addSweetCount % 2 == 0) {
			leftPhones(sprite);
		} else {
			rightPhones(sprite);
		}
		int rot = random.nextInt(360);
		sprite.setRotation(rot);
		sprite.setZOrder(99);
		sprite.setScale(0.7f);
		PhoneVo phoneVo = new PhoneVo();
		phoneVo.type = phoneIndex;
		phoneVo.hp = 1;
		sprite.setUserData(phoneVo);
		addChild(sprite);
		sprite.autoRelease();
		RotateBy rotateBy = (RotateBy) RotateBy.make(random.nextInt(5) + 5, random.nextInt(360) + 360).autoRelease();
		sprite.runAction(rotateBy);
		phonesList.add(sprite);
	}

	/**
	 * Level-one placement is simply a throw from the bottom.
	 */
	private void initPhonesLevel1(Sprite sprite) {
		downPhones(sprite);
	}

	/**
	 * Starts just above the top edge, between w/6 and w/6 + w/4 across, moving right and downward.
	 * Its upward acceleration of (251..300)/1.5 slows it, turns it and carries it back out through
	 * the top.
	 */
	private void upPhones(Sprite sprite) {

		sprite.setPosition(size.width / 6 + size.width / 4 * random.nextFloat(), size.height
				+ sprite.getHeight() / 2);
		sprite.setVelocity(p2d((random.nextInt(100) + 100) / 1.5f), p2d((-200 - random
				.nextInt(100)) / 1.5f));
		sprite.setAccelerationY(p2d((300 - random.nextInt(50)) / 1.5f));

	}

	/**
	 * Throws from the bottom edge. Case 0 starts at an x in [w/6, w/6 + w/4) and moves right; case
	 * 1 mirrors it from the right edge and moves left. On an 800-wide screen case 0 starts between
	 * about 133 and 333. An upward speed of (480..579)/1.5 against gravity of (-450..-549)/1.5
	 * carries it up and back down.
	 */
	private void downPhones(Sprite sprite) {
		switch (random.nextInt(2)) {
		case 0:
			sprite.setPosition(size.width / 6 + size.width / 4
					* random.nextFloat(), 0f);
			sprite.setVelocity(p2d((random.nextInt(100) + 80) / 1.5f), p2d((random
					.nextInt(100) + 480) / 1.5f));
			break;
		case 1:
			sprite.setPosition(size.width - (size.width / 6 + size.width / 4
					* random.nextFloat()), 0f);
			sprite.setVelocity(p2d((-80 - random.nextInt(100)) / 1.5f), p2d((random
					.nextInt(100) + 480) / 1.5f));
			break;
		}
		sprite.setAccelerationY(p2d((-450 - random.nextInt(100)) / 1.5f));
	}

	/**
	 * Enters from beyond the left edge at a height between h/3 and h/3 + h/5 and flies mostly
	 * sideways; rightPhones mirrors it from the right.
	 */
	private void leftPhones(Sprite sprite) {
		sprite.setPosition(-sprite.getWidth() / 2, size.height / 3 + random.nextFloat() * size.height / 5);
		sprite.setVelocity(p2d((random.nextInt(200) + 500) / 1.5f), p2d((random.nextInt(80) + 150) / 1.5f));
		sprite.setAccelerationY(p2d((-200 - random.nextInt(80)) / 1.5f));
	}

	private void rightPhones(Sprite sprite) {
		sprite.setPosition(size.width + sprite.getWidth() / 2, size.height / 3 + random.nextFloat() * size.height / 5);
		sprite.setVelocity(p2d((-500 - random.nextInt(200)) / 1.5f), p2d((random.nextInt(80) + 150) / 1.5f));
		sprite.setAccelerationY(p2d((-200 - random.nextInt(80)) / 1.5f));
	}

	/**
	 * Leaves the game: the UI is resumed before the scene is popped, and the start layer then
	 * restarts its music.
	 */
	public void sureClicked() {
		Director.getInstance().resumeUI();
		finishGame();
		AudioManager.stopBackgroundMusic();
		Director.getInstance().popScene();
		mainActivity.startScence.startLayer.playMusic();
	}

	/**
	 * Closes the return dialog and gives control back to the pause button.
	 */
	public void cancelClicked() {
		returnDialogSprite.setVisible(false);
		pauseButton.setEnabled(true);
		Director.getInstance().resumeUI();
	}

	/**
	 * Restarts the round in place. finishGame clears sprites and timers, the score digits are
	 * rebuilt from a single units sprite, and the background sprite is replaced with a fresh one,
	 * so no scale or grid state from a WINE or RAIN effect carries over.
	 */
	public void resetClicked() {
		// Clearing isBoob lets the ice-cream fade reschedule update again in the new round.
		isBoob = false;
		isAction = false;
		finishGame();
		photoButton.setEnabled(true);
		pauseButton.setEnabled(true);
		pauseButton.setTexture(Texture2D.makePNG(R.drawable.pause_normal), Texture2D.makePNG(R.drawable.pause_normal),
				Texture2D.makePNG(R.drawable.pause_normal), Texture2D.makePNG(R.drawable.pause_normal));
		mainActivity._handler.sendEmptyMessage(1);
		if (infoDialogSprite != null)
			infoDialogSprite.setVisible(false);
		pauseDialogSprite.setVisible(false);
		mark = 0;
		// 清除分数
		for (int i = 0; i < scoreShowList.size(); i++) {
			scoreShowList.get(i).autoRelease();
			removeChild(scoreShowList.get(i), true);
		}

		scoreShowList = new ArrayList<Sprite>();
		Sprite geweiSprite = Sprite.make(Texture2D.makePNG(jinnums[mark % 10]));
		geweiSprite.setPosition(scoreSprite.getPositionX() + scoreSprite.getWidth() / 2 + geweiSprite.getWidth() / 2,
				scoreSprite.getPositionY());
		geweiSprite.setZOrder(151);
		addChild(geweiSprite);
		scoreShowList.add(geweiSprite);
		timeinfo = GAMETIME;
		bjSprite.stopAllActions();
		removeChild(bjSprite, true);

		bjSprite = Sprite.make(Texture2D.makeJPG(bjRids[bjIndex]));
		if (size.width > 800) {
			bjSprite.setScaleX(size.width / bjSprite.getWidth());
			bjSprite.setScaleY(size.height / bjSprite.getHeight());
		}
		bjSprite.setPosition(size.width / 2, size.height / 2);
		bjSprite.setZOrder(1);
		addChild(bjSprite);
		if (mainActivity.mode == StartLayer.TIMEMODE) {
			timeshiweiSprite.setVisible(true);
			timeSprite.resumeAllActions();
			showTime();
		} else if (mainActivity.mode == StartLayer.JIEJIMODE) {
			lifeProgressTimer.setPercentage(100);
		}

		// With mark at 0, showMark draws 0 on the fresh units sprite; startGame then schedules
		// update and, in time mode, the clock again.
		showMark();
		startGame();
		AudioManager.resumeBackgroundMusic();
		Director.getInstance().resumeUI();
	}

	/**
	 * Setting layerType to 1 keeps a pending ice-cream fade from rescheduling update after the
	 * scene is popped.
	 */
	public void returnClicked() {
		mainActivity.layerType = 1;
		Director.getInstance().resumeUI();
		pauseDialogSprite.setVisible(false);
		if (infoDialogSprite != null)
			infoDialogSprite.setVisible(false);
		bjSprite.stopAllActions();
		pauseButton.setEnabled(true);
		AudioManager.stopBackgroundMusic();
		finishGame();
		Director.getInstance().popScene();
		mainActivity.startScence.startLayer.playMusic();
	}

	public void rankClicked() {

		switch (mainActivity.mode) {
		case StartLayer.TIMEMODE:
			// 写你的排行榜逻辑
			break;
		case 2:
			// 写你的排行榜逻辑
			break;
		case StartLayer.JIEJIMODE:
			// 写你的排行榜逻辑
			break;
		}
	}

	/**
	 * Marks the round as ended through isBoob, so the ice-cream fade cannot restart spawning. It
	 * then builds the score text, disables both buttons, freezes the clock icon and the music, and
	 * shows the result dialog.
	 */
	private void gameover() {
		isBoob = true;
		mainActivity._handler.sendEmptyMessage(2);
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(mainActivity.getString(R.string.mark));
		stringBuffer.append(mark);

		// Every case falls through to default, so all modes get the same text and dialog.
		switch (mainActivity.mode) {
		case StartLayer.TIMEMODE:
		case 2:

		case StartLayer.JIEJIMODE:

		default: {
			stringBuffer.append("\n");
			stringBuffer.append(mainActivity.getString(R.string.passlevel));

			// 暂停游戏
			pauseButton.setEnabled(false);
			photoButton.setEnabled(false);
			if (mainActivity.mode == StartLayer.TIMEMODE)
				timeSprite.pauseAllActions();
			AudioManager.pauseBackgroundMusic();

			// The dialog is built on the first game over; later game overs only refresh its text
			// and show it again. resetClicked and returnClicked hide it.
			if (infoDialogSprite == null) {

				// 创建弹出层
				infoDialogSprite = Sprite.make(Texture2D.makePNG(R.drawable.dialog_bg));
				infoDialogSprite.setAnchor(0.5f, 0.5f);
				infoDialogSprite.setAutoFit(true);
				infoDialogSprite.setContentSize(p2d(330), p2d(200));
				infoDialogSprite.setPosition(size.width / 2, size.height / 2);
				infoDialogSprite.setZOrder(140);
				addChild(infoDialogSprite);

				infoLabel = Label.make(stringBuffer.toString(), 20f, 1);
				infoLabel.setColor(WYColor3B.make(255, 255, 255));
				infoLabel.setPosition(infoDialogSprite.getWidth() / 2, infoDialogSprite.getHeight() * 3 / 5);
				infoDialogSprite.addChild(infoLabel);

				Button resetButton = Button.make(R.drawable.chongkai, R.drawable.chongkai, this, "resetClicked");
				resetButton.setAnchor(0.5f, 0.5f);
				resetButton.setScale(0.8f);
				resetButton.setPosition(infoDialogSprite.getWidth() / 2 + resetButton.getWidth(),
						resetButton.getHeight() * 3 / 4);
				resetButton.setZOrder(140);
				infoDialogSprite.addChild(resetButton);

				Button returnButton = Button.make(R.drawable.tuichu, R.drawable.tuichu, this, "returnClicked");
				returnButton.setAnchor(0.5f, 0.5f);
				returnButton.setPosition(infoDialogSprite.getWidth() / 2 - returnButton.getWidth(),
						returnButton.getHeight() * 3 / 4);
				returnButton.setZOrder(140);
				returnButton.setScale(0.8f);
				infoDialogSprite.addChild(returnButton);

			} else {
				infoLabel.setText(stringBuffer.toString());
				infoDialogSprite.setVisible(true);
			}
		}
			break;
		}

	}

	/**
	 * Counts update calls; a spawn round runs when it reaches 10, and it is then set back to 0.
	 */
	int timepinv;

	/**
	 * Schedules update and, in time mode, the clock timer and its icon animation. It is called by
	 * the constructor and by resetClicked after finishGame has unscheduled them.
	 */
	public void startGame() {

		pauseButton.setEnabled(true);
		Log.d("startGame", "startGame");
		Scheduler.getInstance().schedule(onUpdateTime);

		if (mainActivity.mode == StartLayer.TIMEMODE) {
			timeSprite.runAction(timerAnimateAction);
			Scheduler.getInstance().schedule(timer);
		}
		AudioManager.playEffect(R.raw.start);

	}

	/**
	 * Stops the burst timer, update and the clock, disables pause and removes every live item and
	 * fragment. It leaves score and time as they are; gameover or resetClicked handle what comes
	 * next.
	 */
	public void finishGame() {

		if (addSweetTimer != null) {
			Scheduler.getInstance().unschedule(addSweetTimer);
			addSweetTimer = null;
		}

		pauseButton.setEnabled(false);
		Log.d("finishGame", "finishGame");
		Scheduler.getInstance().unschedule(onUpdateTime);
		if (mainActivity.mode == StartLayer.TIMEMODE) {
			Scheduler.getInstance().unschedule(timer);
		}

		for (int i = 0; i < phonesList.size(); i++) {

			if (phonesList.get(i) != null) {
				Log.d("removeChild", "removeChild");
				if (((PhoneVo) phonesList.get(i).getUserData()).type == BINGQILIN) {
					haveBingqinglin = false;
				}
				phonesList.get(i).autoRelease();
				removeChild(phonesList.get(i), true);

				phonesList.set(i, null);
			}
		}
		Log.d("finishGame2", "finishGame2");

		for (int i = 0; i < suipianList.size(); i++) {
			if (suipianList.get(i) != null) {
				Log.d("suipianList", "suipianList removeChild");
				suipianList.get(i).autoRelease();
				removeChild(suipianList.get(i), true);
				suipianList.set(i, null);
			}
		}
		Log.d("finishGame3", "finishGame3");
	}

	long lastTime;
	/**
	 * lastTime and phoneId record when, and at which slot, the last qualifying contact happened,
	 * for the 500 ms combo test. phoneId starts at -1, which matches no slot.
	 */
	int phoneId = -1;

	/**
	 * Starts a new streak segment at the finger and records it as the previous point. It returns
	 * true so the layer keeps receiving the gesture, and only the first pointer is read.
	 */
	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		if (!Director.getInstance().isUIPaused()) {
			touchPoint = Director.getInstance().convertToGL(event.getX(0), event.getY(0));
			cutStreak.addPoint(touchPoint.x, touchPoint.y, true);
			lasttouchPoint = touchPoint;
		}
		return true;
	}

	/**
	 * For each live item under the finger, the finger must have moved more than 8 dp. hp is
	 * lowered if the stroke entered from outside, the combo is updated, and then the code
	 * dispatches on type: special types run their effect and return at once, while sweets score
	 * and split once hp is 0.
	 */
	@Override
	public boolean wyTouchesMoved(MotionEvent event) {
		if (!Director.getInstance().isUIPaused()) {
			touchPoint = Director.getInstance().convertToGL(event.getX(0), event.getY(0));

			cutStreak.addPoint(touchPoint.x, touchPoint.y);
			if (!emitter.isVisible())
				emitter.setVisible(true);
			emitter.setPosition(touchPoint.x, touchPoint.y);
			for (int i = 0; i < phonesList.size(); i++) {
				if (!isAction) {
					if ((phonesList.get(i) == null)
							|| (!phonesList.get(i).getBoundingBoxRelativeToParent().containsPoint(touchPoint))) {
					} else {
						// The finger must move more than 8 dp between events. On a stroke's first
						// move lasttouchPoint is where the finger went down.
						if (lasttouchPoint != null
								&& Math.abs(WYPoint.distance(lasttouchPoint, touchPoint)) > p2d(8)) {

							// hp drops only when the previous point was outside the sprite, so a
							// stroke cuts each sweet once, on entry. Special items have hp -1 and
							// are never changed.
							if (!phonesList.get(i).getBoundingBoxRelativeToParent().containsPoint(lasttouchPoint)) {
								if (((PhoneVo) phonesList.get(i).getUserData()).hp > 0) {
									((PhoneVo) phonesList.get(i).getUserData()).hp -= 1;
									Log.d("hp", String.valueOf(((PhoneVo) phonesList.get(i).getUserData()).hp));
									AudioManager.playEffect(soundRids[random.nextInt(soundRids.length)]);
								}
							}

							// 500毫秒内连续切中不同的甜点计为连击
							if ((phoneId != i)

									&& (System.currentTimeMillis() - lastTime < 500)
									&& (((PhoneVo) phonesList.get(i).getUserData()).type >= 0)
									&& (((PhoneVo) phonesList.get(i).getUserData()).hp == 0)) {
								// Reached only for a different slot than the last cut, within 500
								// ms of it, with a type of 0 or above and hp already 0. Anything else
								// restarts the chain at 1. Lifting the finger sets cutCount to 0.
								cutCount++;
								Log.d("cutCount", String.valueOf(cutCount));
								// From the second chained cut on, a voice line may play. A draw
								// over 6 on nextInt(10) is a 3 in 10 chance, over 5 is 4 in 10,
								// and over 4 is 5 in 10.
								if (cutCount >= 2) {
									// 声音
									switch (cutCount) {
									case 2:
										if (random.nextInt(10) > 6)
											AudioManager.playEffect(R.raw.nice);
										break;
									case 3:
										if (random.nextInt(10) > 5)
											AudioManager.playEffect(R.raw.good);
										break;
									case 4:
										if (random.nextInt(10) > 6)
											AudioManager.playEffect(R.raw.perfect);
										break;
									case 5:
										if (random.nextInt(10) > 4)
											AudioManager.playEffect(R.raw.cool);
										break;
									case 6:
										if (random.nextInt(10) > 6)
											AudioManager.playEffect(R.raw.hero);
										break;
									default:
										if (random.nextInt(10) > 6)
											AudioManager.playEffect(R.raw.hero);

									}
									// 粒子
									if (random.nextInt(10) > 8) {
										// A draw over 8 on nextInt(10) gives a 1 in 10 chance of
										// an extra fire burst at the finger.
										ParticleSystem destroyEmitter = ParticleLoader.load(destroyRids[random
												.nextInt(destroyRids.length)]);
										destroyEmitter.setTexture(Texture2D.makePNG(R.drawable.fire));
										destroyEmitter.setBlendAdditive(true);
										destroyEmitter.autoRelease();
										destroyEmitter.setPosition(touchPoint.x, touchPoint.y);
										destroyEmitter.setZOrder(130);
										addChild(destroyEmitter);
									}
									// 显示动画
									final ShowSprite showSprite = new ShowSprite();
									// The popup node carries the hit text and the combo digits as
									// children and is placed at the finger.
									showSprite.setPosition(touchPoint.x, touchPoint.y);
									showSprite.setZOrder(138);
									showSprite.autoRelease(true);
									addChild(showSprite);

									final Sprite hitSprite = Sprite.make(Texture2D.makePNG(R.drawable.hit_y));
									hitSprite.setPosition(showSprite.getWidth() / 2, showSprite.getHeight() / 2);
									hitSprite.setZOrder(100);
									hitSprite.autoRelease();

									showSprite.addChild(hitSprite);
									// Combo counts under 10 show one digit left of the hit text;
									// 12 shows ljnums[1] and then ljnums[2].
									if (cutCount < 10) {
										Sprite lianjigeweiSprite = Sprite.make(Texture2D
												.makePNG(ljnums[cutCount % 10]));
										lianjigeweiSprite.setScale(1.4f);
										lianjigeweiSprite.setPosition(hitSprite.getPositionX() - hitSprite.getWidth()
												/ 2 - lianjigeweiSprite.getWidth() / 2, hitSprite.getPositionY());

										lianjigeweiSprite.setZOrder(100);
										lianjigeweiSprite.autoRelease();
										showSprite.addChild(lianjigeweiSprite);

									} else {
										Sprite lianjishiweiSprite = Sprite.make(Texture2D.makePNG(ljnums[cutCount / 10
												% 10]));
										lianjishiweiSprite.setScale(1.4f);
										lianjishiweiSprite.setPosition(hitSprite.getPositionX() - hitSprite.getWidth()
												/ 2 - lianjishiweiSprite.getWidth(), hitSprite.getPositionY());
										lianjishiweiSprite.setZOrder(100);
										lianjishiweiSprite.autoRelease();
										showSprite.addChild(lianjishiweiSprite);

										Sprite lianjigeweiSprite = Sprite.make(Texture2D
												.makePNG(ljnums[cutCount % 10]));
										lianjigeweiSprite.setScale(1.4f);
										lianjigeweiSprite.setPosition(hitSprite.getPositionX() - hitSprite.getWidth()
												/ 2 - lianjigeweiSprite.getWidth() / 2, hitSprite.getPositionY());

										lianjigeweiSprite.setZOrder(100);
										lianjigeweiSprite.autoRelease();
										showSprite.addChild(lianjigeweiSprite);
									}

									// 分数
									int addMark = 0;
									// Weapons with WEAPONTYPE 2 or above add a bonus of 10 to 59
									// to each combo cut. A third chained cut with weapon 0 adds 10
									// * 3 = 30.
									if (mainActivity.sharedPreferences.getInt("WEAPONTYPE", 0) >= 2) {
										addMark = random.nextInt(50) + 10;
									}
									ScaleTo scaleTo = (ScaleTo) ScaleTo.make(0.5f, 0.2f, 0.6f).autoRelease();

									FadeTo fadeTo = (FadeTo) FadeTo.make(1.0f, 255, 0, true).autoRelease();
									fadeTo.setCallback(new Action.Callback() {
										@Override
										public void onStart(int target) {
										}

										@Override
										public void onUpdate(int target, float dt) {
										}

										@Override
										public void onStop(int target) {
											removeChild(showSprite, true);
										}
									});

									// The popup grows from scale 0.2 to 0.6 over 0.5, then fades
									// out over 1 and removes itself in onStop.
									showSprite.setScale(0.2f);
									showSprite.runAction((Action) Sequence.make(scaleTo, fadeTo).autoRelease());
									mark += 10 * cutCount + addMark;
									showMark();
								}
							}

							else {
								cutCount = 1;
							}

							// lastTime is stamped on every qualifying contact, special items
							// included, before the dispatch.
							lastTime = System.currentTimeMillis();
							switch (((PhoneVo) phonesList.get(i).getUserData()).type) {

							// The special cases return straight away, so no later item is tested
							// in this event and lasttouchPoint keeps its old value.
							case RAIN:
								RainEffect(phonesList.get(i));
								return true;
							case WINE:
								WineEffect(phonesList.get(i));
								return true;

							case BOOB:
								BoobEffect(phonesList.get(i));
								return true;
							case BINGQILIN:

								BingQiLinEffect(phonesList.get(i));

								return true;
							// Sweets add 1 to 10 points on every qualifying contact; the split,
							// and setting the slot to null, happen only once hp has reached 0.
							default:
								mark += random.nextInt(10) + 1;
								showMark();

								if (((PhoneVo) phonesList.get(i).getUserData()).hp == 0) {

									// The crumb burst plays on every split; the juice below plays
									// only for types that have a juice texture.
									ParticleSystem destroyEmitter = ParticleLoader.load(R.raw.chocolate);
									destroyEmitter.setTexture(Texture2D.makePNG(R.drawable.breadxie));
									destroyEmitter.setBlendAdditive(false);
									destroyEmitter.autoRelease();
									destroyEmitter.setPosition(phonesList.get(i).getPositionX(), phonesList.get(i)
											.getPositionY());
									destroyEmitter.setZOrder(130);
									addChild(destroyEmitter);
									// 切割效果
									if (Constance.liquedRids[((PhoneVo) phonesList.get(i)
											.getUserData()).type] != -1) {
										// liquedRids is indexed by sweet type, and -1 means that
										// type has no juice particle.
										ParticleSystem yetizhiEmitter = ParticleLoader.load(R.raw.cut_qiaokeli);
										yetizhiEmitter.setBlendAdditive(false);
										yetizhiEmitter.setTexture(Texture2D
												.makePNG(Constance.liquedRids[((PhoneVo) phonesList
														.get(i).getUserData()).type]));
										yetizhiEmitter.autoRelease();
										yetizhiEmitter.setPosition(phonesList.get(i).getPositionX(), phonesList.get(i)
												.getPositionY());
										yetizhiEmitter.setZOrder(130);
										yetizhiEmitter.setScale(phonesList.get(i).getScale());
										addChild(yetizhiEmitter);
									}
									// 完整大饼，单独显示，自动销毁
									Sprite bzSprite = ZwoptexManager.makeSprite(phoneNameStrings[((PhoneVo) phonesList
											.get(i).getUserData()).type].substring(
											0,
											phoneNameStrings[((PhoneVo) phonesList.get(i)
													.getUserData()).type].length() - 5)
											+ "4.png");
									bzSprite.setPosition(phonesList.get(i).getPositionX(), phonesList.get(i)
											.getPositionY());
									bzSprite.setRotation(phonesList.get(i).getRotation());
									addChild(bzSprite);
									// The whole-piece sprite fades from alpha 200 to 10 over 2.5
									// and removes itself in onStop.
									FadeTo fadeTo = FadeTo.make(2.5f, 200, 10);
									fadeTo.autoRelease();
									fadeTo.setCallback(new Action.Callback() {

										@Override
										public void onStart(int target) {
										}

										@Override
										public void onUpdate(int target, float dt) {
										}

										@Override
										public void onStop(int target) {
											removeChild(bzSprite, true);
										}
									});
									bzSprite.runAction(fadeTo);

									// 随机分裂的碎片
									int fly = random.nextInt(10);
									// Split frame names come from the sweet's frame name with its
									// last five characters replaced. A name such as cake_001.png
									// gives cake_004.png for the whole piece above, and
									// cake_002.png and cake_003.png for the two halves here, so
									// frame names must follow that pattern.
									for (int j = 2; j < 4; j++) {
										Sprite sprite = ZwoptexManager.makeSprite(phoneNameStrings[((PhoneVo) phonesList.get(i).getUserData()).type].substring(
												0,
												phoneNameStrings[((PhoneVo) phonesList.get(i)
														.getUserData()).type].length() - 5)
												+ j + ".png");
										if (sprite != null) {
											sprite.setScale(0.7f);
											sprite.setZOrder(99);
											sprite.setRotation(phonesList.get(i).getRotation());
											// In a combo (cutCount over 1), a fly value above 6, a
											// 3 in 10 chance, flings the halves hard to the left
											// (j 2) and to the right (j 3). Otherwise combos
											// spread them gently, and single cuts use a wider
											// spread.
											if (cutCount > 1) {
												if (fly > 6) {
													if (j == 2)
														sprite.setVelocity(
																p2d((-500 - random.nextInt(500)) / 1.5f),
																p2d((random.nextInt(1000) - 500) / 1.5f));
													else
														sprite.setVelocity(
																p2d((random.nextInt(500) + 500) / 1.5f),
																p2d((1000 - random.nextInt(500)) / 1.5f));

												} else
													sprite.setVelocity(
															p2d((random.nextInt(400) - 200) / 1.5f),
															p2d((200 - random.nextInt(100)) / 1.5f));
											} else
												sprite.setVelocity(p2d((random.nextInt(600) - 300) / 1.5f),
														p2d((300 - random.nextInt(200)) / 1.5f));
											sprite.setAccelerationY(p2d((random.nextInt(50) - 380) / 1.5f));
											sprite.setPosition(phonesList.get(i).getPositionX(), phonesList.get(i)
													.getPositionY());
											addChild(sprite);
											suipianList.add(sprite);
										}
										// One spark is made per half, so each split shows two
										// sparks.
										Sprite sparkSprite = Sprite.make(Texture2D.makePNG(R.drawable.spk1));
										sparkSprite.setPosition(phonesList.get(i).getPositionX(), phonesList.get(i)
												.getPositionY());
										sparkSprite.setRotation(phonesList.get(i).getRotation());
										sparkSprite.autoRelease();

										Animate animate = (Animate) sparkAnimation.copy().autoRelease();

										animate.setCallback(new Action.Callback() {

											@Override
											public void onUpdate(int target, float dt) {
											}

											@Override
											public void onStop(int target) {
												removeChild(sparkSprite, true);

											}

											@Override
											public void onStart(int target) {
											}
										});
										sparkSprite.setZOrder(100);
										addChild(sparkSprite);
										sparkSprite.runAction(animate);
									}

									phonesList.get(i).autoRelease();
									removeChild(phonesList.get(i), true);

									phonesList.set(i, null);
								}
								// phoneId records this slot for the next combo test.
								phoneId = i;
								break;
							}
						}
					}
				}
			}
			// Saved after the loop, so the next event measures distance and entry from this point.
			lasttouchPoint = touchPoint;
		}
		return true;
	}

	/**
	 * Lifting the finger ends the combo and parks the emitter off-screen again; it stays visible,
	 * just out of view.
	 */
	@Override
	public boolean wyTouchesEnded(MotionEvent event) {

		if (!Director.getInstance().isUIPaused()) {
			cutCount = 0;
			if (emitter.isVisible())
				emitter.setPosition(size.width * 2, size.width);
		}
		return true;
	}

	/**
	 * The page and scroll callbacks of the two implemented interfaces are left empty.
	 */
	@Override
	public void onEndFling(int arg0) {
	}

	@Override
	public void onPageChanged(int arg0, int arg1) {
	}

	@Override
	public void onPageClicked(int arg0, int arg1) {
	}

	@Override
	public void onPagePositionChanged(int arg0, int arg1, float arg2) {
	}

	@Override
	public void onScrollOffsetChanged(int arg0) {
	}

	@Override
	public void onStartFling(int arg0) {
	}

	@Override
	public void onScrollableChildNotVisible(int arg0, int arg1) {
	}

	/**
	 * Converts a density-independent value to pixels for the current screen; every distance and
	 * speed in this layer goes through it.
	 */
	public float p2d(float f) {
		return ResolutionIndependent.resolveDp(f);
	}

	/**
	 * Saves a JPEG screenshot named by the current time in milliseconds, then posts the toast to
	 * the Android main thread with runOnUiThread, which Toast needs.
	 */
	public void onMakeScreenshot() {
		Director.getInstance().makeScreenshot("/sdcard/rzqtp/" + System.currentTimeMillis() + ".jpg");
		mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(mainActivity, mainActivity.getString(R.string.sharetips), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
