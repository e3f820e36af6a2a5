/*
 * Drives the two start menus of the launched activity by cutting cakes, tapping buttons and
 * pressing back. The tests check the level changes, hints and toasts, the coin gate for locked
 * modes, the entry into a game, the about and share flows, the more-games scene and the leave
 * dialog. Coins live in a static field of DianJinPlatform that setCoins() writes by reflection;
 * @After sets it back to 0 because it would carry over between tests. launch() must run before any
 * other helper, since the helpers read the activity and layer it stores.
 */
package com.ww.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.brasalix.qieshouji.vo.PhoneVo;
import com.brasalix.sweetnijia.Launcher;
import com.brasalix.sweetnijia.MainActivity;
import com.brasalix.sweetnijia.Play;
import com.brasalix.sweetnijia.R;
import com.jb.Scene.levelScene;
import com.nd.dianjin.DianJinPlatform;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYPoint;
import com.ww.game.scence.GameScence;
import com.ww.game.scence.MakePhotoScence;
import com.ww.game.scence.MoreGameScence;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {
	ActivityController<MainActivity> c;
	MainActivity a;
	StartLayer l;

	void launch() throws Exception {
		c = Launcher.launch(s -> {
		});
		a = c.get();
		l = a.startScence.startLayer;
		// Waits for the menu's entry before the first cut.
		Play.idle(1.5);
	}

	@After
	public void end() throws Exception {
		setCoins(0);
		if (c != null)
			c.destroy();
	}

	static void setCoins(float coins) throws Exception {
		Field f = DianJinPlatform.class.getDeclaredField("balance");
		f.setAccessible(true);
		f.set(null, coins);
	}

	Sprite cake(int type) {
		for (Sprite s : l.cakesList)
			if (((PhoneVo) s.getUserData()).type == type)
				return s;
		// Throws with the type as its message when no cake of that type is on the menu.
		throw new AssertionError(type);
	}

	void cut(int type) {
		Play.cut(a, cake(type));
		// Waits 2 s so that the effect of the cut, such as a menu change or a new scene, has
		// finished before the next check.
		Play.idle(2);
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(int button) {
		dialog().getButton(button).performClick();
		Play.idle(0.1);
	}

	static int offerWalls() {
		return (int) ShadowLog.getLogsForTag("DianJinPlatform").stream()
				.filter(e -> e.msg.equals("showOfferWall")).count();
	}

	Sprite finger() throws Exception {
		Field f = StartLayer.class.getDeclaredField("fingerSprite");
		f.setAccessible(true);
		return (Sprite) f.get(l);
	}

	void assertFinger(Sprite near) throws Exception {
		assertTrue(finger().isVisible());
		// The hint is expected about 60 px right of the node it points at, within 20 px.
		assertEquals(near.getPositionX() + 60, finger().getPositionX(), 20);
	}

	@Test
	public void firstMenuCakesPlayBackHintsAndExit() throws Exception {
		launch();
		cut(StartLayer.ENTER);
		assertEquals(2, l.level);
		assertTrue(cake(StartLayer.TIMEMODE).getPositionY() > 0);
		assertEquals(a.getString(R.string.pingfencontent), ShadowToast.getTextOfLatestToast());
		Play.back(a);
		// Back on the second menu points at the return cake instead of going back.
		assertFinger(l.returnBGSprite);
		Play.idle(1);
		cut(StartLayer.BACK);
		assertEquals(1, l.level);
		assertTrue(cake(StartLayer.ENTER).getPositionY() > 0);
		Play.back(a);
		assertFinger(l.exitBGSprite);
		// On the first menu, back also only shows a hint, and no leave dialog appears.
		assertNull(dialog());
		Play.idle(1);
		cut(StartLayer.ENTER);
		// Entering the second menu again shows no second toast.
		assertEquals(1, ShadowToast.shownToastCount());
		cut(StartLayer.BACK);
		// Taps do not cut a cake; they only bring up the finger hint.
		Play.tap(a, cake(StartLayer.SHOP));
		Play.tap(a, cake(StartLayer.SHOP));
		assertTrue(finger().isVisible());
		Play.idle(1);
		cut(StartLayer.EXIT);
		assertTrue(a.isFinishing());
	}

	@Test
	public void swipeStartingInsideCakeDoesNotCut() throws Exception {
		launch();
		Sprite play = cake(StartLayer.ENTER);
		WYPoint c = Play.centre(play);
		// The swipe starts at the cake's centre and moves 150 px left, so it never enters the cake
		// from outside and the cake stays whole.
		Play.swipe(a, c.x, c.y, c.x - 150, c.y);
		Play.idle(2);
		assertEquals(1, l.level);
		assertSame(a.startScence, Director.getInstance().getRunningScene());
		assertTrue(play.isVisible());
		assertTrue(((PhoneVo) play.getUserData()).canCut);
	}

	@Test
	public void timeModeStartsGameWithMusic() throws Exception {
		launch();
		cut(StartLayer.ENTER);
		cut(StartLayer.TIMEMODE);
		assertTrue(Director.getInstance().getRunningScene() instanceof GameScence);
		assertEquals(StartLayer.TIMEMODE, a.mode);
		assertTrue(AudioManager.isBackgroundPlaying());
		assertEquals(R.raw.game_music, AudioManager.getBackgroundMusic());
	}

	@Test
	public void lockedModesWithoutCoinsLeadToOfferWall() throws Exception {
		launch();
		cut(StartLayer.ENTER);
		cut(StartLayer.JIEJIMODE);
		assertSame(a.startScence, Director.getInstance().getRunningScene());
		// Without coins, confirming the activation dialog gives the failure message, and
		// confirming that opens the offer wall and a toast.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("激活失败,M币不足", shadowOf(dialog()).getMessage());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, offerWalls());
		assertEquals(a.getString(R.string.getjinbimsg), ShadowToast.getTextOfLatestToast());
		Play.idle(1);
		cut(StartLayer.WUXIANMODE);
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("无限模式"));
		// Declining this mode's dialog opens the offer wall too, so the count becomes 2, and the
		// mode stays locked.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, offerWalls());
		assertFalse(a.sharedPreferences.getBoolean("wuxian", false));
	}

	@Test
	public void sixtyCoinsActivateClassicMode() throws Exception {
		setCoins(60);
		launch();
		assertEquals(60, a.jinbi, 0);
		cut(StartLayer.ENTER);
		cut(StartLayer.JIEJIMODE);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("激活成功", shadowOf(dialog()).getMessage());
		assertTrue(a.sharedPreferences.getBoolean("jingdian", false));
		assertEquals(0f, ShopTest.field(DianJinPlatform.class, "balance"));
		click(DialogInterface.BUTTON_POSITIVE);
		Play.idle(1);
		cut(StartLayer.JIEJIMODE);
		assertTrue(Director.getInstance().getRunningScene() instanceof GameScence);
		assertEquals(StartLayer.JIEJIMODE, a.mode);
	}

	@Test
	public void aboutButtonShowsAbout() throws Exception {
		launch();
		Play.tap(a, l.aboutButton);
		Play.idle(0.1);
		assertEquals(a.getString(R.string.about), shadowOf(dialog()).getTitle());
		assertEquals(a.getString(R.string.aboutContent), shadowOf(dialog()).getMessage());
	}

	@Test
	public void shareShowsPhotoSharesAndReturns() throws Exception {
		launch();
		for (int round = 0; round < 3; round++) {
			// Clears the recorded dialogs so dialog() only sees one shown in this round.
			ShadowAlertDialog.reset();
			Play.tap(a, l.shareButton);
			Play.idle(1.5);
			MakephotoLayer p = ((MakePhotoScence) Director.getInstance().getRunningScene()).makephotoLayer;
			assertTrue(Director.deviceFile(p.shareImageUrl).isFile());
			assertEquals(a.shareImageUrl, p.shareImageUrl);
			assertFalse(AudioManager.isBackgroundPlaying());
			// A dialog follows the photo in rounds 0 and 1; in round 1 its checkbox is ticked, and
			// round 2 expects no dialog, which matches the "close" flag checked at the end.
			if (round == 2) {
				assertNull(dialog());
			} else {
				click(DialogInterface.BUTTON_POSITIVE);
				assertEquals(Uri.parse("market://details?id=com.brasalix.sweetnijia"),
						shadowOf(a).getNextStartedActivity().getData());
			}
			if (round == 1)
				((CheckBox) ((LinearLayout) shadowOf(dialog()).getView()).getChildAt(1)).setChecked(true);
			Texture2D b = Texture2D.makePNG(R.drawable.button_share);
			float bw = b.getWidth(), y = b.getHeight() / 2;
			// The share button is one button width left of the frame's centre and the OK button
			// one width right, both at half the button's height.
			WYPoint share = p.shareBG.nodeToWorldSpace(p.shareBG.getWidth() / 2 - bw, y);
			WYPoint ok = p.shareBG.nodeToWorldSpace(p.shareBG.getWidth() / 2 + bw, y);
			Play.tap(a, share.x, share.y);
			Intent chooser = shadowOf(a).getNextStartedActivity();
			// The share button starts a chooser that wraps a SEND intent carrying the photo file
			// as its stream.
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(Uri.fromFile(new File(p.shareImageUrl)), send.getParcelableExtra(Intent.EXTRA_STREAM));
			Play.tap(a, ok.x, ok.y);
			Play.idle(0.1);
			assertSame(a.startScence, Director.getInstance().getRunningScene());
			assertTrue(AudioManager.isBackgroundPlaying());
		}
		assertEquals("yes", a.sharedPreferences.getString("close", "no"));
	}

	@Test
	public void moreGamesPagesAndReturn() throws Exception {
		launch();
		cut(StartLayer.MOREGAME);
		assertTrue(Director.getInstance().getRunningScene() instanceof MoreGameScence);
		Scene more = Director.getInstance().getRunningScene();
		// A right-to-left swipe shows the next page, where a tap at the centre opens a store page;
		// a left-to-right swipe goes back to the page whose tap opens another scene and stops the
		// music.
		Play.swipe(a, 600, 240, 300, 240);
		Play.tap(a, 400, 240);
		assertEquals(Uri.parse("market://details?id=com.example.dessertslotmachine"),
				shadowOf(a).getNextStartedActivity().getData());
		Play.swipe(a, 300, 240, 600, 240);
		Play.tap(a, 400, 240);
		Play.idle(0.1);
		assertTrue(Director.getInstance().getRunningScene() instanceof levelScene);
		assertFalse(AudioManager.isBackgroundPlaying());
		Play.back(a);
		Play.idle(0.1);
		assertSame(more, Director.getInstance().getRunningScene());
		Texture2D r = Texture2D.makePNG(R.drawable.games_return);
		// The return button is tapped at two thirds of its image size from the corner of the
		// screen.
		Play.tap(a, r.getWidth() * 2 / 3, r.getHeight() * 2 / 3);
		Play.idle(0.1);
		assertSame(a.startScence, Director.getInstance().getRunningScene());
	}

	@Test
	public void backPressedAsksToLeave() throws Exception {
		launch();
		// Calling onBackPressed directly opens the leave dialog: the negative button keeps the
		// activity and the positive button finishes it.
		a.onBackPressed();
		Play.idle(0.1);
		assertEquals(a.getString(R.string.leavetitle), shadowOf(dialog()).getTitle());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());
		a.onBackPressed();
		Play.idle(0.1);
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}
}
