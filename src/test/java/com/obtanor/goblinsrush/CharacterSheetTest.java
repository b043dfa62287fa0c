/*
 * Drives the character sheet through the SheetDriver helpers. Each test starts the game, seeds
 * fields of the Player and LocalUserData singletons between start() and openSheet() so the sheet
 * opens with them, then taps buttons found by label text or by texture. It then checks the scene
 * shown, which views are visible, the singleton fields and the saved preferences. Popups are
 * closed with their OK or No label, and the child scene is checked to be gone.
 */
package com.obtanor.goblinsrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

import com.taltarix.treeofmana.modele.LocalUserData;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.scene.CharacterSheetScene;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.scene.MenuScene;
import com.taltarix.treeofmana.scene.SelectLevelScene;
import com.taltarix.treeofmana.scene.manager.GameSceneManager;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.treeofmana.ui.text.CrystalText;
import com.taltarix.treeofmana.ui.text.KilledText;
import com.taltarix.treeofmana.view.characterSheet.InventoryView;
import com.taltarix.treeofmana.view.characterSheet.ShopView;
import com.taltarix.treeofmana.view.characterSheet.SkillsView;
import com.taltarix.treeofmana.view.characterSheet.SpellsView;

/** Character sheet: wizard review, tabs, GO/levels/back, spells, reset, gold to crystal. */
public class CharacterSheetTest extends SheetDriver {

	@Test
	public void cs1_sheetShowsGoldCrystalsKillsSpellsAndEquipment() {
		start();
		Player.getInstance().mGold = 1234;
		Player.getInstance().mCrystal = 7;
		Player.getInstance().mNumberOfNmiKilled = 42;
		Player.getInstance().mInventoryItemsBought[2] = true;
		// Equipment slot 0 holds item 2, which is marked bought on the line above; the sheet is
		// expected to dress the wizard in HAT_03.
		Player.getInstance().mInventoryItemsEquiped[0] = 2;
		final CharacterSheetScene sheet = openSheet();
		assertEquals(1234, bookGold());
		assertEquals(7, number(find(CrystalText.class)));
		assertEquals(42, number(find(KilledText.class)));
		// At the start only fire, badge 0, has a level, so the water and earth badges have no
		// text.
		assertEquals("1", badgeText(0));
		assertNull(badgeText(1));
		assertNull(badgeText(2));
		assertTrue(wears(Textures.HAT_03));
		assertTrue(texts().contains(activity.getString(R.string.menu_charac_spells)));
		assertTrue(find(SpellsView.class).isVisible());
		// With these values no popup, such as a tutorial, is open over the sheet.
		assertNull(sheet.getChildScene());
	}

	@Test
	public void cs1_waterAndEarthUnlockWhenTheirLevelsAreReached() {
		start();
		// Reaching level 4 unlocks both water and earth in the same opening of the sheet.
		Player.getInstance().mMaxLevelUnlocked = 4;
		final CharacterSheetScene sheet = openSheet();
		assertEquals(1, sheet.mWizard.mWizardStats.mLevelWater);
		assertEquals(1, sheet.mWizard.mWizardStats.mLevelEarth);
		assertEquals("1", badgeText(1));
		assertEquals("1", badgeText(2));
		assertNotNull(text(activity.getString(R.string.unlock_new_power)));
		// Opening the sheet also marks both tutorials done and moves the tutorial state to 2.
		assertTrue(Player.getInstance().mTutoEnabled);
		assertEquals(2, Player.getInstance().mTutoState);
		assertTrue(Player.getInstance().mHasDoneTutoWater && Player.getInstance().mHasDoneTutoEarth);
	}

