/*
 * Runs a shop screen where the player picks a blade trail and a game background by scrolling one
 * vertical page list and then slicing one of two cake buttons. Weapon pages come first and
 * background pages follow, so one page index covers both kinds, and onPageChanged turns it into
 * selectWPNo or selectBGNo. A drag that enters a cake plays cut effects and, after a delay, calls
 * select() or back() according to the cake's PhoneVo type. The choice is stored in the activity's
 * shared preferences, and items that are not owned go through a coin dialog in showPayment.
 */
package com.ww.game.layer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.brasalix.qieshouji.vo.PhoneVo;
import com.brasalix.sweetnijia.MainActivity;
import com.brasalix.sweetnijia.R;
import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.webservice.WebServiceListener;
import com.wiyun.engine.actions.Action.Callback;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.FadeTo;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.MotionStreak;
import com.wiyun.engine.nodes.PageControl;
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
import com.ww.game.util.Constance;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Registers itself as the PageControl callback, so page scrolls update the pending selection.
 */
public class ShopLayer  extends Layer implements PageControl.IPageControlCallback{

	
	Sprite bgSprite;
	Sprite introduceSprite;
	Sprite selectBGSprite;
	Sprite backBGSprite;
	Sprite backgroundSelectSprite;
	Sprite weaponSelectSprite;
	Sprite weaponDetailSprite;
	Sprite kuangSprite;
	/**
	 * Template pop-in animation; each cake runs a copy of it in startAction.
	 */
	Sequence cakeScaleSequence;
	
	/**
	 * 饼干精灵数组
	 */
	List<Sprite> cakesList;
	/**
	 * 页面精灵数组
	 */
	List<Sprite> pageSpritesList;
	MainActivity mainActivity;
	
	/**
	 * Cake button kinds stored in PhoneVo.type; the cut handler switches on them to run select()
	 * or back().
	 */
	public static final int SELECT = 0;
	public static final int BACK = 1;
	/**
	 * Blade trail drawn along the finger; changeWeapon rebuilds it with the stored weapon's
	 * texture.
	 */
	MotionStreak cutStreak;
	/**
	 * Page index of the weapon page that holds the selection marker; weapon pages start at 0, so
	 * it equals the weapon number.
	 */
	int lastWeaponSelIndex;
	/**
	 * Page index of the background page that holds its marker, i.e. background number plus
	 * weaponShowRids.length; background 3 gives page 11.
	 */
	int lastBGSelIndex;
	/**
	 * Current page of pageControl across both ranges; select() compares it with
	 * weaponShowRids.length to choose the weapon or background path.
	 */
	int selectNo;
	/**
	 * Weapon and background numbers last shown; each is overwritten only when a page of its own
	 * range is reached, so the other keeps its earlier value.
	 */
	int selectWPNo;
	int selectBGNo;

	/**
	 * 切水果效果
	 */
	private ParticleSystem cutEmitter;
	/**
	 * 随机数辅助
	 */
	Random random;
	/**
	 * 饼干效果放大倍数
	 */
	public float cakeScale = 0.7f;
	/**
	 * lasttouchPoint is the previous drag sample; a cut needs it outside a cake while touchPoint
	 * is inside.
	 */
	WYPoint touchPoint,lasttouchPoint;
	
	private WYSize size;
	/**
	 * 饼干效果图数组
	 */
	private String[] cakeStrings;
	
	/**
	 * 刀光纹理数组
	 */
	private int[] weaponRids=Constance.weaponRids;
	/**
	 * 食物切水果效果数组
	 */
	private int[] weaponEmtRids=Constance.weaponEmtRids;
	/**
	 * 切水果打击声效果数组
	 */
	private int[] soundRids=Constance.soundRids;
	/**
	 * 食物展示小图数组
	 */
	private int[] weaponShowRids={R.drawable.wp_rlxw,R.drawable.wp_fykd,R.drawable.wp_fnzy,R.drawable.wp_jhbr,R.drawable.wp_ylgm,R.drawable.wp_qrtt,R.drawable.wp_xzhy,R.drawable.wp_fxjj};
	
	/**
	 * Large preview images, index-aligned with weaponShowRids and shown in weaponDetailSprite for
	 * the current weapon page.
	 */
	private int[] weaponShowDetailRids={R.drawable.rlxw_detail,R.drawable.fykd_detail,R.drawable.fnzy_detail,R.drawable.jhbr_detail,R.drawable.ylgm_detail,R.drawable.qrtt_detail,R.drawable.xzhy_detail,R.drawable.fxjj_detail};
	private int[] bjRids=Constance.bjRids;
	/**
	 * Background thumbnails and details share one order, which must match bjRids, because
	 * selectBGNo indexes all three arrays.
	 */
	private int[] backgroundShowRids={R.drawable.bg11_show,R.drawable.bg1_show,R.drawable.bg7_show,R.drawable.bg5_show,R.drawable.bg6_show,R.drawable.bg2_show,R.drawable.bg3_show,R.drawable.bg8_show,R.drawable.bg4_show,R.drawable.bg9_show,R.drawable.bg10_show};
	private int[] backgroundDetailRids={R.drawable.bg11_detail,R.drawable.bg1_detail,R.drawable.bg7_detail,R.drawable.bg5_detail,R.drawable.bg6_detail,R.drawable.bg2_detail,R.drawable.bg3_detail,R.drawable.bg8_detail,R.drawable.bg4_detail,R.drawable.bg9_detail,R.drawable.bg10_detail};

