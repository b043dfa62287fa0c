/*
 * Drives played levels through the LevelDriver helpers to check pickups, freezing, door damage and
 * repair, wave acceleration, combo scoring and a vehicle motor. Each test starts a played profile
 * with startPlayed and may edit the Player singleton before play opens the adventure scene. It
 * then advances game time with run and feeds touches with down, move, up and tap. Results are read
 * from the Player singleton and from the "tq_manadefender_user" preferences, so each check covers
 * both the value in memory and the saved copy.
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

import com.taltarix.treeofmana.controller.ScoreController;
import com.badlogic.gdx.physics.box2d.Body;
import com.taltarix.treeofmana.modele.CarnageTypes;
import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.nmi.Nmi;
import com.taltarix.treeofmana.modele.nmi.NmiTypes;
import com.taltarix.treeofmana.modele.objects.GoldCoinsItem;
import com.taltarix.treeofmana.modele.objects.IceBlock;
import com.taltarix.treeofmana.modele.objects.Jeep;
import com.taltarix.treeofmana.modele.objects.PotionItem;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.texture.Textures;

/** Items, level objects, the door, waves and scoring. */
public class GameObjectsTest extends LevelDriver {

	@Test
	public void gam12TouchingCoinAddsAndSavesGold() {
		startPlayed(1, 1);
		// Gold is set before play so the expected total is known: 7 plus the 5 that one coin is
		// expected to add gives the 12 asserted below, both in memory and under "gold".
		Player.getInstance().mGold = 7;
		play(R.string.main_menu_adventure);
		level().createGold(300, 200, (short) 1);
		// The short run lets the coin appear before find reads its scene center; a down and an up
		// on that point, 0.1 s apart, count as touching it.
		run(0.3f);
		final float[] c = find(GoldCoinsItem.class).getSceneCenterCoordinates();
		down(c[0], c[1]);
		run(0.1f);
		up(c[0], c[1]);
		run(1.5f);
		assertEquals(12, Player.getInstance().mGold);
		assertEquals(12, prefs().getInt("gold", 0));

		// the caught coin went back to the pool once; coins left alone blink, then go
		run(Constants.DROP_ITEM_TIMER + 2);
		level().createGold(300, 200, (short) 1);
		level().createGold(340, 200, (short) 1);
		run(Constants.DROP_ITEM_TIMER + 1);
		assertEquals("two coins, blinking", 2, shownCoins());
		run(2);
		assertEquals(0, shownCoins());
	}

	@Test
	public void gam13FrozenEnemyThawsFromIceBlockAfterTenSeconds() {
		startPlayed(1, 1);
		play(R.string.main_menu_adventure);
		final Nmi nmi = waitNmi();
		run(1);
		float[] aim = aimAt(nmi);
		down(aim[0], aim[1]);
		// The Nmi keeps walking, so the touch is re-aimed every 0.1 s; the loop stops once an ice
		// block exists or after 30 steps, about 3 s of held touch.
		for (int i = 0; i < 30 && level().mNumberOfIceBlock == 0; i++) {
			run(0.1f);
			aim = aimAt(nmi);
			move(aim[0], aim[1]);
		}
		up(aim[0], aim[1]);
		final IceBlock block = find(IceBlock.class);
		assertNotNull(block);
		// Runs of 5 s and then 6 s put the checks on either side of the ten-second mark: the Nmi
		// is out of listOfNmis while frozen and back, alive, once the block count returns to 0.
		run(5);
		assertFalse("still frozen at 5 s", level().listOfNmis.contains(nmi));
		run(6);
		assertTrue("thawed", level().listOfNmis.contains(nmi));
		assertFalse(nmi.isDead);
		assertEquals(0, level().mNumberOfIceBlock);
	}

	@Test
	public void gam14DoorTakesDamageAndCrystalHealsIt() {
		startPlayed(1, 1);
		// With no crystal, tapping repair must open no child scene; only after one crystal is
		// given does the popup appear, and OK spends it.
		Player.getInstance().mCrystal = 0;
		final GameScene game = play(R.string.main_menu_adventure);
		waitNmi();
		final int full = level().mDoor.getCurrentHitPoints();
		// Polls up to 150 steps of 0.1 s, about 15 s, for the first hit on the door; the assert
		// after the loop fails if none landed.
		for (int i = 0; i < 150 && level().mDoor.getCurrentHitPoints() == full; i++) {
			run(0.1f);
		}
		assertTrue("the orc hits the door", level().mDoor.getCurrentHitPoints() < full);
		final IEntity repair = sprite(Textures.BUTTON_REPAIR.getTextureId());
		tap(repair);
		run(0.5f);
		assertNull("no crystal: no popup", game.getChildScene());
		Player.getInstance().mCrystal = 1;
		tap(repair);
		run(0.5f);
		tap(activity.getString(R.string.ok_btn));
		run(0.5f);
		// The door only has to end within 5 points of its full value, not exactly at it.
		assertTrue(level().mDoor.getCurrentHitPoints() >= full - 5);
		assertEquals(0, Player.getInstance().mCrystal);
		assertEquals(0, prefs().getInt("crystal", -1));
	}

