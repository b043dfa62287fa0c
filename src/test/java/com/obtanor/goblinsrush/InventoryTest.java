/*
 * Checks the character sheet's items and runes tabs through SheetDriver: inspecting a slot, buying
 * with gold, keeping one item per category and unequipping, showing a pet on the wizard, and
 * equipping runes earned by carnage count. Each test sets Player fields after start and before
 * openSheet, so the sheet is built from them. Slots are found by walking the scene's entities for
 * the InventorySlot or SkillSlot of a given type, and select taps one and waits half a second.
 * Results are checked on the Player arrays, the slot flags, badgeText(0) and wears, which looks
 * for the sprite drawn on the wizard.
 */
package com.obtanor.goblinsrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.IEntity;
import org.junit.Test;

import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.achievement.AchievementType;
import com.taltarix.treeofmana.modele.equipement.InventoryItemType;
import com.taltarix.treeofmana.modele.equipement.Pet;
import com.taltarix.treeofmana.scene.CharacterSheetScene;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.view.characterSheet.InventorySlot;
import com.taltarix.treeofmana.view.characterSheet.ShopView;
import com.taltarix.treeofmana.view.characterSheet.SkillSlot;

/** Character sheet items and runes tabs: inspect, buy, equip/unequip. */
public class InventoryTest extends SheetDriver {

	private void openItems() {
		openSheet();
		tap(activity.getString(R.string.menu_charac_equip));
	}

	private void openRunes() {
		openSheet();
		tap(activity.getString(R.string.menu_charac_runes));
	}

	private InventorySlot slot(final InventoryItemType pType) {
		for (final IEntity entity : entities()) {
			// Returns the first slot whose item type matches, or null when the type has no slot on
			// the tab.
			if (entity instanceof InventorySlot && ((InventorySlot) entity).mInventoryItem.mType == pType) {
				return (InventorySlot) entity;
			}
		}
		return null;
	}

	private SkillSlot rune(final AchievementType pType) {
		for (final IEntity entity : entities()) {
			if (entity instanceof SkillSlot && ((SkillSlot) entity).mAchievement.getType() == pType) {
				return (SkillSlot) entity;
			}
		}
		return null;
	}

	private void select(final IEntity pSlot) {
		tap(pSlot);
		run(0.5f);
	}

	/**
	 * Reads one entry of a localized string array, for names and descriptions indexed by item or
	 * achievement id.
	 */
	private String item(final int pArrayId, final int pIndex) {
		return activity.getResources().getStringArray(pArrayId)[pIndex];
	}

	@Test
	public void cs10_inspectItemShowsNameAndBuyOrEquip() {
		start();
		Player.getInstance().mInventoryItemsBought[InventoryItemType.ORBE_FIRE.mId] = true;
		openItems();
		select(slot(InventoryItemType.HAT_GUARDIAN));
		assertNotNull(text(item(R.array.inventory_item_name, 0)));
		assertNotNull(text(activity.getString(R.string.buy_btn)));
		// An item already owned offers equip instead of buy, and buy must be gone.
		select(slot(InventoryItemType.ORBE_FIRE));
		assertNotNull(text(item(R.array.inventory_item_name, InventoryItemType.ORBE_FIRE.mId)));
		assertNotNull(text(activity.getString(R.string.equip_btn)));
		assertNull(text(activity.getString(R.string.buy_btn)));
	}

	@Test
	public void cs11_buyItemTakesGoldAndEquipsIt() {
		start();
		Player.getInstance().mGold = 100;
		openItems();
		select(slot(InventoryItemType.HAT_GUARDIAN));
		tap(activity.getString(R.string.buy_btn));
		// 100 gold minus the hat's price of 50 leaves 50, also shown by bookGold; the bought hat
		// lands in category 0 and is worn as HAT_04.
		assertEquals(50, Player.getInstance().mGold);
		assertTrue(Player.getInstance().mInventoryItemsBought[InventoryItemType.HAT_GUARDIAN.mId]);
		assertEquals(InventoryItemType.HAT_GUARDIAN.mId, Player.getInstance().mInventoryItemsEquiped[0]);
		assertNotNull(text(activity.getString(R.string.unequip_btn)));
		assertEquals(50, bookGold());
		assertTrue(wears(Textures.HAT_04));
	}

	@Test
	public void cs11_notEnoughGoldShowsMessageAndShop() {
		start();
		// With 49 gold, one short of 50, the purchase is refused: nothing is spent, bought or
		// equipped, and after half a second the ShopView is visible.
		Player.getInstance().mGold = 49;
		openItems();
		select(slot(InventoryItemType.HAT_GUARDIAN));
		tap(activity.getString(R.string.buy_btn));
		assertNotNull(message(R.string.you_need_more_gold));
		assertEquals(49, Player.getInstance().mGold);
		assertFalse(Player.getInstance().mInventoryItemsBought[InventoryItemType.HAT_GUARDIAN.mId]);
		assertEquals(-1, Player.getInstance().mInventoryItemsEquiped[0]);
		run(0.5f);
		assertTrue(find(ShopView.class).isVisible());
	}