	@Test
	public void cs1_fireUpgradeTutorialOnlyWithFirstCrystal() {
		start();
		Player.getInstance().mMaxLevelUnlocked = 1;
		// One crystal with level 1 reached is the case where the fire-upgrade tutorial appears.
		Player.getInstance().mCrystal = 1;
		openSheet();
		assertNotNull(text(activity.getString(R.string.tuto_upgrade_fire_title)));
		tap(activity.getString(R.string.ok_btn));
		assertNull(scene().getChildScene());

		// The second visit, with 2 crystals and reached again through the menu's adventure entry,
		// must not show the tutorial.
		Player.getInstance().mCrystal = 2;
		tap(sprite(Textures.BUTTON_BACK));
		runUntil(MenuScene.class);
		tap(activity.getString(R.string.main_menu_adventure));
		runUntil(CharacterSheetScene.class);
		// Gives any popup 1.5 s to appear, so the null check is not passed only because it is too
		// early.
		run(1.5f);
		assertNull(text(activity.getString(R.string.tuto_upgrade_fire_title)));
	}

	@Test
	public void cs2_tabButtonsSwitchTheShownView() {
		start();
		// The new-rune flag is expected to be cleared by opening the runes tab, which is checked
		// below.
		Player.getInstance().mHasUnlockedNewRune = true;
		openSheet();
		tap(activity.getString(R.string.menu_charac_equip));
		assertTrue(find(InventoryView.class).isVisible());
		assertFalse(find(SpellsView.class).isVisible());
		tap(activity.getString(R.string.menu_charac_runes));
		assertTrue(find(SkillsView.class).isVisible());
		assertFalse(find(InventoryView.class).isVisible());
		assertFalse(Player.getInstance().mHasUnlockedNewRune);
		tap(sprite(Textures.BUTTON_BUY));
		// Half a second lets the buy button's view change happen before the check.
		run(0.5f);
		assertTrue(find(ShopView.class).isVisible());
		tap(activity.getString(R.string.menu_charac_spells));
		assertTrue(find(SpellsView.class).isVisible());
		assertFalse(find(ShopView.class).isVisible());
	}

	@Test
	public void cs3_goStartsTheAdventureWithTheRaisedLevelSaved() {
		start();
		// Two crystals: one is spent raising fire to level 2 and one is left, and both must be
		// saved by the time the game scene starts.
		Player.getInstance().mCrystal = 2;
		openSheet();
		tap(sprite(Textures.BUTTON_UPGRADE_SPELL));
		run(0.5f);
		tap(sprite(Textures.BUTTON_GO));
		runUntil(GameScene.class);
		assertFalse(Player.getInstance().mEndless);
		assertEquals(2, prefs().getInt("fireLevel", 0));
		assertEquals(1, prefs().getInt("crystal", 0));
	}

	@Test
	public void cs3_cs4_endlessSheetHasNoLevelBadgeAndGoStartsEndless() {
		start();
		Player.getInstance().mMaxLevelUnlocked = 23;
		Player.getInstance().mStoryEnabled = false;
		// The tap at 400, 240 is the centre of the 800 x 480 surface set in GameDriver's config,
		// and it leads from the title to the menu.
		tapCamera(400, 240);
		runUntil(MenuScene.class);
		tap(activity.getString(R.string.main_menu_endless));
		runUntil(CharacterSheetScene.class);
		run(1.5f);
		// Closes the popup that opens with the endless sheet before the level badge is checked.
		tap(activity.getString(R.string.ok_btn));
		assertNull(sprite(Textures.BUTTON_LEVEL));
		tap(sprite(Textures.BUTTON_GO));
		runUntil(GameScene.class);
		assertTrue(Player.getInstance().mEndless);
	}

	@Test
	public void cs4_levelBadgeOpensLevelSelection() {
		start();
		Player.getInstance().mMaxLevelUnlocked = 1;
		Player.getInstance().mCurrentLevel = 1;
		openSheet();
		assertNotNull(text("2"));
		// the badge sits over the GO button's left part; touch it above GO
		final Sprite badge = sprite(Textures.BUTTON_LEVEL);
		// GO's y is its top edge, so 5 less lands on the part of the badge that GO does not cover;
		// the sheet is not on the HUD, so scene coordinates are used.
		tapScene(badge.getSceneCenterCoordinates()[0], sprite(Textures.BUTTON_GO).getY() - 5);
		runUntil(SelectLevelScene.class);
	}

