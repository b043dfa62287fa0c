/*
 * Plays level 1, or level 10 for the cloud crate, through LevelDriver and checks what each spell
 * does to enemies, crates and the player's counters. Touches go through down, move and up at
 * points taken from aimAt or from entity positions. Time is advanced in small run() steps inside
 * bounded loops, so a slow effect fails an assertion instead of hanging. Private state such as
 * Nmi.mHitPoints is read by reflection, and most checks read the Player singleton and the level's
 * public fields.
 */
package com.obtanor.goblinsrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;

import android.content.Context;
import android.os.Vibrator;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.achievement.AchievementType;
import com.taltarix.treeofmana.modele.equipement.InventoryItemType;
import com.taltarix.treeofmana.modele.equipement.PetType;
import com.taltarix.treeofmana.modele.nmi.Nmi;
import com.taltarix.treeofmana.modele.objects.CloudBox;
import com.taltarix.treeofmana.modele.objects.Crate;
import com.taltarix.treeofmana.modele.objects.IceBlock;
import com.taltarix.treeofmana.modele.objects.IronBox;
import com.taltarix.treeofmana.modele.spells.FireBall;
import com.taltarix.treeofmana.scene.GameScene;

/** Spells in a level: fireball, ice ray, telekinesis, crates, mega attack, lightning, pet. */
public class SpellsTest extends LevelDriver {

	@Test
	public void gam5TapOnFieldShootsFireballThatKills() {
		startPlayed(1, 1);
		play(R.string.main_menu_adventure);
		final Nmi nmi = waitNmi();
		run(1);
		// At most 10 shots 0.6 s apart, re-aiming each time 10 units above the aim point; one kill
		// is expected to score exactly 10.
		for (int i = 0; i < 10 && !nmi.isDead; i++) {
			final float[] aim = aimAt(nmi);
			down(aim[0], aim[1] - 10);
			up(aim[0], aim[1] - 10);
			run(0.6f);
		}
		assertNotNull(find(FireBall.class));
		assertTrue(nmi.isDead);
		assertEquals(10, Player.getInstance().mCurrentScore);
	}

	@Test
	public void gam6HoldingCastsIceRayThatFreezes() {
		startPlayed(1, 1);
		final GameScene game = play(R.string.main_menu_adventure);
		final Nmi nmi = waitNmi();
		run(1);
		float[] aim = aimAt(nmi);
		down(aim[0], aim[1]);
		// After 0.2 s of holding there is still no ray, since it starts only after 0.3 s.
		run(0.2f);
		assertFalse("no ray before 0.3 s", game.mIceRayActive);
		// Keeps holding and follows the enemy for at most 30 × 0.1 s = 3 s, until an ice block
		// appears.
		for (int i = 0; i < 30 && level().mNumberOfIceBlock == 0; i++) {
			run(0.1f);
			aim = aimAt(nmi);
			move(aim[0], aim[1]);
		}
		assertTrue(game.mIceRayActive);
		up(aim[0], aim[1]);
		run(0.2f);
		assertFalse(game.mIceRayActive);
		assertEquals(1, level().mNumberOfIceBlock);
		// A frozen enemy leaves listOfNmis and is replaced by an IceBlock entity, counted once in
		// mNumberOfFrozzenNmi.
		assertFalse(level().listOfNmis.contains(nmi));
		assertNotNull(find(IceBlock.class));
		assertEquals(1, Player.getInstance().mNumberOfFrozzenNmi);
	}

	@Test
	public void gam7Vib1TelekinesisGrabsLiftsAndDropKills() {
		startPlayed(1, 1);
		final GameScene game = play(R.string.main_menu_adventure);
		final Nmi nmi = waitNmi();
		run(1.5f);
		final float y0 = nmi.getY();
		final float x = nmi.getX() + nmi.getWidth() / 2;
		// Touching the enemy's centre grabs it with a mouse joint.
		down(x, y0 + nmi.getHeight() / 2);
		run(0.1f);
		assertNotNull(game.mMouseJointActive);
		final Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Robolectric's shadow records the last vibration length, 50 ms on a grab.
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		// 15 steps of 20 units drag the target to 300 above the start; the enemy must follow at
		// least 200 of it.
		for (int i = 1; i <= 15; i++) {
			move(x, y0 - 20 * i);
			run(0.1f);
		}
		assertTrue(nmi.getY() < y0 - 200);
		// Releasing ends the joint at once; three seconds let the enemy fall, and a fall kill must
		// add more than the 10 a single fireball kill gives.
		up(x, y0 - 300);
		assertNull(game.mMouseJointActive);
		run(3);
		assertTrue("the fall kills", nmi.isDead);
		assertTrue(Player.getInstance().mCurrentScore > 10);
	}