	@Test
	public void cs12_oneItemPerCategoryAndUnequip() {
		start();
		Player.getInstance().mInventoryItemsBought[InventoryItemType.HAT_GUARDIAN.mId] = true;
		Player.getInstance().mInventoryItemsBought[InventoryItemType.HAT_REPULSIF.mId] = true;
		Player.getInstance().mInventoryItemsBought[InventoryItemType.ORBE_FIRE.mId] = true;
		// mInventoryItemsEquiped holds one id per category, with -1 for empty; here the hat is in
		// 0 and the orb in 1.
		Player.getInstance().mInventoryItemsEquiped[0] = (short) InventoryItemType.HAT_GUARDIAN.mId;
		Player.getInstance().mInventoryItemsEquiped[1] = (short) InventoryItemType.ORBE_FIRE.mId;
		openItems();
		// With two items worn the badge reads "2"; it drops to "1" once the orb is taken off.
		assertEquals("2", badgeText(0));
		select(slot(InventoryItemType.HAT_REPULSIF));
		// Equipping a second hat replaces the first in category 0 and clears the old slot's
		// mEquip, leaving the orb in 1 untouched.
		tap(activity.getString(R.string.equip_btn));
		assertEquals(InventoryItemType.HAT_REPULSIF.mId, Player.getInstance().mInventoryItemsEquiped[0]);
		assertFalse(slot(InventoryItemType.HAT_GUARDIAN).mInventoryItem.mEquip);
		assertEquals(InventoryItemType.ORBE_FIRE.mId, Player.getInstance().mInventoryItemsEquiped[1]);
		assertTrue(wears(Textures.HAT_02));
		assertFalse(wears(Textures.HAT_04));

		select(slot(InventoryItemType.ORBE_FIRE));
		tap(activity.getString(R.string.unequip_btn));
		assertEquals(-1, Player.getInstance().mInventoryItemsEquiped[1]);
		assertEquals("1", badgeText(0));
		// With no orb equipped, ORBE_00 is drawn in its place.
		assertTrue(wears(Textures.ORBE_00));
	}

	@Test
	public void cs12_equippedPetShowsOnTheWizard() {
		start();
		Player.getInstance().mInventoryItemsBought[InventoryItemType.FLAM.mId] = true;
		openItems();
		assertNull(find(Pet.class));
		// Two selects on the same slot equip the pet: it goes into category 2 and becomes a child
		// of the sheet's wizard.
		select(slot(InventoryItemType.FLAM));
		select(slot(InventoryItemType.FLAM));
		assertEquals(InventoryItemType.FLAM.mId, Player.getInstance().mInventoryItemsEquiped[2]);
		assertEquals(((CharacterSheetScene) scene()).mWizard, find(Pet.class).getParent());
		assertTrue(shown(find(Pet.class)));
	}

	@Test
	public void cs13_inspectRuneShowsProgressUntilAchieved() {
		start();
		Player.getInstance().mNumberOfCarnage = 120;
		openRunes();
		select(rune(AchievementType.KILLOC));
		assertNotNull(text(AchievementType.KILLOC.getName()));
		// Progress reads as count over goal: 120 carnages toward 500.
		assertNotNull(text("120/500"));
		assertNull(text(activity.getString(R.string.equip_btn)));
	}

	@Test
	public void cs14_equipAchievedRuneThenUnequip() {
		start();
		Player.getInstance().mNumberOfCarnage = 500;
		openRunes();
		select(rune(AchievementType.KILLOC));
		assertNotNull(text(item(R.array.rune_descriptions, AchievementType.KILLOC.getAchievementId())));
		// 500 carnages meet the goal, so equip is offered and puts the rune id in mSkillEquiped.
		tap(activity.getString(R.string.equip_btn));
		assertEquals(AchievementType.KILLOC.getAchievementId(), Player.getInstance().mSkillEquiped);
		assertEquals("2", badgeText(0));
		assertTrue(wears(Textures.RUNE_01));
		// a locked rune tapped twice leaves the worn one on
		select(rune(AchievementType.KANARGIA));
		select(rune(AchievementType.KANARGIA));
		assertEquals(AchievementType.KILLOC.getAchievementId(), Player.getInstance().mSkillEquiped);
		assertTrue(rune(AchievementType.KILLOC).mIsEquiped);
		select(rune(AchievementType.KILLOC));
		select(rune(AchievementType.KILLOC));
		assertEquals(-1, Player.getInstance().mSkillEquiped);
		assertEquals("1", badgeText(0));
		assertFalse(wears(Textures.RUNE_01));
	}

	@Test
	public void cs14_unachievedRuneCannotBeEquipped() {
		start();
		// 499, one below the goal of 500, keeps the rune locked, so the double tap equips nothing.
		Player.getInstance().mNumberOfCarnage = 499;
		openRunes();
		select(rune(AchievementType.KILLOC));
		select(rune(AchievementType.KILLOC));
		assertEquals(-1, Player.getInstance().mSkillEquiped);
		assertFalse(rune(AchievementType.KILLOC).mIsEquiped);
		assertEquals("1", badgeText(0));
	}
}