	@Test
	public void cs5_backButtonReturnsToMenu() {
		start();
		openSheet();
		tap(sprite(Textures.BUTTON_BACK));
		runUntil(MenuScene.class);
	}

	@Test
	public void cs6_crystalRaisesSpellLevelElseShopAndMessage() {
		start();
		// One crystal buys exactly one fire level, so the spell, the player's crystals, the badge
		// and the crystal counter all change together.
		Player.getInstance().mCrystal = 1;
		final CharacterSheetScene sheet = openSheet();
		tap(sprite(Textures.BUTTON_UPGRADE_SPELL));
		assertNotNull(message(R.array.update_level_power, 0));
		assertEquals(2, sheet.mWizard.mWizardStats.mLevelFire);
		assertEquals(0, Player.getInstance().mCrystal);
		assertEquals("2", badgeText(0));
		assertEquals(0, number(find(CrystalText.class)));

		// The second tap, with no crystal left, leaves the level as it is and shows the shop
		// instead of the spells.
		tap(sprite(Textures.BUTTON_UPGRADE_SPELL));
		assertNotNull(message(R.string.you_need_more_crystal));
		run(0.5f);
		assertEquals(2, sheet.mWizard.mWizardStats.mLevelFire);
		assertTrue(find(ShopView.class).isVisible());
		assertFalse(find(SpellsView.class).isVisible());
	}

	@Test
	public void cs7_spellBadgeOpensSpellInfo() {
		start();
		openSheet();
		// the locked water spell's badge is hidden: its spot opens nothing
		tap(badge(1));
		run(0.5f);
		assertNull(scene().getChildScene());
		tap(badge(0));
		run(0.5f);
		assertTrue(texts().contains(activity.getString(R.string.charac_fire)));
		// The info popup shows the fire level as the label, a space, then the number.
		assertNotNull(text(activity.getString(R.string.spell_level_label) + " 1"));
		tap(activity.getString(R.string.ok_btn));
		assertNull(scene().getChildScene());
	}

	@Test
	public void cs7_earthInfoCountsTheEarthLevelOnce() {
		start();
		// Water and earth are unlocked with their tutorials marked done, so no tutorial popup
		// covers the earth badge when it is tapped.
		Player.getInstance().mMaxLevelUnlocked = 4;
		Player.getInstance().mHasDoneTutoWater = true;
		Player.getInstance().mHasDoneTutoEarth = true;
		LocalUserData.getInstance().mIceLevel = 1;
		LocalUserData.getInstance().mEarthLevel = 5;
		openSheet();
		tap(badge(2));
		run(0.5f);
		// (5 + 10 base damage) / (1.7 - 5 / 100) s
		assertNotNull(text(activity.getResources().getStringArray(R.array.level_power_desc)[2] + " 9.09"));
	}

	@Test
	public void cs8_powerIconOpensPowerInfo() {
		start();
		openSheet();
		IEntity icon = null;
		// The fire icon is the sprite drawn with the tiled texture one past CHARAC_SPELL_FIRE; the
		// loop does not stop, so the last match wins.
		for (final IEntity entity : entities()) {
			if (entity instanceof Sprite && ((Sprite) entity).getTextureRegion() == activity.getTiledTexture(TiledTextures.CHARAC_SPELL_FIRE.getId() + 1)) {
				icon = entity;
			}
		}
		tap(icon);
		run(0.5f);
		// Entry 1 of the power names and of the descriptions must both appear in the popup.
		assertTrue(texts().contains(activity.getResources().getStringArray(R.array.magical_power_names)[1]));
		assertTrue(texts().contains(activity.getResources().getStringArray(R.array.magical_power_desc)[1]));
	}