	@Test
	public void gam8DragFromCrateButtonPlacesCrateNotTooLow() {
		startPlayed(1, 1);
		play(R.string.main_menu_adventure);
		run(3);
		final List<IEntity> buttons = crateButtons();
		// Level 1 offers one crate button.
		assertEquals(1, buttons.size());
		// A drop at y 460 is too low and is discarded; a drop at y 200 places an IronBox, and a
		// further drop still leaves one crate.
		dragCrate(buttons.get(0), 400, 460);
		run(0.5f);
		assertTrue("too low: discarded", activeCrates().isEmpty());
		dragCrate(buttons.get(0), 400, 200);
		run(0.5f);
		assertEquals(1, activeCrates().size());
		assertTrue(activeCrates().get(0) instanceof IronBox);
		dragCrate(buttons.get(0), 300, 200);
		run(0.5f);
		assertEquals("earth power 0 allows one crate", 1, activeCrates().size());
	}

	@Test
	public void gam9Gam12PotionFillsBarThenDoorLaunchesMegaAttack() {
		startPlayed(1, 1);
		play(R.string.main_menu_adventure);
		final Nmi nmi = waitNmi();
		run(1);
		// A tap on the door's charge effect while the bar is not full launches nothing.
		tap(level().mDoor.mFullChargeFX);
		assertEquals("bar not full: nothing", 0, Player.getInstance().mNumberOfMegaAttack);
		// The bar is filled to one point short of its maximum, so the potion found among the drops
		// of createGold is what fills it.
		level().mWizard.mCarnageBar.addCarnagePoint(level().mWizard.mCarnageBar.getMaximumValue() - 1);
		level().createGold(300, 200, (short) 3);
		run(0.3f);
		final IEntity potion = find(com.taltarix.treeofmana.modele.objects.PotionItem.class);
		tap(potion);
		run(1);
		assertTrue(level().mWizard.mCarnageBar.isFull());
		assertTrue(level().mDoor.mFullChargeFX.isVisible());
		// The door launches the mega attack once, empties the bar and kills the enemy.
		tap(level().mDoor.mFullChargeFX);
		run(2);
		assertEquals(1, Player.getInstance().mNumberOfMegaAttack);
		assertFalse(level().mWizard.mCarnageBar.isFull());
		assertTrue("the blast kills", nmi.isDead);
	}

	@Test
	public void gam10CloudBoxLightningKillsEnemyBelow() {
		// Level 10 offers a second crate button, which places a CloudBox.
		startPlayed(1, 10);
		play(R.string.main_menu_adventure);
		run(3);
		final List<IEntity> buttons = crateButtons();
		assertEquals(2, buttons.size());
		dragCrate(buttons.get(1), 250, 200);
		run(0.5f);
		assertTrue(activeCrates().get(0) instanceof CloudBox);
		final Nmi nmi = waitNmi();
		// Waits at most 6 s for the lightning to reach the enemy below the cloud.
		for (int i = 0; i < 60 && !nmi.isDead; i++) {
			run(0.1f);
		}
		assertTrue(nmi.isDead);
		assertEquals("thunder kill (event 18)", 1, Player.getInstance().mNumberOfEarthProjectiles);
	}

	@Test
	public void gam11EquippedPetAttacksEnemyInRange() {
		startPlayed(1, 1);
		// Marked bought and equipped before play() so the level builds the wizard with the pet.
		Player.getInstance().mInventoryItemsBought[InventoryItemType.FLAM.mId] = true;
		Player.getInstance().mInventoryItemsEquiped[2] = (short) InventoryItemType.FLAM.mId;
		play(R.string.main_menu_adventure);
		assertNotNull(level().mWizard.mPet);
		final Nmi nmi = waitNmi();
		// Waits at most 8 s with no touch at all, so only the pet can kill.
		for (int i = 0; i < 80 && !nmi.isDead; i++) {
			run(0.1f);
		}
		assertTrue("killed with no touch", nmi.isDead);
		assertTrue(Player.getInstance().mCurrentScore > 10);
	}

