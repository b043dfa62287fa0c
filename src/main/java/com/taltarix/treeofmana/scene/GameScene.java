/*
 * Runs one game session. The constructor builds the physics world, the level manager, the HUD and
 * a background, then launches the level and reveals the HUD after a three-second timer. Box2D
 * postSolve callbacks pass each contact pair to checkNmiCollisions, checkBreakableObjectCollision
 * or checkProjectileObjectCollision in both directions; these apply damage, ground-block effects
 * and scoring. Touches flow from onAreaTouched and onSceneTouchEvent through shared flags and two
 * timers, which choose between a fireball, an ice ray, crate creation and dragging a body with a
 * mouse joint. deleteAllTouchControlsActions resets that state on every ACTION_UP, cancel or
 * outside event, so each ACTION_DOWN starts clean.
 */
package com.taltarix.treeofmana.scene;

import android.content.Context;
import android.os.Vibrator;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.taltarix.treeofmana.controller.LevelManager;
import com.taltarix.treeofmana.controller.TutoManager;
import com.taltarix.treeofmana.modele.CarnageTypes;
import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.LocalUserData;
import com.taltarix.treeofmana.modele.MagicalWorld;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.achievement.AchievementManager;
import com.taltarix.treeofmana.modele.achievement.AchievementType;
import com.taltarix.treeofmana.modele.level.GroundBlock;
import com.taltarix.treeofmana.modele.level.Level;
import com.taltarix.treeofmana.modele.nmi.Behavior;
import com.taltarix.treeofmana.modele.nmi.DamageEvents;
import com.taltarix.treeofmana.modele.nmi.Nmi;
import com.taltarix.treeofmana.modele.nmi.NmiTypes;
import com.taltarix.treeofmana.modele.nmi.Projectile;
import com.taltarix.treeofmana.modele.objects.BreakableObject;
import com.taltarix.treeofmana.modele.objects.CloudBox;
import com.taltarix.treeofmana.modele.objects.Door;
import com.taltarix.treeofmana.modele.objects.EntityObject;
import com.taltarix.treeofmana.modele.objects.ExplosionBox;
import com.taltarix.treeofmana.modele.objects.IceBlock;
import com.taltarix.treeofmana.modele.objects.ItemObject;
import com.taltarix.treeofmana.modele.objects.PikeBox;
import com.taltarix.treeofmana.modele.spells.FireBall;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;
import com.taltarix.treeofmana.texture.Fonts;
import com.taltarix.treeofmana.texture.GameTextureManager;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.view.HudView;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.scene.TuesdayScene;
import com.taltarix.tuesdayengine.ui.widget.AchievementMessage;
import com.taltarix.tuesdayengine.utils.Utils;

