/*
 * Helpers shared by the character sheet tests, on top of GameDriver's scene, entity and tap tools.
 * openSheet goes from the title to the sheet, and the other helpers read what the sheet shows.
 * They read digit fonts, the gold on the book, banner messages, spell level badges and the sprites
 * the wizard wears. Entities are found by walking entities() and matching class and texture
 * region, so results depend on the order in which the scene builds them.
 */
package com.obtanor.goblinsrush;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.Wizard;
import com.taltarix.treeofmana.scene.CharacterSheetScene;
import com.taltarix.treeofmana.scene.MenuScene;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.ui.text.GoldText;
import com.taltarix.treeofmana.ui.text.SpellLevelText;
import com.taltarix.tuesdayengine.ui.text.CustomFonts;

/** Helpers for the character sheet tests. */
public abstract class SheetDriver extends GameDriver {

	/** From the title (after start() and any set-up), opens the sheet through the menu's adventure button. */
	protected CharacterSheetScene openSheet() {
		// Turned off so the title tap leads to the menu, not to the story.
		Player.getInstance().mStoryEnabled = false;
		tapCamera(400, 240);
		runUntil(MenuScene.class);
		tap(activity.getString(R.string.main_menu_adventure));
		runUntil(CharacterSheetScene.class);
		run(1.5f);
		return (CharacterSheetScene) scene();
	}

	/** The number a digit font shows. */
	protected static int number(final CustomFonts pFont) {
		// Each visible TiledSprite child is one digit, its tile index being the digit: tiles 1, 2,
		// 0 give "120" and so 120. Hidden children are skipped, and with none visible parseInt("")
		// throws NumberFormatException.
		String digits = "";
		for (int i = 0; i < pFont.getChildCount(); i++) {
			final IEntity child = pFont.getChildByIndex(i);
			if (child instanceof TiledSprite && child.isVisible()) {
				digits += ((TiledSprite) child).getCurrentTileIndex();
			}
		}
		return Integer.parseInt(digits);
	}

	/** The gold shown on the book (the book is built after the tab views). */
	protected int bookGold() {
		// Keeps the last match rather than the first, because the book is built after the tab
		// views and so comes later in entities(). With no match, number(null) throws
		// NullPointerException.
		GoldText last = null;
		for (final IEntity entity : entities()) {
			if (entity instanceof GoldText && entity.getParent() instanceof Sprite && ((Sprite) entity.getParent()).getTextureRegion() == activity.getTexture(Textures.GOLD_CRYSTAL_BG.getTextureId())) {
				last = (GoldText) entity;
			}
		}
		return number(last);
	}

	protected SharedPreferences prefs() {
		return activity.getSharedPreferences("tq_manadefender_user", Context.MODE_PRIVATE);
	}

	/** The shown message (banner) containing the given string, or null. */
	protected String message(final int pStringId) {
		return message(activity.getString(pStringId));
	}

	protected String message(final int pArrayId, final int pIndex) {
		return message(activity.getResources().getStringArray(pArrayId)[pIndex]);
	}

	private String message(final String pText) {
		// Polls up to 25 times at 0.1 s of game time each, 2.5 s in all, for a banner that appears
		// after a delay.
		for (int i = 0; i < 25 && text(pText) == null; i++) {
			run(0.1f);
		}
		return text(pText) == null ? null : text(pText).getText().toString();
	}

	protected SpellLevelText badge(final int pIndex) {
		int i = 0;
		for (final IEntity entity : entities()) {
			// i counts only SpellLevelText entities, so pIndex is a zero-based position among
			// badges in entities() order; null when there are fewer.
			if (entity instanceof SpellLevelText && i++ == pIndex) {
				return (SpellLevelText) entity;
			}
		}
		return null;
	}

	protected String badgeText(final int pIndex) {
		// Takes child 1 of the badge as its Text and returns null while that text is hidden.
		final IEntity text = badge(pIndex).getChildByIndex(1);
		return text.isVisible() ? ((org.andengine.entity.text.Text) text).getText().toString() : null;
	}

	/** Whether the wizard on the book wears a sprite with the given texture. */
	protected boolean wears(final Textures pTexture) {
		// Advances the game 0.1 s before looking, so a change just made can reach the wizard's
		// sprites.
		run(0.1f);
		final Wizard wizard = ((CharacterSheetScene) scene()).mWizard;
		for (int i = 0; i < wizard.getChildCount(); i++) {
			final IEntity child = wizard.getChildByIndex(i);
			if (child instanceof Sprite && ((Sprite) child).getTextureRegion() == activity.getTexture(pTexture.getTextureId())) {
				return true;
			}
		}
		return false;
	}
}
