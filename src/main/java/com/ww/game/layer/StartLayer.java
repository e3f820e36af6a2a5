/*
 * Builds and runs a two-level start menu in which each menu choice is a cake sprite that the
 * player slices with a finger swipe instead of tapping. initViews fills four parallel sprite lists
 * (plate, cake, shadow, label), and index i in each list names the same entry: 0–3 form the first
 * menu and 4–7 the second. The touch handlers feed a motion streak and a particle emitter that
 * follow the finger. wyTouchesMoved detects a cut, plays the break-apart effects, and once the
 * leftover fragment fades it acts on the cut cake's PhoneVo type. That action can open another
 * scene, switch menus, exit, or start a mode. Menus switch through paired hide/show calls that
 * shift sprites vertically by the window width, and each PhoneVo's canCut flag controls whether
 * cutting is allowed while menus move.
 */
package com.ww.game.layer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.Toast;

import com.brasalix.qieshouji.vo.PhoneVo;
import com.brasalix.sweetnijia.MainActivity;
import com.brasalix.sweetnijia.R;
import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.webservice.WebServiceListener;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.FadeTo;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.RotateBy;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.MotionStreak;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleLoader;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.ZwoptexManager;
import com.ww.game.scence.GameScence;
import com.ww.game.scence.MoreGameScence;
import com.ww.game.scence.ShopScence;
import com.ww.game.util.Constance;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Receives the wy touch callbacks because the constructor calls setTouchEnabled(true); all
 * sprites, effects and actions here are children of this layer or run on it.
 */
public class StartLayer extends Layer {

	Sprite titleSprite;

	Button aboutButton;
	Button shareButton;

	/**
	 * Template for an endless 8-second full turn; it is never run itself, and each plate runs its
	 * own copy.
	 */
	RepeatForever cakeBGRepeatForever;
	/**
	 * Template that rocks a cake -60 degrees and then back +60 degrees, 5 seconds each way,
	 * forever; each cake runs its own copy.
	 */
	RepeatForever cakeRotForever;
	/**
	 * These four lists are appended together, one entry per menu button, so one index names one
	 * button in all of them; every loop below indexes them with the same i, so a button added to
	 * only some of them would misalign every later entry.
	 */
	List<Sprite> cakeBGList;
	List<Sprite> cakesList;
	List<Sprite> shadowList;
	List<Sprite> textList;

	/**
	 * Frame indices already handed out by getRandom, so no two cakes get the same frame.
	 */
	List<Integer> numList;
	Random random;

	/**
	 * Pop-in template: scale 0 to 1.2 in 0.2 s, then 1.2 to 1.0 in 0.1 s. It is reversed elsewhere
	 * to shrink the title away.
	 */
	Sequence cakeBGScaleSequence;
	/**
	 * Like the plate pop-in, but it ends at cakeScale; with 0.8 it goes 0 to 0.96 in 0.3 s, then
	 * 0.96 to 0.8 in 0.2 s.
	 */
	Sequence cakeScaleSequence;
	/**
	 * Smaller cake pop-in ending at 0.6, used for the cakes on exit_plate entries (index 3 in the
	 * first menu, index 5 in the second).
	 */
	Sequence cakeScaleSequenceAbout;

	private Sprite fingerSprite;

	Animate sparkAnimation;

	/**
	 * Public and replaced wholesale by changeWeapon, so code holding an old reference keeps a node
	 * that is no longer a child.
	 */
	public MotionStreak cutStreak;
	public ParticleSystem cutEmitter;

	/**
	 * Read only by playMusic; the constructor calls playMusic while this still holds its initial
	 * true.
	 */
	public boolean isPlayMusic = true;

	/**
	 * All three are indexed by the "WEAPONTYPE" preference (default 0) wherever weapon art,
	 * particles or cut sounds are chosen.
	 */
	private int[] weaponRids = Constance.weaponRids;
	private int[] weaponEmtRids = Constance.weaponEmtRids;
	private int[] soundRids = Constance.soundRids;

	private WYSize size;

	/**
	 * Both points are in GL coordinates from convertToGL. lasttouchPoint is the previous sample
	 * and is null until the first press.
	 */
	WYPoint touchPoint;
	WYPoint lasttouchPoint;

	private String[] cakeStrings;

	/**
	 * Values stored in PhoneVo.type for each cake and switched on after a cut. The first menu uses
	 * MOREGAME, ENTER, SHOP and EXIT; the second uses TIMEMODE, BACK, JIEJIMODE and WUXIANMODE.
	 */
	public static final int MOREGAME = 0;
	public static final int ENTER = 1;
	public static final int EXIT = 2;
	public static final int SHOP = 3;
	public static final int BACK = 4;
	public static final int JIEJIMODE = 5;
	public static final int TIMEMODE = 6;
	public static final int WUXIANMODE = 7;
	public static final int CHALLENGEMODE = 8;

	/**
	 * Final cake scale. The pop-in sequences read it once in initViews, so changing it later only
	 * affects the scale of cut pieces.
	 */
	public float cakeScale = 0.8f;

	/**
	 * mainActivity must be assigned before initViews, because initViews reads its
	 * sharedPreferences and isChinese flag.
	 */
	public StartLayer(MainActivity activity) {
		this.mainActivity = activity;
		activity.layerType = 1;
		playMusic();
		activity._handler.sendEmptyMessage(1);
		setTouchEnabled(true);
		initViews();
		autoRelease(true);
	}

	/**
	 * 1 while the first menu is showing and 2 for the second; enterGameSelect and back keep it in
	 * step.
	 */
	public int level = 1;

	MainActivity mainActivity;