	@Test
	public void gam15AccelerateLaunchesNextWaveNow() {
		startPlayed(1, 1);
		// Setting both the unlocked and the current level to 12 selects the level whose counts are
		// asserted below: 2 Nmis before the speed-up tap, 4 after, with index 3 a knight.
		Player.getInstance().mMaxLevelUnlocked = 12;
		Player.getInstance().mCurrentLevel = 12;
		play(R.string.main_menu_adventure);
		waitNmi();
		run(1.5f);
		assertEquals(2, level().listOfNmis.size());
		tap(sprite(Textures.BUTTON_SPEED_UP.getTextureId()));
		run(1.5f);
		assertEquals(4, level().listOfNmis.size());
		assertEquals(NmiTypes.knight, level().listOfNmis.get(3).getType());
		// The speed-up button sits over the field, so the same tap must not also fire: no visible
		// FireBall may follow it.
		assertEquals("the tap shot no fireball", 0, countVisibleFireBalls());
	}

	@Test
	public void gam16DoubleKillScoresCombo() {
		startPlayed(1, 1);
		Player.getInstance().mMaxLevelUnlocked = 12;
		Player.getInstance().mCurrentLevel = 12;
		play(R.string.main_menu_adventure);
		final Nmi first = waitNmi();
		run(3);
		final Nmi second = level().listOfNmis.get(1);
		// The bar is left one point short of its maximum; the potion tap and the tap on
		// mFullChargeFX that follow are expected to kill both Nmis together.
		level().mWizard.mCarnageBar.addCarnagePoint(level().mWizard.mCarnageBar.getMaximumValue() - 1);
		level().createGold(300, 200, (short) 3);
		run(0.3f);
		tap(find(PotionItem.class));
		run(1);
		tap(level().mDoor.mFullChargeFX);
		run(2);
		assertTrue(first.isDead && second.isDead);
		assertTrue(level().listOfNmis.isEmpty());
		// Two kills score twice the per-Nmi score plus getComboScore(2); first stands in for both,
		// so the two must be worth the same.
		assertEquals(2 * ScoreController.getScore(first) + ScoreController.getComboScore(2), Player.getInstance().mCurrentScore);
		assertEquals(1, Player.getInstance().mNumberOfCarnage);
	}

	/**
	 * Hidden FireBall entities still in the scene are not counted as shots.
	 */
	private int countVisibleFireBalls() {
		int n = 0;
		for (final IEntity entity : entities()) {
			if (entity instanceof com.taltarix.treeofmana.modele.spells.FireBall && entity.isVisible()) {
				n++;
			}
		}
		return n;
	}

	private android.content.SharedPreferences prefs() {
		return activity.getSharedPreferences("tq_manadefender_user", Context.MODE_PRIVATE);
	}

	@Test
	public void comboOfTwentyKillsScoresOverkill() {
		startPlayed(1, 1);
		play(R.string.main_menu_adventure);
		final Nmi nmi = waitNmi();
		for (int i = 0; i < 20; i++) {
			// Calling checkCarnageAndScore 20 times on one Nmi builds a 20-kill combo without
			// fighting; the expected score adds 20 per-kill scores, getComboScore(20) and the
			// OVERKILL bonus.
			level().checkCarnageAndScore(nmi, (short) 0);
		}
		run(1);
		assertEquals(20 * ScoreController.getScore(nmi) + ScoreController.getComboScore(20) + CarnageTypes.OVERKILL.getScorePts(),
				Player.getInstance().mCurrentScore);
	}

	private int shownCoins() {
		int n = 0;
		for (final IEntity entity : entities()) {
			// A coin counts only if it is both visible and not marked dead.
			if (entity instanceof GoldCoinsItem && entity.isVisible() && !((GoldCoinsItem) entity).isDead) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void gam13JeepWheelsAreDriven() {
		startPlayed(1, 1);
		// Level 32 with 33 unlocked is expected to bring in a Jeep; two speed-up taps half a
		// second apart come before find looks it up.
		Player.getInstance().mMaxLevelUnlocked = 33;
		Player.getInstance().mCurrentLevel = 32;
		play(R.string.main_menu_adventure);
		waitNmi();
		for (int i = 0; i < 2; i++) {
			tap(sprite(Textures.BUTTON_SPEED_UP.getTextureId()));
			run(0.5f);
		}
		// The wheel's Box2D body is held as the sprite's user data; the highest angular velocity
		// over 20 steps of 0.1 s must pass 15.
		final Body wheel = (Body) find(Jeep.class).wheel1.getUserData();
		float turn = 0;
		for (int i = 0; i < 20; i++) {
			run(0.1f);
			turn = Math.max(turn, wheel.getAngularVelocity());
		}
		assertTrue("the motor turns the wheels forward", turn > 15);
	}
}
