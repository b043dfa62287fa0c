/*
 * A door that takes hit points of damage and loses the level when destroyed. Remaining hit points
 * pick a frame of the door strip, from intact frame 0 to the last, most damaged frame. A crystal
 * gauge child shows carnage progress. A rotating button child launches the mega attack when
 * touched while shown. Twenty small rectangles are made once and reused by displayFx for an idle
 * drift and by displayFullChargeAnim to stream toward the button. die shows the loss message,
 * disables the body, bursts ice projectiles and triggers game over.
 */
package com.taltarix.treeofmana.modele.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.nmi.Projectile;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.utils.Utils;

import java.util.ArrayList;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.EaseBackOut;
import org.andengine.util.modifier.ease.EaseStrongIn;

public class Door extends BreakableObject {
	/**
	 * displayFx and displayFullChargeAnim read list indexes 0 to FX_NUMBER-1, so the list must
	 * hold at least this many rectangles, which the constructor creates.
	 */
	private static short FX_NUMBER = 20;
	/**
	 * Count of ice projectiles thrown out when the door dies.
	 */
	private static short FX_DEATH_NUMBER = 25;
	/**
	 * Hit points covered by one damage frame, from integer division.
	 */
	private final short mHitPointPerFrame;

	/**
	 * Index of the last frame in the door strip; frame 0 is the intact door.
	 */
	private final short mFrameNumber;

	private ArrayList<Rectangle> mFullChargeRectangle = new ArrayList<Rectangle>();

	private AnimatedSprite mCrystalGauge;
	private final short mCrystalNumberOfFrame;
	private final short mMaxCarnage;

	public Sprite mFullChargeFX;

	public Sprite mCrystal;