	/**
	 * Order matters here: atlases are registered before cakeStrings is read and before any cake
	 * sprite is made, the first-menu buttons are built before the second so they take indices 0–3,
	 * and both are built before startAction, which needs startBGSprite.
	 */
	private void initViews() {

		size = Director.getInstance().getWindowSize();
		random = new Random();

		cakeBGList = new ArrayList<Sprite>();
		shadowList = new ArrayList<Sprite>();
		cakesList = new ArrayList<Sprite>();
		textList = new ArrayList<Sprite>();

		// Registers three sprite-sheet atlases under string keys so that later
		// ZwoptexManager.makeSprite calls can resolve frame names.
		Texture2D tex2D = Texture2D.makePNG(R.drawable.cake_img);
		ZwoptexManager.addZwoptex("cake_img", R.raw.cake_img, tex2D);
		tex2D = Texture2D.makePNG(R.drawable.cake);
		ZwoptexManager.addZwoptex("cake", R.raw.cake, tex2D);
		tex2D = Texture2D.makePNG(R.drawable.cakesp);
		ZwoptexManager.addZwoptex("cakesp", R.raw.cakesp, tex2D);
		// Frame names from the "cake_img" atlas. A cake's index into this array is stored as its
		// PhoneVo.hp.
		cakeStrings = ZwoptexManager.getFrames("cake_img");

		numList = new ArrayList<Integer>();

		cutStreak = MotionStreak
				.make(0.01f, Texture2D.makePNG(weaponRids[mainActivity.sharedPreferences.getInt("WEAPONTYPE", 0)]),
						new WYColor4B(255, 255, 255, 255), 2);
		cutStreak.setZOrder(100);
		addChild(cutStreak);

		ScaleTo a1 = (ScaleTo) ScaleTo.make(0.2f, 0f, 1.2f).autoRelease();
		ScaleTo a11 = (ScaleTo) ScaleTo.make(0.1f, 1.2f, 1.0f).autoRelease();
		cakeBGScaleSequence = Sequence.make(a1, a11);

		Sprite bgSprite = Sprite.make(Texture2D.makeJPG(R.drawable.start_bg));
		// The background is stretched to the window only when the window is wider than 800;
		// otherwise it is drawn at its own size, centred.
		if (size.width > 800) {
			bgSprite.setScaleX(size.width / bgSprite.getWidth());
			bgSprite.setScaleY(size.height / bgSprite.getHeight());
		}
		bgSprite.setPosition(size.width / 2.0f, size.height / 2.0f);
		addChild(bgSprite);

		titleSprite = Sprite.make(Texture2D.makePNG(R.drawable.title));
		// Puts the title's top edge 10 dp below the window's top edge: the centre is at height
		// minus half the sprite height minus 10 dp.
		titleSprite.setPosition(size.width / 2.0f, size.height - titleSprite.getHeight() / 2.0f
				- p2d(10));
		addChild(titleSprite);
		titleSprite.setZOrder(20);
		// Starts invisible at scale 0 so the pop-in in startAction and firstLayerAction can grow
		// it.
		titleSprite.setScale(0.0f);

		RotateBy rotateBy = (RotateBy) RotateBy.make(8, 360).autoRelease();
		cakeBGRepeatForever = RepeatForever.make(rotateBy);

		RotateBy r1_1 = (RotateBy) RotateBy.make(5, -60).autoRelease();
		RotateBy r1_2 = (RotateBy) RotateBy.make(5, 60).autoRelease();
		Sequence rotSeq1 = (Sequence) Sequence.make(r1_1, r1_2).autoRelease();
		cakeRotForever = RepeatForever.make(rotSeq1);

		ScaleTo scaleTo_1 = (ScaleTo) ScaleTo.make(0.3f, 0.f, cakeScale * 1.2f).autoRelease();
		ScaleTo scaleTo_1_2 = (ScaleTo) ScaleTo.make(0.2f, cakeScale * 1.2f, cakeScale).autoRelease();
		cakeScaleSequence = Sequence.make(scaleTo_1, scaleTo_1_2);

		ScaleTo scaleTo_1About = (ScaleTo) ScaleTo.make(0.3f, 0.f, 0.72f).autoRelease();
		ScaleTo scaleTo_1_2About = (ScaleTo) ScaleTo.make(0.2f, 0.72f, 0.6f)
				.autoRelease();
		cakeScaleSequenceAbout = Sequence.make(scaleTo_1About, scaleTo_1_2About);

		// Both slide by the window width along y, not the height. On an 800x480 window that is 800
		// px, more than the screen is tall, so a slid sprite ends fully off screen.
		moveByDown = MoveBy.make(0.8f, 0, -size.width);
		moveByUp = MoveBy.make(0.8f, 0, size.width);

		aboutButton = Button.make(R.drawable.about_unpress, R.drawable.about_press, this, "about");
		// Centre sits half a button beyond the top-right corner, fully off screen; startAction
		// moves it by minus its width and height so it ends just inside that corner.
		aboutButton.setPosition(size.width + aboutButton.getWidth() / 2.0f, size.height + aboutButton.getHeight()
				/ 2.0f);
		addChild(aboutButton);

		shareButton = Button.make(R.drawable.sina, R.drawable.sina, this, "onMakeScreenshot");
		// Bottom-right corner, with its bottom edge 10 dp above the window bottom.
		shareButton.setPosition(size.width - shareButton.getWidth() / 2.0f, shareButton.getHeight() / 2.0f
				+ p2d(10));
		addChild(shareButton);

		// Must run after size is set, because the emitter is parked at a position derived from it.
		initCutEmitter();

		initFirstLayerButton();
		initSecondLayerButton();

		fingerSprite = Sprite.make(Texture2D.makePNG(R.drawable.finger));
		fingerSprite.setVisible(false);
		fingerSprite.setAnchor(1, 0);
		fingerSprite.setZOrder(200);
		this.addChild(fingerSprite);

		// Finger hint slides: 100 dp up-right or down-left along both axes in 0.8 s.
		upMoveBy = MoveBy.make(0.8f, p2d(100), p2d(100));
		downMoveBy = MoveBy.make(0.8f, p2d(-100), p2d(-100));

		// Five frames at 0.05 s each, so one spark plays for about 0.25 s.
		Animation sparkAnimationt = (Animation) new Animation(0, 0.05f, new int[] { R.drawable.spk1,
				R.drawable.spk2, R.drawable.spk3, R.drawable.spk4, R.drawable.spk5 }).autoRelease();
		sparkAnimation = Animate.make(sparkAnimationt);

		// Scales all eight entries to zero so that no button is visible until a pop-in sequence
		// runs on it.
		for (int i = 0; i < cakeBGList.size(); i++) {
			cakeBGList.get(i).setScale(0.0f);
			cakesList.get(i).setScale(0.0f);
			shadowList.get(i).setScale(0.0f);
			textList.get(i).setScale(0.0f);
		}

		shareButton.setScale(0.0f);

		startAction();
	}

	/**
	 * Set in initFirstLayerButton and read by startAction to place the finger hint.
	 */
	Sprite startBGSprite;

	/**
	 * Removes the current emitter and streak and rebuilds both from the current "WEAPONTYPE"
	 * preference, using the same z orders (53 and 100) and the same off-screen parking as the
	 * first build.
	 */
	public void changeWeapon() {
		this.removeChild(cutEmitter, true);
		this.removeChild(cutStreak, true);
		cutEmitter = ParticleLoader.load(weaponEmtRids[mainActivity.sharedPreferences.getInt("WEAPONTYPE", 0)]);
		// A texture id of -1 means the loaded particle keeps its own texture.
		if (Constance.weaponEmTexTRids[mainActivity.sharedPreferences.getInt("WEAPONTYPE", 0)] != -1) {
			cutEmitter
					.setTexture(Texture2D.makePNG(Constance.weaponEmTexTRids[mainActivity.sharedPreferences.getInt(
							"WEAPONTYPE", 0)]));
		}
		// Parks the emitter at twice the window width, off screen to the right, hidden until the
		// first move shows it.
		cutEmitter.setPosition(size.width * 2.0f, size.width);
		cutEmitter.setZOrder(53);
		cutEmitter.setBlendAdditive(true);
		cutEmitter.setVisible(false);
		addChild(cutEmitter);

		cutStreak = MotionStreak
				.make(0.01f, Texture2D.makePNG(weaponRids[mainActivity.sharedPreferences.getInt("WEAPONTYPE", 0)]),
						new WYColor4B(255, 255, 255, 255), 2);
		cutStreak.setZOrder(100);
		addChild(cutStreak);

	}

	/**
	 * Pushes the shop scene over this one; popping it returns to this layer with its state
	 * unchanged.
	 */
	public void shopping() {
		Director.getInstance().pushScene(new ShopScence(mainActivity));
	}

	/**
	 * First build of the weapon emitter; it stays hidden until wyTouchesMoved makes it visible.
	 */
	public void initCutEmitter() {
		cutEmitter = ParticleLoader.load(weaponEmtRids[mainActivity.sharedPreferences.getInt("WEAPONTYPE", 0)]);
		if (Constance.weaponEmTexTRids[mainActivity.sharedPreferences.getInt("WEAPONTYPE", 0)] != -1) {
			cutEmitter
					.setTexture(Texture2D.makePNG(Constance.weaponEmTexTRids[mainActivity.sharedPreferences.getInt(
							"WEAPONTYPE", 0)]));
		}
		cutEmitter.setBlendAdditive(true);
		cutEmitter.autoRelease();
		cutEmitter.setPosition(size.width * 2.0f, size.width);
		cutEmitter.setZOrder(53);
		cutEmitter.setVisible(false);
		addChild(cutEmitter);
	}