	/**
	 * Diagonal hint moves for fingerSprite, kept as templates and copied before each run.
	 */
	MoveBy upMoveBy;
	MoveBy downMoveBy;
	private Sprite fingerSprite;
	
	/**
	 * Frame indices already handed out by getRandom, so the two cakes get different images.
	 */
	List<Integer> numList;
	/**
	 * Five-frame spark played where a cake is cut; 5 frames at 0.05 s last about 0.25 s.
	 */
	Animate sparkAnimation;
	PageControl pageControl;

	/**
	 * Message text of the coin dialog, set before the dialog is built on the UI thread.
	 */
	String msg;
	/**
	 * 商店层：武器与背景的选择和兑换
	 */
	public ShopLayer(MainActivity mainActivity) {
		// The activity is stored first because initViews reads its preferences and editor.
		this.mainActivity=mainActivity;
		mainActivity._handler.sendEmptyMessage(1);
		setTouchEnabled(true);
		initViews();
		// The hint finger is anchored at its bottom-right corner and sits above the other nodes at
		// z 200; it stays hidden until a hint plays.
		fingerSprite=Sprite.make(Texture2D.makePNG(R.drawable.finger));
		fingerSprite.setVisible(false);
		fingerSprite.setAnchor(1.0f, 0.0f);
		fingerSprite.setZOrder(200);
		addChild(fingerSprite);
		// Both moves last 0.8 s and travel 100 dp along each axis, up-right or down-left.
		upMoveBy=MoveBy.make(0.8f, p2d(100), p2d(100));
		downMoveBy=MoveBy.make(0.8f, p2d(-100), p2d(-100));
		Animation sparkAnimation_all = new Animation(0, 0.05f, new int[]{R.drawable.spk1, R.drawable.spk2, R.drawable.spk3,
				R.drawable.spk4, R.drawable.spk5});
		sparkAnimation_all.autoRelease();
		sparkAnimation = Animate.make(sparkAnimation_all);
		
		autoRelease(true);
	}
	
