/*
 * Drives one pooled enemy sprite tied to a Box2D body: it moves, attacks, shoots or dances, and it
 * takes damage, freezing and burning. Its stats come from its NmiTypes entry and level, scaled by
 * the player's equipped skill, and initCharac resets them each time initDisplay revives a pooled
 * instance. The start* methods set `state` and the animation, while walk, shoot and attack do the
 * actual work of each state when called repeatedly. startHit lowers hit points and shows the
 * impact and the gauge. When hit points reach zero, it plays the death effects and schedules
 * timers that end in die(). Every tint change is skipped while the player is in the dark world.
 */
package com.taltarix.treeofmana.modele.nmi;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.taltarix.treeofmana.modele.CarnageTypes;
import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.achievement.AchievementType;
import com.taltarix.treeofmana.modele.equipement.InventoryItemType;
import com.taltarix.treeofmana.modele.objects.BreakableObject;
import com.taltarix.treeofmana.modele.objects.Crate;
import com.taltarix.treeofmana.modele.objects.Door;
import com.taltarix.treeofmana.modele.objects.EntityObject;
import com.taltarix.treeofmana.modele.objects.IceBlock;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;
import com.taltarix.treeofmana.texture.GameTextureManager;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.treeofmana.view.BuffAnimation;
import com.taltarix.treeofmana.view.HitMessage;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.widget.Gauge;
import com.taltarix.tuesdayengine.utils.Utils;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.AccelerationParticleInitializer;
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.RotationParticleModifier;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

/**
 * A pooled sprite whose Box2D Body is stored as user data through setBody. Its state is one of the
 * Behavior codes.
 */
public class Nmi extends EntityObject {
	/**
	 * Vertical component that walk() always pairs with the horizontal speed.
	 */
	private final static float Y_SPEED = -1.5f;
	/**
	 * Number of shoot() calls that only count down before a shot is fired. It is restored after
	 * each non-mage shot finishes.
	 */
	private final static short CYCLE_BEFORE_SHOOT_NUMBER = 3;
	public short mShootPercent = 0;
	public short mCycleBeforeShooting = CYCLE_BEFORE_SHOOT_NUMBER;
	/**
	 * This random start value is replaced by initCharac in the constructor, so only initCharac's
	 * formula matters.
	 */
	private float mSpeed = 2 + Utils.randomRange(0, 10) / 10f;
	private int mForce = 2;
	/**
	 * The type's velocity defense divided by the equipped skill's crush modifier, truncated to a
	 * short.
	 */
	public short mImpulsionResistance;
	public boolean mDancing = false;
	private int mHitPoints;
	private GameScene mParentScene;
	private final NmiTypes mType;
	public HitMessage damageDisplayed;
	private int mLevel;
	public final AnimatedSprite damageSprite;
	private BreakableObject target;
	private AnimatedSprite mExplosionSprite;
	/**
	 * Half the impact sprite's size, used to centre the impact on the middle of this sprite.
	 */
	private final float damageRegionWidth;
	private final float damageRegionHeight;

	private SpriteParticleSystem mParticleSystem;
	public Gauge mGauge;
	/**
	 * Counts down as freeze() is applied. Its ratio to the type's ice defense scales walking speed
	 * and the blue tint, and at zero or below freeze() kills.
	 */
	private int mFrozeResistance;
	private int mFrozeResistanceMax;
	private BuffAnimation mBuffAnimation;
	public boolean mHaveBubble;
	public boolean isBurning;
	public short state;

	public Nmi(float pX, float pY, NmiTypes pType, int pLevel,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, MainActivity.getInstance().getTiledTexture(
				pType.getTextureRoot().getId()), pVertexBufferObjectManager);

		// mParentScene stays null when the engine's current scene is not a GameScene. startHit
		// then takes the scene-less death path.
		if (MainActivity.getInstance().getEngine().getScene() instanceof GameScene) {
			mParentScene = (GameScene) MainActivity.getInstance().getEngine()
					.getScene();
		}
		mType = pType;
		damageDisplayed = new HitMessage(0, 0, pVertexBufferObjectManager);
		mLevel = pLevel;

		// This runs before mGauge exists, so its null check skips the gauge here. The gauge is
		// built below with the same maximum.
		initCharac();