	MoveBy moveByDown;

	MoveBy moveByUp;

	/**
	 * After 0.3 s, pops in the title and share button, slides the about button into its corner,
	 * and runs firstLayerAction. Meanwhile it shows a finger hint over the play plate.
	 */
	public void startAction() {
		DelayTime delayTime = DelayTime.make(0.3f);
		delayTime.autoRelease();
		delayTime.setCallback(new Action.Callback() {
			@Override
			public void onStart(int tag) {
			}

			@Override
			public void onStop(int tag) {
				titleSprite.runAction((Action) cakeBGScaleSequence.copy().autoRelease());
				// Moving by (-width, -height) brings the centre from (W + w/2, H + h/2) to (W -
				// w/2, H - h/2), so the button rests fully inside the corner.
				MoveBy moveBy = (MoveBy) MoveBy.make(0.2f, -aboutButton.getWidth(), -aboutButton.getHeight())
						.autoRelease();
				moveBy.setCallback(new Action.Callback() {

					@Override
					public void onUpdate(int tag, float delta) {
					}

					@Override
					public void onStop(int tag) {
					}

					@Override
					public void onStart(int tag) {
					}
				});
				aboutButton.runAction(moveBy);
				shareButton.runAction((Action) cakeBGScaleSequence.copy().autoRelease());
				firstLayerAction();
			}

			@Override
			public void onUpdate(int tag, float delta) {
			}
		});
		runAction(delayTime);

		// hint finger sliding across the start button
		fingerSprite.setVisible(true);
		fingerSprite.stopAllActions();
		// Because the finger's anchor is (1, 0), this puts its bottom-right corner 60 dp right of
		// and 40 dp above the play plate's centre. After a 0.6 s wait it slides 100 dp down-left
		// and then hides.
		fingerSprite.setPosition(startBGSprite.getPositionX() + p2d(60),
				startBGSprite.getPositionY() + p2d(40));
		fingerSprite.setVisible(true);
		MoveBy moveBy = (MoveBy) downMoveBy.copy().autoRelease();
		moveBy.setCallback(new Action.Callback() {
			@Override
			public void onUpdate(int tag, float delta) {
			}

			@Override
			public void onStop(int tag) {
				fingerSprite.setVisible(false);
			}

			@Override
			public void onStart(int tag) {
			}
		});
		DelayTime delay = DelayTime.make(0.6f);
		delay.autoRelease();
		Sequence seq = Sequence.make(delay, moveBy);
		seq.autoRelease();
		fingerSprite.runAction(seq);

	}

	public void playMusic() {
		if (isPlayMusic)
			AudioManager.playBackgroundMusic(R.raw.bgyy, 1, -1);
	}

	/**
	 * Switches to the second menu. The first time it runs, as tracked by the "login" preference,
	 * it also shows a toast and stores the flag so the toast never repeats.
	 */
	public void enterGameSelect() {
		level = 2;
		hideFirstLayerMenus();
		showSecondLayMenus();
		if (!mainActivity.sharedPreferences.getBoolean("login", false)) {
			rate();
			mainActivity.editor.putBoolean("login", true);
			mainActivity.editor.commit();
		}
	}