	/**
	 * 初始化 各个精灵
	 */
	private void initViews(){
		// Pending selections start from the stored ones, so a SELECT cut before any scroll
		// re-applies the current weapon.
		selectWPNo=mainActivity.sharedPreferences.getInt("WEAPONTYPE", 0);
		selectBGNo=mainActivity.sharedPreferences.getInt("BG", 0);
		size = Director.getInstance().getWindowSize();
		random=new Random();
		cakesList=new ArrayList<Sprite>();
		pageSpritesList=new ArrayList<Sprite>();
		// cakeStrings lists frame names from the cake_img atlas; getRandom indexes into it and
		// PhoneVo.hp keeps the chosen index.
		cakeStrings=ZwoptexManager.getFrames("cake_img");
		numList=new ArrayList<Integer>();
		cutStreak = MotionStreak.make(0.01f, Texture2D
				.makePNG(weaponRids[mainActivity.sharedPreferences.getInt(
						"WEAPONTYPE", 0)]),
				new WYColor4B(255, 255, 255, 255), 2);
		cutStreak.setZOrder(100);
		addChild(cutStreak);
		
		bgSprite=Sprite.make(Texture2D.makeJPG(bjRids[selectBGNo]));
		// Only screens wider than 800 px stretch the background to fill the window; narrower ones
		// show it at its natural size, centred.
		if(size.width>800){
		bgSprite.setScaleX(size.width/bgSprite.getWidth());
		bgSprite.setScaleY(size.height/bgSprite.getHeight());
		}
		bgSprite.setPosition(size.width/2, size.height/2);
		addChild(bgSprite);
		
		
		introduceSprite=Sprite.make(Texture2D.makePNG(R.drawable.introduce));
		// Screens 480 wide or less shrink the info panel to 0.8 and shift it by a few dp; either
		// way it hugs the top-right corner.
		if(size.width<=480){
			introduceSprite.setScale(0.8f);
			introduceSprite.setPosition(size.width-introduceSprite.getWidth()/2+p2d(8), size.height-introduceSprite.getHeight()/2+p2d(6));
		}else{
			introduceSprite.setPosition(size.width-introduceSprite.getWidth()/2-p2d(4), size.height-introduceSprite.getHeight()/2-p2d(4));
		}
		addChild(introduceSprite);
		
		// The detail preview sits exactly on the info panel and starts with the stored weapon's
		// image; onPageChanged swaps its texture.
		weaponDetailSprite=Sprite.make(Texture2D.makePNG(weaponShowDetailRids[mainActivity.sharedPreferences.getInt("WEAPONTYPE", 0)]));
		weaponDetailSprite.setPosition(introduceSprite.getPositionX(), introduceSprite.getPositionY());
		addChild(weaponDetailSprite);
		
		selectBGSprite=Sprite.make(Texture2D.makePNG(R.drawable.shop_select));
		if(size.width<=480){
			selectBGSprite.setPosition(introduceSprite.getPositionX()+p2d(13), size.height/2-p2d(10));
		}else{
			selectBGSprite.setPosition(introduceSprite.getPositionX()+p2d(10), size.height/2-p2d(10));
		}
		
		addChild(selectBGSprite);
		// The SELECT cake goes a third of the panel width left of the panel centre and 10 dp up;
		// addCakeButton tilts it -30 degrees.
		addCakeButton(SELECT, selectBGSprite.getPositionX()-selectBGSprite.getWidth()/3-p2d(3), selectBGSprite.getPositionY()+p2d(10));
		
		backBGSprite=Sprite.make(Texture2D.makePNG(R.drawable.shop_back));
		if(size.width<=480){
			backBGSprite.setPosition(introduceSprite.getPositionX(), backBGSprite.getHeight()-p2d(5));
		}else{
			backBGSprite.setPosition(introduceSprite.getPositionX()-p2d(10), backBGSprite.getHeight()-p2d(5));
		}
		addChild(backBGSprite);
		// The BACK cake sits a third of its panel's width right of the panel centre, tilted +30
		// degrees.
		addCakeButton(BACK, backBGSprite.getPositionX()+backBGSprite.getWidth()/3, backBGSprite.getPositionY()+p2d(5));
		
		// Frame for the page list, anchored on its left edge at mid-height; wide screens stretch
		// it horizontally by the background's factor, and screens 480 wide or less move it 22 dp
		// left.
		kuangSprite=Sprite.make(Texture2D.makePNG(R.drawable.weapon_kuang));
		kuangSprite.setAnchorX(0);
		kuangSprite.setPosition(0, size.height/2);
		
		if(size.width>800){
			kuangSprite.setScaleX(size.width/bgSprite.getWidth());
		}else{
		if(size.width<=480){
			kuangSprite.setPosition(-p2d(22),  size.height/2);
		}}
		// Both markers exist before initWeapons, which attaches them to the stored weapon and
		// background pages.
		weaponSelectSprite=Sprite.make(Texture2D.makePNG(R.drawable.select));
		backgroundSelectSprite=Sprite.make(Texture2D.makePNG(R.drawable.select));
		// initWeapons reads kuangSprite's width, so the frame must exist before it runs.
		initWeapons();
		addChild(kuangSprite);
		// Pop-in: scale 0 to 0.84 (1.2 × 0.7) in 0.3 s, then back to 0.7 in 0.2 s.
		ScaleTo cakeCaleToBig=(ScaleTo) ScaleTo.make(0.3f, 0f, cakeScale*1.2f).autoRelease();
		ScaleTo cakeCaleToSmall=(ScaleTo) ScaleTo.make(0.2f, cakeScale*1.2f, cakeScale).autoRelease();
		cakeScaleSequence=Sequence.make(cakeCaleToBig,cakeCaleToSmall);
		initCutEmitter();
		// Cakes start at scale 0 and grow once startAction runs the pop-in.
		for (int i = 0; i < cakesList.size(); i++) {
			cakesList.get(i).setScale(0);
		}
		startAction();
	}
	
	/**
	 * 初始化武器与背景的选择页
	 */
	public void initWeapons(){
		// Vertical pager whose content width follows the frame, so pages line up inside it.
		pageControl = PageControl.make();  
		pageControl.setVertical(true);
		pageControl.setCenterX(size.width/3+p2d(15));
        pageControl.setPageSpacing( p2d(0));  
        pageControl.setContentSize(kuangSprite.getWidth(), pageControl.getHeight());  
        if(size.width<=480){
        	pageControl.setPosition(p2d(10), -p2d(2));
        }else{
        pageControl.setPosition(p2d(25), 0);  
        }
        Sprite page;
		// Weapon pages go first, so page i is weapon i; the stored weapon's page receives the
		// marker, placed left of the page at half its height.
		for (int i = 0; i < weaponShowRids.length; i++) {
			page = Sprite.make(Texture2D.makePNG(weaponShowRids[i]));
			if(mainActivity.sharedPreferences.getInt("WEAPONTYPE", 0)==i){
				page.addChild(weaponSelectSprite);
				weaponSelectSprite.setPosition(-weaponSelectSprite.getWidth()/2, page.getHeight()/2);
				lastWeaponSelIndex=i;
			}
			pageSpritesList.add(page);
			pageControl.addPage(page);  
		}
		// Background pages follow, so background i is page weaponShowRids.length + i.
		for (int i = 0; i < backgroundShowRids.length; i++) {
			page = Sprite.make(Texture2D.makePNG(backgroundShowRids[i]));
			if(mainActivity.sharedPreferences.getInt("BG", 0)==i){
				page.addChild(backgroundSelectSprite);
				backgroundSelectSprite.setPosition(-backgroundSelectSprite.getWidth()/2, page.getHeight()/2);
				lastBGSelIndex=weaponShowRids.length+i;
			}
			pageSpritesList.add(page);
			pageControl.addPage(page);  
		}
		
		// The list opens at the stored weapon's page, and selectNo is set to match, so a SELECT
		// cut before any scroll targets that page.
		selectNo=lastWeaponSelIndex;
        pageControl.setInitialPage(lastWeaponSelIndex);  
        pageControl.setCallback(this);
        addChild(pageControl); 
	}
	
