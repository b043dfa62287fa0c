/*
 * Shows an ice block with an Nmi sprite inside it, and takes its hit points from that Nmi. A Gauge
 * displays the remaining hit points for a short time after each hit that does not kill. die() runs
 * on the update thread: it hides the block, releases three ice projectiles and a delayed loot
 * item, and has the level manager remove the Nmi with DamageEvents.IN_GLACE. deFreeze() hides the
 * block without any reward. hide() reads the Box2D body from the sprite's user data.
 */
package com.taltarix.treeofmana.modele.objects;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.nmi.DamageEvents;
import com.taltarix.treeofmana.modele.nmi.Nmi;
import com.taltarix.treeofmana.modele.nmi.Projectile;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;
import com.taltarix.treeofmana.texture.GameTextureManager;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.widget.Gauge;
import com.taltarix.tuesdayengine.utils.Utils;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

public class IceBlock extends BreakableObject {

	// Fields
	// ===========================================================

	private Sprite				nmiSprite;
	public Gauge				mGauge;

	private Nmi					mNmi;

	// Constructor
	// ===========================================================
	public IceBlock(final float pX, final float pY, final ITextureRegion pNmiTextureRegion, final Nmi pNmi) {
		super(
				pX,
				pY,
				GameTextureManager.getInstance().getTiledTexture(TiledTextures.BLOCK_ICE.getId()),
				pNmi.getHitPoints());
		// Callers pass the block centre, and this turns it into the top-left corner; a 64×64 block
		// at (200, 300) ends up at (168, 268).
		setPosition(pX - getWidth() / 2.0f, pY - getHeight() / 2.0f);
		// Runs while mGauge is still null, so addNmi skips its gauge step here and the gauge is
		// built just below.
		addNmi(pNmiTextureRegion, pNmi);

		// The maximum is the hit points of the Nmi type at its level and the current value is the
		// Nmi's own hit points, so an Nmi that is already damaged shows a partly filled gauge.
		mGauge = new Gauge(0, 0, pNmi.getType().getHitPoint(pNmi.getLevel()), 30, 10);
		mGauge.updateCurrentValue(pNmi.getHitPoints());
		// Fully transparent and hidden until updateGauge() shows it after a hit.
		mGauge.getBackgroundRectangle().setAlpha(0);
		mGauge.setAlpha(0);
		mGauge.setVisible(false);
	}

	// Methods
	// ===========================================================
	public void addNmi(final ITextureRegion pNmiTextureRegion, final Nmi pNmi) {

		// The Nmi sprite is centred inside the block, and additive blending (SRC_ALPHA, ONE) adds
		// its colour onto the ice beneath it.
		nmiSprite = new Sprite(0, 0, pNmiTextureRegion, MainActivity.getInstance().getVertexBufferObjectManager());
		nmiSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		nmiSprite.setPosition(
				getWidth() / 2.0f - nmiSprite.getWidth() / 2.0f,
				getHeight() / 2.0f - nmiSprite.getHeight() / 2.0f);

		// HitPoint
		setHitPoints(pNmi.getHitPoints());
		// Kept so die() can pass this same Nmi to the level manager.
		mNmi = pNmi;

		// Nmi is ready
		nmiSprite.setVisible(true);
		attachChild(nmiSprite);

		// Change color just after body's nmi creation
		if (Player.getInstance().mDarkWorld) {
			nmiSprite.setColor(Color.BLACK);
		}

		// On later calls the gauge exists already and is reset to the new Nmi's maximum and
		// current hit points.
		if (mGauge != null) {
			mGauge.setAlpha(0);
			mGauge.setVisible(false);
			mGauge.setMaximumValue(pNmi.getType().getHitPoint(pNmi.getLevel()));
			mGauge.updateCurrentValue(pNmi.getHitPoints());
		}

		Log.d("IceBlock", "hitpoint : " + getCurrentHitPoints());
	}

	/**
	 * Releases the Nmi without projectiles or loot; unlike die(), it does not ask the level
	 * manager to remove the Nmi.
	 */
	public void deFreeze() {
		hide(false);
	}