	private void rate() {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mainActivity, mainActivity.getString(R.string.pingfencontent), Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Reverse of enterGameSelect: slides the second menu away and restores the first.
	 */
	public void back() {
		level = 1;
		hideSecondLayerMenus();
		showFirstLayMenus();
	}

	Sprite rankBGSprite;
	Sprite shopBGSprite;
	Sprite exitBGSprite;

	Sprite wuxianBGSprite;
	Sprite timetBGSprite;
	Sprite tiaozhanBGSprite;
	Sprite jingdianBGSprite;
	Sprite returnBGSprite;

	/**
	 * Offsets the shadow 5 dp right of and 8 dp below its plate. It uses z 3 so it stays under the
	 * plates (5 or 10) and cakes (99), and it is appended to shadowList to keep the lists aligned.
	 */
	public void addShadow(Sprite sprite, Sprite shadowSprite) {
		shadowSprite.setPosition(sprite.getPositionX() + p2d(5), sprite.getPositionY()
				- p2d(8));
		shadowSprite.setZOrder(3);
		addChild(shadowSprite);
		shadowList.add(shadowSprite);
	}

	/**
	 * Builds the first menu in list order: rank/MOREGAME (0), play/ENTER (1), shop/SHOP (2),
	 * exit/EXIT (3). Each entry adds its label, plate, cake and shadow so all four lists grow by
	 * one.
	 */
	public void initFirstLayerButton() {
		int rankTextD;
		if (mainActivity.isChinese) {
			rankTextD = R.drawable.rank_text_cn;
		} else {
			rankTextD = R.drawable.rank_text_en;
		}
		Sprite rankTextTSprite = Sprite.make(Texture2D.makePNG(rankTextD));
		// Labels sit near the bottom. Each plate is then placed so its centre is half its height
		// plus 10 dp above the label's centre; for example, a 100 px plate over a label at y=45
		// gets a centre at 45 + 50 + 10dp.
		rankTextTSprite.setPosition(size.width / 2.0f - rankTextTSprite.getWidth() / 2.0f, p2d(45));
		addChild(rankTextTSprite);
		textList.add(rankTextTSprite);
		rankBGSprite = Sprite.make(Texture2D.makePNG(R.drawable.rank_plat));
		rankBGSprite.setPosition(rankTextTSprite.getPositionX(),
				rankTextTSprite.getPositionY() + rankBGSprite.getHeight() / 2.0f + p2d(10));
		rankBGSprite.setZOrder(5);
		addChild(rankBGSprite);
		cakeBGList.add(rankBGSprite);
		addCakeButton(MOREGAME, rankBGSprite.getPositionX(), rankBGSprite.getPositionY());
		Sprite shadowSprite = Sprite.make(Texture2D.makePNG(R.drawable.rank_shadow));
		addShadow(rankBGSprite, shadowSprite);

		int startTextD;
		if (mainActivity.isChinese) {
			startTextD = R.drawable.play_text_cn;
		} else {
			startTextD = R.drawable.play_text_en;
		}
		Sprite startTextTSprite = Sprite.make(Texture2D.makePNG(startTextD));
		// The play label is placed 1.5 of its own widths left of the rank label, at a lower y of
		// 30 dp.
		startTextTSprite.setPosition(rankTextTSprite.getPositionX() - startTextTSprite.getWidth() * 1.5f,
				p2d(30));
		addChild(startTextTSprite);
		textList.add(startTextTSprite);
		startBGSprite = Sprite.make(Texture2D.makePNG(R.drawable.play_plate));
		startBGSprite.setPosition(startTextTSprite.getPositionX(),
				startTextTSprite.getPositionY() + startBGSprite.getHeight() / 2.0f + p2d(10));
		startBGSprite.setZOrder(10);
		addChild(startBGSprite);
		cakeBGList.add(startBGSprite);
		// Called after the plate is added to cakeBGList and before addShadow, so the cake and
		// shadow land at the same index as the plate.
		addCakeButton(ENTER, startBGSprite.getPositionX(), startBGSprite.getPositionY());
		Sprite startShadowSprite = Sprite.make(Texture2D.makePNG(R.drawable.play_shadow));
		addShadow(startBGSprite, startShadowSprite);

		int shopTextD;
		if (mainActivity.isChinese) {
			shopTextD = R.drawable.shop_text_cn;
		} else {
			shopTextD = R.drawable.shop_text_en;
		}
		Sprite shopTextTSprite = Sprite.make(Texture2D.makePNG(shopTextD));
		shopTextTSprite.setPosition(size.width / 2.0f + shopTextTSprite.getWidth() * 0.9f, p2d(30));
		addChild(shopTextTSprite);
		textList.add(shopTextTSprite);
		shopBGSprite = Sprite.make(Texture2D.makePNG(R.drawable.rank_plat));
		shopBGSprite.setPosition(shopTextTSprite.getPositionX(),
				shopTextTSprite.getPositionY() + shopBGSprite.getHeight() / 2.0f + p2d(10));
		shopBGSprite.setZOrder(5);
		addChild(shopBGSprite);
		cakeBGList.add(shopBGSprite);
		addCakeButton(SHOP, shopBGSprite.getPositionX(), shopBGSprite.getPositionY());
		Sprite shopShadowSprite = Sprite.make(Texture2D.makePNG(R.drawable.rank_shadow));
		addShadow(shopBGSprite, shopShadowSprite);

		int exitTextD;
		if (mainActivity.isChinese) {
			exitTextD = R.drawable.exit_text_cn;
		} else {
			exitTextD = R.drawable.exit_text_en;
		}
		Sprite exitTextTSprite = Sprite.make(Texture2D.makePNG(exitTextD));
		exitTextTSprite.setPosition(shopTextTSprite.getPositionX() + exitTextTSprite.getWidth() * 1.3f,
				p2d(45));
		addChild(exitTextTSprite);
		textList.add(exitTextTSprite);
		exitBGSprite = Sprite.make(Texture2D.makePNG(R.drawable.exit_plate));
		exitBGSprite.setPosition(exitTextTSprite.getPositionX(),
				exitTextTSprite.getPositionY() + exitBGSprite.getHeight() / 2.0f + p2d(10));
		exitBGSprite.setZOrder(5);
		addChild(exitBGSprite);
		cakeBGList.add(exitBGSprite);
		addCakeButton(EXIT, exitBGSprite.getPositionX(), exitBGSprite.getPositionY());
		Sprite exitSprite = Sprite.make(Texture2D.makePNG(R.drawable.exit_shadow));
		addShadow(exitBGSprite, exitSprite);
	}

	/**
	 * Builds the second menu at indices 4–7: TIMEMODE (4), BACK (5), JIEJIMODE (6), WUXIANMODE
	 * (7). The same label, plate, cake and shadow pattern keeps the four lists aligned.
	 */
	public void initSecondLayerButton() {
		int timeTextD;
		if (mainActivity.isChinese) {
			timeTextD = R.drawable.shijian_text_cn;
		} else {
			timeTextD = R.drawable.shijian_text_en;
		}
		Sprite timeTextTSprite = Sprite.make(Texture2D.makePNG(timeTextD));
		timeTextTSprite.setPosition(size.width / 2.0f - timeTextTSprite.getWidth() * 2.0f / 3.0f,
				p2d(30));
		addChild(timeTextTSprite);
		textList.add(timeTextTSprite);
		timetBGSprite = Sprite.make(Texture2D.makePNG(R.drawable.rank_plat));
		timetBGSprite.setPosition(timeTextTSprite.getPositionX(),
				timeTextTSprite.getPositionY() + timetBGSprite.getHeight() / 2.0f + p2d(10));
		timetBGSprite.setZOrder(5);
		addChild(timetBGSprite);
		cakeBGList.add(timetBGSprite);
		addCakeButton(TIMEMODE, timetBGSprite.getPositionX(), timetBGSprite.getPositionY());
		Sprite timeShadowSprite = Sprite.make(Texture2D.makePNG(R.drawable.rank_shadow));
		addShadow(timetBGSprite, timeShadowSprite);

		int returnD;
		if (mainActivity.isChinese) {
			returnD = R.drawable.fanhui_text_cn;
		} else {
			returnD = R.drawable.fanhui_text_en;
		}
		Sprite retuernTextTSprite = Sprite.make(Texture2D.makePNG(returnD));
		retuernTextTSprite
				.setPosition(timeTextTSprite.getPositionX() - retuernTextTSprite.getWidth() * 0.9f, p2d(40));
		addChild(retuernTextTSprite);
		textList.add(retuernTextTSprite);
		returnBGSprite = Sprite.make(Texture2D.makePNG(R.drawable.exit_plate));
		returnBGSprite.setPosition(retuernTextTSprite.getPositionX(),
				retuernTextTSprite.getPositionY() + returnBGSprite.getHeight() / 2.0f + p2d(10));
		returnBGSprite.setZOrder(5);
		addChild(returnBGSprite);
		cakeBGList.add(returnBGSprite);
		addCakeButton(BACK, returnBGSprite.getPositionX(), returnBGSprite.getPositionY());
		Sprite returnShadowSprite = Sprite.make(Texture2D.makePNG(R.drawable.exit_shadow));
		addShadow(returnBGSprite, returnShadowSprite);

		int classD;
		if (mainActivity.isChinese) {
			classD = R.drawable.class_text_cn;
		} else {
			classD = R.drawable.class_text_en;
		}

		Sprite classTextSprite = Sprite.make(Texture2D.makePNG(classD));
		classTextSprite.setPosition(size.width / 2.0f + classTextSprite.getWidth() / 3.0f, p2d(50));
		addChild(classTextSprite);
		textList.add(classTextSprite);
		jingdianBGSprite = Sprite.make(Texture2D.makePNG(R.drawable.play_plate));
		jingdianBGSprite.setPosition(classTextSprite.getPositionX(),
				classTextSprite.getPositionY() + jingdianBGSprite.getHeight() / 2.0f + p2d(10));
		jingdianBGSprite.setZOrder(10);
		addChild(jingdianBGSprite);
		cakeBGList.add(jingdianBGSprite);
		addCakeButton(JIEJIMODE, jingdianBGSprite.getPositionX(), jingdianBGSprite.getPositionY());
		Sprite jingdianShadowSprite = Sprite.make(Texture2D.makePNG(R.drawable.play_shadow));
		addShadow(jingdianBGSprite, jingdianShadowSprite);

		int wuxianD;
		if (mainActivity.isChinese) {
			wuxianD = R.drawable.wuxian_text_cn;
		} else {
			wuxianD = R.drawable.wuxian_text_en;
		}
		Sprite wuxianTextTSprite = Sprite.make(Texture2D.makePNG(wuxianD));
		wuxianTextTSprite.setPosition(classTextSprite.getPositionX() + wuxianTextTSprite.getWidth(),
				p2d(40));
		addChild(wuxianTextTSprite);
		textList.add(wuxianTextTSprite);
		wuxianBGSprite = Sprite.make(Texture2D.makePNG(R.drawable.rank_plat));
		wuxianBGSprite.setPosition(wuxianTextTSprite.getPositionX(),
				wuxianTextTSprite.getPositionY() + wuxianBGSprite.getHeight() / 2.0f + p2d(10));
		wuxianBGSprite.setZOrder(5);
		addChild(wuxianBGSprite);
		cakeBGList.add(wuxianBGSprite);
		addCakeButton(WUXIANMODE, wuxianBGSprite.getPositionX(), wuxianBGSprite.getPositionY());
		Sprite wuxianShadowSprite = Sprite.make(Texture2D.makePNG(R.drawable.rank_shadow));
		addShadow(wuxianBGSprite, wuxianShadowSprite);

		// second-layer buttons start off screen
		for (int i = 0; i < cakeBGList.size(); i++) {
			// Only indices 4 and above belong to the second menu; each of its four sprites is
			// shifted down by the window width.
			if (i > 3) {
				hideSceondButtons(cakeBGList.get(i), i);
				hideSceondButtons(cakesList.get(i), i);
				hideSceondButtons(shadowList.get(i), i);
				hideSceondButtons(textList.get(i), i);
			}
		}
		// Every plate gets an endless spin and every cake an endless rock, hidden entries
		// included, so the motion is already running when a menu appears.
		for (int i = 0; i < cakeBGList.size(); i++) {
			cakeBGList.get(i).runAction((Action) cakeBGRepeatForever.copy().autoRelease());
			cakesList.get(i).runAction((Action) cakeRotForever.copy().autoRelease());
		}
	}

	/**
	 * Moves the sprite by the window width at once, with no animation. The second argument is the
	 * list index: indices up to 7 move down and higher ones move up.
	 */
	public void hideSceondButtons(Sprite sprite, int type) {
		if (type > 7) {
			sprite.setPosition(sprite.getPositionX(), sprite.getPositionY() + size.width);
		} else {
			sprite.setPosition(sprite.getPositionX(), sprite.getPositionY() - size.width);
		}
	}

	/**
	 * Moves the sprite up by the window width at once. This undoes the animated moveByDown from
	 * hideFirstLayerMenus, so it must only follow that hide, or the entries drift a window width
	 * per call.
	 */
	public void showFirstButtons(Sprite sprite) {
		sprite.setPosition(sprite.getPositionX(), sprite.getPositionY() + size.width);
		sprite.setVisible(true);
	}

	public void showFirstLayMenus() {
		for (int i = 0; i < cakeBGList.size(); i++) {
			if (i < 4) {
				showFirstButtons(cakeBGList.get(i));
				showFirstButtons(cakesList.get(i));
				showFirstButtons(shadowList.get(i));
				showFirstButtons(textList.get(i));
			}
		}

		firstLayerAction();
	}

	/**
	 * Pops in the four first-menu entries and the title. The exit cake (index 3) uses the smaller
	 * sequence. After 0.8 s it sets canCut on every cake in the list, not only the first four.
	 */
	public void firstLayerAction() {
		for (int i = 0; i < cakeBGList.size(); i++) {
			if (i < 4) {
				cakeBGList.get(i).runAction((Action) cakeBGScaleSequence.copy().autoRelease());
				shadowList.get(i).runAction((Action) cakeBGScaleSequence.copy().autoRelease());
				textList.get(i).runAction((Action) cakeBGScaleSequence.copy().autoRelease());
				if (i == 3) {
					cakesList.get(i).runAction((Action) cakeScaleSequenceAbout.copy().autoRelease());
				} else {
					cakesList.get(i).runAction((Action) cakeScaleSequence.copy().autoRelease());
				}
			}
		}

		titleSprite.runAction((Action) cakeBGScaleSequence.copy().autoRelease());
		DelayTime delayTime = (DelayTime) DelayTime.make(0.8f).autoRelease();
		delayTime.setCallback(new Action.Callback() {
			@Override
			public void onUpdate(int tag, float delta) {
			}

			@Override
			public void onStop(int tag) {
				for (int i = 0; i < cakesList.size(); i++) {
					((PhoneVo) cakesList.get(i).getUserData()).canCut = true;
				}
			}

			@Override
			public void onStart(int tag) {
			}
		});
		runAction(delayTime);
	}

	/**
	 * Slides entries 0–3 down off screen and shrinks the title. canCut is cleared on every cake at
	 * once, so no cut can fire while the menus move.
	 */
	public void hideFirstLayerMenus() {

		for (int i = 0; i < cakeBGList.size(); i++) {
			if (i < 4) {
				cakeBGList.get(i).runAction((Action) moveByDown.copy().autoRelease());
				cakesList.get(i).runAction((Action) moveByDown.copy().autoRelease());
				shadowList.get(i).runAction((Action) moveByDown.copy().autoRelease());
				textList.get(i).runAction((Action) moveByDown.copy().autoRelease());
			}
		}

		for (int i = 0; i < cakesList.size(); i++) {
			((PhoneVo) cakesList.get(i).getUserData()).canCut = false;
		}

		titleSprite.runAction((Action) cakeBGScaleSequence.copy().reverse().autoRelease());
	}

	/**
	 * Moves entries 4–7 back up by the window width at once, undoing hideSceondButtons or the
	 * animated slide from hideSecondLayerMenus, and pops them in. Cutting is re-enabled on all
	 * cakes after 0.8 s.
	 */
	public void showSecondLayMenus() {
		for (int i = 0; i < cakeBGList.size(); i++) {
			if (i > 3) {
				// Positive for the indices used here, which returns the entry to its on-screen
				// spot; the negative branch applies only above index 7.
				float moveY = size.width;
				if (i > 7) {
					moveY = -size.width;
				}

				cakeBGList.get(i).setPosition(cakeBGList.get(i).getPositionX(),
						cakeBGList.get(i).getPositionY() + moveY);
				cakeBGList.get(i).setVisible(true);
				cakeBGList.get(i).runAction((Action) cakeBGScaleSequence.copy().autoRelease());

				cakesList.get(i).setPosition(cakesList.get(i).getPositionX(),
						cakesList.get(i).getPositionY() + moveY);
				cakesList.get(i).setVisible(true);

				textList.get(i).setPosition(textList.get(i).getPositionX(),
						textList.get(i).getPositionY() + moveY);
				textList.get(i).setVisible(true);
				textList.get(i).runAction((Action) cakeBGScaleSequence.copy().autoRelease());
				shadowList.get(i).setPosition(shadowList.get(i).getPositionX(),
						shadowList.get(i).getPositionY() + moveY);
				shadowList.get(i).setVisible(true);
				shadowList.get(i).runAction((Action) cakeBGScaleSequence.copy().autoRelease());

				// Index 5 is the return entry on exit_plate, so its cake uses the smaller 0.6
				// pop-in.
				if (i == 5) {
					cakesList.get(i).runAction((Action) cakeScaleSequenceAbout.copy().autoRelease());
				} else {
					cakesList.get(i).runAction((Action) cakeScaleSequence.copy().autoRelease());
				}
			}
		}

		DelayTime delayTime = (DelayTime) DelayTime.make(0.8f).autoRelease();
		delayTime.setCallback(new Action.Callback() {
			@Override
			public void onUpdate(int tag, float delta) {
			}

			@Override
			public void onStop(int tag) {
				for (int i = 0; i < cakesList.size(); i++) {
					((PhoneVo) cakesList.get(i).getUserData()).canCut = true;
				}
			}

			@Override
			public void onStart(int tag) {
			}
		});
		runAction(delayTime);

	}

	/**
	 * Animated counterpart of the instant shifts in showSecondLayMenus: indices 4–7 slide down by
	 * the window width, and canCut is cleared on every cake.
	 */
	public void hideSecondLayerMenus() {

		for (int i = 0; i < cakeBGList.size(); i++) {
			if (i > 3 && i <= 7) {
				cakeBGList.get(i).runAction((Action) moveByDown.copy().autoRelease());
				cakesList.get(i).runAction((Action) moveByDown.copy().autoRelease());
				textList.get(i).runAction((Action) moveByDown.copy().autoRelease());
				shadowList.get(i).runAction((Action) moveByDown.copy().autoRelease());
			} else if (i > 7) {
				cakeBGList.get(i).runAction((Action) moveByUp.copy().autoRelease());
				cakesList.get(i).runAction((Action) moveByUp.copy().autoRelease());
				textList.get(i).runAction((Action) moveByUp.copy().autoRelease());
				shadowList.get(i).runAction((Action) moveByUp.copy().autoRelease());
			}

		}

		for (int i = 0; i < cakesList.size(); i++) {
			((PhoneVo) cakesList.get(i).getUserData()).canCut = false;
		}

	}

	MoveBy upMoveBy;
	MoveBy downMoveBy;

	/**
	 * Creates one cake from a frame not used by earlier cakes, centred on its plate. It stores a
	 * PhoneVo with the button type, the frame index as hp, and canCut true, then appends the
	 * sprite to cakesList.
	 */
	public void addCakeButton(int type, float x, float y) {
		int hpnum = getRandom();
		Sprite cakeSprite = ZwoptexManager.makeSprite(cakeStrings[hpnum]);
		cakeSprite.setPosition(x, y);
		// The 30-degree tilt and z 99 draw the cake above its plate and shadow; the cut pieces
		// later copy the cake's current rotation.
		cakeSprite.setRotation(30);
		cakeSprite.setZOrder(99);
		PhoneVo phoneVo = new PhoneVo();
		phoneVo.type = type;
		phoneVo.hp = hpnum;
		phoneVo.canCut = true;
		cakeSprite.setUserData(phoneVo);
		addChild(cakeSprite);

		cakeSprite.autoRelease();
		cakesList.add(cakeSprite);
	}

	// picks a cake frame index not used yet
	public int getRandom() {
		// Retries until it finds an index not in numList and records it. cakeStrings must have at
		// least as many frames as cakes are made here (eight), or the retries never end.
		int hpnum = random.nextInt(cakeStrings.length);
		if (numList.contains(hpnum)) {
			hpnum = getRandom();
		} else {
			numList.add(hpnum);
		}
		return hpnum;
	}

	/**
	 * Stores the mode on the activity before building GameScence, stops the menu music, and pushes
	 * the game scene. It then makes every cake visible, including one still hidden from a cut.
	 */
	public void startGame(int mode) {
		mainActivity.mode = mode;
		AudioManager.stopBackgroundMusic();
		mainActivity.gameScence = new GameScence(mainActivity);
		Director.getInstance().pushScene(mainActivity.gameScence);
		for (int i = 0; i < cakesList.size(); i++) {
			cakesList.get(i).setVisible(true);
		}
	}

	public void showMore() {
		Director.getInstance().pushScene(new MoreGameScence(mainActivity));
	}

	Sprite exitDialogSprite;

	/**
	 * Same effect as the EXIT cut: pops the current scene and finishes the activity.
	 */
	public void sureClicked() {
		Director.getInstance().popScene();
		mainActivity.finish();
	}

	/**
	 * Hides exitDialogSprite, re-enables every plate, and resumes the UI. The touch handlers
	 * ignore input while the director reports the UI as paused.
	 */
	public void cancelClicked() {
		exitDialogSprite.setVisible(false);
		for (int i = 0; i < cakeBGList.size(); i++) {
			cakeBGList.get(i).setEnabled(true);
		}

		Director.getInstance().resumeUI();
	}

	/**
	 * Every layout offset and speed in this class goes through this conversion, so it decides how
	 * far every hard-coded dp value reaches.
	 */
	public float p2d(float pixels) {
		return ResolutionIndependent.resolveDp(pixels);
	}

	/**
	 * touchCount counts presses that land on any cuttable cake. type holds the PhoneVo type of the
	 * last cut, read later by the fade callback.
	 */
	int touchCount = 0;
	int type;

	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		// While the UI is paused, the press is consumed but the streak and hint logic are skipped.
		if (Director.getInstance().isUIPaused()) {
			return true;
		}

		// Converts the first pointer's screen coordinates to GL coordinates to match the sprites'
		// bounding boxes.
		touchPoint = Director.getInstance().convertToGL(event.getX(0), event.getY(0));

		for (int i = 0; i < cakesList.size(); i++) {
			if (cakesList.get(i) != null && ((PhoneVo) cakesList.get(i).getUserData()).canCut) {
				if (cakesList.get(i).getBoundingBoxRelativeToParent().containsPoint(touchPoint)) {
					touchCount++;
					// a second tap on a cake shows a swipe hint
					if (touchCount > 1) {
						touchCount = 0;
						// Picks one of two hint directions: from below-left sliding up-right, or
						// from above-right sliding down-left, each 100 dp per axis.
						switch (random.nextInt(2)) {
							case 0:
								fingerSprite.stopAllActions();
								fingerSprite.setPosition(cakesList.get(i).getPositionX() - p2d(40),
										cakesList.get(i).getPositionY() - p2d(50));
								fingerSprite.setVisible(true);
								MoveBy moveBy = (MoveBy) upMoveBy.copy().autoRelease();
								moveBy.setCallback(new Action.Callback() {
									@Override
									public void onUpdate(int tag, float delta) {
									}

									@Override
									public void onStop(int tag) {
										fingerSprite.setVisible(false);
									}

									@Override
									public void onStart(int tag) {
									}
								});
								fingerSprite.runAction(moveBy);
								break;
							case 1:
								fingerSprite.stopAllActions();
								fingerSprite.setPosition(cakesList.get(i).getPositionX() + p2d(60),
										cakesList.get(i).getPositionY() + p2d(50));
								fingerSprite.setVisible(true);
								moveBy = (MoveBy) downMoveBy.copy().autoRelease();
								moveBy.setCallback(new Action.Callback() {
									@Override
									public void onUpdate(int tag, float delta) {
									}

									@Override
									public void onStop(int tag) {
										fingerSprite.setVisible(false);
									}

									@Override
									public void onStart(int tag) {
									}
								});
								fingerSprite.runAction(moveBy);
								break;
						}
					}
				}
			}
		}

		// Starts the streak at the press point and records it, so the first move event has a
		// previous point for the entry test.
		cutStreak.addPoint(touchPoint.x, touchPoint.y, true);
		lasttouchPoint = touchPoint;

		return true;
	}