	/**
	 * Rebuilds the cut emitter and blade trail from the stored WEAPONTYPE, so the preference must
	 * be committed before this runs, as select() and changeWP() do. The old nodes are removed
	 * first so two emitters or trails never coexist. Finally the start layer reached through the
	 * activity is told to change its weapon as well.
	 */
	public void changeWeapon(){
		removeChild(cutEmitter, true);
		removeChild(cutStreak, true);
		cutEmitter=ParticleLoader.load(weaponEmtRids[mainActivity.sharedPreferences.getInt("WEAPONTYPE", 0)]);
		// A value of -1 in weaponEmTexTRids keeps the particle file's own texture.
		if(Constance.weaponEmTexTRids[mainActivity.sharedPreferences.getInt("WEAPONTYPE", 0)]!=-1){
		cutEmitter.setTexture(Texture2D.makePNG(Constance.weaponEmTexTRids[mainActivity.sharedPreferences.getInt("WEAPONTYPE", 0)]));
		}
		cutEmitter.setBlendAdditive(true);
		// Parked off-screen and hidden until a drag moves it under the finger.
		cutEmitter.setPosition(size.width*2, size.width);
		cutEmitter.setZOrder(53);
		cutEmitter.setVisible(false);
		addChild(cutEmitter);
		
		cutStreak = MotionStreak.make(0.01f, Texture2D
				.makePNG(weaponRids[mainActivity.sharedPreferences.getInt(
						"WEAPONTYPE", 0)]),
				new WYColor4B(255, 255, 255, 255), 2);
		cutStreak.setZOrder(100);
		addChild(cutStreak);
		mainActivity.startScence.startLayer.changeWeapon();
	}
	
	/**
	 * Applies the item on the current page if it is owned. A selectNo below weaponShowRids.length
	 * means a weapon page, otherwise a background page. Ownership is a boolean preference keyed
	 * WEAPON<n> or OPENBG<n>; without it showPayment offers the exchange, and that dialog only
	 * records ownership, so the item is applied on a later SELECT cut.
	 */
	public void select(){
		if(selectNo<weaponShowRids.length){
			
			if(!mainActivity.sharedPreferences.getBoolean("WEAPON"+selectWPNo, false)){
				showPayment(true,"WEAPON"+selectWPNo);
			}else{
			// The old page loses all its children, the marker among them, so a new marker sprite
			// is built for the new page.
			pageSpritesList.get(lastWeaponSelIndex).removeAllChildren(true);
			weaponSelectSprite=Sprite.make(Texture2D.makePNG(R.drawable.select));
			pageSpritesList.get(selectNo).addChild(weaponSelectSprite);
			weaponSelectSprite.setPosition(-weaponSelectSprite.getWidth()/2, pageSpritesList.get(selectNo).getHeight()/2);
			// For weapons the page index equals the weapon number, so selectWPNo doubles as the
			// page index.
			lastWeaponSelIndex=selectWPNo;
			
			mainActivity.editor.putInt("WEAPONTYPE", selectWPNo);
			mainActivity.editor.commit();
			Log.d("select Weapon", String.valueOf(mainActivity.sharedPreferences.getInt("WEAPONTYPE", -1)));
			changeWeapon();
			}
		}else{
			if(!mainActivity.sharedPreferences.getBoolean("OPENBG"+selectBGNo, false)){
				showPayment(false,"OPENBG"+selectBGNo);
			}else{
			pageSpritesList.get(lastBGSelIndex).removeAllChildren(true);
			backgroundSelectSprite=Sprite.make(Texture2D.makePNG(R.drawable.select));
			pageSpritesList.get(selectNo).addChild(backgroundSelectSprite);
			backgroundSelectSprite.setPosition(-backgroundSelectSprite.getWidth()/2, pageSpritesList.get(selectNo).getHeight()/2);
			// Stores the page index, not the background number: background 2 becomes page 10.
			lastBGSelIndex=selectBGNo+weaponShowRids.length;
			
			mainActivity.editor.putInt("BG", selectBGNo);
			mainActivity.editor.commit();
			Log.d("select bg", String.valueOf(mainActivity.sharedPreferences.getInt("BG", -1)));
			// Swaps the live background's texture in place instead of rebuilding bgSprite.
			bgSprite.setTexture(Texture2D.makeJPG(bjRids[selectBGNo]));
			}
		}
	}
	
