/*
 * Base for objects with hit points that can be destroyed. hit() subtracts damage, plays an impact
 * animation centered on the object, shows the amount and calls the subclass's die() when points
 * reach zero. Subclasses store their Box2D Body as the entity's user data. initDisplay() relies on
 * that Body to reactivate and move a reused object after reborn() restores its points and flags.
 */
package com.taltarix.treeofmana.modele.objects;

import com.badlogic.gdx.physics.box2d.Body;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.treeofmana.view.HitMessage;
import com.taltarix.tuesdayengine.activity.MainActivity;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

public abstract class BreakableObject extends EntityObject {
	private static short DEFAULT_HIT_POINT = 10;

	/**
	 * Starting points, which reborn() and setHitPoints() restore; defaults to 10.
	 */
	protected int mInitialHitPoints = DEFAULT_HIT_POINT;
	protected int mCurrentHitPoints = mInitialHitPoints;

	public boolean isInvincible = false;

	public int mImpulsionResistance = 10;

	public HitMessage damageDisplayed;

	/**
	 * Impact animation that stays hidden until a hit; its half size is cached below to center it
	 * on the object.
	 */
	public final AnimatedSprite damageSprite;
	final private float damageRegionWidth ;
	final private float damageRegionHeight;
	
	
	public BreakableObject(float pX, float pY, ITiledTextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion, MainActivity.getInstance().getVertexBufferObjectManager());
		isDead = false;
		// Damage text and impact sprite start at the origin; hit() places them on each hit.
		damageDisplayed = new HitMessage(0, 0, MainActivity.getInstance().getVertexBufferObjectManager());
		damageSprite = new AnimatedSprite(0f, 0f, MainActivity.getInstance().getTiledTexture(TiledTextures.IMPACT.getId()), MainActivity.getInstance().getVertexBufferObjectManager());
		this.damageRegionWidth = (damageSprite.getWidth() / 2f);
		this.damageRegionHeight = (damageSprite.getHeight() / 2f);
		damageSprite.setVisible(false);
	}

	public BreakableObject(float pX, float pY, ITiledTextureRegion pTextureRegion, int pHitPoints) {
		this(pX, pY, pTextureRegion);
		mInitialHitPoints = pHitPoints;
		mCurrentHitPoints = mInitialHitPoints;
	}

	private void displayDamageSprite(float pX, float pY) {
		damageSprite.setPosition(pX, pY);
		damageSprite.setVisible(true);
		// Plays the impact animation once without looping and hides the sprite when it ends.
		damageSprite.animate(TiledTextures.IMPACT.getAnim(), false,
				new AnimatedSprite.IAnimationListener() {
					@Override
					public void onAnimationStarted(
							AnimatedSprite pAnimatedSprite,
							int pInitialLoopCount) {
					}

					@Override
					public void onAnimationFrameChanged(
							AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
							int pNewFrameIndex) {
					}

					@Override
					public void onAnimationLoopFinished(
							AnimatedSprite pAnimatedSprite,
							int pRemainingLoopCount, int pInitialLoopCount) {
					}

					@Override
					public void onAnimationFinished(
							AnimatedSprite pAnimatedSprite) {
						pAnimatedSprite.setVisible(false);
					}

				});
	}

	/**
	 * Returns true only for the hit that brings points to zero or below; e.g. at 10 points, hit(4)
	 * leaves 6 and returns false, then hit(7) leaves -1, marks the object dead, calls die() and
	 * returns true. A dead object or damage of zero or less changes nothing and returns false.
	 */
	public boolean hit(int pDamage) {
		boolean killed = true;
		if (!isDead && pDamage > 0) {
			mCurrentHitPoints -= pDamage;

			// Subtracts half the impact sprite's size so its animation is centered on the object.
			displayDamageSprite(getX() + getWidth() / 2 - damageRegionWidth, getY() + getHeight() / 2 - damageRegionHeight);
			
			// The damage text sits at the horizontal center, a third of the height down from the
			// top.
			this.damageDisplayed.setPosition(this.getWidth() / 2
					+ this.getX(), this.getY() + this.getHeight() / 3);

			this.damageDisplayed.displayDamage(pDamage);

			if (mCurrentHitPoints <= 0) {
				// Marked dead before die() so further hits during teardown are ignored.
				isDead = true;
				die();
			} else {
				killed = false;
			}
			return killed;
		}
		return false;
	}

	/*
	 * Renaitre, remet les points de vie au max et le status mort a faux;
	 */
	public void reborn() {
		// Restores both flags and full points; the body and sprite are left as they are, and
		// initDisplay() handles them.
		this.isDead = false;
		this.isRemoved = false;
		this.mCurrentHitPoints = mInitialHitPoints;
	}

	/*
	 * Initialise l'affichage de l'objet a une position
	 */
	public void initDisplay(float pX, float pY) {
		this.reborn();
		// Stops leftover modifiers, such as a death fade, before the object is shown again.
		clearEntityModifiers();
		final Body lBody = (Body) getUserData();
		lBody.setActive(true);
		// Pixels are converted to meters; e.g. pX 320 with the default ratio of 32 gives 10 m.
		lBody.setTransform(pX / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, pY
				/ PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
		this.setAlpha(1);
		this.setVisible(true);
	}

	/*
	 * Permet de définir les points de vie en l'ajustant sur la valeur d'origine
	 */
	public void setHitPoints(int pHitPoints) {
		// Current points are reset too, so a damaged object returns to full health.
		this.mInitialHitPoints = pHitPoints;
		this.mCurrentHitPoints = mInitialHitPoints;
	}

	public int getCurrentHitPoints() {

		return mCurrentHitPoints;
	}

	public int getInitialHitPoints() {

		return mInitialHitPoints;
	}

	/*
	 * permet de tuer l'objet
	 */
	public abstract void die();
}