	private List<Crate> activeCrates() {
		final List<Crate> crates = new ArrayList<Crate>();
		for (final IEntity entity : entities()) {
			// Only crates with an active body that are not dead count, which leaves out discarded
			// drops.
			if (entity instanceof Crate && ((Body) ((Crate) entity).getUserData()).isActive() && !((Crate) entity).isDead) {
				crates.add((Crate) entity);
			}
		}
		return crates;
	}

	@Test
	public void burnHurtsWithAnotherRuneEquipped() throws Exception {
		startPlayed(1, 1);
		// Another rune is equipped, to show the burn does not depend on a specific one.
		Player.getInstance().mSkillEquiped = AchievementType.NOOBA.getAchievementId();
		play(R.string.main_menu_adventure);
		final Nmi nmi = waitNmi();
		final java.lang.reflect.Field hitPoints = Nmi.class.getDeclaredField("mHitPoints");
		hitPoints.setAccessible(true);
		final int before = hitPoints.getInt(nmi);
		nmi.burn();
		run(0.45f);
		// 0.45 s after burn() the hit points must have dropped by exactly 2.
		assertEquals(before - 2, hitPoints.getInt(nmi));
	}

	@Test
	public void fireballAndIceRayAimedLevelWithTheOrbFlyStraight() {
		startPlayed(1, 1);
		play(R.string.main_menu_adventure);
		waitNmi();
		run(1);
		// 200 units left of the ice ray's origin at the same height, so the shot is level with the
		// orb.
		final float x = level().mWizard.mIceRay.getX() - 200, y = level().mWizard.mIceRay.getY();
		down(x, y);
		up(x, y);
		run(0.2f);
		final Vector2 velocity = ((Body) find(FireBall.class).getUserData()).getLinearVelocity();
		// A straight leftward shot has a clearly negative x velocity, here below -40.
		assertTrue("fireball velocity " + velocity, velocity.x < -40);
		down(x, y);
		run(0.6f);
		assertTrue(((GameScene) scene()).mIceRayActive);
		// A NaN x at the ray's end would mean the aim angle was not computed.
		assertFalse("ray end", Float.isNaN(level().mWizard.mIceRay.mLastPikeTarget.getX()));
		up(x, y);
	}

	@Test
	public void burnFlamesGoBackToThePoolOnce() {
		startPlayed(1, 1);
		play(R.string.main_menu_adventure);
		// The first flame is left for 2 s so it goes back to the pool; two takes after that must
		// then be different sprites, which fails if the flame was put back twice.
		level().mPoolManager.getBurnFX(300, 200);
		run(2);
		final AnimatedSprite first = level().mPoolManager.getBurnFX(300, 200);
		assertNotSame(first, level().mPoolManager.getBurnFX(320, 200));
	}

	@Test
	public void petHatDoublesDamageWithinAShort() {
		start();
		// Only start() is needed, since PetType.getDamage reads the equipped hat from Player.
		Player.getInstance().mInventoryItemsEquiped[0] = (short) InventoryItemType.HAT_PET.mId;
		assertEquals(100, PetType.getDamage(InventoryItemType.FROZ.mId));
		// The doubled damage is expected to stop at Short.MAX_VALUE instead of wrapping around.
		assertEquals(Short.MAX_VALUE, PetType.getDamage(InventoryItemType.MIAM.mId));
	}

	@Test
	public void explosionPushesACrateWithoutSpinningIt() {
		startPlayed(1, 1);
		play(R.string.main_menu_adventure);
		run(3);
		dragCrate(crateButtons().get(0), 400, 200);
		// Lets the crate settle for 1.5 s so any motion measured afterwards comes from the blast.
		run(1.5f);
		final Body crate = (Body) activeCrates().get(0).getUserData();
		final Vector2 center = crate.getWorldCenter().cpy();
		// The blast is 3 units to the left at the crate's height, so it must push the crate right,
		// and its angular velocity must stay within 0.5 of zero.
		level().explode(new Vector2(center.x - 3, center.y), 3000, false);
		run(0.1f);
		assertTrue("pushed right", crate.getLinearVelocity().x > 0.1f);
		assertEquals(0, crate.getAngularVelocity(), 0.5f);
	}
}