	/**
	 * Stops and hides the block in all cases. Only when the current scene is a GameScene is the
	 * body deactivated, the sound played, the reward spawned and the block removed from touch and
	 * breakable lists.
	 */
	private void hide(final boolean pReleaseReward) {
		clearUpdateHandlers();
		final Body body = (Body) getUserData();
		body.setLinearVelocity(0.0f, 0.0f);
		body.setAngularVelocity(0.0f);
		setVisible(false);

		if (MainActivity.getInstance().getEngine().getScene() instanceof GameScene) {
			body.setActive(false);
			SoundManager.getInstance().playSound(Sounds.ICE_BLOCK_BROKEN.getId());
			final GameScene parentScene = (GameScene) MainActivity.getInstance().getEngine().getScene();

			// Spawn loot items & projectiles after death
			if (pReleaseReward) {
				createProjectile(parentScene);
				createProjectile(parentScene);
				createProjectile(parentScene);

				// Create the loot item on a later update
				parentScene.registerUpdateHandler(new TimerHandler(0.01f, false,
						new ITimerCallback() {
							@Override
							public void onTimePassed(final TimerHandler pTimerHandler) {
								parentScene.mLevelManager.createItemObject(getX(), getY());
							}
						}));
			}

			parentScene.unregisterTouchArea(this);
			parentScene.removeBreakableObject(this);
			MainActivity.getInstance().addEntityToRemove(nmiSprite);
		}
	}

	/**
	 * Takes a pooled ice projectile of strength 1 at the block centre and throws it at a random
	 * velocity between -10 and 10 on each axis, with a random spin.
	 */
	private void createProjectile(final GameScene pParentScene) {
		final Projectile projectile = pParentScene.mLevelManager.mPoolManager.getProjectile(getX() + getWidth() / 2.0f, getY() + getHeight() / 2.0f, 1, Constants.PROJECTILE_ICE_TYPE);
		final Body projectileBody = (Body) projectile.getUserData();
		projectileBody.setLinearVelocity(new Vector2(Utils.randomRange(-10, 10), Utils.randomRange(-10, 10)));
		projectileBody.applyTorque(Utils.randomRange(0.1f, 2.0f), true);
	}

	/**
	 * The gauge is centred horizontally over the block, half a block height above its top.
	 * Clearing its modifiers lets each new hit restart the 0.5 s display followed by the 0.2 s
	 * shrink. The scale is reset because the last shrink left it at 0.
	 */
	private void updateGauge() {
		if (mGauge != null) {
			mGauge.setPosition(
					getWidth() / 2.0f + getX() - mGauge.getWidth() / 2.0f,
					getY() - getHeight() / 2.0f);

			mGauge.clearEntityModifiers();
			mGauge.setVisible(true);
			mGauge.setScale(1);
			mGauge.updateCurrentValue(mCurrentHitPoints);

			mGauge.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					mGauge.setVisible(false);
				}
			}, new DelayModifier(0.5f), new ScaleModifier(0.2f, 1, 0)));
		}
	}

	/**
	 * On a killing hit the gauge is hidden at once and not shown; super's return value is passed
	 * on unchanged.
	 */
	@Override
	public boolean hit(final int pDamage) {
		final boolean ret = super.hit(pDamage);
		if (mCurrentHitPoints <= 0) {
			mGauge.setVisible(false);
		} else {
			updateGauge();
		}
		return ret;
	}

	/**
	 * Posted to the update thread because hide() deactivates the body and changes the scene's
	 * lists.
	 */
	@Override
	public void die() {
		clearEntityModifiers();

		MainActivity.getInstance().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				hide(true);

				if (MainActivity.getInstance().getEngine().getScene() instanceof GameScene) {
					((GameScene) MainActivity.getInstance().getEngine().getScene()).mLevelManager.mustRemoveNmis(mNmi, DamageEvents.IN_GLACE);
				}
			}
		});
	}

	public Nmi getNmi() {
		return mNmi;
	}
}