	/**
	 * Tracks the finger with the streak and emitter, and detects a cut when the path crosses into
	 * a cuttable cake. A cut runs its effects, hides the cake, and schedules the menu action. It
	 * returns early after the first cut so at most one cake is cut per event.
	 */
	@Override
	public boolean wyTouchesMoved(MotionEvent event) {
		if (Director.getInstance().isUIPaused()) {
			return true;
		}

		touchPoint = Director.getInstance().convertToGL(event.getX(0), event.getY(0));

		// Streak and emitter follow every move sample, whether or not a cake is hit.
		cutStreak.addPoint(touchPoint.x, touchPoint.y);

		if (!cutEmitter.isVisible()) {
			cutEmitter.setVisible(true);
		}
		cutEmitter.setPosition(touchPoint.x, touchPoint.y);
		for (int i = 0; i < cakesList.size(); i++) {
			if (cakesList.get(i) != null && ((PhoneVo) cakesList.get(i).getUserData()).canCut) {
				// the swipe must enter the cake from outside and be long enough to count as a cut
				if (cakesList.get(i).getBoundingBoxRelativeToParent().containsPoint(touchPoint)
						&& lasttouchPoint != null
						&& !cakesList.get(i).getBoundingBoxRelativeToParent().containsPoint(lasttouchPoint)) {
					// The step from the previous sample must exceed 8 dp; slow drags into a cake
					// do not count.
					if (lasttouchPoint != null
							&& Math.abs(WYPoint.distance(lasttouchPoint, touchPoint)) > p2d(8)) {
						// Clears canCut on every cake so one swipe cannot trigger a second menu
						// action. The flags are set again 1.5 s later, or sooner by a menu show.
						for (int j = 0; j < cakesList.size(); j++) {
							((PhoneVo) cakesList.get(j).getUserData()).canCut = false;
						}
						touchCount = 0;
						AudioManager.playEffect(soundRids[random.nextInt(soundRids.length)]);
						// Saved in a field because the fade callback reads it about 1 s later.
						type = ((PhoneVo) cakesList.get(i).getUserData()).type;
						// The liquid splash is only added when liquedRids has a texture for this
						// frame index (hp); -1 means none.
						if (Constance.liquedRids[((PhoneVo) cakesList.get(i).getUserData()).hp] != -1) {
							ParticleSystem yetizhiEmitter = ParticleLoader.load(R.raw.cut_qiaokeli);
							yetizhiEmitter.setBlendAdditive(false);
							yetizhiEmitter.setTexture(Texture2D.makePNG(Constance.liquedRids[((PhoneVo) cakesList
									.get(i).getUserData()).hp]));
							yetizhiEmitter.autoRelease();
							yetizhiEmitter.setPosition(cakesList.get(i).getPositionX(), cakesList.get(i)
									.getPositionY());
							yetizhiEmitter.setZOrder(130);
							yetizhiEmitter.setScale(cakesList.get(i).getScale());
							addChild(yetizhiEmitter);
						}

						// the two falling halves, frames 2 and 3
						for (int j = 2; j < 4; j++) {

							// Derives piece frame names by dropping the last five characters (one
							// digit plus ".png") and appending j and ".png"; "abc1.png" gives
							// "abc2.png" and then "abc3.png".
							final Sprite pieceSprite = ZwoptexManager.makeSprite(cakeStrings[((PhoneVo) cakesList
									.get(i).getUserData()).hp].substring(
									0,
									cakeStrings[((PhoneVo) cakesList.get(i).getUserData()).hp].length()
											- 5)
									+ j + ".png");

							if (pieceSprite != null) {
								pieceSprite.setZOrder(99);
								pieceSprite.setRotation(cakesList.get(i).getRotation());
								// Indices 3 and 5 are the small exit/return cakes, so their pieces
								// use 0.6 to match.
								if (i != 3 && i != 5) {
									pieceSprite.setScale(cakeScale);
								} else {
									pieceSprite.setScale(0.6f);
								}
								if (j == 2) {
									// Both halves start 100 dp/s upward and 40 dp/s outward in
									// opposite directions, then fall under -400 dp/s² of vertical
									// acceleration.
									pieceSprite.setVelocity(p2d(-40), p2d(100));
									pieceSprite.setAccelerationY(p2d(-400));
								} else {
									pieceSprite.setVelocity(p2d(40), p2d(100));
									pieceSprite.setAccelerationY(p2d(-400));
								}
								pieceSprite.setPosition(cakesList.get(i).getPositionX(), cakesList.get(i)
										.getPositionY());
								addChild(pieceSprite);
							}

							// One spark per piece plays the 0.25 s animation and removes itself
							// when it stops.
							final Sprite sparkSprite = Sprite.make(Texture2D.makePNG(R.drawable.spk1));
							sparkSprite.setPosition(cakesList.get(i).getPositionX(), cakesList.get(i)
									.getPositionY());
							sparkSprite.setRotation(cakesList.get(i).getRotation());
							sparkSprite.autoRelease();
							Animate animate1 = (Animate) sparkAnimation.copy().autoRelease();

							animate1.setCallback(new Action.Callback() {
								@Override
								public void onUpdate(int tag, float delta) {
								}

								@Override
								public void onStop(int tag) {
									removeChild(sparkSprite, true);
								}

								@Override
								public void onStart(int tag) {
								}
							});
							sparkSprite.setZOrder(100);
							addChild(sparkSprite);
							sparkSprite.runAction(animate1);
						}

						// A second particle burst at the cake's position, using the breadxie
						// texture with normal (non-additive) blending.
						ParticleSystem qklEmitter = ParticleLoader.load(R.raw.chocolate);
						qklEmitter.setTexture(Texture2D.makePNG(R.drawable.breadxie));

						qklEmitter.setBlendAdditive(false);
						qklEmitter.autoRelease();
						qklEmitter.setPosition(cakesList.get(i).getPositionX(), cakesList.get(i)
								.getPositionY());
						qklEmitter.setZOrder(130);
						addChild(qklEmitter);

						// The cut cake is hidden for 1.5 s, then shown again, and canCut is
						// restored on every cake.
						final Sprite cakeSprite = cakesList.get(i);
						cakeSprite.setVisible(false);
						DelayTime dt = DelayTime.make(1.5f);
						dt.autoRelease();
						dt.setCallback(new Action.Callback() {
							@Override
							public void onUpdate(int tag, float delta) {
							}

							@Override
							public void onStop(int tag) {
								cakeSprite.setVisible(true);
								for (int k = 0; k < cakesList.size(); k++) {
									((PhoneVo) cakesList.get(k).getUserData()).canCut = true;
								}
							}

							@Override
							public void onStart(int tag) {
							}
						});

						cakesList.get(i).runAction(dt);

						// Frame 4 by the same naming rule, drawn at z 80 under the cake layer. It
						// lingers 0.5 s, fades over 0.5 s, and is then removed.
						final Sprite bzSprite = ZwoptexManager.makeSprite(cakeStrings[((PhoneVo) cakesList.get(i)
								.getUserData()).hp].substring(
								0,
								cakeStrings[((PhoneVo) cakesList.get(i).getUserData()).hp].length()
										- 5)
								+ 4
								+ ".png");

						bzSprite.setPosition(cakesList.get(i).getPositionX(), cakesList.get(i).getPositionY());
						bzSprite.setRotation(cakesList.get(i).getRotation());
						bzSprite.setZOrder(80);
						if (i == 3 || i == 5) {
							bzSprite.setScale(0.6f);
						}
						addChild(bzSprite);

						// The menu action fires when the fade stops, about 1.0 s after the cut,
						// before the 1.5 s timer restores the cake.
						DelayTime delayTime = (DelayTime) DelayTime.make(0.5f).autoRelease();
						FadeTo fadeTo = FadeTo.make(0.5f, 255, 0);
						fadeTo.autoRelease();
						fadeTo.setCallback(new Action.Callback() {
							@Override
							public void onUpdate(int tag, float delta) {
							}

							@Override
							public void onStop(int tag) {
								removeChild(bzSprite, true);
								// Acts on the saved type of the cut cake.
								switch (type) {
								case MOREGAME:
									showMore();
									break;
								case ENTER:
									enterGameSelect();
									level = 2;
									break;
								case EXIT:
									// Leaves the game: pops this scene and finishes the activity.
									Director.getInstance().popScene();
									mainActivity.finish();
									break;
								case SHOP:
									// Most branches wait a further 0.3 s before acting so the fade
									// can finish on screen.
									DelayTime delayTime = (DelayTime) DelayTime.make(0.3f).autoRelease();
									delayTime.setCallback(new Action.Callback() {
										@Override
										public void onUpdate(int arg0, float arg1) {
										}

										@Override
										public void onStop(int arg0) {
											shopping();
										}

										@Override
										public void onStart(int arg0) {
										}
									});
									runAction(delayTime);

									break;
								case BACK:
									back();
									break;
								case JIEJIMODE:
									DelayTime delayTime0 = (DelayTime) DelayTime.make(0.3f).autoRelease();
									delayTime0.setCallback(new Action.Callback() {
										@Override
										public void onUpdate(int arg0, float arg1) {
										}

										@Override
										public void onStop(int arg0) {
											// The "jingdian" preference records an unlock. Without
											// it the payment prompt opens; with it the mode
											// starts.
											if (!mainActivity.sharedPreferences.getBoolean("jingdian", false)) {
												showPayment("jingdian");
											} else {
												startGame(JIEJIMODE);
											}
										}

										@Override
										public void onStart(int arg0) {
										}
									});
									runAction(delayTime0);

									break;
								case TIMEMODE:
									DelayTime delayTime1 = (DelayTime) DelayTime.make(0.3f).autoRelease();
									delayTime1.setCallback(new Action.Callback() {
										@Override
										public void onUpdate(int arg0, float arg1) {
										}

										@Override
										public void onStop(int arg0) {
											startGame(TIMEMODE);
										}

										@Override
										public void onStart(int arg0) {
										}
									});
									runAction(delayTime1);

									break;
								case WUXIANMODE:
									DelayTime delayTime2 = (DelayTime) DelayTime.make(0.3f).autoRelease();
									delayTime2.setCallback(new Action.Callback() {
										@Override
										public void onUpdate(int arg0, float arg1) {
										}

										@Override
										public void onStop(int arg0) {
											// The same unlock gate, keyed by "wuxian".
											if (!mainActivity.sharedPreferences.getBoolean("wuxian",
													false)) {
												showPayment("wuxian");
											} else {
												startGame(WUXIANMODE);
											}
										}

										@Override
										public void onStart(int arg0) {
										}
									});
									runAction(delayTime2);
									break;

								case CHALLENGEMODE:
									DelayTime delayTime3 = (DelayTime) DelayTime.make(0.3f).autoRelease();
									delayTime3.setCallback(new Action.Callback() {
										@Override
										public void onUpdate(int arg0, float arg1) {
										}

										@Override
										public void onStop(int arg0) {
										}

										@Override
										public void onStart(int arg0) {
										}
									});
									runAction(delayTime3);
									break;

								}
							}

							@Override
							public void onStart(int tag) {
							}
						});
						Sequence sequence = (Sequence) Sequence.make(delayTime, fadeTo).autoRelease();
						bzSprite.runAction(sequence);

						lasttouchPoint = touchPoint;

						return true;
					}
				}
			}
		}

		lasttouchPoint = touchPoint;
		return true;
	}