		// Init damageSprite
		damageSprite = new AnimatedSprite(0, 0, MainActivity.getInstance()
				.getTiledTexture(TiledTextures.IMPACT.getId()),
				pVertexBufferObjectManager);
		damageRegionWidth = damageSprite.getWidth() / 2;
		damageRegionHeight = damageSprite.getHeight() / 2;
		damageSprite.setVisible(false);

		// particlesSystem
		mParticleSystem = new SpriteParticleSystem(new PointParticleEmitter(
				getWidth() / 3, getHeight() / 3), 20, 40, 2, MainActivity
				.getInstance().getTexture(
						Textures.PARTICLE_CLOUD.getTextureId()),
				MainActivity.getInstance().getVertexBufferObjectManager());

		mParticleSystem
				.addParticleInitializer(new AccelerationParticleInitializer<Sprite>(
						-10, 10, -10, 10));
		mParticleSystem
				.addParticleInitializer(new VelocityParticleInitializer<Sprite>(
						-40, 40, 40, -40));
		mParticleSystem
				.addParticleInitializer(new RotationParticleInitializer<Sprite>(
						0, 360));

		// Two timed phases: particles grow 0 to 2 during the first 0.1 s, then shrink 1.5 to 0
		// until 1.2 s. Rotation is split the same way.
		mParticleSystem
				.addParticleModifier(new ScaleParticleModifier<Sprite>(0f, 0.1f,
						0, 2));
		mParticleSystem
				.addParticleModifier(new ScaleParticleModifier<Sprite>(0.1f,
						1.2f, 1.5f, 0));
		mParticleSystem
				.addParticleModifier(new RotationParticleModifier<Sprite>(0, 0.1f, 0,
						-360));
		mParticleSystem
				.addParticleModifier(new RotationParticleModifier<Sprite>(0.1f, 1.2f,
						0, -80));
		attachChild(mParticleSystem);
		mParticleSystem.setVisible(false);

		// Only orc_bomb gets an explosion sprite and only mage types get a buff animation; the
		// other types leave both fields null.
		if (mType == NmiTypes.orc_bomb) {
			initExplosionSprite(mParentScene);
		} else if (NmiTypes.isMageType(mType)) {
			mBuffAnimation = new BuffAnimation(mParentScene, (short) mType.getId());
		}

