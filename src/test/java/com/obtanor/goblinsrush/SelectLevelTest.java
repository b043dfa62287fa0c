/*
 * Checks the level selection screen, reached from the menu through the character sheet's level
 * badge. Each test saves a player with a given highest level through GameOverTest.writePlayer
 * before start(), so the screen opens with that many levels unlocked. Lookups only count entities
 * that are shown and whose centre lies inside the 800-wide screen, because the pages sit side by
 * side and only the current one is on screen. Swipes are fed to the engine as raw touch events,
 * followed by one second of game time so the page can settle.
 */
package com.obtanor.goblinsrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.background.EntityBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.junit.Test;

import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.scene.CharacterSheetScene;
import com.taltarix.treeofmana.scene.SelectLevelScene;
import com.taltarix.treeofmana.scene.manager.GameSceneManager;
import com.taltarix.treeofmana.texture.Textures;

/** Level selection: pages by swipe, unlocked and locked levels, back. */
public class SelectLevelTest extends GameDriver {

	/** Adventure, levels 1 to 6 unlocked: menu, character sheet, level badge. */
	private void openSelection() {
		// The argument is zero-based: 5 unlocks levels 1 to 6 and leaves Player.mCurrentLevel at
		// 5.
		openSelection(5);
	}

	private void openSelection(final int pMaxLevel) {
		// The player must be saved before start() so the game loads it at launch.
		GameOverTest.writePlayer(pMaxLevel);
		start();
		go(GameSceneManager.MENU_SCENE);
		tap(activity.getString(R.string.main_menu_adventure));
		run(1);
		// the badge lies over the GO button; touch its part above GO (as CharacterSheetTest does)
		tapScene(onScreenSprite(Textures.BUTTON_LEVEL).getSceneCenterCoordinates()[0], onScreenSprite(Textures.BUTTON_GO).getY() - 5);
		run(1);
		assertTrue(scene() instanceof SelectLevelScene);
	}

	private Sprite onScreenSprite(final Textures pTexture) {
		// Returns the first match in entities() order, or null. Texture regions are compared by
		// identity against the one the activity holds for that texture id.
		for (final IEntity entity : entities()) {
			if (entity instanceof Sprite && shown(entity) && onScreen(entity)
					&& ((Sprite) entity).getTextureRegion() == activity.getTexture(pTexture.getTextureId())) {
				return (Sprite) entity;
			}
		}
		return null;
	}

	private static boolean onScreen(final IEntity pEntity) {
		final float x = pEntity.getSceneCenterCoordinates()[0];
		// Strict bounds, so an entity centred exactly on an edge counts as off screen.
		return x > 0 && x < 800;
	}

	/** The level number shown on screen with exactly this text. */
	private Text level(final int pNumber) {
		for (final IEntity entity : entities()) {
			if (entity instanceof Text && shown(entity) && onScreen(entity)
					&& ((Text) entity).getText().toString().equals(String.valueOf(pNumber))) {
				return (Text) entity;
			}
		}
		return null;
	}

	private void swipe(final float pFromX, final float pToX, final float pY) {
		activity.getEngine().onTouch(TouchEvent.ACTION_DOWN, pFromX, pY);
		// Each move step is a fifth of the distance: 300 to 600 sends moves at 300, 360, 420, 480
		// and 540, and the loop stops at 600 because |600 - 600| is not above 1. With equal ends
		// the step is 0 and no move is sent.
		for (float x = pFromX; Math.abs(x - pToX) > 1; x += (pToX - pFromX) / 5) {
			activity.getEngine().onTouch(TouchEvent.ACTION_MOVE, x, pY);
		}
		// The explicit final move guarantees the end point is reached even when float steps land
		// just short of it.
		activity.getEngine().onTouch(TouchEvent.ACTION_MOVE, pToX, pY);
		activity.getEngine().onTouch(TouchEvent.ACTION_UP, pToX, pY);
		run(1);
	}

	private String page() {
		// 72 / 12 = 6, so this finds the label ending in "/6" and returns its full text, such as
		// "2/6".
		return text("/" + (72 / 12)).getText().toString();
	}

	// SEL-1
	@Test
	public void swipeTurnsPagesAndWorldBackground() {
		// levels 1 to 15 unlocked: opens on the current level's page
		openSelection(14);
		// Level 15 is the current level; with twelve levels a page it lies on page 2 (13 to 24).
		assertEquals("2/6", page());
		assertNotNull(level(15));
		// Dragging to the right shows the previous page.
		swipe(300, 600, 300);
		assertEquals("1/6", page());
		assertNotNull(level(1));
		assertTrue(level(15) == null);
		// Two leftward swipes from page 1 reach page 3, where neither level 1 nor level 15 is on
		// screen.
		swipe(600, 300, 300);
		swipe(600, 300, 300);
		assertEquals("3/6", page());
		assertTrue(level(1) == null && level(15) == null);
		// pages 3 and 4 are the second world
		final Sprite background = (Sprite) ((EntityBackground) scene().getBackground()).getEntity();
		// The second world's background is expected to be the texture whose id follows
		// BG_INGAME's.
		assertTrue(background.getTextureRegion() == activity.getTexture(Textures.BG_INGAME.getTextureId() + 1));
	}

	// SEL-1 rule: a swipe that starts and ends on a level does not pick it
	@Test
	public void swipeOverALevelDoesNotPickIt() {
		openSelection();
		final float[] at = level(2).getSceneCenterCoordinates();
		// The touch goes down on level 2 and comes up 200 to its left, so it changes the page
		// (page 1 to page 2) but must not pick the level; the current level stays 5.
		swipe(at[0], at[0] - 200, at[1]);
		assertTrue(scene() instanceof SelectLevelScene);
		assertEquals("2/6", page());
		assertEquals(5, Player.getInstance().mCurrentLevel);
	}

	// SEL-2
	@Test
	public void unlockedLevelIsPicked() {
		openSelection();
		tap(level(3));
		run(1);
		assertTrue(scene() instanceof CharacterSheetScene);
		// Level numbers are shown one-based but stored zero-based: tapping "3" stores 2.
		assertEquals(2, Player.getInstance().mCurrentLevel);
		assertNotNull("badge shows level 3", level(3));
	}

	// SEL-3
	@Test
	public void lockedLevelDoesNothing() {
		openSelection();
		// Level 7 is locked with five as the highest level, so no number is shown for it, only the
		// locked sprite tapped below.
		assertTrue(level(7) == null);
		tap(onScreenSprite(Textures.BUTTON_LEVEL_LOCKED));
		run(1);
		assertTrue(scene() instanceof SelectLevelScene);
		assertEquals(5, Player.getInstance().mCurrentLevel);
	}

	// SEL-4
	@Test
	public void backReturnsToCharacterSheet() {
		openSelection();
		tap(onScreenSprite(Textures.BUTTON_BACK));
		run(1);
		assertTrue(scene() instanceof CharacterSheetScene);
		assertEquals(5, Player.getInstance().mCurrentLevel);
	}
}