	/**
	 * Same steps as the owned-weapon branch of select() without the ownership check; it assumes
	 * selectNo is the weapon page that matches selectWPNo.
	 */
	public void changeWP(){
		pageSpritesList.get(lastWeaponSelIndex).removeAllChildren(true);
		weaponSelectSprite=Sprite.make(Texture2D.makePNG(R.drawable.select));
		pageSpritesList.get(selectNo).addChild(weaponSelectSprite);
		weaponSelectSprite.setPosition(-weaponSelectSprite.getWidth()/2, pageSpritesList.get(selectNo).getHeight()/2);
		lastWeaponSelIndex=selectWPNo;
		
		mainActivity.editor.putInt("WEAPONTYPE", selectWPNo);
		mainActivity.editor.commit();
		Log.d("select Weapon", String.valueOf(mainActivity.sharedPreferences.getInt("WEAPONTYPE", -1)));
		changeWeapon();
	}
	/**
	 * Same steps as the owned-background branch of select() without the ownership check; selectNo
	 * must be the page of selectBGNo.
	 */
	public void changeBG(){
		pageSpritesList.get(lastBGSelIndex).removeAllChildren(true);
		backgroundSelectSprite=Sprite.make(Texture2D.makePNG(R.drawable.select));
		pageSpritesList.get(selectNo).addChild(backgroundSelectSprite);
		backgroundSelectSprite.setPosition(-backgroundSelectSprite.getWidth()/2, pageSpritesList.get(selectNo).getHeight()/2);
		lastBGSelIndex=selectBGNo+weaponShowRids.length;
		
		mainActivity.editor.putInt("BG", selectBGNo);
		mainActivity.editor.commit();
		Log.d("select bg", String.valueOf(mainActivity.sharedPreferences.getInt("BG", -1)));
		bgSprite.setTexture(Texture2D.makeJPG(bjRids[selectBGNo]));
	}
	
	/**
	 * Leaves the shop by popping this scene off the director's stack.
	 */
	public void back(){
		Director.getInstance().popScene();
	}
	/**
	 * 切水果特效初始化 
	 */
	public void initCutEmitter(){
		// Same emitter setup as changeWeapon; initViews calls it once, after the cakes exist.
		cutEmitter=ParticleLoader.load(weaponEmtRids[mainActivity.sharedPreferences.getInt("WEAPONTYPE", 0)]);
		if(Constance.weaponEmTexTRids[mainActivity.sharedPreferences.getInt("WEAPONTYPE", 0)]!=-1){
		cutEmitter.setTexture(Texture2D.makePNG(Constance.weaponEmTexTRids[mainActivity.sharedPreferences.getInt("WEAPONTYPE", 0)]));
		}
		cutEmitter.setBlendAdditive(true);
		cutEmitter.autoRelease();
		cutEmitter.setPosition(size.width*2, size.width);
		cutEmitter.setZOrder(53);
		cutEmitter.setVisible(false);
		addChild(cutEmitter);
	}
	
	/**
	 * 显示效果
	 */
	public void startAction(){
		// The pop-in starts from the delay's onStart callback, and each cake runs its own copy of
		// cakeScaleSequence.
		DelayTime delayTime=DelayTime.make(0.3f);
		delayTime.autoRelease();
		delayTime.setCallback(new Callback() {
			
			@Override
			public void onUpdate(int elapsed, float percent) {
			}
			
			@Override
			public void onStop(int tag) {
			}
			
			@Override
			public void onStart(int tag) {
				// 饼干动作效果
				for (int i = 0; i < cakesList.size(); i++) {
		        	cakesList.get(i).runAction((Sequence)cakeScaleSequence.copy().autoRelease());
				}
		        
			}
		});
		runAction(delayTime);
	}
	