import org.andengine.R;
import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class GameScene extends TuesdayScene implements IOnSceneTouchListener, IOnAreaTouchListener {

	/**
	 * Read from MainActivity once, when the class loads; used to place the background and to
	 * recenter the camera in saveData.
	 */
	public static final int CAMERA_WIDTH = MainActivity.getCameraWidth();
	public static final int CAMERA_HEIGHT = MainActivity.getCameraHeight();
	/**
	 * Seconds a touch must be held after ACTION_DOWN before the ice ray timer launches the ice
	 * ray.
	 */
	private static final float TIME_MIN_FOR_ICE_RAY = 0.3f;
	/**
	 * Delay before the area-touch timer tries to create a mouse joint; this small value lets it
	 * fire within the next update or so.
	 */
	private static final float TIME_MIN_FOR_TELEK = 0.01f;
	/* Les managers */
	public LevelManager mLevelManager;
	/**
	 * Both managers come from the MainActivity singleton during field initialisation, so the
	 * activity instance must exist before a GameScene is constructed.
	 */
	public final GameTextureManager mGameTextureManager = GameTextureManager.getInstance(MainActivity.getInstance());
	public final VertexBufferObjectManager mVertexBufferObjectManager = MainActivity.getInstance().getVertexBufferObjectManager();;
	public HudView hudView;
	/* Monde physique */
	public MagicalWorld mPhysicsWorld;
	/**
	 * Drag joint currently held by the finger. Non-null means a body is being dragged: ACTION_MOVE
	 * moves its target and ACTION_UP destroys it.
	 */
	public MouseJoint mMouseJointActive;
	/**
	 * Set by the ice ray timer once the ray is launched. While true, area touches create no joint
	 * and ACTION_UP does not reload a fireball.
	 */
	public boolean mIceRayActive;
	/**
	 * When true, ACTION_MOVE moves the crate creation animation and ACTION_UP creates a crate at
	 * the release point.
	 */
	public boolean mHaveCreatedCrate;
	/**
	 * Set by createMouseJoint so that ACTION_UP after a drag does not call getNewFireBall.
	 */
	private boolean mHaveCreatedTelek = false;
	/**
	 * While true, moves drive the crate creation animation, the ice ray cannot launch, and
	 * ACTION_UP reloads no fireball.
	 */
	public boolean mHaveTouchHUDButton = false;
	/**
	 * Static body with no fixtures that serves as bodyA of every mouse joint; createMouseJoint
	 * moves it with setTransform before each joint.
	 */
	private Body mGroundBody;
	/**
	 * When true, onSceneTouchEvent ignores every touch.
	 */
	public boolean mOtherInput = false;
	public int speedModifier;
	/**
	 * Set when an ItemObject is touched; it stops the ice ray from launching and keeps ACTION_UP
	 * from reloading a fireball.
	 */
	public boolean mHavePickItem = false;
	/**
	 * Null when no vibrator service is available; createMouseJoint checks for null before
	 * vibrating.
	 */
	public Vibrator mVibrator = null;
	/* Pour le tuto */
	public TutoManager mTutoManager;
	/**
	 * True from the creation of the touch-down timer until its callback runs or a reset happens.
	 * While set, onAreaTouched schedules no second timer, so a stream of ACTION_MOVE events over
	 * an area does not restart the delay.
	 */
	private boolean mTimerIsRegistered;
	/**
	 * When true, onSceneTouchEvent ignores every touch.
	 */
	public boolean isGameOver = false;
	/* Timer qui permet de lancer le toucher prolongez */
	private TimerHandler mIceRayTimer;
	private TimerHandler mTouchDownTimer;

	/**
	 * Enemy held by the current joint. ACTION_UP makes it startFalling and clears it.
	 */
	private Nmi nmiSelected;

	/**
	 * Order matters here: initLayout creates the physics world first, Player.newGame runs before
	 * the LevelManager is built, and the HudView is created after the LevelManager because it
	 * takes its wizard and door.
	 */
	public GameScene() {
		// Front-to-back traversal tests the topmost touch areas first.
		this.setOnAreaTouchTraversalFrontToBack();
		mVibrator = (Vibrator) MainActivity.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		initLayout();
		Player.getInstance().newGame();
		mLevelManager = new LevelManager(this);
		((SmoothCamera) MainActivity.getInstance().getEngine().getCamera()).setZoomFactorDirect(1.2f);
		((SmoothCamera) MainActivity.getInstance().getEngine().getCamera()).setCenterDirect(mLevelManager.mDoor.getX(), mLevelManager.mDoor.getY());
		hudView = new HudView(mLevelManager.mWizard, this);
		// Attaching the door's damage display to the HUD keeps it fixed on screen rather than
		// scrolling with the camera.
		hudView.attachChild(mLevelManager.mDoor.damageDisplayed);
		hudView.attachChild(mLevelManager.mDoor.damageSprite);
		// Move and up events keep reaching the area that received ACTION_DOWN, even when the
		// finger leaves it.
		hudView.setTouchAreaBindingOnActionDownEnabled(true);
		this.setHud(hudView);
		nmiSelected = null;

		// The HUD is set on the camera as well, which is what makes it drawn.
		MainActivity.getInstance().getEngine().getCamera().setHUD(hudView);
		Sprite lBackground;
		// Background choice: the tutorial uses the base BG_INGAME texture, the dark world uses its
		// own texture, and a normal campaign adds the current level's world index to the base id
		// (world 2 gives id + 2). Endless mode picks a random world index between 0 and the world
		// of the highest unlocked level.
		if (Player.getInstance().mTutoEnabled) {
			lBackground = new Sprite(0, 0, this.getTexture(Textures.BG_INGAME.getTextureId()), mVertexBufferObjectManager);
			// mTutoManager is non-null only in tutorial mode. Every use either checks for null or
			// sits behind an mTutoEnabled test.
			mTutoManager = new TutoManager(this);
		} else {
			if (Player.getInstance().mDarkWorld) {
				lBackground = new Sprite(0, 0, this.getTexture(Textures.BG_DARK_MODE.getTextureId()), mVertexBufferObjectManager);
			} else if (!Player.getInstance().mEndless) {
				lBackground = new Sprite(0, 0, this.getTexture(Textures.BG_INGAME.getTextureId() + Level.getWorldByLevel(Player.getInstance().mCurrentLevel)), mVertexBufferObjectManager);
			} else {
				final int lRandomWorld = Utils.randomRange(0, Level.getWorldByLevel(Player.getInstance().mMaxLevelUnlocked));
				lBackground = new Sprite(0, 0, this.getTexture(Textures.BG_INGAME.getTextureId() + lRandomWorld), mVertexBufferObjectManager);
			}
		}

		// Aligns the background's bottom-right corner with the camera's. A sprite larger than the
		// camera gets a negative offset, so the excess extends left and up; for example a
		// 1000-wide sprite with an 800-wide camera lands at x = -200.
		lBackground.setPosition(CAMERA_WIDTH - lBackground.getWidth(), CAMERA_HEIGHT - lBackground.getHeight());
		this.setBackground(new SpriteBackground(lBackground));
		mLevelManager.launchLevel();

		// One-shot timer: after 3 seconds it shows the HUD, removes the black rectangles and
		// starts the tutorial animation if there is one.
		this.registerUpdateHandler(new TimerHandler(3f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				hudView.displayHud(Player.getInstance().mTutoEnabled);
				hudView.hideBlackRectangles(GameScene.this);
				if (mTutoManager != null) {
					mTutoManager.displayAnimation();
				}
			}
		}));
		// The go message appears at once, before the HUD is revealed by the timer.
		hudView.displayGoMessage(mLevelManager.mLevel.getLevelForCurrentWave());
	}

	/**
	 * Definir le type de layout
	 */
	private void initLayout() {
		// The contact listener is set before the world is registered as an update handler, so
		// every physics step reports its contacts.
		mPhysicsWorld = new MagicalWorld(this);
		mPhysicsWorld.setContactListener(new ContactListener() {

			@Override
			public void endContact(final Contact contact) {
			}

			@Override
			public void beginContact(final Contact contact) {

			}

			@Override
			public void preSolve(final Contact contact, final Manifold oldManifold) {
			}

			// postSolve is the only callback that does work. It runs after the solver, so the
			// impulse on each contact point is available for damage.
			@Override
			public void postSolve(final Contact contact, final ContactImpulse impulse) {
				final Fixture lFixtureA = contact.getFixtureA();
				final Fixture lFixtureB = contact.getFixtureB();
				final Object lObjA = lFixtureA.getBody().getUserData();
				final Object lObjB = lFixtureB.getBody().getUserData();
				// The full dispatch runs only when both bodies carry user data. A contact where
				// either side has none, such as the fixture-less ground body, goes to the else
				// branch.
				if (lObjA != null && lObjB != null) {
					// Each side is checked as the subject against the other, so a contact between
					// two enemies runs checkNmiCollisions twice, once for each.
					if (lObjA instanceof Nmi) {
						checkNmiCollisions((Nmi) lObjA, lObjB, impulse);
					} else if (lObjA instanceof BreakableObject) {
						checkBreakableObjectCollision((BreakableObject) lObjA, lObjB, impulse);
					} else if (lObjA instanceof Projectile) {
						checkProjectileObjectCollision((Projectile) lObjA, lObjB, impulse);
					}
					if (lObjB instanceof Nmi) {
						checkNmiCollisions((Nmi) lObjB, lObjA, impulse);
					} else if (lObjB instanceof BreakableObject) {
						checkBreakableObjectCollision((BreakableObject) lObjB, lObjA, impulse);
					} else if (lObjB instanceof Projectile) {
						checkProjectileObjectCollision((Projectile) lObjB, lObjA, impulse);
					} else if (lObjB instanceof ItemObject && ++((ItemObject) lObjB).mBounce < 5) {
						SoundManager.getInstance().playSound(Sounds.COIN.getId());
					} else if (lObjA instanceof ItemObject && ++((ItemObject) lObjA).mBounce < 5) {
						SoundManager.getInstance().playSound(Sounds.COIN.getId());
					}
					// Fireball rebounds are counted up from their value at launch. The fireball is
					// removed once the count passes 2, at once if fire power is below 2, or on
					// touching an enemy; at power 2 it can bounce off walls twice and is removed
					// on the third contact.
					if (lObjA instanceof FireBall) {
						final FireBall lFireBall = ((FireBall) lObjA);
						lFireBall.mRebound++;
						if (lFireBall.mRebound > 2 || mLevelManager.mWizard.mWizardStats.spellFirePowerLevel < 2 || lObjB instanceof Nmi) {
							mLevelManager.mWizard.removeFireBall(lFireBall);
						}
					}
					if (lObjB instanceof FireBall) {
						final FireBall lFireBall = ((FireBall) lObjB);
						lFireBall.mRebound++;
						if (lFireBall.mRebound > 2 || mLevelManager.mWizard.mWizardStats.spellFirePowerLevel < 2 || lObjA instanceof Nmi) {
							mLevelManager.mWizard.removeFireBall(lFireBall);
						}
					}
				} else {
					if (lObjB instanceof CloudBox) {
						removeBreakableObject((CloudBox) lObjB);
					} else if (lObjB instanceof FireBall) {
						final FireBall lFireBall = ((FireBall) lObjB);
						mLevelManager.mWizard.removeFireBall(lFireBall);
					} else if (lObjB instanceof Projectile) {
						final Projectile lProjectile = ((Projectile) lObjB);
						lProjectile.die();
					} else if (lObjB instanceof BreakableObject) {
						if (!(lObjB instanceof IceBlock)) {
							((BreakableObject) lObjB).die();
						}
					}
					if (lObjA instanceof CloudBox) {
						removeBreakableObject((CloudBox) lObjA);
					} else if (lObjA instanceof FireBall) {
						final FireBall lFireBall = ((FireBall) lObjA);
						mLevelManager.mWizard.removeFireBall(lFireBall);
					} else if (lObjA instanceof Projectile) {
						final Projectile lProjectile = ((Projectile) lObjA);
						lProjectile.die();
					} else if (lObjA instanceof BreakableObject) {
						if (!(lObjA instanceof IceBlock)) {
							((BreakableObject) lObjA).die();
						}
					}
				}
			}
		});
		// Body du sol
		final BodyDef lGroundBodyDef = new BodyDef();
		mGroundBody = mPhysicsWorld.createBody(lGroundBodyDef);
		this.registerUpdateHandler(mPhysicsWorld);
	}

	/**
	 * pUserData is the other body's user data. Arrows damage any breakable, including the door;
	 * other projectile types skip the door. A projectile dies after any breakable or enemy hit,
	 * and the isDead checks stop a later postSolve from processing it again.
	 */
	private void checkProjectileObjectCollision(final Projectile pProjectile, final Object pUserData, final ContactImpulse pImpulse) {
		if (pUserData instanceof BreakableObject && !pProjectile.isDead) {
			final BreakableObject lBreakableObject = (BreakableObject) pUserData;
			if (pProjectile.mType == Constants.PROJECTILE_ARROW_TYPE || !(lBreakableObject instanceof Door)) {
				lBreakableObject.hit(pProjectile.mStrength);
			}
			if (pProjectile.mType == Constants.PROJECTILE_ARROW_TYPE) {
				// An arrow that kills a not-yet-removed ice block counts as friendly fire. The
				// isRemoved check keeps one block from scoring twice.
				if (lBreakableObject instanceof IceBlock) {
					if (lBreakableObject.isDead && !lBreakableObject.isRemoved()) {
						mLevelManager.updateScoreAndCarnage(CarnageTypes.FRIENDLY_FIRE);
					}
				}
			}
			pProjectile.die();
		} else if (pUserData instanceof Nmi && !pProjectile.isDead) {
			((Nmi) pUserData).startHit((short) pProjectile.mStrength);
			// The damage event passed to mustRemoveNmis depends on the projectile type; any other
			// type deals the hit without queuing a check.
			if (pProjectile.mType == Constants.PROJECTILE_ARROW_TYPE) {
				mLevelManager.mustRemoveNmis(((Nmi) pUserData), DamageEvents.HIT_BY_NMI);
			} else if (pProjectile.mType == Constants.PROJECTILE_EARTH_TYPE) {
				mLevelManager.mustRemoveNmis(((Nmi) pUserData), DamageEvents.HIT_BY_EARTH_PROJ);
			} else if (pProjectile.mType == Constants.PROJECTILE_CLOUD_TYPE) {
				mLevelManager.mustRemoveNmis(((Nmi) pUserData), DamageEvents.HIT_BY_THUNDER_CLOUD);
			}
			pProjectile.die();
		}
		// Earth projectiles die on the ground only once their x velocity falls below 0.05, which
		// also covers negative values, so they roll before dying. Every other type dies on its
		// first ground contact.
		if (pUserData instanceof GroundBlock) {
			if (pProjectile.mType == Constants.PROJECTILE_EARTH_TYPE) {
				if (((Body) pProjectile.getUserData()).getLinearVelocity().x < 0.05f && !pProjectile.isDead) {
					pProjectile.die();
				}
			} else {
				if (!pProjectile.isDead) {
					pProjectile.die();
				}
			}

		}

	}

	/**
	 * Handles a breakable object against another body: ground block effects, fireball damage,
	 * ram-head impact on the door, then impulse damage from every contact point.
	 */
	private void checkBreakableObjectCollision(final BreakableObject pBreakableObject, final Object pUserData, final ContactImpulse pImpulse) {
		GroundBlock groundBlockTmp;
		Body lBreakableObjectBody;
		if (pUserData instanceof GroundBlock) {
			groundBlockTmp = ((GroundBlock) pUserData);
			// Ground blocks act only while isReady. activate() is called after each effect, and
			// the speed effect activates the block only when it actually applies.
			if (groundBlockTmp.isDamageType() && groundBlockTmp.isReady) {
				pBreakableObject.hit((short) ((GroundBlock) pUserData).getDamages());
				if (pBreakableObject.isDead) {
					if (pBreakableObject instanceof IceBlock) {
						if (!pBreakableObject.isRemoved()) {
							mLevelManager.updateScoreAndCarnage(CarnageTypes.INGENIOR);
						}
					}
				}
				groundBlockTmp.activate();
			} else {
				if (groundBlockTmp.isBounceType() && groundBlockTmp.isReady) {
					lBreakableObjectBody = (Body) pBreakableObject.getUserData();
					// Bounce blocks set a random x speed between 1 and 4 and a y speed of -12.
					lBreakableObjectBody.setLinearVelocity(Utils.randomRange(1, 4), -12);
					groundBlockTmp.activate();
				} else if (groundBlockTmp.isSpeedType() && groundBlockTmp.isReady) {
					// The speed boost applies only while the object's x is left of the block's
					// three-quarter point; a block at x 100 with width 80 gives a threshold of
					// 160.
					if (pBreakableObject.getX() < groundBlockTmp.getX() + (3 * groundBlockTmp.getWidth() / 4)) {
						lBreakableObjectBody = (Body) pBreakableObject.getUserData();
						final Vector2 velocity = Vector2Pool.obtain(10f, -7f);
						lBreakableObjectBody.setLinearVelocity(velocity);
						Vector2Pool.recycle(velocity);
						groundBlockTmp.activate();
					}
				}
			}
		} else if (pUserData instanceof FireBall) {
			// While mMageResFireActive is true, a fireball deals 1 damage whatever its strength.
			// Otherwise ice blocks take the fireball's damage times the thermal shock modifier,
			// replaced by the THERMIC skill's effect value when that skill is equipped.
			if (mLevelManager.mMageResFireActive) {
				pBreakableObject.hit(1);
			} else if (pBreakableObject instanceof IceBlock) {
				short lDamageModif = Constants.THERMICAL_SHOCK_MODIFIER;
				if (Player.getInstance().isSkillEquiped(AchievementType.THERMIC)) {
					lDamageModif = (short) AchievementType.THERMIC.getEffectValue();
				}
				pBreakableObject.hit(((FireBall) pUserData).mDamage * lDamageModif);
				// Counts a thermal shock carnage only for a block this hit killed and not yet
				// removed, then checks the THERMIC achievement against the running total.
				if (pBreakableObject.isDead && !pBreakableObject.isRemoved()) {
					mLevelManager.updateScoreAndCarnage(CarnageTypes.THEMERICAL_SHOCK);
					// Achievements
					Player.getInstance().mNumberOfThermicalShocks++;
					checkAchievement(AchievementType.THERMIC, Player.getInstance().mNumberOfThermicalShocks, false);
				}

			} else {
				pBreakableObject.hit(((FireBall) pUserData).mDamage);
			}
		}

		// A ram-head explosion box touching the door dies and deals 50 to the door. The isDead
		// check limits this to one contact.
		if (pBreakableObject instanceof ExplosionBox && pUserData instanceof Door) {
			final ExplosionBox lExplosionBox = (ExplosionBox) pBreakableObject;
			if (lExplosionBox.isRamHead && !pBreakableObject.isDead) {
				pBreakableObject.die();
				((Door) pUserData).hit(50);
			}
		}
		// Each normal impulse is divided by 5, and any excess over the object's resistance becomes
		// damage: an impulse of 40 gives 8, and with a resistance of 5 it deals 3. The return
		// after the first icebreaker score stops the remaining points from counting again. A block
		// killed by another ice block scores nothing here.
		if (pImpulse != null) {
			final float[] tab = pImpulse.getNormalImpulses();
			for (final float imp : tab) {
				final float impulsion = imp / 5f;
				if (impulsion > pBreakableObject.mImpulsionResistance) {
					pBreakableObject.hit((short) (impulsion - pBreakableObject.mImpulsionResistance));
					if (pBreakableObject instanceof IceBlock && pBreakableObject.isDead && !pBreakableObject.isRemoved() && !(pUserData instanceof IceBlock)) {
						mLevelManager.updateScoreAndCarnage(CarnageTypes.ICEBREAKER);
						return;
					}
				}
			}
		}
	}

	/**
	 * Dead enemies are ignored entirely. Ground effects come first, then impulse damage, then a
	 * posture and state correction at the end.
	 */
	private void checkNmiCollisions(final Nmi pNmi, final Object pUserData, final ContactImpulse pImpulse) {
		if (!pNmi.isDead) {
			GroundBlock groundBlockTmp;
			Body lNmiBody;
			if (pUserData instanceof GroundBlock) {
				groundBlockTmp = ((GroundBlock) pUserData);
				if (groundBlockTmp.isDamageType() && groundBlockTmp.isReady) {
					pNmi.startHit((short) ((GroundBlock) pUserData).getDamages());
					// Every damaging hit is queued with mustRemoveNmis, tagged with its cause, so
					// the level manager can handle the death and scoring.
					mLevelManager.mustRemoveNmis(pNmi, DamageEvents.BLOCK_DAMAGES);
					groundBlockTmp.activate();
				} else if (groundBlockTmp.isBounceType() && groundBlockTmp.isReady) {
					lNmiBody = (Body) pNmi.getUserData();
					lNmiBody.setLinearVelocity(Utils.randomRange(1, 4), -12);
					pNmi.startFalling();
					groundBlockTmp.activate();
					// The bounce case returns early, skipping impulse damage and the posture
					// correction below.
					return;
				} else if (groundBlockTmp.isSpeedType() && groundBlockTmp.isReady
						&& pNmi.getX() < groundBlockTmp.getX() + (3 * groundBlockTmp.getWidth() / 4)) {
					lNmiBody = (Body) pNmi.getUserData();
					final Vector2 velocity = Vector2Pool.obtain(10f, -7f);
					lNmiBody.setLinearVelocity(velocity);
					Vector2Pool.recycle(velocity);
					groundBlockTmp.activate();
				} else {
					// On plain ground, a walking enemy whose y is at or above the block's y either
					// starts shooting, with a chance of mShootPercent out of 100 if its type can
					// shoot, or raises that chance by one and keeps walking. Each landing
					// therefore makes a shot more likely; at 10 the chance is about 10%.
					if (pNmi.state == Behavior.WALK && pNmi.getY() <= groundBlockTmp.getY()) {
						if (pNmi.getType().canShoot() && Utils.randomRange(0, 100) < pNmi.mShootPercent) {
							pNmi.startShooting();
						} else {
							pNmi.mShootPercent++;
							pNmi.walk();
						}
					}
				}
			} else if (pUserData instanceof BreakableObject && pNmi.state != Behavior.FALL) {
				lNmiBody = (Body) pNmi.getUserData();
				if (lNmiBody.getLinearVelocity().x < 0.05f) {
					pNmi.startAttacking((BreakableObject) pUserData);
				} else {
					if (pNmi.state == Behavior.WALK) {
						final float lPosY = pNmi.getY();
						if (lPosY + (3 * pNmi.getHeight() / 4) <= ((BreakableObject) pUserData).getY()) {
							pNmi.walk();
						}
					}
				}
			} else if (pUserData instanceof FireBall && !((FireBall) pUserData).hasShootOneNmi) {
				if (mLevelManager.mMageResFireActive) {
					pNmi.startHit((short) 0, true);
				} else {
					pNmi.startHit(((FireBall) pUserData).mDamage);
					if (pNmi.getType() == NmiTypes.orc || pNmi.getType() == NmiTypes.archer) {
						pNmi.startFalling();
						lNmiBody = (Body) pNmi.getUserData();
						lNmiBody.setLinearVelocity(new Vector2(Utils.randomRange(-2, -1), Utils.randomRange(-4, -8)));
						lNmiBody.applyTorque(Utils.randomRange(0.5f, 10f), true);
					}
					if (mLevelManager.mWizard.mWizardStats.spellFirePowerLevel >= 1) {
						if (Utils.randomPercent(25)) {
							pNmi.burn();
							Player.getInstance().mNumberOfBurnNmi++;
							checkAchievement(AchievementType.BURN_2, Player.getInstance().mNumberOfBurnNmi, false);
						}
					}
				}
				((FireBall) pUserData).hasShootOneNmi = true;
				mLevelManager.mustRemoveNmis(pNmi, DamageEvents.SPELL_FIRE);
				// In the tutorial, an enemy hit by a fireball during the fireball stage, after the
				// air tutorial is done, ends the tutorial and resets all touch actions.
				if (Player.getInstance().mTutoEnabled) {
					if (Player.getInstance().mTutoState == TutoManager.TUTO_STATE_FIRE_BALL && mTutoManager.hasDoneAirTuto) {
						mLevelManager.displayTutoEnd();
						deleteAllTouchControlsActions();
					}
				}

			} else if (pUserData instanceof Rectangle) {
				pNmi.walk();
			}
			// Impulse damage skips fireball contacts, whose damage was already applied above.
			// Damage is dealt only when the excess over resistance exceeds 1: an impulse of 30
			// gives 6, and with a resistance of 4 it deals 2. The event is CRYSTAL for the door,
			// PIKE_BALL for pike boxes, BREAKABLE for other breakables and VELOCITY for anything
			// else. Each contact point can hit again.
			if (pImpulse != null && !(pUserData instanceof FireBall)) {
				final float[] tab = pImpulse.getNormalImpulses();
				for (final float imp : tab) {
					final float impulsion = imp / 5f;
					if (impulsion > pNmi.mImpulsionResistance) {
						if (impulsion - pNmi.mImpulsionResistance > 1) {
							pNmi.startHit((short) (impulsion - pNmi.mImpulsionResistance));
							if (pUserData instanceof BreakableObject) {
								if (pUserData instanceof Door) {
									mLevelManager.mustRemoveNmis(pNmi, DamageEvents.CRYSTAL);
								} else if (pUserData instanceof PikeBox) {
									mLevelManager.mustRemoveNmis(pNmi, DamageEvents.PIKE_BALL);
								} else {
									mLevelManager.mustRemoveNmis(pNmi, DamageEvents.BREAKABLE);
								}
							} else {
								mLevelManager.mustRemoveNmis(pNmi, DamageEvents.VELOCITY);
							}
							// In the fireball tutorial stage, an enemy killed by impact shows the
							// tutorial end and switches to the fire animation.
							if (Player.getInstance().mTutoEnabled && pNmi.isDead) {
								if (Player.getInstance().mTutoState == TutoManager.TUTO_STATE_FIRE_BALL) {
									hudView.displayTutoEnd();
									mTutoManager.switchToFireAnimation();
								}
							}
						}
					}
				}
			}
			// Posture correction for enemies that are neither shooting nor stopped. A tilted body
			// gets an angular velocity equal to minus its angle, which turns it back upright,
			// except while hit or falling. An enemy still on both axes (below 0.05) and not
			// attacking resumes walking.
			if (pNmi.state != Behavior.SHOOT && pNmi.state != Behavior.STOP) {
				final Body lNmiBody2 = ((Body) pNmi.getUserData());
				if (lNmiBody2 != null) {
					if (lNmiBody2.getAngle() != 0 && pNmi.state != Behavior.HIT && pNmi.state != Behavior.FALL) {
						lNmiBody2.setAngularVelocity(-lNmiBody2.getAngle());
					}
					float x = lNmiBody2.getLinearVelocity().x;
					float y = lNmiBody2.getLinearVelocity().y;
					if (Math.max(Math.abs(x), Math.abs(y)) < 0.05 && pNmi.state != Behavior.ATTACK) {
						pNmi.startWalking();
					}
				}
			}
		}
	}

	/**
	 * Adds the given amount to the player's current score and refreshes the HUD; a negative value
	 * subtracts.
	 */
	public void updateScore(final int pScoreToAdd) {
		Player.getInstance().mCurrentScore = Player.getInstance().mCurrentScore + pScoreToAdd;
		hudView.updateScore(Player.getInstance().mCurrentScore);
	}

	/**
	 * Saves the gold total on every change, not only at the end of the game.
	 */
	public void updateGold(final int pGoldToAdd) {
		Player.getInstance().mGold += pGoldToAdd;
		hudView.updateGold(Player.getInstance().mGold);
		LocalUserData.getInstance().saveGold(Player.getInstance().mGold);
	}

	public void updateCarnageMessage(final String pCarnage, final int pValue) {
		hudView.displayCarnageMessage(pCarnage, pValue);
	}

	/**
	 * Sets mTimerIsRegistered as soon as the timer is built, before registration. When it fires,
	 * and no ice ray is active, it grabs a living non-door breakable or any projectile, or a
	 * living enemy only when the wizard canMoveObjects. It always clears the flag.
	 */
	private TimerHandler getNewTimeHandler(final IAreaShape pFace, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		mTimerIsRegistered = true;
		return new TimerHandler(TIME_MIN_FOR_TELEK, false, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if (!mIceRayActive) {
					// && binds tighter than ||, so the Projectile case is accepted without an
					// isDead check.
					if ((pFace instanceof BreakableObject && !(pFace instanceof Door) && !((BreakableObject) pFace).isDead || pFace instanceof Projectile)) {
						mMouseJointActive = createMouseJoint(pFace, pTouchAreaLocalX, pTouchAreaLocalY);
					} else if (mLevelManager.mWizard.canMoveObjects() && pFace instanceof Nmi && !((Nmi) pFace).isDead) {
						mMouseJointActive = createMouseJoint(pFace, pTouchAreaLocalX, pTouchAreaLocalY);
					}
				}
				mTimerIsRegistered = false;
			}
		});
	}

	/**
	 * Non-repeating. It launches the ice ray only if, after the hold delay, no drag, crate, HUD
	 * button or item pick has started and the ray is not already active.
	 */
	private TimerHandler getIceRayTimerHandler() {
		return new TimerHandler(TIME_MIN_FOR_ICE_RAY, false, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if (mMouseJointActive == null && !mHaveCreatedCrate && !mHaveTouchHUDButton && !mIceRayActive && !mHavePickItem) {
					mLevelManager.mWizard.launchIceRay();
					mIceRayActive = true;
				}
			}
		});
	}

	/**
	 * Touches are ignored before the physics world exists, after game over and while mOtherInput
	 * is set. The method always returns false.
	 */
	@Override
	public boolean onSceneTouchEvent(final Scene scene, final TouchEvent pSceneTouchEvent) {
		if (mPhysicsWorld != null && !isGameOver && !mOtherInput) {
			switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_CANCEL :
				case TouchEvent.ACTION_OUTSIDE :
					deleteAllTouchControlsActions();
					break;
				case TouchEvent.ACTION_DOWN :
					// Every ACTION_DOWN asks the wizard to launch a fireball at the touch point
					// and, when spellIcePowerLevel is at least 0, restarts the ice ray delay.
					mLevelManager.mWizard.launchFireball(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
					if (mLevelManager.mWizard.mWizardStats.spellIcePowerLevel >= 0) {
						unregisterUpdateHandler(mIceRayTimer);
						mIceRayTimer = getIceRayTimerHandler();
						this.registerUpdateHandler(mIceRayTimer);
					}
					if (mTutoManager != null) {
						mTutoManager.hideHandAndTarget();
					}
					break;
				// A drag takes priority: if the dragged entity has died, all actions are reset and
				// the move is dropped. Otherwise the touch point is converted from pixels to
				// meters for the joint target, and the thunderbolt follows the body's position
				// converted back to pixels.
				case TouchEvent.ACTION_MOVE :
					if (mMouseJointActive != null) {
						if (mMouseJointActive.getBodyB().getUserData() instanceof EntityObject) {
							EntityObject lEntityObject = (EntityObject) mMouseJointActive.getBodyB().getUserData();
							if (lEntityObject.isDead) {
								deleteAllTouchControlsActions();
								break;
							}
						}
						final Vector2 vec = Vector2Pool.obtain(pSceneTouchEvent.getX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, pSceneTouchEvent.getY() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
						mMouseJointActive.setTarget(vec);
						Vector2Pool.recycle(vec);
						mLevelManager.mWizard.moveThunderBolt(mMouseJointActive.getBodyB().getPosition().x * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, mMouseJointActive.getBodyB().getPosition().y
								* PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
					} else if (mIceRayActive && !mHaveCreatedCrate && !mHaveTouchHUDButton) {
						mLevelManager.mWizard.moveIceRay(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
					} else if (mHaveCreatedCrate || mHaveTouchHUDButton) {
						mLevelManager.mWizard.moveCrateCreationAnim(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
					}
					break;
				// Releasing a drag drops a held enemy with startFalling and destroys the joint at
				// once, so the deferred destroy in deleteAllTouchControlsActions finds it null. In
				// crate mode a crate is created. After a HUD button, ice ray, drag or item pick
				// nothing happens; any other tap reloads a fireball.
				case TouchEvent.ACTION_UP :
					if (mMouseJointActive != null) {
						if (nmiSelected != null) {
							nmiSelected.startFalling();
							nmiSelected = null;
						}
						mPhysicsWorld.destroyJoint(mMouseJointActive);
						mMouseJointActive = null;
					} else if (mHaveCreatedCrate) {
						mLevelManager.mWizard.createCrate(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
					} else if (mHaveTouchHUDButton || mIceRayActive || mHaveCreatedTelek || mHavePickItem) {
						// Rien faire
					} else {
						mLevelManager.mWizard.getNewFireBall();
					}
					if (mTutoManager != null) {
						mTutoManager.showHandAndTarget();
					}
					deleteAllTouchControlsActions();
					break;
			}
		}
		return false;
	}

	/**
	 * Permet de delete toutes les actions sencer sur des object
	 */
	public void deleteAllTouchControlsActions() {
		mLevelManager.mWizard.stopFireBall();
		mHaveCreatedCrate = false;
		mIceRayActive = false;
		mHaveCreatedTelek = false;
		mHavePickItem = false;
		mLevelManager.mWizard.stopIceRay();
		mLevelManager.mWizard.stopThunderBolt();
		unregisterUpdateHandler(mTouchDownTimer);
		unregisterUpdateHandler(mIceRayTimer);
		mTimerIsRegistered = false;
		mHaveTouchHUDButton = false;
		// The joint is destroyed on the update thread rather than in the caller's context. The
		// null check is repeated inside because the field may already have been cleared by the
		// time the runnable runs.
		if (mMouseJointActive != null) {
			MainActivity.getInstance().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					if (mMouseJointActive != null) {
						mPhysicsWorld.destroyJoint(mMouseJointActive);
					}
					mMouseJointActive = null;
				}
			});
		}
	}

	/**
	 * Only down and move events count, and only while nothing is being dragged, no ice ray is
	 * active and no crate is in progress. An item touch is consumed with a grab sound. Any other
	 * area schedules the touch-down timer unless one is pending, then returns false so the scene
	 * listener still gets the event.
	 */
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (pSceneTouchEvent.isActionMove() || pSceneTouchEvent.isActionDown()) {
			if (mMouseJointActive == null && !mIceRayActive && !mHaveCreatedCrate) {
				final IAreaShape lFace = (IAreaShape) pTouchArea;
				if (lFace instanceof ItemObject) {
					mHavePickItem = true;
					SoundManager.getInstance().playSound(Sounds.GRAB.getId());
					return true;
				} else if (!mTimerIsRegistered) {
					this.unregisterUpdateHandler(mTouchDownTimer);
					mTouchDownTimer = getNewTimeHandler(lFace, pTouchAreaLocalX, pTouchAreaLocalY);
					this.registerUpdateHandler(mTouchDownTimer);
				}
			}
		}
		return false;
	}

	/**
	 * A dragged object is released before removal, so no joint stays attached to the removed body.
	 * For ice blocks, the level manager's ice block count is decremented 0.2 seconds later on the
	 * update thread.
	 */
	public void removeBreakableObject(final BreakableObject pBreakableObject) {
		if (mMouseJointActive != null) {
			if (mMouseJointActive.getBodyB().getUserData() == pBreakableObject) {
				deleteAllTouchControlsActions();
			}
		}
		mLevelManager.mWizard.removeBreakableObject(pBreakableObject, this);
		if (pBreakableObject instanceof IceBlock) {
			this.registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					MainActivity.getInstance().runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							mLevelManager.mNumberOfIceBlock--;
						}
					});
				}
			}));
		}
	}

	public void removeProjectile(final Projectile pProjectile) {
		mLevelManager.removeObject(pProjectile);
	}

	public void removeItemObject(final ItemObject pItemObject) {
		mLevelManager.removeObject(pItemObject);
	}

	/**
	 * The touch offset from the shape's center is converted to meters. The ground body is moved
	 * there, and the target is the world point of that offset on the grabbed body, so the joint
	 * pulls the body by the touched spot: a 64-wide shape touched at local x 48 gives a +16 px
	 * offset.
	 */
	public MouseJoint createMouseJoint(final IAreaShape pFace, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (pFace instanceof Nmi) {
			nmiSelected = (Nmi) pFace;
			nmiSelected.startTelek();
		}
		if (mVibrator != null) {
			mVibrator.vibrate(Constants.VIBRATOR_CREATE_MOUSE_JOINT);
		}
		mLevelManager.mWizard.stopFireBall();
		final Body lFaceBody = (Body) pFace.getUserData();
		final MouseJointDef lMouseJointDef = new MouseJointDef();
		final Vector2 localPoint = Vector2Pool.obtain((pTouchAreaLocalX - pFace.getWidth() * 0.5f) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, (pTouchAreaLocalY - pFace.getHeight() * 0.5f) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
		mGroundBody.setTransform(localPoint, 0);
		lMouseJointDef.bodyA = mGroundBody;
		lMouseJointDef.bodyB = lFaceBody;
		// The high damping and frequency make the body follow the finger closely. The wizard's air
		// max force limits how hard the joint can pull, and collideConnected lets the body still
		// collide with the anchor body.
		lMouseJointDef.dampingRatio = 10f;
		lMouseJointDef.frequencyHz = 100;
		lMouseJointDef.maxForce = mLevelManager.mWizard.mWizardStats.getSpellAirMaxForce();
		lMouseJointDef.collideConnected = true;
		lMouseJointDef.target.set(lFaceBody.getWorldPoint(localPoint));
		Vector2Pool.recycle(localPoint);
		mLevelManager.mWizard.createThunderBolt(pFace.getX() + pFace.getWidth() / 2, pFace.getY() + pFace.getHeight() / 2);
		// Marks a drag in progress so that ACTION_UP reloads no fireball.
		mHaveCreatedTelek = true;
		return (MouseJoint) mPhysicsWorld.createJoint(lMouseJointDef);
	}

	/**
	 * When AchievementManager reports the achievement reached for the given value, this shows the
	 * unlock message, plays the notification sound and saves the player.
	 */
	public void checkAchievement(final AchievementType pAchievementType, final int pValue, final boolean pCumulative) {
		if (AchievementManager.getInstance().isAchieved(pAchievementType, pValue, pCumulative)) {
			final AchievementMessage lAchievementMessage = new AchievementMessage(MainActivity.getInstance().getResources().getString(R.string.achievement_unlock) + " " + pAchievementType.getName(),
					Fonts.TITLE.getTextureId(), pAchievementType.getTextureId(), 2f);
			lAchievementMessage.setScaleImage(0.5f);
			createAchievement(lAchievementMessage);
			SoundManager.getInstance().playSound(Sounds.NOTIFICATION.getId());
			LocalUserData.getInstance().savePlayer(Player.getInstance());
		}
	}

	/**
	 * Three achievements share mNumberOfCarnage as their counter; the other two use the ingenior
	 * and crush carnage totals.
	 */
	public void checkCarnageAchievement() {
		// Achievements
		checkAchievement(AchievementType.KILLOC, Player.getInstance().mNumberOfCarnage, false);
		checkAchievement(AchievementType.KANARGIA, Player.getInstance().mNumberOfCarnage, false);
		checkAchievement(AchievementType.APOKALIX, Player.getInstance().mNumberOfCarnage, false);
		checkAchievement(AchievementType.PIKPEEK, Player.getInstance().mNumberOfCarnageIngenior, false);
		checkAchievement(AchievementType.IGOR_CRUSH, Player.getInstance().mNumberOfCarnageCrush, false);
	}

	/**
	 * Restores zoom 1 and the camera center set for menus, undoing the constructor's 1.2 zoom on
	 * the door, and stops the chaman song.
	 */
	@Override
	public void saveData() {
		((SmoothCamera) MainActivity.getInstance().getEngine().getCamera()).setZoomFactorDirect(1);
		((SmoothCamera) MainActivity.getInstance().getEngine().getCamera()).setCenterDirect(GameScene.CAMERA_WIDTH / 2, GameScene.CAMERA_HEIGHT / 2);
		SoundManager.getInstance().stopSound(Sounds.CHAMAN_SONG.getId());
	}

}