	@Test
	public void cs9_resetSpellsFor300GoldRefundsCrystals() {
		start();
		// Fire level 5 and 500 gold: the reset costs 300, leaving 200, and gives back the 4
		// crystals spent above level 1.
		LocalUserData.getInstance().mFireLevel = 5;
		Player.getInstance().mGold = 500;
		final CharacterSheetScene sheet = openSheet();
		assertEquals("5", badgeText(0));
		tap(activity.getString(R.string.reinit_spells));
		assertNotNull(text(activity.getString(R.string.reinit_spells_cost)));
		tap(activity.getString(R.string.ok_btn));
		assertNull(scene().getChildScene());
		assertEquals(200, Player.getInstance().mGold);
		assertEquals(4, Player.getInstance().mCrystal);
		assertEquals(1, sheet.mWizard.mWizardStats.mLevelFire);
		assertEquals("1", badgeText(0));
		assertEquals(200, bookGold());
	}

	@Test
	public void cs9_resetWithoutEnoughGoldShowsMessageAndShop() {
		start();
		LocalUserData.getInstance().mFireLevel = 5;
		// 299 is one short of the 300 the reset costs, so nothing changes and the shop opens.
		Player.getInstance().mGold = 299;
		final CharacterSheetScene sheet = openSheet();
		tap(activity.getString(R.string.reinit_spells));
		tap(activity.getString(R.string.ok_btn));
		assertNotNull(message(R.string.you_need_more_gold));
		assertNull(scene().getChildScene());
		assertEquals(299, Player.getInstance().mGold);
		assertEquals(0, Player.getInstance().mCrystal);
		assertEquals(5, sheet.mWizard.mWizardStats.mLevelFire);
		assertTrue(find(ShopView.class).isVisible());
	}

	@Test
	public void pur4_convert2000GoldIntoACrystalSaved() {
		start();
		// 2000 gold buys one crystal: 2500 leaves 500 and gives 1, both saved to preferences under
		// "gold" and "crystal".
		Player.getInstance().mGold = 2500;
		openSheet();
		tap(sprite(Textures.BUTTON_GOLD_TO_CRYSTAL));
		run(0.5f);
		assertNotNull(text(activity.getString(R.string.convert_crystal_title)));
		tap(activity.getString(R.string.ok_btn));
		assertNotNull(message(R.string.market_crystal_added));
		assertNull(scene().getChildScene());
		assertEquals(500, Player.getInstance().mGold);
		assertEquals(1, Player.getInstance().mCrystal);
		assertEquals(500, prefs().getInt("gold", 0));
		assertEquals(1, prefs().getInt("crystal", 0));
		assertEquals(500, bookGold());
		assertEquals(1, number(find(CrystalText.class)));
	}

	@Test
	public void pur4_notEnoughGoldOnlyShowsMessage() {
		start();
		// 1999 is one short of the price of a crystal.
		Player.getInstance().mGold = 1999;
		openSheet();
		tap(sprite(Textures.BUTTON_GOLD_TO_CRYSTAL));
		run(0.5f);
		tap(activity.getString(R.string.ok_btn));
		assertNotNull(message(R.string.you_need_more_gold));
		assertNull(scene().getChildScene());
		assertEquals(1999, Player.getInstance().mGold);
		assertEquals(0, Player.getInstance().mCrystal);
	}

	@Test
	public void cancelledResetIsNotRunByALaterPopupsOk() {
		start();
		LocalUserData.getInstance().mFireLevel = 5;
		Player.getInstance().mGold = 500;
		openSheet();
		// The reset is refused with No; then the credits popup from the options scene is confirmed
		// with OK, which must not run the refused reset, so the gold stays 500.
		tap(activity.getString(R.string.reinit_spells));
		tap(activity.getString(R.string.no));
		go(GameSceneManager.CHOOSE_OPTIONS_SCENE);
		tap(activity.getString(R.string.credits_btn));
		tap(activity.getString(R.string.ok_btn));
		assertNull(scene().getChildScene());
		assertEquals(500, Player.getInstance().mGold);
	}
}
