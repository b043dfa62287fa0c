/*
 * Plays levels from their start: an adventure level whose Nmi walks in from the left toward the
 * door, the dark mode raise of Nmi level, and the first launch, which runs a training level before
 * the real one. Most tests reach the GameScene through startPlayed and play; the first-launch test
 * uses start alone and taps through any story scenes on the way.
 */
package com.obtanor.goblinsrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.content.Context;

import com.badlogic.gdx.physics.box2d.Body;
import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.nmi.Nmi;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.scene.StoryScene;

/** Levels: adventure, dark mode, training. */
public class GameTest extends LevelDriver {

	@Test
	public void gam1AdventureLevelSpawnsEnemyThatWalksToTheDoor() {
		startPlayed(1, 1);
		final GameScene game = play(R.string.main_menu_adventure);
		assertNull(game.mTutoManager);
		assertTrue(level().mDoor.isVisible());
		final Nmi nmi = waitNmi();
		// The Nmi spawns at a negative x, off screen; after 2 s it must be over 100 units further
		// right, with positive body velocity and mShootPercent above 0.
		assertTrue("enters from the left", nmi.getX() < 0);
		final float x0 = nmi.getX();
		run(2);
		assertTrue(nmi.getX() > x0 + 100);
		assertTrue("walks right on its body", ((Body) nmi.getUserData()).getLinearVelocity().x > 0);
		assertTrue("walks on the ground blocks", nmi.mShootPercent > 0);
		assertFalse(game.isGameOver);
	}

	@Test
	public void gam3DarkModeLevelHasHarderEnemies() {
		startPlayed(1, 1);
		final int levels = Constants.NUMBER_OF_LEVELS;
		Player.getInstance().mMaxLevelUnlocked = levels;
		// All levels unlocked and a star on the last one form the profile from which the dark mode
		// button is pressed.
		Player.getInstance().mNumberOfStarsPerLevel[levels - 1] = 1;
		play(R.string.main_menu_dark_mode);
		assertTrue(Player.getInstance().mDarkWorld);
		final Nmi nmi = waitNmi();
		// With 72 levels, a first-wave level of 1 becomes 1 + 72 = 73.
		assertEquals("level 1 wave + number of levels", 1 + levels, nmi.getLevel());
	}

	@Test
	public void gam4FirstPlayIsTrainingThatEndsInTheRealLevel() {
		start();
		tapCamera(400, 240);
		run(1);
		// Up to ten one-second steps; any StoryScene met on the way is tapped at the camera center
		// after 2 s, until a GameScene is current.
		for (int i = 0; i < 10 && !(scene() instanceof GameScene); i++) {
			if (scene() instanceof StoryScene) {
				run(2);
				tapCamera(400, 240);
			}
			run(1);
		}
		final GameScene game = (GameScene) scene();
		assertNotNull(game.mTutoManager);
		assertTrue(level().mDoor.isInvincible);
		final Nmi nmi = waitNmi();
		run(1.5f);
		throwUp(nmi);
		run(3);
		assertTrue("state 0: impact kill", nmi.isDead);
		assertTrue(Player.getInstance().mTutoEnabled);
		// fireballs at the living enemy (the lone orc comes back when the field empties)
		for (int i = 0; i < 30 && Player.getInstance().mTutoEnabled; i++) {
			run(0.6f);
			for (final Nmi target : nmis()) {
				if (!target.isDead) {
					final float[] aim = aimAt(target);
					down(aim[0], aim[1] - 10);
					up(aim[0], aim[1] - 10);
					break;
				}
			}
		}
		run(3);
		assertFalse(Player.getInstance().mTutoEnabled);
		assertEquals(-1, activity.getSharedPreferences("tq_manadefender_user", Context.MODE_PRIVATE).getInt("mTutoState", 0));
		assertTrue(scene() instanceof GameScene);
		// A different GameScene instance with no mTutoManager shows the real level has replaced
		// the training one.
		assertTrue(scene() != game);
		assertNull(((GameScene) scene()).mTutoManager);
	}
}
