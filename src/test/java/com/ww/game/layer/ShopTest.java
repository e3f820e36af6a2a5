/*
 * Opens the shop from the start menu by cutting the cake whose type is SHOP, then moves through
 * its pages with vertical swipes and uses the select cake on each page. turn() and cut() both act
 * on the shared shop layer that openShop() sets up, so openShop() must be called first. The tests
 * check which weapon or background is stored in preferences, how the exchange dialogs go with zero
 * coins and with 60 coins, and the way back to the start menu. @After resets the static coin
 * balance and destroys the activity.
 */
package com.ww.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brasalix.qieshouji.vo.PhoneVo;
import com.brasalix.sweetnijia.Launcher;
import com.brasalix.sweetnijia.MainActivity;
import com.brasalix.sweetnijia.Play;
import com.brasalix.sweetnijia.R;
import com.nd.dianjin.DianJinPlatform;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.MotionStreak;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.ww.game.scence.ShopScence;
import com.ww.game.util.Constance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	MainActivity a;
	ShopLayer shop;

	/** Swipes up (next page) or down on the page control's current page. */
	void turn(int pages) {
		for (int i = 0; i < Math.abs(pages); i++) {
			// Each swipe starts at the centre of the page currently shown, so the page count is
			// read again on every step.
			WYPoint c = Play.centre(shop.pageSpritesList.get(shop.pageControl.getCurrentPage()));
			Play.swipe(a, c.x, c.y, c.x, c.y + (pages > 0 ? 60 : -60));
			Play.idle(0.1);
		}
	}

	void cut(int cake) {
		Play.cut(a, shop.cakesList.get(cake));
		Play.idle(1.5);
	}

	ActivityController<MainActivity> c;
	StartLayer start;

	void openShop() throws Exception {
		c = Launcher.launch(s -> {
		});
		a = c.get();
		start = a.startScence.startLayer;
		Play.idle(1.5);
		// Cuts the cake with the SHOP type whatever its position in the list.
		for (Sprite s : start.cakesList)
			if (((PhoneVo) s.getUserData()).type == StartLayer.SHOP)
				Play.cut(a, s);
		Play.idle(2);
		shop = ((ShopScence) Director.getInstance().getRunningScene()).shopLayer;
	}

	@After
	public void end() throws Exception {
		StartMenuTest.setCoins(0);
		if (c != null)
			c.destroy();
	}

	@Test
	public void shopPagesSelectExchangeAndBack() throws Exception {
		openShop();
		// The trail objects are saved so the test can check that choosing a weapon replaces the
		// trail in both the start layer and the shop layer.
		MotionStreak blade = start.cutStreak, shopBlade = shop.cutStreak;

		turn(1);
		assertSame(Texture2D.makePNG(R.drawable.fykd_detail), shop.weaponDetailSprite.getTexture());
		cut(ShopLayer.SELECT);
		assertEquals(1, a.sharedPreferences.getInt("WEAPONTYPE", -1));
		assertNotSame(blade, start.cutStreak);
		assertNotSame(shopBlade, shop.cutStreak);

		turn(2);
		assertSame(Texture2D.makePNG(R.drawable.jhbr_detail), shop.weaponDetailSprite.getTexture());
		cut(ShopLayer.SELECT);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// With a balance of 0 the exchange dialog shows 0, confirming it gives the failure
		// message, and confirming that opens the offer wall, which is seen through the platform's
		// log entry.
		assertEquals(a.getString(R.string.duihuanwp, 0f), shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Play.idle(0.1);
		d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.duihuanshibai), shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Play.idle(0.1);
		assertTrue(ShadowLog.getLogsForTag("DianJinPlatform").stream().anyMatch(e -> e.msg.equals("showOfferWall")));
		// A failed exchange leaves the weapon chosen before unchanged.
		assertEquals(1, a.sharedPreferences.getInt("WEAPONTYPE", -1));

		// Moves on to the first background page; selecting it stores BG 1 and shows its picture
		// behind the shop at once.
		turn(6);
		assertSame(Texture2D.makePNG(R.drawable.bg1_detail), shop.weaponDetailSprite.getTexture());
		cut(ShopLayer.SELECT);
		assertEquals(1, a.sharedPreferences.getInt("BG", -1));
		assertSame(Texture2D.makeJPG(Constance.bjRids[1]), shop.bgSprite.getTexture());
		turn(1);
		cut(ShopLayer.SELECT);
		assertEquals(a.getString(R.string.duihuanbg, 0f),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		Play.back(a);
		// Back does not leave the shop: it shows the finger hint about 60 px right of the back
		// cake, and the cake must be cut to leave.
		Sprite finger = (Sprite) field(shop, "fingerSprite");
		assertTrue(finger.isVisible());
		assertEquals(shop.cakesList.get(ShopLayer.BACK).getPositionX() + 60, finger.getPositionX(), 20);
		Play.idle(1);
		cut(ShopLayer.BACK);
		assertSame(a.startScence, Director.getInstance().getRunningScene());
	}

	@Test
	public void sixtyCoinsBuyLockedWeaponThenSelectIt() throws Exception {
		StartMenuTest.setCoins(60);
		openShop();
		turn(3);
		cut(ShopLayer.SELECT);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Play.idle(0.1);
		assertEquals(a.getString(R.string.duihuanchenggong, 0f),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(a.sharedPreferences.getBoolean("WEAPON3", false));
		assertEquals(0, a.sharedPreferences.getInt("WEAPONTYPE", -1));
		assertEquals(0f, field(DianJinPlatform.class, "balance"));
		Play.idle(0.5);
		cut(ShopLayer.SELECT);
		assertEquals(3, a.sharedPreferences.getInt("WEAPONTYPE", -1));
	}

	static Object field(Object o, String name) throws Exception {
		// A Class argument reads a static field of that class, and any other object reads a field
		// of its own runtime class; getDeclaredField does not search superclasses.
		java.lang.reflect.Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