	// ---------------
	// -- 按钮设置   --
	// ---------------
	public void addCakeButton(int type,float x,float y){
		// 添加饼干按钮
		int no=getRandom();
		// Picks a distinct random atlas frame; its index goes into PhoneVo.hp so the cut handler
		// can build the matching piece frames.
		Sprite sprite=ZwoptexManager.makeSprite(cakeStrings[no]);
		sprite.setPosition(x, y);
		if(type==SELECT){
		sprite.setRotation(-30);
		}else{
		sprite.setRotation(30);
		}
		sprite.setZOrder(99);
		// 为精灵添加PhoneVo对象
		PhoneVo phoneVo=new PhoneVo();  
		// PhoneVo carries the button kind in type, the frame index in hp, and canCut as the
		// per-cake gate against repeated cuts.
		phoneVo.type=type;
		phoneVo.hp=no;
		phoneVo.canCut=true;
		sprite.setUserData(phoneVo);
		addChild(sprite);
		sprite.autoRelease();
		cakesList.add(sprite);
	}
	/**
	 * 随机获取不重复的编号
	 */
	public int getRandom(){
		// Draws until an index not yet in numList comes up, retrying recursively; used indices are
		// never removed, so the number of calls must stay below cakeStrings.length. With two cakes
		// only the second call can hit a repeat, and it then redraws.
		int no=random.nextInt(cakeStrings.length);
		if(numList.contains(no)){
			no=getRandom();
		}else{
			numList.add(no);
		}
		return no;
	}
	/**
	 * Converts a design dp value to pixels for the current screen; every offset in this layer goes
	 * through it.
	 */
	public float p2d(float dp) { // 获取资源中指定尺寸下的dp
		return ResolutionIndependent.resolveDp(dp);
	}
	@Override  
	public boolean wyTouchesBegan(MotionEvent event) {  
		// Touches are ignored while the director's UI is paused.
		if(!Director.getInstance().isUIPaused()){
			touchPoint = Director.getInstance().convertToGL(event.getX(0),  
			        event.getY(0));  
			// Starts the stroke; the extra true flag is passed only on touch-down, while moves add
			// plain points.
			cutStreak.addPoint(touchPoint.x, touchPoint.y, true);
			// Reset here so the first move compares against the touch-down point.
			lasttouchPoint=touchPoint;
			for (int i = 0; i < cakesList.size(); i++) {
				if(cakesList.get(i)!=null&&((PhoneVo)cakesList.get(i).getUserData()).canCut){
					// touchCount counts taps inside a cake; the second tap resets it and shows the
					// finger hint, either moving up-right from below-left of the cake or down-left
					// from above-right, picked at random. A cut also clears the count.
					if(cakesList.get(i).getBoundingBoxRelativeToParent().containsPoint(touchPoint)){
						// 教程
						touchCount++;
						if(touchCount>1){
						touchCount=0;
						switch (random.nextInt(2)) {
						case 0:
							fingerSprite.stopAllActions();
							fingerSprite.setPosition(cakesList.get(i).getPositionX()-p2d(40), cakesList.get(i).getPositionY()-p2d(50));
							fingerSprite.setVisible(true);
							
							// A copy of the template, so it can carry its own callback, which
							// hides the finger when the move ends.
							MoveBy moveBy=(MoveBy) upMoveBy.copy().autoRelease();
							moveBy.setCallback(new Callback() {
								
								@Override
								public void onUpdate(int elapsed, float percent) {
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
							fingerSprite.setPosition(cakesList.get(i).getPositionX()+p2d(60), cakesList.get(i).getPositionY()+p2d(50));
							fingerSprite.setVisible(true);
							MoveBy moveBy2=(MoveBy) downMoveBy.copy().autoRelease();
							moveBy2.setCallback(new Callback() {
								
								@Override
								public void onUpdate(int elapsed, float percent) {
								}
								
								@Override
								public void onStop(int tag) {
									fingerSprite.setVisible(false);
								}
								
								@Override
								public void onStart(int tag) {
								}
							});
							fingerSprite.runAction(moveBy2);
							break;
						}
						}
					}
				}
				
			}
		}
		return true;
	}  
	@Override  
	public boolean wyTouchesMoved(MotionEvent event) {  
		if (!Director.getInstance().isUIPaused()) {  
			touchPoint = Director.getInstance().convertToGL(event.getX(0),  
			        event.getY(0));    
			cutStreak.addPoint(touchPoint.x, touchPoint.y);
		   //切水果效果
			if(!cutEmitter.isVisible()){
				cutEmitter.setVisible(true);
			}
			// The cut emitter follows every drag sample; wyTouchesEnded only parks it off-screen
			// again.
			cutEmitter.setPosition(touchPoint.x, touchPoint.y);
			for (int i = 0; i < cakesList.size(); i++) {
				if(cakesList.get(i)!=null&&((PhoneVo)cakesList.get(i).getUserData()).canCut){
					// A cut needs the current sample inside a cuttable cake, the previous one
					// outside it, and a step longer than 8 dp; a 5 dp step into the cake does not
					// cut, and neither does sliding within it.
					if(cakesList.get(i).getBoundingBoxRelativeToParent().containsPoint(touchPoint)&&lasttouchPoint!=null){
						if(!cakesList.get(i).getBoundingBoxRelativeToParent().containsPoint(lasttouchPoint)){
							if (lasttouchPoint != null&&Math.abs(WYPoint.distance(lasttouchPoint, touchPoint)) > p2d(8)) {
									touchCount = 0;
									// type is copied into the final cutType because the callbacks
									// below run later.
									type=((PhoneVo)cakesList.get(i).getUserData()).type;
									final int cutType=type;
									// A value of -1 in liquedRids means this cake gets no liquid
									// splash.
									if(Constance.liquedRids[((PhoneVo)cakesList.get(i).getUserData()).hp]!=-1){
									final ParticleSystem  yetizhiEmitter=ParticleLoader.load(R.raw.cut_qiaokeli);
									yetizhiEmitter.setBlendAdditive(false);
									yetizhiEmitter.setTexture(Texture2D.makePNG(Constance.liquedRids[((PhoneVo)cakesList.get(i).getUserData()).hp]));
									yetizhiEmitter.autoRelease();
									yetizhiEmitter.setPosition(cakesList.get(i).getPositionX(), cakesList.get(i).getPositionY());
									yetizhiEmitter.setZOrder(130);
									yetizhiEmitter.setScale(cakesList.get(i).getScale());
									addChild(yetizhiEmitter);
									}
									AudioManager.playEffect(soundRids[random.nextInt(soundRids.length)]);
									// The broken-cake frame name drops the last five characters of
									// the cake frame name and appends 4.png, so abc1.png gives
									// abc4.png; 2.png and 3.png below name the two halves.
									final Sprite bzSprite=ZwoptexManager.makeSprite(cakeStrings[((PhoneVo)cakesList.get(i).getUserData()).hp].substring(0, cakeStrings[((PhoneVo)cakesList.get(i).getUserData()).hp].length()-5)+"4.png");
									bzSprite.setPosition(cakesList.get(i).getPositionX(), cakesList.get(i).getPositionY());
									bzSprite.setRotation(cakesList.get(i).getRotation());
									bzSprite.setZOrder(99);
									if(i==2||i==4){
										bzSprite.setScale(0.8f);
									}
									addChild(bzSprite);
									bzSprite.autoRelease();
									// The broken image fades out over 1 s and removes itself at
									// the end.
									FadeTo fadeTo=(FadeTo) FadeTo.make(1f, 255, 0).autoRelease();
									fadeTo.setCallback(new Callback() {
										
										@Override
										public void onUpdate(int elapsed, float percent) {
										}
										
										@Override
										public void onStop(int tag) {
											removeChild(bzSprite, true);
										}
										
										@Override
										public void onStart(int tag) {
										}
									});
									bzSprite.runAction(fadeTo);
									
									// Half a second after the cut, SELECT runs select(); BACK
									// waits a further 0.3 s before back(), so the scene pops 0.8 s
									// after the cut. The delay runs on bzSprite, which stays until
									// its 1 s fade ends.
									DelayTime delayTime=(DelayTime) DelayTime.make(0.5f).autoRelease();
									delayTime.setCallback(new Callback() {
										
										@Override
										public void onUpdate(int elapsed, float percent) {
										}
										
										@Override
										public void onStop(int tag) {
											switch (cutType) {
											case SELECT:
												select();
												break;

											case BACK:
												DelayTime delayTime=(DelayTime) DelayTime.make(0.3f).autoRelease();
												delayTime.setCallback(new Callback() {
													
													@Override
													public void onUpdate(int elapsed, float percent) {
													}
													
													@Override
													public void onStop(int tag) {
														back();
													}
													
													@Override
													public void onStart(int tag) {
													}
												});
												runAction(delayTime);
												
												break;
											}
										}
										
										@Override
										public void onStart(int tag) {
										}
									});
									bzSprite.runAction(delayTime);
									
									// Two halves fly off 40 dp sideways in opposite directions and
									// 100 dp upward with a downward pull of 600; each gets a spark
									// that removes itself when its animation ends. The null check
									// skips a half whose frame is absent.
									for(int j=2;j<4;j++){
									Sprite sprite=ZwoptexManager.makeSprite(cakeStrings[((PhoneVo)cakesList.get(i).getUserData()).hp].substring(0, cakeStrings[((PhoneVo)cakesList.get(i).getUserData()).hp].length()-5)+j+".png");
									if(sprite!=null){
									sprite.setZOrder(99);
									sprite.setRotation(cakesList.get(i).getRotation());
									sprite.setScale(cakeScale);
									
									if(j==2){
									sprite.setVelocity(p2d(-40), p2d(100));
									sprite.setAccelerationY(-600f);
									}else{
									sprite.setVelocity(p2d(40), p2d(100));
									sprite.setAccelerationY(-600f);
									}
									sprite.setPosition(cakesList.get(i).getPositionX(), cakesList.get(i).getPositionY());
									addChild(sprite);
									}
									Sprite sparkSprite = Sprite
											.make(Texture2D.makePNG(R.drawable.spk1));
									sparkSprite.setPosition(cakesList.get(i).getPositionX(), cakesList.get(i).getPositionY());
									sparkSprite.setRotation(cakesList.get(i).getRotation());
									sparkSprite.autoRelease();
									Animate animate=(Animate) sparkAnimation.copy().autoRelease();
									animate.setCallback(new Callback() {
										
										@Override
										public void onUpdate(int elapsed, float percent) {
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
									sparkSprite.runAction(animate);
									}
									// 消失巧克力
									ParticleSystem qklEmitter = ParticleLoader.load(R.raw.chocolate);
									qklEmitter.setTexture(Texture2D.makePNG(R.drawable.breadxie));
									qklEmitter.setBlendAdditive(false);
									qklEmitter.autoRelease();
									qklEmitter.setPosition(cakesList.get(i).getPositionX(), cakesList.get(i).getPositionY());
									qklEmitter.setZOrder(130);
									addChild(qklEmitter);
									// The cut cake hides and gets canCut false, then 1.3 s later
									// it reappears and re-enables every cake, so it ignores drags
									// until then.
									final Sprite cakeSprite=cakesList.get(i);
									cakeSprite.setVisible(false);
									DelayTime delayTimeRemoveCake=DelayTime.make(1.3f);
									delayTimeRemoveCake.autoRelease();
									delayTimeRemoveCake.setCallback(new Callback() {
											@Override
											public void onUpdate(int elapsed, float percent) {
											}
											
											@Override
											public void onStop(int tag) {
												
												cakeSprite.setVisible(true);
												for (int i = 0; i < cakesList.size(); i++) {
													((PhoneVo)cakesList.get(i).getUserData()).canCut=true;
												}
											}
											
											@Override
											public void onStart(int tag) {
											}
										});
									cakesList.get(i).runAction(delayTimeRemoveCake);
									((PhoneVo)cakesList.get(i).getUserData()).canCut=false;
								}
							}
							
							}
						}
					}
			// Stored after the loop, so every cake tests against the same previous sample.
			lasttouchPoint = touchPoint;
		}
		return true;
	}
	@Override  
	public boolean wyTouchesEnded(MotionEvent arg0) {  
		if (!Director.getInstance().isUIPaused()) {  
			//返回初始位置
			if(cutEmitter.isVisible()){
			    // The emitter is moved off-screen but left visible, so the next drag shows it at
			    // once.
			    cutEmitter.setPosition(size.width*2, size.width);
			}
		}  
		return true;  
	}  
	@Override
	public void onPageChanged(int oldPage, int newPage) {
		Log.d("onPageChanged", String.valueOf(newPage));
		selectNo=newPage;
		// The page index splits at weaponShowRids.length: page 3 is weapon 3, page 10 is
		// background 2. The detail preview switches to the matching large image.
		if(newPage<weaponShowRids.length){
			selectWPNo=newPage;
			weaponDetailSprite.setTexture(Texture2D.makePNG(weaponShowDetailRids[selectWPNo]));
		}else{
			selectBGNo=newPage-weaponShowRids.length;
			weaponDetailSprite.setTexture(Texture2D.makePNG(backgroundDetailRids[selectBGNo]));
		}
	}
	/**
	 * Page clicks and scroll offsets are ignored; only page changes matter here.
	 */
	@Override
	public void onPageClicked(int pageSet, int page) {
		
	}
	@Override
	public void onPagePositionChanged(int pageSet, int page, float offset) {
		
	}

	/**
	 * touchCount is the tap counter for the finger hint; type holds the kind of the last cut cake.
	 */
	int touchCount;
	int type;
	
	/**
	 * Builds the coin exchange dialog inside runOnUiThread, as Android dialogs need the UI thread.
	 * no is the preference key to unlock (WEAPON<n> or OPENBG<n>); isWeapon only picks the
	 * message, which embeds the current jinbi balance.
	 */
	public void showPayment(final boolean isWeapon,final String no){
		if(isWeapon){
			msg=mainActivity.getString(R.string.duihuanwp,mainActivity.jinbi);
		}else{
			msg=mainActivity.getString(R.string.duihuanbg,mainActivity.jinbi);
		}
		mainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				new AlertDialog.Builder(mainActivity)
				.setTitle(mainActivity.getString(R.string.tips))
				.setMessage(msg)
				.setPositiveButton(mainActivity.getString(R.string.duihuan), new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The price is 60 coins: a balance of 75 drops to 15 and the key is
						// committed, while 50 leads to the failure dialog. The local balance and
						// the flag are set without waiting for the consume response, which is not
						// inspected.
						if(mainActivity.jinbi-60>=0){
							mainActivity.jinbi-=60;
							mainActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									DianJinPlatform.consume(mainActivity, "", 60,1500, new WebServiceListener<Integer>() {

										@Override
										public void onResponse(int arg0, Integer arg1) {
										
										}
									});
								}
							});
							mainActivity.editor.putBoolean(no, true);
							mainActivity.editor.commit();
							mainActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									new AlertDialog.Builder(mainActivity)
									.setTitle(mainActivity.getString(R.string.tips))
									.setMessage(mainActivity.getString(R.string.duihuanchenggong,mainActivity.jinbi))
									.setPositiveButton(mainActivity.getString(R.string.sure), new android.content.DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}).show();
								}
							});
						}else{
							mainActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									new AlertDialog.Builder(mainActivity)
									.setTitle(mainActivity.getString(R.string.tips))
									.setMessage(mainActivity.getString(R.string.duihuanshibai))
									.setPositiveButton(mainActivity.getString(R.string.getjinbi), new android.content.DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Both get-coins buttons open the activity's offer
											// screen and then show a long toast.
											dialog.dismiss();
											mainActivity.showOffer();
											mainActivity.runOnUiThread(new Runnable() {
												  
												@Override
												public void run() {
													Toast.makeText(mainActivity, mainActivity.getString(R.string.getjinbimsg), Toast.LENGTH_LONG).show();
												}
											});
										}
									}).show();
								}
							});
						}
					}
					
				}).setNegativeButton(mainActivity.getString(R.string.getjinbi), new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mainActivity.showOffer();
						mainActivity.runOnUiThread(new Runnable() {
							  
							@Override
							public void run() {
								Toast.makeText(mainActivity,mainActivity.getString(R.string.getjinbimsg), Toast.LENGTH_LONG).show();
							}
						});
					}
				}).show();
			}

		});
	}
	
	/**
	 * Plays the down-left finger hint, starting above-right of the second cake, which is the BACK
	 * button; cakesList must hold at least two cakes.
	 */
	public void showCutExit(){
		fingerSprite.setVisible(true);
		fingerSprite.stopAllActions();
		fingerSprite.setPosition(cakesList.get(1).getPositionX()+p2d(60), cakesList.get(1).getPositionY()+p2d(40));
		fingerSprite.setVisible(true);
		MoveBy moveBy=(MoveBy) downMoveBy.copy().autoRelease();
		moveBy.setCallback(new Callback() {
			
			@Override
			public void onUpdate(int elapsed, float percent) {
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
	
}