	/**
	 * Parks the emitter off screen again at release. The streak is left alone.
	 */
	@Override
	public boolean wyTouchesEnded(MotionEvent event) {
		if (Director.getInstance().isUIPaused()) {
			return true;
		}

		if (cutEmitter.isVisible()) {
			cutEmitter.setPosition(size.width * 2.0f, size.width);
		}

		return true;
	}

	/**
	 * Shows an About dialog on the Android UI thread; its button has no action beyond closing the
	 * dialog.
	 */
	public void about() {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(mainActivity)
						.setTitle(mainActivity.getString(R.string.about))
						.setMessage(mainActivity.getString(R.string.aboutContent))
						.setPositiveButton(mainActivity.getString(R.string.sure),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
			}
		});
	}

	/**
	 * Replays the finger hint on the exit plate (level 1) or the return plate (level 2). For any
	 * other value the finger starts wherever it last was.
	 */
	public void showCut(int level) {
		fingerSprite.setVisible(true);
		fingerSprite.stopAllActions();
		switch (level) {
		case 1:
			fingerSprite.setPosition(exitBGSprite.getPositionX() + p2d(60),
					exitBGSprite.getPositionY() + p2d(40));
			break;
		case 2:
			fingerSprite.setPosition(returnBGSprite.getPositionX() + p2d(60),
					returnBGSprite.getPositionY() + p2d(40));
			break;

		default:
			break;
		}
		fingerSprite.setVisible(true);
		MoveBy moveBy = (MoveBy) downMoveBy.copy().autoRelease();
		moveBy.setCallback(new Action.Callback() {
			@Override
			public void onUpdate(int tag, float delta) {
			}

			@Override
			public void onStop(int tag) {
				fingerSprite.setVisible(false);
			}

			@Override
			public void onStart(int tag) {
			}
		});
		fingerSprite.runAction(moveBy);
	}

	/**
	 * Saves a JPEG named by the current time in milliseconds to a fixed directory, then shows a
	 * toast on the UI thread.
	 */
	public void onMakeScreenshot() {
		Director.getInstance().makeScreenshot("/sdcard/rzqtp/" + System.currentTimeMillis() + ".jpg");
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mainActivity, mainActivity.getString(R.string.sharetips), Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	String msg;

	/**
	 * Opens a prompt for unlocking a mode. The mode string is both the message selector and the
	 * preference key that is set to true on success.
	 */
	public void showPayment(final String mode) {
		if (mode.equals("jingdian")) {
			// msg is a field set before the runnable is posted; the dialog reads it when the
			// runnable runs.
			msg = "您还未激活经典模式，激活需要60M币，免费下载未安装的应用[安装]并[打开]即可获得相应M币.您现在拥有M币数:"
					+ mainActivity.jinbi
					+ ".\n【若下载安装后游戏仍显示为0,请重新进入游戏,确定是否真正获得M币,确定要激活么？";
		} else {
			msg = "您还未激活无限模式，激活需要60M币，免费下载未安装的应用[安装]并[打开]即可获得相应M币.您现在拥有M币数:"
					+ mainActivity.jinbi
					+ ".\n【若下载安装后游戏仍显示为0,请重新进入游戏,确定是否真正获得M币,确定要激活么？";
		}
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(mainActivity)
						.setTitle(mainActivity.getString(R.string.tips))
						.setMessage(msg)
						.setPositiveButton(mainActivity.getString(R.string.sure),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Unlocking needs a balance of at least 60. For example, a
										// balance of 60 passes and leaves 0, while 59 fails.
										if (mainActivity.jinbi - 60 >= 0) {
											// The local balance is lowered at once, without
											// waiting for the consume reply, whose callback is
											// empty.
											mainActivity.jinbi -= 60;
											mainActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													DianJinPlatform.consume(mainActivity, "", 60, 1500,
															new WebServiceListener<Integer>() {
																@Override
																public void onResponse(int responseCode, Integer t) {
																}
															});
												}
											});
											// Storing the mode key as true makes later cuts of
											// that mode start the game directly.
											mainActivity.editor.putBoolean(mode, true);
											mainActivity.editor.commit();
											mainActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													new AlertDialog.Builder(mainActivity)
															.setTitle(mainActivity.getString(R.string.tips))
															.setMessage("激活成功")
															.setPositiveButton(
																	mainActivity.getString(R.string.sure),
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(DialogInterface dialog,
																				int which) {
																		}
																	}).show();
												}
											});
										} else {
											// Shows a failure dialog whose button dismisses it,
											// opens the offer screen, and shows a toast.
											mainActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													new AlertDialog.Builder(mainActivity)
															.setTitle(mainActivity.getString(R.string.tips))
															.setMessage("激活失败,M币不足")
															.setPositiveButton(
																	mainActivity.getString(R.string.getjinbi),
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(DialogInterface dialog,
																				int which) {
																			dialog.dismiss();
																			mainActivity.showOffer();
																			mainActivity.runOnUiThread(new Runnable() {
																				@Override
																				public void run() {
																					Toast.makeText(
																							mainActivity,
																							mainActivity
																									.getString(R.string.getjinbimsg),
																							Toast.LENGTH_LONG).show();
																				}
																			});
																		}
																	}).show();
												}
											});
										}

									}
								}).setNegativeButton(mainActivity.getString(R.string.getjinbi), new DialogInterface.OnClickListener() {
									// The second button skips the unlock attempt and goes straight
									// to the offer screen, with a toast.
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										mainActivity.showOffer();
										mainActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(
														mainActivity,
														mainActivity.getString(R.string.getjinbimsg),
														Toast.LENGTH_LONG).show();
											}
										});
									}
								}).show();
			}
		});
	}
}
