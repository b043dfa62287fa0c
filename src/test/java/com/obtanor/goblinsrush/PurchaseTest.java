/*
 * Checks the purchase and reward offers by playing the game through GameDriver. Each test starts
 * the game and seeds the Player singleton with 500 gold and 2 crystals. It reaches the menu or the
 * shop tab by taps, then checks both the in-memory Player and the saved preferences.
 * BillingService answers every purchase unpaid until setAnswerPaid(true), so each purchase test
 * taps once unpaid and then once paid, and the first tap must credit nothing. The video reward
 * depends on AdColonyVideoAd.setVideoAvailable in the same way.
 */
package com.obtanor.goblinsrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.IEntity;
import org.junit.Test;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import com.android.vending.billing.BillingService;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.taltarix.treeofmana.modele.LocalUserData;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.scene.CharacterSheetScene;
import com.taltarix.treeofmana.scene.MenuScene;
import com.taltarix.treeofmana.scene.TitleScene;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.view.characterSheet.ShopView;

/** Remove ads, video and offer wall from the menu; gold and crystal packs from the shop tab. */
public class PurchaseTest extends GameDriver {

	/** Starts with 500 gold and 2 crystals in memory and opens the menu from the title. */
	private void openMenu() {
		start();
		// With the story on, a tap on the title opens StoryScene instead of the menu (as StartTest
		// shows for a first launch), so it is turned off first.
		Player.getInstance().mStoryEnabled = false;
		// These values are set after start() and only in memory, so the saved "gold" stays 0 until
		// the game itself saves; the tests rely on this to tell a credited purchase (saved) from
		// an ignored one (still 0).
		Player.getInstance().mGold = 500;
		Player.getInstance().mCrystal = 2;
		// A touch in the middle of the 800-wide title screen leaves the title.
		tapCamera(400, 240);
		runUntil(MenuScene.class);
		// the offer buttons act one second after the menu is built
		run(1.5f);
	}

	private SharedPreferences prefs() {
		// The same preference file that SheetDriver and SoundTest read and write.
		return activity.getSharedPreferences("tq_manadefender_user", Context.MODE_PRIVATE);
	}

	/** The pack button at pRow (1..3) of the shop's gold (0) or crystal (1) column, the shop tab open. */
	private IEntity pack(final int pColumn, final int pRow) {
		// Depends on ShopView's child order (columns first, then rows within a column), so
		// reordering the shop layout breaks every pack lookup.
		return find(ShopView.class).getChildByIndex(pColumn).getChildByIndex(pRow);
	}

	private void openShop() {
		openMenu();
		tap(activity.getString(R.string.main_menu_adventure));
		runUntil(CharacterSheetScene.class);
		run(1.5f);
		// The buy button on the character sheet switches to the shop tab; the assertion below
		// makes sure pack() then searches a ShopView.
		tap(sprite(Textures.BUTTON_BUY));
		run(1);
		assertTrue(((CharacterSheetScene) scene()).getSelectedView() instanceof ShopView);
	}

	// PUR-3: unpaid credits nothing; paid turns the ads off for good
	@Test
	public void removeAdsFromMenu() {
		openMenu();
		tap(sprite(Textures.REMOVE_AD_BUTTON_BIG));
		run(0.5f);
		// The unpaid answer leaves the flag off both in memory and in preferences, and costs no
		// gold.
		assertFalse(LocalUserData.getInstance().shouldDisableAds);
		assertFalse(prefs().getBoolean("shouldDisableAds", false));
		assertEquals(500, Player.getInstance().mGold);

		// From here on the listener posted by requestPurchase receives paid = true.
		BillingService.setAnswerPaid(true);
		tap(sprite(Textures.REMOVE_AD_BUTTON_BIG));
		run(0.5f);
		assertTrue(LocalUserData.getInstance().shouldDisableAds);
		assertTrue(prefs().getBoolean("shouldDisableAds", false));
		// Both ad views are hidden at once, not only the flag set.
		assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.adview).getVisibility());

		// Going back to the title and into the menu again rebuilds the menu, which proves the flag
		// is read when the menu is built: the remove-ads button is no longer created.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		runUntil(TitleScene.class);
		tapCamera(400, 240);
		runUntil(MenuScene.class);
		assertNull(sprite(Textures.REMOVE_AD_BUTTON_BIG));
	}

	// PUR-5: no video offline: nothing; a watched video: +100 gold, saved
	@Test
	public void watchVideoForGold() {
		openMenu();
		tap(sprite(Textures.BUTTON_WATCH_AND_EARN));
		run(0.5f);
		// With no video available, the tap changes nothing in memory or in preferences.
		assertEquals(500, Player.getInstance().mGold);
		assertEquals(0, prefs().getInt("gold", 0));

		AdColonyVideoAd.setVideoAvailable(true);
		tap(sprite(Textures.BUTTON_WATCH_AND_EARN));
		run(0.5f);
		// 500 + 100 = 600, both in memory and saved, with a "+100" text shown.
		assertEquals(600, Player.getInstance().mGold);
		assertEquals(600, prefs().getInt("gold", 0));
		assertNotNull(text("+100"));
	}

	// PUR-6: the offer wall offline; the sheet asks for the points and credits nothing
	@Test
	public void offerWallOfflineCreditsNothing() {
		openMenu();
		// The offer wall is tapped first; opening the sheet afterwards is where its points would
		// be asked for, and with no answer gold stays 500 and unsaved.
		tap(activity.getString(R.string.shop_tapjoy_label));
		tap(activity.getString(R.string.main_menu_adventure));
		runUntil(CharacterSheetScene.class);
		run(1.5f);
		assertEquals(500, Player.getInstance().mGold);
		assertEquals(0, prefs().getInt("gold", 0));
	}

	// PUR-1: unpaid credits nothing; paid credits the pack's gold and saves it
	@Test
	public void buyGoldPack() {
		openShop();
		// Gold column, second row; once paid it gives 500 + 6000 = 6500, and crystals stay 2.
		tap(pack(0, 2));
		run(0.5f);
		assertEquals(500, Player.getInstance().mGold);
		assertEquals(0, prefs().getInt("gold", 0));

		BillingService.setAnswerPaid(true);
		tap(pack(0, 2));
		run(0.5f);
		assertEquals(6500, Player.getInstance().mGold);
		assertEquals(6500, prefs().getInt("gold", 0));
		assertEquals(2, Player.getInstance().mCrystal);
		assertNotNull(text("+6000"));
	}

	// PUR-2: unpaid credits nothing; paid credits the pack's crystals and saves them
	@Test
	public void buyCrystalPack() {
		openShop();
		// Crystal column, third row; once paid it gives 2 + 100 = 102 crystals saved, and gold
		// stays 500.
		tap(pack(1, 3));
		run(0.5f);
		assertEquals(2, Player.getInstance().mCrystal);

		BillingService.setAnswerPaid(true);
		tap(pack(1, 3));
		run(0.5f);
		assertEquals(102, Player.getInstance().mCrystal);
		assertEquals(102, prefs().getInt("crystal", 0));
		assertEquals(500, Player.getInstance().mGold);
	}
}