		// Health gauge
		mGauge = new Gauge(0, 0, mType.getHitPoint(mLevel), 30, 10);
		mGauge.getBackgroundRectangle().setAlpha(0);
		mGauge.setAlpha(0);
		mGauge.setVisible(false);
	}

	/**
	 * Attaches the explosion to the parent scene rather than to this sprite, so it needs a
	 * non-null scene. startHit re-centres it when the bomb actually explodes.
	 */
	private void initExplosionSprite(GameScene pParentScene) {
		mExplosionSprite = new AnimatedSprite(
				0,
				0,
				GameTextureManager
						.getInstance(MainActivity.getInstance())
						.getTiledTexture(TiledTextures.EXPLOSION_FX.getId()),
				pParentScene.mVertexBufferObjectManager);
		pParentScene.attachChild(mExplosionSprite);
		mExplosionSprite.setPosition(getX() + getWidth() / 2
				- mExplosionSprite.getWidth() / 2,
				getY() + getHeight() / 2 - mExplosionSprite.getHeight() / 2);
		mExplosionSprite.setVisible(false);
	}

	/**
	 * Shared single impact sprite: each call moves it and replays the impact animation once, then
	 * the listener hides it.
	 */
	private void displayDamageSprite(float pX, float pY) {
		damageSprite.setPosition(pX, pY);
		damageSprite.setVisible(true);
		damageSprite.animate(TiledTextures.IMPACT.getAnim(), false,
				new AnimatedSprite.IAnimationListener() {

					@Override
					public void onAnimationStarted(
							AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
					}

					@Override
					public void onAnimationFrameChanged(
							AnimatedSprite pAnimatedSprite,
							int pOldFrameIndex, int pNewFrameIndex) {
					}

					@Override
					public void onAnimationLoopFinished(
							AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
							int pInitialLoopCount) {
					}

					@Override
					public void onAnimationFinished(
							AnimatedSprite pAnimatedSprite) {
						pAnimatedSprite.setVisible(false);
					}
				});
	}

	/**
	 * Recomputes stats from type and level. Example: base strength 3 with a skill damage modifier
	 * of 2 gives mForce 6, and velocity defense 7 with crush modifier 2 gives mImpulsionResistance
	 * 3 by integer division.
	 */
	private void initCharac() {
		mHitPoints = mType.getHitPoint(mLevel);
		if (mGauge != null) {
			mGauge.setAlpha(0);
			mGauge.setVisible(false);
			mGauge.setMaximumValue(mHitPoints);
			mGauge.updateCurrentValue(mHitPoints);
		}
		mFrozeResistance = mType.getIceDefense(mLevel);
		mFrozeResistanceMax = mType.getIceDefense(mLevel);
		int runeStrengthModificator = 1;
		if (Player.getInstance().getSkillEquiped() != null) {
			runeStrengthModificator = AchievementType
					.getNmiDamageModifier(Player.getInstance()
							.getSkillEquiped());
		}
		mForce = mType.getBaseStrength() * runeStrengthModificator;
		mSpeed = mType.getSpeed() + Utils.randomRange(0, 10) / 10f;
		int crushModifier = 1;
		if (Player.getInstance().getSkillEquiped() != null) {
			crushModifier = AchievementType.getCrushModifier(Player
					.getInstance().getSkillEquiped());
		}
		mImpulsionResistance = (short) (mType.getVelocityDefense() / crushModifier);
		mShootPercent = 0;
		isBurning = false;

		// Clearing isRemoved lets a recycled instance be processed again.
		isRemoved = false;
	}

	/**
	 * Only clears spin and loops the walk frames; the velocity itself is set by walk().
	 */
	public void startWalking() {
		state = Behavior.WALK;
		Body body = (Body) getUserData();
		if (body != null) {
			body.setAngularVelocity(0.0f);
		}
		animate(mType.mframeWalkDurations, mType.mWalkStart, mType.mWalkEnd,
				true);
	}

	/**
	 * The gray flag covers this one hit only, because startHit clears it on exit.
	 */
	public void startHit(short pDamage, boolean pGrayMessage) {
		if (pGrayMessage)
			damageDisplayed.setGrayMessage(true);
		this.startHit(pDamage);
	}

	public void heal(final int pHitPointToAdd) {
		// The gauge flashes only if the Nmi was already below full health, and shows the healed
		// points. Healing is capped at the level's maximum.
		final boolean lWounded = mHitPoints < mType.getHitPoint(mLevel);
		// Example: maximum 50, current 45, heal 10 gives 55, which is capped back to 50.
		mHitPoints += pHitPointToAdd;
		if (mHitPoints > mType.getHitPoint(mLevel)) {
			mHitPoints = mType.getHitPoint(mLevel);
		}
		if (lWounded) {
			updateGauge();
		}
	}

	/**
	 * Centres the gauge above the sprite, shows the current hit points, then after 0.5 s shrinks
	 * it to nothing over 0.2 s and hides it. Clearing modifiers first stops an earlier sequence
	 * from hiding the gauge during this one.
	 */
	private void updateGauge() {
		if (mGauge != null) {
			mGauge.setPosition(
					getWidth() / 2 + getX() - mGauge.getWidth() / 2, getY()
							- getHeight() / 2);
			mGauge.clearEntityModifiers();
			mGauge.setVisible(true);
			mGauge.setScale(1);
			mGauge.updateCurrentValue(mHitPoints);
			mGauge.registerEntityModifier(new SequenceEntityModifier(
					new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							mGauge.setVisible(false);
						}
					}, new DelayModifier(0.5f), new ScaleModifier(0.2f, 1, 0)));
		}
	}

	/**
	 * Ignored once dead or for non-positive damage. A hit switches to HIT, ends any dance and may
	 * pop a speech bubble.
	 */
	public void startHit(final short pDamage) {
		if (!isDead && pDamage > 0) {
			damageDisplayed.setAlpha(1);
			state = Behavior.HIT;
			stopDancing();
			
			if (!mHaveBubble && Utils.randomPercent(Constants.BUBBLE_HIT_PERCENT) && mParentScene != null) {
				mParentScene.mLevelManager.createBubble(this, Behavior.getBubbleType(Behavior.HIT));
			}
			// Any damage above 10000 takes 1000000 points, which ends any health below that. The
			// message still shows the original pDamage.
			if (pDamage > 10000) {
				mHitPoints -= 1000000;
			} else {
				mHitPoints -= pDamage;
			}

			displayDamageSprite(getX() + getWidth() / 2 - damageRegionWidth,
					getY() + getHeight() / 2 - damageRegionHeight);
			damageDisplayed.setPosition(getWidth() + getX(), getY()
					+ getHeight() / 2);
			damageDisplayed.displayDamage(pDamage);
			updateGauge();
			// Setting isDead here makes later hits, falls and thaws ignore this instance.
			if (mHitPoints <= 0) {
				mGauge.setVisible(false);
				final Body body = (Body) getUserData();
				isDead = true;
				// On the game scene
				if (mParentScene != null) {
					// Picks one of the consecutive cry sounds starting at ORC_CRY_01.
					SoundManager.getInstance().playSound(Sounds.ORC_CRY_01.getId()
							+ Utils.randomRange(0, 6));
					if (mType == NmiTypes.orc_bomb) {
						// The explosion centre is converted from pixels to meters, the units the
						// level manager's explode receives here.
						Vector2 vec2 = Vector2Pool.obtain((getX() + getWidth() / 2)/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, (getY() + getHeight() / 2)/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
						mParentScene.mLevelManager.explode(vec2,
								NmiTypes.orc_bomb.getBaseStrength(), true);
						SoundManager.getInstance().playSound(Sounds.EXPLOSE.getId());
						mExplosionSprite.setPosition(
								getX() + getWidth() / 2
										- mExplosionSprite.getWidth() / 2,
								getY() + getHeight() / 2
										- mExplosionSprite.getHeight() / 2);
						mExplosionSprite.setVisible(true);
						mExplosionSprite.setScale(2);
						mExplosionSprite.animate(
								TiledTextures.EXPLOSION_FX.getAnim(), false,
								new AnimatedSprite.IAnimationListener() {

									@Override
									public void onAnimationStarted(
											AnimatedSprite pAnimatedSprite,
											int pInitialLoopCount) {
									}

									@Override
									public void onAnimationLoopFinished(
											AnimatedSprite pAnimatedSprite,
											int pRemainingLoopCount,
											int pInitialLoopCount) {
									}

									@Override
									public void onAnimationFrameChanged(
											AnimatedSprite pAnimatedSprite,
											int pOldFrameIndex,
											int pNewFrameIndex) {
									}

									@Override
									public void onAnimationFinished(
											AnimatedSprite pAnimatedSprite) {
										mExplosionSprite.setVisible(false);
									}
								});
					} else {
						// Non-bomb deaths throw two projectiles after 0.1 s, with random velocity
						// and torque. Example for a non-mage with type id 3: types
						// PROJECTILE_ORC_1_TYPE + 6 and PROJECTILE_ORC_2_TYPE + 6.
						registerUpdateHandler(new TimerHandler(0.1f, false,
								new ITimerCallback() {

									@Override
									public void onTimePassed(
											TimerHandler pTimerHandler) {
										Projectile lProjectile;
										Projectile lProjectile2;
										// For mages, the first projectile type is the offset of
										// this mage's id from mage_fire's id, added to
										// PROJECTILE_CHAMAN_FIRE_TYPE.
										if (NmiTypes.isMageType(getType())) {
											lProjectile = mParentScene.mLevelManager.mPoolManager
													.getProjectile(getX(),
															getY(), 1, mType
																	.getId()
																	+ Constants.PROJECTILE_CHAMAN_FIRE_TYPE
																	- NmiTypes.mage_fire
																			.getId());
											lProjectile2 = mParentScene.mLevelManager.mPoolManager
													.getProjectile(getX(),
															getY(), 1, Constants.PROJECTILE_ORC_1_TYPE);
										} else {
											lProjectile = mParentScene.mLevelManager.mPoolManager
													.getProjectile(
															getX(),
															getY(),
															1,
															mType.getId()
																	* 2 + Constants.PROJECTILE_ORC_1_TYPE);
											lProjectile2 = mParentScene.mLevelManager.mPoolManager
													.getProjectile(
															getX(),
															getY(),
															1,
															mType.getId()
																	* 2 + Constants.PROJECTILE_ORC_2_TYPE);
										}
										Body bodyProj = (Body) lProjectile
												.getUserData();
										bodyProj.setLinearVelocity(new Vector2(Utils.randomRange(-5, 5), Utils.randomRange(-5, -15)));
										bodyProj.applyTorque(Utils.randomRange(0.1f, 2f), true);
										Body bodyProj2 = (Body) lProjectile2
												.getUserData();
										bodyProj2.setLinearVelocity(new Vector2(Utils.randomRange(-10, 10), Utils.randomRange(-10, -20)));
										bodyProj2.applyTorque(Utils.randomRange(0.1f, 2f), true);
									}
								}));
					}
					// Loops the death frames while the body is flung with a random velocity and
					// spin.
					animate(mType.mframeDeathDurations, mType.mDeadStart,
							mType.mDeadEnd, true);
					body.setLinearVelocity(new Vector2(Utils.randomRange(-10, 0), Utils.randomRange(-10, -20)));
					body.applyTorque(Utils.randomRange(20, 50), true);
					// After 1 s the corpse is hidden behind the particle cloud and its body is
					// deactivated. die() follows at 2 s.
					registerUpdateHandler(new TimerHandler(1f, false, new ITimerCallback() {

						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							// Both timers re-check isDead, because initDisplay may have revived
							// this pooled Nmi in the meantime.
							if (!isDead) {
								return;
							}
							stopBurn();
							mParticleSystem.reset();
							mParticleSystem.setVisible(true);
							setAlpha(0);
							body.setActive(false);
						}
					}));
					registerUpdateHandler(new TimerHandler(2f, false, new ITimerCallback() {
						
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							if (isDead) {
								die();
							}
						}
					}));
					// The active mouse joint is destroyed 0.1 s later. The check is repeated
					// inside because it may already have been cleared by then.
					if (mParentScene.mMouseJointActive != null) {
						registerUpdateHandler(new TimerHandler(0.1f, false, new ITimerCallback() {
							
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								if (mParentScene.mMouseJointActive != null) {
									mParentScene.mPhysicsWorld
									.destroyJoint(mParentScene.mMouseJointActive);
									mParentScene.mMouseJointActive = null;
								}	
							}
						}));
						
					}
				} else {
					// Without a game scene the corpse is hidden at once. Deactivating the body is
					// posted to the engine's update thread.
					mParticleSystem.reset();
					mParticleSystem.setVisible(true);
					setAlpha(0);
					MainActivity.getInstance().runOnUpdateThread(
							new Runnable() {

								@Override
								public void run() {
									body.setActive(false);
								}
							});
					registerUpdateHandler(new TimerHandler(2, false,
							new ITimerCallback() {

								@Override
								public void onTimePassed(
										TimerHandler pTimerHandler) {
									if (isDead) {
										die();
									}
								}
							}));
				}
			}
		}
		// Runs after every call, including ignored hits, so the gray style never carries over to a
		// later hit.
		damageDisplayed.setGrayMessage(false);
	}

	/**
	 * Final cleanup of a dead instance: hidden, still, deactivated on the update thread, not
	 * burning or dancing, animation parked on frame 0. It needs a body set through setBody.
	 */
	public void die() {
		isDead = true;
		mGauge.setVisible(false);
		setScale(1);
		setVisible(false);
		final Body body = (Body) getUserData();
		body.setLinearVelocity(new Vector2(0, 0));
		MainActivity.getInstance().runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				body.setActive(false);
			}
		});
		stopBurn();
		stopDancing();
		mParticleSystem.setVisible(false);
		stopAnimation(0);
	}

	/**
	 * Red equals the remaining resistance ratio, and green and blue use the same ratio but never
	 * drop below fixed floors. Example: ice defense 100 and resistance 40 give red 0.4. Returns
	 * true only when this freeze killed the instance.
	 */
	public boolean freeze(int pFreeze) {
		mFrozeResistance -= pFreeze;
		float green = mFrozeResistance * 1.0f / mType.getIceDefense(mLevel) > Utils
				.convertIntColorToFloat(170) ? mFrozeResistance * 1.0f
				/ mType.getIceDefense(mLevel) : Utils.convertIntColorToFloat(170);
		float blue = mFrozeResistance * 1.0f / mType.getIceDefense(mLevel) > Utils
				.convertIntColorToFloat(203) ? mFrozeResistance * 1.0f
				/ mType.getIceDefense(mLevel) : Utils
				.convertIntColorToFloat(203);
		if (!Player.getInstance().mDarkWorld)
			setColor(mFrozeResistance * 1.0f / mType.getIceDefense(mLevel),
					green, blue);
		if (mFrozeResistance <= 0) {
			die();
			return true;
		}
		return false;
	}

	/**
	 * Only records the target and state; the damage is dealt later by attack() when its animation
	 * finishes.
	 */
	public void startAttacking(BreakableObject pSprite) {
		state = Behavior.ATTACK;
		this.target = pSprite;
		stopDancing();
		
		if (!mHaveBubble && Utils.randomPercent(Constants.BUBBLE_ATTACK_PERCENT)) {
			mParentScene.mLevelManager.createBubble(this, Behavior.getBubbleType(Behavior.ATTACK));
		}
	}

	/**
	 * A bomb kills itself with its full hit points, which triggers the explosion, and is reported
	 * with EXPLOSION. The other types play the attack frames once and strike at the end.
	 */
	public void attack() {
		if (mType == NmiTypes.orc_bomb) {
			startHit((short) mHitPoints);
			mParentScene.mLevelManager.mustRemoveNmis(this, DamageEvents.EXPLOSION);
		} else {
			animate(mType.mframeAttackDurations, mType.mAttackStart,
					mType.mAttackEnd, false,
					new AnimatedSprite.IAnimationListener() {

						@Override
						public void onAnimationStarted(
								AnimatedSprite pAnimatedSprite,
								int pInitialLoopCount) {
						}

						@Override
						public void onAnimationLoopFinished(
								AnimatedSprite pAnimatedSprite,
								int pRemainingLoopCount, int pInitialLoopCount) {
						}

						@Override
						public void onAnimationFrameChanged(
								AnimatedSprite pAnimatedSprite,
								int pOldFrameIndex, int pNewFrameIndex) {
						}

						@Override
						public void onAnimationFinished(
								AnimatedSprite pAnimatedSprite) {
							if (target != null) {
								int lSound = Utils.randomRange(0, 2);
								SoundManager.getInstance().playSound(Sounds.ORC_HIT_00
										.getId() + lSound);
								target.hit(mForce);
								startWalking();
								// A crate is pushed with velocity (2, -mForce); for example mForce
								// 6 gives (2, -6).
								if (target instanceof Crate) {
									Vector2 velocity = Vector2Pool.obtain(2, -mForce);
									((Body) target.getUserData())
											.setLinearVelocity(velocity);
									Vector2Pool.recycle(velocity);
									// Friendly fire is scored when this hit left an ice block dead
									// but not yet removed.
									if (target instanceof IceBlock && ((BreakableObject) target).isDead && !target.isRemoved()) {
										mParentScene.mLevelManager.updateScoreAndCarnage(CarnageTypes.FRIENDLY_FIRE);
									}
								} else if (target instanceof Door
										&& Player.getInstance()
												.isEquippedWith(
														InventoryItemType.HAT_REPULSIF.mId)) {
									// Attacking a door while the player wears HAT_REPULSIF costs
									// the attacker 5 hit points and removes it with HIT_BY_DOOR.
									startHit(Constants.HAT_REPULSIF_DAMAGE);
									mParentScene.mLevelManager.mustRemoveNmis(
											Nmi.this, DamageEvents.HIT_BY_DOOR);
								}
								// Clearing the target keeps a later animation end from striking it
								// again.
								target = null;
							}

						}
					});
		}
	}

	/**
	 * Freezes on frame 0. The firing itself comes from repeated shoot() calls.
	 */
	public void startShooting() {
		state = Behavior.SHOOT;
		
		if (!mHaveBubble && Utils.randomPercent(Constants.BUBBLE_SHOOT_PERCENT)) {
			mParentScene.mLevelManager.createBubble(this, Behavior.getBubbleType(Behavior.ATTACK));
		}
		stopAnimation(0);
	}

	public void shoot() {
		// At or left of x = 0 the enemy gives up shooting and walks again.
		if (getX() <= 0) {
			mShootPercent = 0;
			startWalking();
		} else {
			// With the counter at 3, calls two to four lower it to 2, 1 and 0, and a shot needs
			// one more call.
			if (mCycleBeforeShooting == 0) {
				Body body = (Body) getUserData();
				// Resets the body to angle 0 and stops its spin so the shot starts upright.
				body.setTransform(body.getPosition(), 0);
				body.setAngularVelocity(0.0f);
				if (NmiTypes.isMageType(mType)
						&& mBuffAnimation != null) {
					// A mage starts dancing only once, unless the player has LAST_DANCE equipped.
					// The counter is kept at 0, so later calls land here but mDancing prevents a
					// restart.
					if (!mDancing
							&& !Player.getInstance().isSkillEquiped(
									AchievementType.LAST_DANCE)) {
						mDancing = true;
						mParentScene.mLevelManager.setMageSpellActive(getType(), true);
						mBuffAnimation.launchAnimation(getX()
								+ getWidth() / 5, getY() + getHeight());
						mShootPercent = 0;
						mCycleBeforeShooting = 0;
						animate(mType.mframeShootDurations, mType.mShootStart,
								mType.mShootEnd, true);
						SoundManager.getInstance().playSound(Sounds.CHAMAN_SONG
								.getId(), true);
					}
				} else {
					animate(mType.mframeShootDurations, mType.mShootStart,
							mType.mShootEnd, false,
							new AnimatedSprite.IAnimationListener() {

								@Override
								public void onAnimationStarted(
										AnimatedSprite pAnimatedSprite,
										int pInitialLoopCount) {
								}

								@Override
								public void onAnimationLoopFinished(
										AnimatedSprite pAnimatedSprite,
										int pRemainingLoopCount,
										int pInitialLoopCount) {
								}

								@Override
								public void onAnimationFrameChanged(
										AnimatedSprite pAnimatedSprite,
										int pOldFrameIndex, int pNewFrameIndex) {
								}

								@Override
								public void onAnimationFinished(
										AnimatedSprite pAnimatedSprite) {
									SoundManager.getInstance().playSound(Sounds.ARCHER_HIT
											.getId());
									// The projectile starts at 1.1 sprite widths from the left
									// edge, at the sprite's top y.
									mParentScene.mLevelManager.createProjectile(getX()
											+ 11
											* getWidth() / 10, getY(), mForce);
									mShootPercent = 0;
									mCycleBeforeShooting = CYCLE_BEFORE_SHOOT_NUMBER;
									stopAnimation(0);
								}
							});
				}
			} else {
				mCycleBeforeShooting--;
			}
		}
	}

	public void walk() {
		Body body = (Body) getUserData();
		// Velocity is applied when a body exists and the tutorial is off, or when x is within the
		// first third of the camera width; otherwise the enemy stops.
		if (body != null && !Player.getInstance().mTutoEnabled
				|| getX() <= GameScene.CAMERA_WIDTH / 3) {
			double freezeRatio = (double) mFrozeResistance
					/ mType.getIceDefense(mLevel);
			// Example: mSpeed 2.5 with resistance 50 of 100 gives 1.25, and 2.5 while the mage
			// speed-up is active.
			double speed = mSpeed * freezeRatio;
			if (mParentScene.mLevelManager.mMageSpeedUpActive) {
				speed *= 2;
			}
			Vector2 velocity = Vector2Pool.obtain((float) speed, Y_SPEED);
			body.setLinearVelocity(velocity);
			Vector2Pool.recycle(velocity);
		} else {
			stop();
		}
		stopDancing();
		
		if (!mHaveBubble && Utils.randomPercent(Constants.BUBBLE_WALK_PERCENT)) {
			mParentScene.mLevelManager.createBubble(this, Behavior.getBubbleType(Behavior.WALK));
		}
	}

	public void stop() {
		state = Behavior.STOP;
		stopDancing();
		stopAnimation(0);
	}

	public void startTelek() {
		state = Behavior.TELEK;
		stopDancing();
		// Telekinesis reuses the falling frames.
		animate(mType.mframeFallDurations, mType.mFallStart, mType.mFallEnd,
				true);
	}

	public void startFalling() {
		// A dead enemy keeps its death animation instead of switching to falling.
		if (!isDead) {
			state = Behavior.FALL;
			stopDancing();
			animate(mType.mframeFallDurations, mType.mFallStart, mType.mFallEnd,
					true);
		}
	}

	/**
	 * mDancing is always cleared. Only a running buff animation is hidden, stops the song and
	 * counts toward the LAST_DANCE achievement.
	 */
	public void stopDancing() {
		mDancing = false;
		if (mBuffAnimation != null && mBuffAnimation.isDuringAnimation()) {
			mBuffAnimation.hide();
			SoundManager.getInstance().stopSound(Sounds.CHAMAN_SONG.getId());
			Player.getInstance().mNumberOfDancesStopped++;
			mParentScene.checkAchievement(AchievementType.LAST_DANCE,
					Player.getInstance().mNumberOfDancesStopped, false);
		}
	}

	/**
	 * Revives a pooled instance at a pixel position given in meters to the body. Velocity is
	 * zeroed on the update thread. With pInitCharac false the stats are kept, and the sprite is
	 * shown and added to the level's list 0.1 s later.
	 */
	public void initDisplay(float pX, float pY, boolean pInitCharac) {
		final Body body = (Body) getUserData();
		body.setActive(true);
		setScale(1);
		body.setTransform(pX/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, pY/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);

		MainActivity.getInstance().runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				body.setLinearVelocity(0, 0);
			}
		});
		isDead = false;
		if (pInitCharac) {
			initCharac();
			setVisible(true);
		} else {
			registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {

				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					setVisible(true);
					mParentScene.mLevelManager.listOfNmis.add(Nmi.this);
				}
			}));
		}
		stopDancing();
		if (!Player.getInstance().mDarkWorld) {
			setColor(1, 1, 1);
		}
		setAlpha(1);
	}

	public void setBody(Body pBody) {
		this.setUserData(pBody);

	}

	/**
	 * After 0.4 s, deals the skill burn modifier times BURN_DAMAGE_PER_SECONDS and shows a burn
	 * effect. It then stops on a random chance or if dead, otherwise calls burn() again to
	 * schedule the next tick.
	 */
	public void burn() {
		isBurning = true;
		if (!Player.getInstance().mDarkWorld) {
			setColor(1, 0, 0);
		}
		registerUpdateHandler(new TimerHandler(0.4f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				int runeModificator = 1;
				if (Player.getInstance().getSkillEquiped() != null) {
					runeModificator = AchievementType
							.getBurnModifier(Player.getInstance()
									.getSkillEquiped());
				}
				startHit((short) (runeModificator * Constants.BURN_DAMAGE_PER_SECONDS));
				mParentScene.mLevelManager.mPoolManager.getBurnFX(getX() + getWidth()/2, getY() + getHeight()/2);
				mParentScene.mLevelManager.mustRemoveNmis(Nmi.this, DamageEvents.BURNING);
				if (Utils.randomPercent(Constants.STOP_BURNING_MODIFIER) || isDead) {
					stopBurn();
				} else {
					burn();
				}
			}
		}));
	}

	public void stopBurn() {
		isBurning = false;
		if (!Player.getInstance().mDarkWorld) {
			setColor(1, 1, 1);
		}
	}

	/**
	 * Thaws gradually, only while alive, not in the FROZE state and below maximum. The tint uses
	 * the ratio from before the increment. Example: maximum 100, resistance 90, modifier 20 gives
	 * 110, which is capped at 100.
	 */
	public void deFroze() {
		if (!isDead && !isFrozen() && mFrozeResistance < mFrozeResistanceMax) {
			float colorModif = (float)mFrozeResistance/mFrozeResistanceMax;
			float green = colorModif > Utils
					.convertIntColorToFloat(170) ? colorModif
					: Utils.convertIntColorToFloat(170);
			float blue = colorModif > Utils
					.convertIntColorToFloat(203) ? colorModif
					: Utils.convertIntColorToFloat(203);
			if (!Player.getInstance().mDarkWorld) {
				setColor(colorModif, green, blue);
			}
			mFrozeResistance += Constants.DEFROZZ_MODIFIER;
			if (mFrozeResistance > mFrozeResistanceMax) {
				mFrozeResistance = mFrozeResistanceMax;
			}
		}
	}

	public boolean isFrozen() {
		// Only the FROZE state counts; a low mFrozeResistance alone does not.
		return state == Behavior.FROZE;
	}

	public int getHitPoints() {
		return mHitPoints;
	}

	public void setHitPoints(int pHitPoints) {
		mHitPoints = pHitPoints;
	}

	public void setLevel(short pLevel) {
		this.mLevel = pLevel;
	}

	public NmiTypes getType() {
		return mType;
	}

	public int getLevel() {
		return mLevel;
	}
	
	public void setFrozeResistance(int pFrozeRes) {
		mFrozeResistance = pFrozeRes;
	}

	/**
	 * Deals the damage, then fades the tint from black to white over 0.5 s.
	 */
	public void startThunderHit(short pDamage) {
		startHit(pDamage);
		if (!Player.getInstance().mDarkWorld) {
			registerEntityModifier(new ColorModifier(0.5f,Color.BLACK, Color.WHITE));
		}
	}
}
