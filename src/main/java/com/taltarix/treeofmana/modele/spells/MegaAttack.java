/*
 * Animates a thin full-height rectangle in two scale stages and then applies an explosion to the
 * level. initDisplay computes the strength, then chains a narrowing stage, a widening stage and a
 * separate fade through modifier callbacks. The explosion happens only in the last callback, after
 * both scale stages finish. hide restores scale, alpha and visibility when the fade ends, which
 * leaves the rectangle ready for the next cast.
 */
package com.taltarix.treeofmana.modele.spells;

import com.badlogic.gdx.math.Vector2;
import com.taltarix.treeofmana.controller.LevelManager;
import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.achievement.AchievementType;
import com.taltarix.treeofmana.modele.equipement.InventoryItemType;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;
import com.taltarix.tuesdayengine.activity.MainActivity;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseExponentialIn;
import org.andengine.util.modifier.ease.EaseExponentialOut;

/**
 * Vertical beam that narrows, widens across the screen and then triggers an
 * explosion on the level.
 */
public class MegaAttack extends Rectangle {
	public MegaAttack(final float pX, final float pY, GameScene pParentScene) {
		// Four pixels wide, centered on pX, and as tall as the camera.
		super(pX - 2, 0, 4, MainActivity.getCameraHeight(),
				MainActivity.getInstance().getVertexBufferObjectManager());
		setVisible(false);
	}

	public void initDisplay(final float pX, final float pY,
			final LevelManager pLevelManager, final Vector2 pVect) {
		int runeModificator;
		if (Player.getInstance().getSkillEquiped() != null) {
			runeModificator = AchievementType
					.getMegaAttackModifier(Player.getInstance()
							.getSkillEquiped());
		} else {
			runeModificator = 0;
		}
		// The hat bonus applies only when inventory slot 0 holds the mana hat.
		final int lMagicHatModificator = Player.getInstance().mInventoryItemsEquiped[0] == InventoryItemType.HAT_MANA.mId ? Constants.HAT_MEGA_ATTAQUE_MODIFICATOR
				: 0;
		// base strength increased by the rune and hat percentages
		final int lExplosionStrength = Constants.EXPLOSION_MEGA_ATTACK + (Constants.EXPLOSION_MEGA_ATTACK * runeModificator / 100)
				+ (Constants.EXPLOSION_MEGA_ATTACK * lMagicHatModificator) / 100;
		setPosition(pX - 2, 0);
		setVisible(true);
		SoundManager.getInstance().playSound(Sounds.MANASPLOSION.getId());
		// Drops any modifiers still running from a previous cast, and the fade they left.
		clearEntityModifiers();
		setAlpha(1);
		// The first stage narrows the width from ten times to normal over 0.5 seconds; its
		// listener then starts the fade and the second stage together.
		registerEntityModifier(new SequenceEntityModifier(
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						hide();
						// Scales the four-pixel width by half the camera width, which gives twice
						// the camera width around the center, so the beam spans the screen from
						// any x inside it. This takes 0.4 seconds while the 3-second fade is
						// already running.
						registerEntityModifier(new SequenceEntityModifier(
								new IEntityModifier.IEntityModifierListener() {

									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
									}

									@Override
									public void onModifierFinished(
											IModifier<IEntity> pModifier,
											IEntity pItem) {

										// The door is made invincible before the explosion is
										// applied. A new cast before this point clears the pending
										// modifier, so its explosion never fires.
										pLevelManager.mDoor
												.activeInvicibility();
										pLevelManager.explode(pVect,
												lExplosionStrength, false);

									}
								}, new ScaleModifier(0.4f, 1,
										MainActivity.getCameraWidth() / 2, 1,
										1, EaseExponentialIn.getInstance())));

					}
				}, new ScaleModifier(0.5f, 10f, 1f, 1f, 1f,
						EaseExponentialOut.getInstance())));
	}

	private void hide() {
		// Fades over 3 seconds in parallel with the widening; the finish callback then resets the
		// scale the widening left.
		registerEntityModifier(new ParallelEntityModifier(
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						setVisible(false);
						setScale(1);
						setAlpha(1);
					}
				}, new AlphaModifier(3, 1, 0)));
	}
}