	public Door(float pX, float pY, int pHitPoints, short pMaxCarnage, boolean pMustDisplayCrystal) {
		super(pX,
				pY,
				MainActivity.getInstance().getTiledTexture(TiledTextures.DOOR_STRIP.getId()),
				pHitPoints);
		mMaxCarnage = pMaxCarnage;
		// With a 5-tile strip this is 4, and 100 hit points then give 25 per frame. Precondition:
		// pHitPoints must be at least mFrameNumber, or mHitPointPerFrame is 0 and the divisions in
		// heal and hit throw.
		mFrameNumber = (short) (MainActivity.getInstance().getTiledTexture(TiledTextures.DOOR_STRIP.getId()).getTileCount() - 1);
		mHitPointPerFrame = (short) (pHitPoints / mFrameNumber);
		// Rectangles are created once here and repositioned later, never recreated.
		for (int i = 0; i < FX_NUMBER; i++) {
			createFx();
		}

		mCrystalGauge = new AnimatedSprite(0f,
				0f,
				MainActivity.getInstance().getTiledTexture(TiledTextures.CRYSTAL_ANIM.getId()),
				MainActivity.getInstance().getVertexBufferObjectManager());
		attachChild(mCrystalGauge);
		// Centres the gauge horizontally, with its top at half the door's height.
		mCrystalGauge.setPosition(getWidth() / 2f - mCrystalGauge.getWidth() / 2f,
				getHeight() / 2f);
		mCrystalNumberOfFrame = (short) mCrystalGauge.getTileCount();

		if(Player.getInstance().mDarkWorld){
			mCrystalGauge.setAlpha(0.5f);
			setColor(Color.BLACK);
		}

		// The crystal is shown only when asked for and never in the dark world.
		if (pMustDisplayCrystal && !Player.getInstance().mDarkWorld) {
			mCrystal = new Sprite(0f,
					0f,
					MainActivity.getInstance().getTexture(Textures.CRYSTAL.getTextureId()),
					MainActivity.getInstance().getVertexBufferObjectManager());
			attachChild(mCrystal);
			mCrystal.setPosition(getWidth() / 2f - mCrystal.getWidth() / 2f,
					getHeight() * 2f / 3f - mCrystal.getHeight() / 3f);
		}

		mFullChargeFX = new Sprite(0f,
				0f,
				MainActivity.getInstance().getTexture(Textures.DOOR_BUTTON.getTextureId()),
				MainActivity.getInstance().getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				// The touch does something only while the button is visible, between
				// displayFullChargeAnim and hideFullChargeAnim; returning false otherwise leaves
				// the event unhandled.
				if (mFullChargeFX.isVisible()) {
					((GameScene) MainActivity.getInstance().getEngine().getScene()).mLevelManager.launchMegaAttack();
					return true;
				}
				return false;
			}
		};
		attachChild(mFullChargeFX);
		mFullChargeFX.setPosition(getWidth() / 2f - mFullChargeFX.getWidth() / 2f,
				getHeight() * 2f / 3f - mFullChargeFX.getHeight() / 2f);
		mFullChargeFX.setVisible(false);
	}

	public void updateCrystal(int pCurrentValue) {
		// Integer scaling of carnage to a gauge frame: 10 frames, max 50 and current 25 give 5,
		// lowered to 4. Values 0 and 1 are kept, and current equal to max gives 10 minus 1, the
		// last frame. Precondition: mMaxCarnage is non-zero and pCurrentValue does not exceed it.
		int lFrameNumber = (mCrystalNumberOfFrame * pCurrentValue) / mMaxCarnage;
		if (lFrameNumber > 1) {
			lFrameNumber--;
		}
		mCrystalGauge.stopAnimation(lFrameNumber);
	}

	private void createFx() {
		final float x = Utils.randomRange(0f, getWidth());
		// The y range starts a quarter of the height before the door's top edge.
		final float y = Utils.randomRange(-getHeight() / 4f, getHeight());
		final float time = Utils.randomRange(1.5f, 4f);
		Rectangle rect = new Rectangle(x, y, 2f, 2f, MainActivity.getInstance()
				.getVertexBufferObjectManager());
		attachChild(rect);
		mFullChargeRectangle.add(rect);

		rect.clearEntityModifiers();
		// Loops forever: over time seconds the rectangle moves 50 pixels toward smaller y while
		// its x scale falls from 1 to 0 and its y scale stays 1.
		rect.registerEntityModifier(new LoopEntityModifier(new ParallelEntityModifier(new MoveYModifier(time,
				y,
				y - 50),
				new ScaleModifier(time, 1f, 0f, 1f, 1f))));
	}

	/**
	 * Puts the shared rectangles back into the 2-pixel idle drift that the constructor set up,
	 * with fresh random values.
	 */
	public void displayFx() {
		for (int i = 0; i < FX_NUMBER; i++) {
			final float x = Utils.randomRange(0f, getWidth());
			final float y = Utils.randomRange(-getHeight() / 4f, getHeight());
			final float time = Utils.randomRange(1.5f, 4f);
			Rectangle rectTmp = mFullChargeRectangle.get(i);
			rectTmp.setWidth(2f);
			rectTmp.setHeight(2f);
			rectTmp.setPosition(x, y);

			// Clearing first keeps the drift from stacking on a previous loop.
			rectTmp.clearEntityModifiers();
			rectTmp.registerEntityModifier(new LoopEntityModifier(new ParallelEntityModifier(new MoveYModifier(time,
					y,
					y - 50),
					new ScaleModifier(time, 1f, 0f, 1f, 1f))));
		}
	}

	/***
	 * Display full charge animation. (When crystal is full display some
	 * rectangle fly and point to the crystal)
	 */
	public void displayFullChargeAnim() {

		for (int i = 0; i < FX_NUMBER; i++) {
			Rectangle rectTmp = mFullChargeRectangle.get(i);
			rectTmp.setVisible(true);
			// Start points fall anywhere in an area twice the door's size centred on it.
			final float x = Utils.randomRange(-getWidth() / 2f, 3 * getWidth() / 2f);
			final float y = Utils.randomRange(-getHeight() / 2f, 3 * getHeight() / 2f);
			final float time = Utils.randomRange(0.5f, 1f);
			rectTmp.setWidth(4f);
			rectTmp.setHeight(4f);
			rectTmp.setPosition(x, y);

			rectTmp.clearEntityModifiers();
			// Each rectangle flies to (width/2, 2/3 height), near the crystal and button,
			// shrinking to nothing, and repeats every 0.5 to 1 s.
			rectTmp.registerEntityModifier(new LoopEntityModifier(new ParallelEntityModifier(new MoveModifier(time,
					x,
					getWidth() / 2f,
					y,
					2 * getHeight() / 3f),
					new ScaleModifier(time, 1f, 0f))));
		}
		mFullChargeFX.clearEntityModifiers();
		mFullChargeFX.setVisible(true);
		// One full turn every 3 seconds, repeated forever.
		mFullChargeFX.registerEntityModifier(new LoopEntityModifier(new ParallelEntityModifier(new RotationModifier(3f,
				0f,
				360f))));
	}

	public void hideFullChargeAnim() {
		displayFx();
		// Hiding the button also turns off its touch action.
		mFullChargeFX.setVisible(false);
	}

	/***
	 * Activate invicibility for 1 second.
	 */
	public void activeInvicibility() {
		isInvincible = true;
		// The timer clears the flag after one second. A second call inside that second does not
		// extend the invincibility, because the first timer still clears the flag.
		registerUpdateHandler(new TimerHandler(1.f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				isInvincible = false;
			}
		}));
	}

	/***
	 * Desactivate invicibility;
	 */
	public void desactiveInvicibility() {
		isInvincible = false;
	}

	/***
	 * Heal this object
	 */
	public void heal(short pHitPointToAdd) {
		// Healing never raises hit points above the initial value.
		mCurrentHitPoints += pHitPointToAdd;
		if (mCurrentHitPoints > mInitialHitPoints) {
			mCurrentHitPoints = mInitialHitPoints;
		}
		// With 4 frames and 25 per frame, 60 hit points give frame 4-2=2. Initial 103 and current
		// 101 give 4-4=0, which the check below turns into 1. Uneven splits can make the result
		// negative, so it is clamped to 0.
		int frame = mFrameNumber - (mCurrentHitPoints / mHitPointPerFrame);

		if (frame < 0) {
			frame = 0;
		}
		if (frame == 0) {
			if (mCurrentHitPoints != mInitialHitPoints) {
				frame = 1;
			}
		}
		stopAnimation(frame);
		// Above a quarter of full health the red flashing stops, and clearing modifiers also ends
		// any scale pulse.
		if (mCurrentHitPoints > mInitialHitPoints * 0.25f) {
			setColor(Color.WHITE);
			clearEntityModifiers();
		}
	}

	/***
	 * Test if this door has been attacked.
	 */
	public boolean isHit() {
		// A door healed back to full counts as not hit, since heal clamps to mInitialHitPoints.
		return (mCurrentHitPoints != mInitialHitPoints);
	}

	@Override
	public boolean hit(int pDamage) {
		// Invincible doors and zero or negative damage change nothing and return false.
		if (!isInvincible && pDamage > 0) {
			clearEntityModifiers();
			// Flashing starts when this hit leaves a quarter or less: initial 100, current 40 and
			// damage 20 give 20 ≤ 25. Each cycle lasts 0.5 s: white to red, red to white, then a
			// pause.
			if (mCurrentHitPoints - pDamage <= mInitialHitPoints * 0.25f) {
				registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ColorModifier(0.1f,
						Color.WHITE,
						Color.RED),
						new ColorModifier(0.1f,
								Color.RED,
								Color.WHITE,
								EaseStrongIn.getInstance()),
						new DelayModifier(0.3f))));
			}
			// A short pulse from 1.1 scale back to normal size.
			registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.3f,
					1.1f,
					1f,
					EaseBackOut.getInstance())));
			// The frame is computed from mCurrentHitPoints as it stands before super.hit is
			// called.
			stopAnimation((int) (mFrameNumber - Math.floor(mCurrentHitPoints / mHitPointPerFrame)));
			if (getCurrentTileIndex() == 0) {
				stopAnimation(1); // A hit door never shows the intact frame.
			}
			// The result of this call is the result of super.hit.
			return super.hit(pDamage);
		} else {
			return false;
		}
	}

	/***
	 * Reborn the door
	 */
	public void reborn() {
		// A dead door is not reset.
		if (!isDead) {
			stopAnimation(0);
			setColor(Color.WHITE);
			clearEntityModifiers();
			super.reborn();
		}
	}

	public void die() {
		final GameScene parentScene = ((GameScene) MainActivity.getInstance().getEngine().getScene());
		// Game Lost
		if (!parentScene.mLevelManager.mIsGameOver) {
			parentScene.hudView.loseMessage(parentScene);
			parentScene.deleteAllTouchControlsActions();
			// The body used is the level manager's door, read through mLevelManager.
			final Body bodyDoor = (Body) parentScene.mLevelManager.mDoor.getUserData();
			// On the update thread the body is disabled and displayGameOver is called at once. The
			// projectile burst and the hiding of the door follow 0.1 s later, on the timer.
			MainActivity.getInstance().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					bodyDoor.setActive(false);
					registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							for (int j = 0; j < FX_DEATH_NUMBER; j++) {
								createProjectile(parentScene);
							}
							parentScene.mLevelManager.mDoor.setVisible(false);
						}
					}));
					parentScene.mLevelManager.displayGameOver(false);
				}
			});
		}
	}

	private void createProjectile(GameScene pParentScene) {
		// Each projectile starts at a random point inside the door's bounds.
		final float x = Utils.randomRange(getX(), getX() + getWidth());
		final float y = Utils.randomRange(getY(), getY() + getHeight());
		Projectile lProjectile = pParentScene.mLevelManager.mPoolManager.getProjectile(x,
				y,
				1,
				Constants.PROJECTILE_ICE_TYPE);

		lProjectile.setAlpha(0.7f);
		final Body bodyProj = (Body) lProjectile.getUserData();
		// The horizontal speed is between -10 and 10 and the vertical speed between -10 and -1, so
		// it is always toward negative y. A random torque from 0.05 to 2 adds spin.
		bodyProj.setLinearVelocity(new Vector2(Utils.randomRange(-10, 10), Utils.randomRange(-10, -1)));
		bodyProj.applyTorque(Utils.randomRange(0.05f, 2.f), true);
	}
}
