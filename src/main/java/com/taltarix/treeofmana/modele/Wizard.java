/*
 * Builds the player's wizard sprite from the equipped hat, orb, pet and rune, and in a game scene
 * casts its spells: pooled fire balls, an ice ray that freezes enemies it hits, a thunder bolt
 * that follows the touch, and previewed crates. Equipment bonuses are summed into a per-element
 * modifier array that WizardStats reads for every spell value. The launch and move calls store the
 * latest touch point in mTargetX/mTargetY, and the repeating timers read it on each tick. init(),
 * run when displayAppearsAnim finishes, sets the orb origin and creates the ray and bolt, so it
 * must run before any spell call. Fire balls, crates and ice blocks are handed out from pools, and
 * removeFireBall and removeBreakableObject put them back.
 */
package com.taltarix.treeofmana.modele;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.taltarix.treeofmana.controller.TutoManager;
import com.taltarix.treeofmana.modele.achievement.AchievementType;
import com.taltarix.treeofmana.modele.equipement.InventoryItemType;
import com.taltarix.treeofmana.modele.equipement.Pet;
import com.taltarix.treeofmana.modele.nmi.DamageEvents;
import com.taltarix.treeofmana.modele.nmi.Nmi;
import com.taltarix.treeofmana.modele.objects.Balloon;
import com.taltarix.treeofmana.modele.objects.BreakableObject;
import com.taltarix.treeofmana.modele.objects.CloudBox;
import com.taltarix.treeofmana.modele.objects.Crate;
import com.taltarix.treeofmana.modele.objects.ExplosionBox;
import com.taltarix.treeofmana.modele.objects.IceBlock;
import com.taltarix.treeofmana.modele.objects.IronBox;
import com.taltarix.treeofmana.modele.spells.FireBall;
import com.taltarix.treeofmana.modele.spells.IceRay;
import com.taltarix.treeofmana.modele.spells.MegaAttack;
import com.taltarix.treeofmana.modele.spells.ThunderBolt;
import com.taltarix.treeofmana.scene.CharacterSheetScene;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;
import com.taltarix.treeofmana.texture.GameTextureManager;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.view.CarnageBar;
import com.taltarix.tuesdayengine.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.QuadraticBezierCurveMoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;
import org.andengine.util.modifier.ease.EaseElasticOut;
import org.andengine.util.modifier.ease.EaseExponentialOut;

public class Wizard extends Sprite {

	// ===========================================================
	// Constants
	// ===========================================================

	private final float FIRE_SPELL_VELOCITY_MODIFIER = 48.0f;
	/**
	 * Vertical lift in pixels applied to every crate position. For a touch at y = 300 the crate is
	 * placed at y = 275.
	 */
	private final float CRATE_Y_MODIFIER = 25.0f;

	// ===========================================================
	// Fields
	// ===========================================================

	public WizardStats mWizardStats;

	/**
	 * Set only when equipment slot 2 holds an item, and attached as a child so it moves with the
	 * wizard.
	 */
	public Pet mPet;
	/**
	 * Created only when no game scene is set, so it appears on the character sheet and never in a
	 * level.
	 */
	public Sprite mRuneActivated;
	private Sprite mHat;
	/**
	 * Rest height of the hat. The shot animation bounces the hat 10 px above it and back.
	 */
	private float mHatY;
	/**
	 * Its centre, offset by the wizard position, is the origin of every spell (mXInit/mYInit).
	 */
	private Sprite mOrb;

	/**
	 * Wizard X at init time. The recoil animation always returns here, which undoes any drift from
	 * earlier recoils.
	 */
	private float mXWizardStartPos;

	public CarnageBar mCarnageBar;

	/**
	 * Null when built from the character sheet. Every spell, pool and crate method dereferences
	 * it, so those need the GameScene constructor.
	 */
	private GameScene mParentScene;
	/**
	 * Fire balls that have exploded and wait to be reused. getNewFireBall takes from it only while
	 * it holds two or more.
	 */
	private ArrayList<FireBall> poolOfWaitingFireBalls;
	/**
	 * Crates returned by removeBreakableObject. They keep their physics bodies and touch
	 * registration, so reuse only repositions them.
	 */
	public ArrayList<Crate> poolOfWaitingCrates;
	/**
	 * Ice blocks returned by removeBreakableObject for reuse by getNewIceBlock.
	 */
	private ArrayList<IceBlock> poolOfIceBlock;

	/**
	 * Scene coordinates of the orb centre, computed in init(). Fire balls, the ice ray and the
	 * thunder bolt all start here.
	 */
	private float mXInit;
	private float mYInit;

	public Set<AnimatedSprite> mFireBallExplosionList;

	// TimerHandler
	private TimerHandler mFireBallTimerHandler;
	/**
	 * Replaced on each launchIceRay call. stopIceRay unregisters only the latest one.
	 */
	private TimerHandler mIceRayTimerHandler;
	/**
	 * Last target point, shared by fire, ice and thunder. A timer firing later aims wherever the
	 * last move call pointed.
	 */
	private float mTargetX;
	private float mTargetY;

	public IceRay mIceRay;
	private ThunderBolt mThunderBolt;

	protected boolean mFireBallTimerRateIsOver;

	public MegaAttack mMegaAttack;

	/**
	 * Repeating handler that keeps the thunder bolt on the current target. createThunderBolt
	 * replaces it, stopThunderBolt unregisters it.
	 */
	private TimerHandler mThunderBoltTimerHandler;

	/**
	 * Crate shown semi-transparent while the player drags it. It lives from
	 * displayCrateCreationAnim until createCrate either places it or destroys it.
	 */
	private Crate mTemporaryCrate;

	/***
	 * Equipement attribute
	 */
	public short[] mEquipementListModificator = new short[4];
	/**
	 * Cached from WizardStats in the GameScene constructor. New fire balls get this damage, and
	 * later equipment changes do not update it.
	 */
	private short fireBallDamage;
	public float fireBallFireRate;
	private float iceRayFireRate;

	// ===========================================================
	// Constructors
	// ===========================================================

	/**
	 * Constructeur
	 * 
	 * @param pX
	 *            Position initial en X
	 * @param pY
	 *            Position initiale en Y
	 * @param pParentScene
	 *            Scene dans laquelle se passe le jeu
	 */

	public Wizard(final float pX, final float pY,
			final CharacterSheetScene pParentScene) {
		// Character-sheet variant: the scene argument is not stored, so mParentScene stays null.
		// That lets updateEquippedItems show the rune, and no pools, ray or mega attack are
		// created.
		super(
				pX,
				pY,
				GameTextureManager.getInstance(MainActivity.getInstance())
						.getTexture(Textures.WIZARD.getTextureId()),
				MainActivity.getInstance().getVertexBufferObjectManager());

		mWizardStats = new WizardStats();
		// Passing -1 matches no category, so no equipment piece plays the pop-in animation.
		updateEquippedItems(-1);
		// The bar's maximum comes from the stats. On the sheet it always starts empty.
		mCarnageBar = new CarnageBar(mWizardStats.getCarnagePoints());
		mCarnageBar.updateCurrentValue(0);
	}

	/**
	 * In-level variant: the scene must be stored before updateEquippedItems runs, which keeps the
	 * rune out of the level.
	 */
	public Wizard(final float pX, final float pY, final GameScene pParentScene) {
		super(
				pX,
				pY,
				GameTextureManager.getInstance(MainActivity.getInstance())
						.getTexture(Textures.WIZARD.getTextureId()),
				MainActivity.getInstance().getVertexBufferObjectManager());

		this.mParentScene = pParentScene;
		this.poolOfWaitingFireBalls = new ArrayList<FireBall>();
		this.poolOfWaitingCrates = new ArrayList<Crate>();
		this.poolOfIceBlock = new ArrayList<IceBlock>();

		mWizardStats = new WizardStats();
		// Fills mEquipementListModificator, so it must run before the spell values below are read
		// from it.
		updateEquippedItems(-1);

		mFireBallExplosionList = new HashSet<AnimatedSprite>();

		// Slot 0 holds the fire bonus and slot 1 the ice bonus. Each value is computed once here
		// and stays fixed while the wizard exists.
		fireBallDamage = mWizardStats
				.getSpellFireballDamage(mEquipementListModificator[0]);
		fireBallFireRate = mWizardStats
				.getSpellFireballRate(mEquipementListModificator[0]);
		iceRayFireRate = mWizardStats
				.getSpellIceRayRate(mEquipementListModificator[1]);

		// init carnage bar
		mCarnageBar = new CarnageBar(mWizardStats.getCarnagePoints());
		// The carnage hat gives the bar a head start of HAT_CARNAGE_MODIFICATOR. Without that hat
		// the bar starts at zero.
		mCarnageBar
				.updateCurrentValue(Player.getInstance()
						.isEquippedWith(InventoryItemType.HAT_CARNAGE.mId) ? Constants.HAT_CARNAGE_MODIFICATOR
						: 0);

		// Init mega attack
		this.mMegaAttack = new MegaAttack(0, 0, mParentScene);
		// The mega attack is created at the scene origin and attached to the scene, not to the
		// wizard, so it does not follow the wizard's movement.
		mParentScene.attachChild(mMegaAttack);

		/**
		 * if the player is playing in dark world, change colors
		 */
		if (Player.getInstance().mDarkWorld) {
			// mHat and mOrb are never null here, because updateEquippedItems always creates both
			// before this point.
			this.setColor(Color.BLACK);
			if (mPet != null) {
				mPet.setColor(Color.BLACK);
			}
			mHat.setColor(Color.BLACK);
			mOrb.setColor(Color.BLACK);
		}
	}

	/**
	 * Must run after the wizard reaches its final position, because every spell origin is taken
	 * from the current coordinates. Example: wizard x = 100, orb x = -30, orb width = 40 gives
	 * mXInit = 100 - 30 + 20 = 90.
	 */
	public void init() {
		this.mXWizardStartPos = getX();
		this.mXInit = this.getX() + mOrb.getX() + mOrb.getWidth() / 2;
		this.mYInit = this.getY() + mOrb.getY() + mOrb.getHeight() / 2;

		// Both beams start with zero length at the orb and stay hidden until a launch or create
		// call shows them. The ice beam's level includes the ice equipment bonus.
		this.mIceRay = new IceRay(this.mXInit, this.mYInit, this.mXInit,
				this.mYInit, mWizardStats.getSpellIceLevel(mEquipementListModificator[1]),
				mParentScene.mVertexBufferObjectManager);

		this.mThunderBolt = new ThunderBolt(this.mXInit, this.mYInit,
				this.mXInit, this.mYInit, 1,
				mParentScene.mVertexBufferObjectManager);
		mThunderBolt.setVisible(false);

		mParentScene.attachChild(mThunderBolt);
		mParentScene.attachChild(mIceRay);
		this.mIceRay.setVisible(false);
		// Field set to true here, after the ray and bolt are created.
		this.mFireBallTimerRateIsOver = true;
	}

	/**
	 * Update the equipped items and display it
	 * 
	 * @param pCategory
	 *            the category updated
	 */
	public void updateEquippedItems(int pCategory) {

		// The old pieces are queued for removal rather than detached at once, so they can still
		// draw until the activity processes its removal queue.
		if (mHat != null) {
			MainActivity.getInstance().addEntityToRemove(mHat);
		}

		if (mOrb != null) {
			MainActivity.getInstance().addEntityToRemove(mOrb);
		}

		if (mPet != null) {
			MainActivity.getInstance().addEntityToRemove(mPet);
		}

		if (mRuneActivated != null) {
			MainActivity.getInstance().addEntityToRemove(mRuneActivated);
		}

		// Equipment slots 0, 1 and 2 are hat, orb and pet. A negative slot falls back to the
		// default hat or orb texture, and to no pet.
		if (Player.getInstance().mInventoryItemsEquiped[0] >= 0) {
			mHat = new Sprite(0, 0,
					MainActivity.getInstance().getTexture(
							InventoryItemType
									.getTextureId(Player.getInstance().mInventoryItemsEquiped[0])),
					MainActivity.getInstance().getVertexBufferObjectManager());
		} else {
			mHat = new Sprite(
					0,
					0,
					MainActivity.getInstance().getTexture(
							Textures.HAT_00.getTextureId()),
					MainActivity.getInstance().getVertexBufferObjectManager());
		}
		mHatY = -20;
		mHat.setPosition(-2, mHatY);

		// pCategory picks which piece just changed: 0 hat, 1 orb, 2 pet, 3 rune. That piece pops
		// in by scaling from 5 down to 1 over half a second.
		if (pCategory == 0) {
			mHat.registerEntityModifier(new ScaleModifier(.5f, 5, 1,
					EaseExponentialOut.getInstance()));
		}

		if (Player.getInstance().mInventoryItemsEquiped[1] >= 0) {

			mOrb = new Sprite(0, 0,
					MainActivity.getInstance().getTexture(
							InventoryItemType
									.getTextureId(Player.getInstance().mInventoryItemsEquiped[1])),
					MainActivity.getInstance().getVertexBufferObjectManager());
		} else {
			mOrb = new Sprite(0, 0, MainActivity.getInstance().getTexture(
							Textures.ORBE_00.getTextureId()),
					MainActivity.getInstance().getVertexBufferObjectManager());
		}

		// The orb sits to the left of the wizard by three quarters of its own width. A 40 px orb
		// is placed at x = -30.
		float orbX = - 3 * mOrb.getWidth() / 4;
		float orbY = 18;
		mOrb.setPosition(orbX, orbY);

		if (pCategory == 1) {
			mOrb.registerEntityModifier(new ScaleModifier(.5f, 5, 1,
					EaseExponentialOut.getInstance()));
		}

		// The pet is positioned relative to the wizard's size, three quarters of its width and
		// height up and left. It starts its stand animation from that Y.
		if (Player.getInstance().mInventoryItemsEquiped[2] >= 0) {
			mPet = new Pet(
					- 3 * this.getWidth() / 4, -3 * this.getHeight() / 4,
					InventoryItemType.values()[Player.getInstance().mInventoryItemsEquiped[2]],
					MainActivity.getInstance().getVertexBufferObjectManager());
			this.attachChild(mPet);

			if (pCategory == 2) {
				mPet.registerEntityModifier(new ScaleModifier(.5f, 5, 1,
						EaseExponentialOut.getInstance()));
			}

			mPet.playStandAnimation(mPet.getY());
		}

		/**
		 * add items to the wizard
		 */
		this.attachChild(mHat);
		// Hat and orb are attached after the pet, so they draw on top of it.
		this.attachChild(mOrb);

		// The rune is shown only on the character sheet, where mParentScene is null, and only when
		// a skill is equipped.
		if (Player.getInstance().mSkillEquiped >= 0 && mParentScene == null) {
			mRuneActivated = new Sprite(0, 0, MainActivity.getInstance()
					.getTexture(
							AchievementType.values()[Player.getInstance().mSkillEquiped]
									.getTextureId()), MainActivity
					.getInstance().getVertexBufferObjectManager());
			attachChild(mRuneActivated);
			// Its z-index is set below the wizard's and the children re-sorted, so the rune draws
			// behind the other equipment.
			this.mRuneActivated.setZIndex(getZIndex() - 1);
			sortChildren();
			
			// Centred on the wizard's sprite, relative to its own top-left.
			mRuneActivated.setPosition(this.getWidth() / 2
					- mRuneActivated.getWidth() / 2, this.getHeight() / 2
					- mRuneActivated.getHeight() / 2);

			// Endless slow breathing: scale 1 to 0.9 and back, three seconds each way.
			mRuneActivated.registerEntityModifier(new LoopEntityModifier(
					new SequenceEntityModifier(new ScaleModifier(3, 1, .9f),
							new ScaleModifier(3, .9f, 1))));
			if (pCategory == 3) {
				mRuneActivated.registerEntityModifier(new ScaleModifier(.5f, 5,
						1, EaseExponentialOut.getInstance()));
			}
		}

		/**
		 * Calculate bonus equipement
		 */
		for (int i = 0; i < 3; i++) {
			// Slots 0 to 2 are fire, ice and earth bonuses and are rebuilt from scratch here. Slot
			// 3 is never written here.
			mEquipementListModificator[i] = 0;
		}
		// Every equipped slot contributes its fire bonus. Ice and earth bonuses count only once
		// that element has a level above zero.
		for (short itemEquiped : Player.getInstance().mInventoryItemsEquiped) {
			mEquipementListModificator[0] += InventoryItemType
					.getFireModificator(itemEquiped);

			if (mWizardStats.mLevelWater > 0) {
				mEquipementListModificator[1] += InventoryItemType
						.getIceModificator(itemEquiped);
			}

			if (mWizardStats.mLevelEarth > 0) {
				mEquipementListModificator[2] += InventoryItemType
						.getEarthModificator(itemEquiped);
			}
		}

		// An equipped skill adds one shared modificator to fire, and to ice and earth under the
		// same unlocked-element rule.
		if (Player.getInstance().mSkillEquiped >= 0) {
			int modificator = AchievementType.getSpellLevelModificator(Player
					.getInstance().getSkillEquiped());
			mEquipementListModificator[0] += modificator;

			if (mWizardStats.mLevelWater > 0) {
				mEquipementListModificator[1] += modificator;
			}

			if (mWizardStats.mLevelEarth > 0) {
				mEquipementListModificator[2] += modificator;
			}
		}

		// Pushes the freshly summed modifiers into the stats. Any cached values such as
		// fireBallDamage are not recomputed.
		updatePowerLevels();
	}

	/**
	 * Fires toward the stored target from the orb origin. This is the form the fire-ball timers
	 * use.
	 */
	public FireBall getNewFireBall() {
		return getNewFireBall(mTargetX, mTargetY, mXInit, mYInit);
	}

	/**
	 * Returns null without shooting once the game is over. Otherwise it returns a ball already
	 * moving toward the destination at a fixed speed.
	 */
	public FireBall getNewFireBall(final float pDestX, final float pDestY,
			final float pInitX, final float pInitY) {
		FireBall lFireBall = null;
		if (canShootFireBall()) {
			float vitX = 0;
			float vitY = 0.0f;
			float ratio = 0.0f;

			// Signs come from comparing destination and origin. An equal coordinate counts as
			// positive.
			final float yI = pDestY < pInitY ? -1 : 1;
			final float xI = pDestX < pInitX ? -1 : 1;
			// abs((x2-x1)/(y2-y1))
			ratio = Math.abs((pDestX - pInitX) / (pDestY - pInitY));

			// The components split a fixed speed of 48 by the ratio |dx/dy|. With dx = 30 and dy =
			// 40 the ratio is 0.75, which gives vitY = 48/1.25 = 38.4 and vitX = 48/1.6667 = 28.8,
			// a vector of length 48.
			vitY = (float) (FIRE_SPELL_VELOCITY_MODIFIER / Math.sqrt(1
					+ Math.pow(ratio, 2.0f)));
			// Taken from the inverse ratio, so a level target (infinite ratio) gives the full speed.
			vitX = (float) (FIRE_SPELL_VELOCITY_MODIFIER / Math.sqrt(1
					+ Math.pow(1 / ratio, 2.0f)));

			vitX = vitX * xI;
			vitY = vitY * yI;

			Vector2 direction = new Vector2(vitX, vitY);

			// Pooled balls are reused only when two or more are waiting. A reused ball gets its
			// direction through initDisplay and keeps its existing body and connector.
			if (poolOfWaitingFireBalls.size() > 1) {
				lFireBall = poolOfWaitingFireBalls.get(0);
				lFireBall.initDisplay(pInitX, pInitY, direction);
				poolOfWaitingFireBalls.remove(0);
			} else {

				// A new ball is attached to the scene and gets its tail before its body is built.
				lFireBall = new FireBall(pInitX, pInitY, fireBallDamage);

				mParentScene.attachChild(lFireBall);
				lFireBall.initTail(mParentScene);

				// create physic body
				final Body boxBody = PhysicsFactory.createBoxBody(
						mParentScene.mPhysicsWorld, lFireBall,
						BodyDef.BodyType.DynamicBody,
						MagicalWorld.FIREBALL_FIXTURE_DEF);
				// The sprite and the body point at each other, so contact handling and removal can
				// find one from the other.
				lFireBall.setUserData(boxBody);
				boxBody.setUserData(lFireBall);

				// add physic connector
				mParentScene.mPhysicsWorld
						.registerPhysicsConnector(new PhysicsConnector(
								lFireBall, boxBody, true, true));

				// Only new balls get their velocity here. Reused ones receive the direction
				// through initDisplay.
				boxBody.setLinearVelocity(direction);
			}

			// The sound and the shot animation play whether the ball was reused or newly built.
			SoundManager.getInstance().playSound(
					Sounds.FIRE_BALL_SHOT.getId());

			// display animation of hat and orb
			displayShootAnimation();
			final FireBall fireBall = lFireBall;
			// The ball and its tail are shown a hundredth of a second later, after the physics
			// connector has moved the sprite to its start position.
			registerUpdateHandler(new TimerHandler(.01f, new ITimerCallback() {

				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					fireBall.setVisible(true);
					fireBall.displayTail();

				}
			}));

		}

		return lFireBall;
	}

	/**
	 * Clears all modifiers on the wizard, the orb and the hat before starting the recoil, so rapid
	 * shots restart the animation instead of stacking.
	 */
	private void displayShootAnimation() {
		clearEntityModifiers();
		registerEntityModifier(new MoveXModifier(.1f, mXWizardStartPos + 5,
				mXWizardStartPos));

		mOrb.clearEntityModifiers();
		mOrb.registerEntityModifier(new ScaleModifier(.1f, 1.3f, 1,
				EaseBounceOut.getInstance()));

		mHat.clearEntityModifiers();
		// The hat jumps 10 px above its rest height and drops back in 0.1 s.
		mHat.registerEntityModifier(new MoveYModifier(.1f, mHatY - 10, mHatY));
	}

	/**
	 * Définit la destination de la boule de feu
	 * 
	 * @param pX
	 *            la position en X
	 * @param pY
	 *            la position en Y
	 */
	public void launchFireball(final float pX, final float pY) {
		// Only stores the target. Shots read it when they are created, so the next timer tick aims
		// here.
		this.mTargetX = pX;
		this.mTargetY = pY;
	}

	/**
	 * Same effect as launchFireball. Dragging just retargets future shots.
	 */
	public void moveFireBall(float pX, float pY) {
		this.mTargetX = pX;
		this.mTargetY = pY;
	}

	/**
	 * Stops automatic fire. Balls already in flight are unaffected.
	 */
	public void stopFireBall() {
		unregisterUpdateHandler(this.mFireBallTimerHandler);
	}

	/**
	 * One-shot timer: after 0.16 s it fires a single ball, then replaces itself with a repeating
	 * timer at the current fire rate.
	 */
	private TimerHandler launchFireballTimerHandlerFirstTime() {
		return new TimerHandler(.16f, false, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				getNewFireBall();
				// The field still refers to this first handler here, so that handler is
				// unregistered before the field is overwritten with the repeating one.
				unregisterUpdateHandler(mFireBallTimerHandler);
				mFireBallTimerHandler = launchFireballTimerHandler(fireBallFireRate);
				registerUpdateHandler(mFireBallTimerHandler);
			}
		});
	}

	/**
	 * Auto-resetting timer that fires one ball every pTimer seconds until stopFireBall unregisters
	 * it.
	 */
	private TimerHandler launchFireballTimerHandler(final float pTimer) {
		return new TimerHandler(pTimer, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				getNewFireBall();
			}
		});
	}

	/**
	 * Game over is the only condition checked. There is no cooldown or mana check here.
	 */
	private boolean canShootFireBall() {
		return !(this.mParentScene.isGameOver);
	}

	/**
	 * Dead balls are ignored, so a ball is exploded and pooled at most once.
	 */
	public void removeFireBall(final FireBall pFireBall) {

		if (!pFireBall.isDead) {
			pFireBall.explode(this);
			this.poolOfWaitingFireBalls.add(pFireBall);
		}
	}

	/**
	 * Encases the given enemy in an ice block centred on it. The block is reused from the pool
	 * when one is available and is popped in with a short elastic scale.
	 */
	public IceBlock getNewIceBlock(final Nmi pNmi) {

		IceBlock lIceBlock;

		final Body boxBody;
		if (poolOfIceBlock.size() > 0) {
			lIceBlock = poolOfIceBlock.get(0);
			poolOfIceBlock.remove(0);
			// A pooled block is given the enemy's current animation frame and re-registered for
			// touch before it is centred on the enemy.
			lIceBlock.addNmi(pNmi.getTiledTextureRegion().getTextureRegion(
					pNmi.getCurrentTileIndex()), pNmi);
			mParentScene.registerTouchArea(lIceBlock);
			lIceBlock.initDisplay(
					pNmi.getX() + pNmi.getWidth() / 2 - lIceBlock.getWidth()
							/ 2,
					pNmi.getY() + pNmi.getHeight() / 2 - lIceBlock.getHeight()
							/ 2);
			boxBody = (Body) lIceBlock.getUserData();

			// A pooled block might still be held by the touch drag joint. That joint is destroyed
			// so the block does not stay attached to the player's finger.
			if (mParentScene.mMouseJointActive != null && mParentScene.mMouseJointActive.getBodyB() == boxBody) {
				mParentScene.mPhysicsWorld.destroyJoint(mParentScene.mMouseJointActive);
				mParentScene.mMouseJointActive = null;
			}
		} else {
			// A new block gets its own dynamic body. Sleeping is disabled so the body keeps being
			// simulated while at rest, and its damage text, damage sprite and gauge go on the HUD.
			lIceBlock = new IceBlock(pNmi.getX() + pNmi.getWidth() / 2,
					pNmi.getY() + pNmi.getHeight() / 2, pNmi
							.getTiledTextureRegion().getTextureRegion(
									pNmi.getCurrentTileIndex()), pNmi);

			// create physic body
			boxBody = PhysicsFactory.createBoxBody(mParentScene.mPhysicsWorld,
					lIceBlock, BodyDef.BodyType.DynamicBody,
					MagicalWorld.ICE_FIXTURE_DEF);

			// variable setUserData
			lIceBlock.setUserData(boxBody);
			boxBody.setUserData(lIceBlock);
			boxBody.setSleepingAllowed(false);

			mParentScene.registerTouchArea(lIceBlock);

			this.mParentScene.hudView.attachChild(lIceBlock.damageDisplayed);
			this.mParentScene.hudView.attachChild(lIceBlock.damageSprite);
			this.mParentScene.hudView.attachChild(lIceBlock.mGauge);
			
			// attach sprite
			mParentScene.attachChild(lIceBlock);

			// add physic connector
			mParentScene.mPhysicsWorld
					.registerPhysicsConnector(new PhysicsConnector(lIceBlock,
							boxBody, true, true));
		}
		// Both paths start the block with a slight upward velocity and restart its scale from 0 to
		// 1.
		boxBody.setLinearVelocity(0f, -1f);
		lIceBlock.clearEntityModifiers();
		lIceBlock.registerEntityModifier(new ScaleModifier(.5f, 0, 1,
				EaseElasticOut.getInstance()));

		SoundManager.getInstance().playSound(Sounds.ICE_BLOCK_CREATED.getId());
		return lIceBlock;
	}

	/*****************
	 * IceRay
	 ****************/

	public void launchIceRay() {
		launchIceRay(mTargetX, mTargetY);
	}

	/**
	 * Shows a freezing ray at once, then repeats a freezing ray every iceRayFireRate seconds. Each
	 * call replaces the stored handler.
	 */
	public void launchIceRay(final float pX, final float pY) {

		mTargetX = pX;
		mTargetY = pY;

		this.mIceRayTimerHandler = launchIceRayTimerHandler(iceRayFireRate);

		// The immediate ray is drawn before the handler is registered, so its first repeat comes
		// one full interval later.
		createNewIceRay(mTargetX, mTargetY, true);

		this.registerUpdateHandler(this.mIceRayTimerHandler);

		SoundManager.getInstance().playSound(Sounds.ICE_SHOT.getId());
	}

	private TimerHandler launchIceRayTimerHandler(final float pRate) {
		return new TimerHandler(pRate, true, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				createNewIceRay(mTargetX, mTargetY, true);
			}
		});
	}

	/**
	 * Redraws the ray toward the new point without freezing. Freezing happens only on the launch
	 * call and on timer ticks.
	 */
	public void moveIceRay(final float pX, final float pY) {
		this.mTargetX = pX;
		this.mTargetY = pY;

		createNewIceRay(mTargetX, mTargetY, false);
	}

	public void moveIceRay() {
		createNewIceRay(mTargetX, mTargetY, false);
	}

	/**
	 * Unregisters only the last handler created by launchIceRay, then hides the ray and stops its
	 * sound.
	 */
	public void stopIceRay() {
		this.unregisterUpdateHandler(this.mIceRayTimerHandler);
		hideIceRay();
	}

	/**
	 * Draws the ray toward the point and ray-casts along it, stopping at the hits reported by the
	 * physics world. When pMustFreeze is set, an enemy touching the ray's last pike is frozen.
	 * After game over it only hides the ray.
	 */
	public void createNewIceRay(final float pX, final float pY,
			final boolean pMustFreeze) {

		if (!mParentScene.isGameOver) {
			if (!mIceRay.isVisible()) {
				mIceRay.setVisible(true);
				mIceRay.topLine.setVisible(true);
				mIceRay.bottomLine.setVisible(true);
			}

			// Same direction split as the fire ball, scaled to a ray length of 1000 instead of 48.
			final float yI = pY < mYInit ? -1 : 1;
			final float xI = pX < mXInit ? -1 : 1;
			// abs((x2-x1)/(y2-y1))
			float ratio = Math.abs((pX - mXInit) / (pY - mYInit));
			float vitY = (float) (1000.0f / Math.sqrt(1 + Math.pow(ratio, 2)));

			float vitX = (float) (1000.0f / Math.sqrt(1 + Math.pow(1 / ratio, 2)));

			vitX = vitX * xI;
			vitY = vitY * yI;

			// This vector is used as is, both for the drawn end of the ray and as the end point of
			// the ray cast.
			final Vector2 vectEnd = new Vector2(vitX, vitY);

			// The ray is first drawn at full length. Any hit reported below shortens it again.
			mIceRay.move(vectEnd.x, vectEnd.y, pMustFreeze);

			final RayCastCallback rayCast = new RayCastCallback() {
				@Override
				public float reportRayFixture(final Fixture pFixture,
						final Vector2 pPoint, final Vector2 pNormal,
						final float pFraction) {

					final Body body = pFixture.getBody();
					final Object casted = body.getUserData();

					// The hit point is converted from physics units to pixels. Returning pFraction
					// clips the cast there, so each later report is closer and the ray ends at the
					// nearest hit.
					mIceRay.move(pPoint.x * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,
							pPoint.y * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, pMustFreeze);
					// Freezing needs both a freeze pass and contact between the enemy and the
					// ray's last pike.
					if (casted instanceof Nmi && pMustFreeze) {
						if (((Nmi) casted).collidesWith(mIceRay.mLastPikeTarget)) {
							displayShootAnimation();
							freezeNmi((Nmi) casted,
									mWizardStats
											.getSpellIceFrozzenSpeed(mEquipementListModificator[1]));
						}
					}
					// Every dynamic body reported by the cast is pushed with a fixed force of 20
					// toward negative x, even one a closer hit later clips away.
					if (body.getType() == BodyDef.BodyType.DynamicBody) {
						body.applyForce(new Vector2(-20f, 0f), pPoint, true);
					}
					return pFraction;
				}

			};

			// The origin is converted from pixels to physics units before the cast.
			final Vector2 vectInit = new Vector2(mXInit
					/ PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, mYInit
					/ PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);

			mParentScene.mPhysicsWorld.rayCast(rayCast, vectInit, vectEnd);
		} else {
			hideIceRay();
		}
	}

	/**
	 * Applies the ice damage bonus and then the freeze, unless the level's ice-resistance flag is
	 * active, which skips both.
	 */
	public void freezeNmi(final Nmi pNmi, final int pDamage) {
		if (!mParentScene.mLevelManager.mMageResIceActive) {
			
			// freeze damage if upgraded
			if (this.mWizardStats.spellIcePowerLevel >= 1) {
				// Freeze damage exists only once the ice power level reaches 1. The enemy is then
				// passed to the level manager with the freeze damage event.
				pNmi.startHit(mWizardStats.getSpellIceDamage(),
						mParentScene.mLevelManager.mMageResIceActive);
				
				mParentScene.mLevelManager.mustRemoveNmis(pNmi,
						DamageEvents.SPELL_FROZZE);
			}

			// freeze the nmi if it is still alive
			if (!pNmi.isDead && pDamage > 0) {
				// Only enemies still alive after the damage are frozen. A pDamage of zero or less
				// skips the freeze.
				mParentScene.mLevelManager.freeze(pNmi, pDamage);
			}
		}
	}

	/**
	 * Re-enables pike creation so the next launch can create pikes again. Safe to call before
	 * init() has created the ray.
	 */
	public void hideIceRay() {
		if (mIceRay != null) {
			mIceRay.setVisible(false);
			mIceRay.setCanCreatePikes(true);
			SoundManager.getInstance().stopSound(Sounds.ICE_SHOT.getId());
		}
	}

	/**
	 * Always true.
	 */
	public boolean canMoveObjects() {
		return true;
	}

	/*****************
	 * ThunderBolt
	 ****************/

	public void createThunderBolt(final float pX, final float pY) {
		// The bolt jumps to the given point, but the repeating handler below steers it to
		// mTargetX/mTargetY. That stays the previous target until moveThunderBolt updates it.
		mThunderBolt.move(pX, pY);
		mThunderBolt.setVisible(true);
		SoundManager.getInstance().playSound(Sounds.LEVITATION.getId());

		// The previous follower is unregistered first, so only one 0.05 s follower runs at a time.
		unregisterUpdateHandler(mThunderBoltTimerHandler);
		mThunderBoltTimerHandler = new TimerHandler(.05f, true,
				new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						mThunderBolt.move(mTargetX, mTargetY);
					}
				});
		registerUpdateHandler(mThunderBoltTimerHandler);
	}

	/**
	 * Stores the new target and moves the bolt at once, instead of waiting for the next timer
	 * tick.
	 */
	public void moveThunderBolt(final float pX, final float pY) {
		mTargetX = pX;
		mTargetY = pY;
		moveThunderBolt();
	}

	public void moveThunderBolt() {
		mThunderBolt.move(mTargetX, mTargetY);
	}

	/**
	 * Does nothing before init() has created the bolt.
	 */
	public void stopThunderBolt() {
		if (mThunderBolt != null) {
			unregisterUpdateHandler(mThunderBoltTimerHandler);
			mThunderBolt.setVisible(false);
			SoundManager.getInstance().stopSound(Sounds.LEVITATION.getId());
		}
	}

	/*****************************************
	 * Box
	 ****************************************/

	public void displayCrateCreationAnim(float pX, final float pY,
			final short pType) {

		// Fetches a crate of the given type and turns it into a preview. The preview's body is
		// switched off so it neither falls nor collides while it is dragged.
		mTemporaryCrate = getNewCrate(pX, pY, pType);
		Log.d("displayCrateCreationAnim", "init type=" + pType);
		if (mTemporaryCrate != null) {

			((Body) mTemporaryCrate.getUserData()).setActive(false);
			mTemporaryCrate.setAlpha(0.5f);
			// Below the ground line (camera height minus ground height) the preview turns red to
			// mark a spot where the crate cannot be placed. Otherwise it takes the normal tint for
			// the current world.
			if (mTemporaryCrate.getY() > MainActivity.getCameraHeight() - Constants.GROUND_PIXEL_HEIGHT) {
				// it's impossible to create there
				mTemporaryCrate.setColor(1f, 0f, 0f);
			} else {
				if (Player.getInstance().mDarkWorld) {
					mTemporaryCrate.setColor(Color.BLACK);
				} else {
					mTemporaryCrate.setColor(1, 1, 1);
				}
			}
		}
	}

	public void moveCrateCreationAnim(final float pX, final float pY) {
		if (mTemporaryCrate != null) {
			// The preview body is moved directly, half the crate width left of the touch and 25 px
			// above it. Example: touch (200, 300) and width 64 give (168, 275) px, divided by the
			// pixel ratio.
			final float y = pY - CRATE_Y_MODIFIER;

			final Body boxBody = (Body) mTemporaryCrate.getUserData();

			// Each drag recolours the preview by the same ground rule, using the sprite's current
			// Y.
			boxBody.setTransform((pX - mTemporaryCrate.getWidth() * .5f) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,
					y / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
			
			if (mTemporaryCrate.getY() > MainActivity.getCameraHeight() - Constants.GROUND_PIXEL_HEIGHT) {
				// it's impossible to create there
				mTemporaryCrate.setColor(1f, 0f, 0f);
			} else {
				if (Player.getInstance().mDarkWorld) {
					mTemporaryCrate.setColor(Color.BLACK);
				} else {
					mTemporaryCrate.setColor(1, 1, 1);
				}
			}
		}
	}

	/**
	 * Ends the drag. A valid spot makes the preview a real crate, and a spot below the ground line
	 * destroys it. In both cases mTemporaryCrate is cleared, so a second call does nothing.
	 */
	public void createCrate(final float pX, final float pY) {
		if (mTemporaryCrate != null) {
			// The test uses the sprite's current Y, the last position the preview was shown at,
			// not the release point.
			if (mTemporaryCrate.getY() <= MainActivity.getCameraHeight() - Constants.GROUND_PIXEL_HEIGHT) {
				final float y = pY - CRATE_Y_MODIFIER;
				
				if (Player.getInstance().mDarkWorld) {
					mTemporaryCrate.setColor(Color.BLACK);
				} else {
					mTemporaryCrate.setColor(1, 1, 1);
				}

				// The HUD crate counter goes up here and back down in removeBreakableObject.
				mParentScene.hudView.mSelectCrateView.addNewCrate();

				final Body boxBody = (Body) mTemporaryCrate.getUserData();
				// The body is activated before the transform, so it begins simulating from the
				// release point.
				boxBody.setActive(true);

				// Every crate except a cloud box gets a small initial velocity. An iron box also
				// shows its leaf.
				if (!(mTemporaryCrate instanceof CloudBox)) {
					boxBody.setLinearVelocity(0, -2);
					if (mTemporaryCrate instanceof IronBox) {
						((IronBox) mTemporaryCrate).showLeef();
					}
				}
				boxBody.setTransform(
						(pX - mTemporaryCrate.getWidth() / 2) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,
						y / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);

				mTemporaryCrate.setAlpha(1f);

				mTemporaryCrate.clearEntityModifiers();
				mTemporaryCrate.registerEntityModifier(new ScaleModifier(.5f,
						0, 1, EaseElasticOut.getInstance()));

				// Crates that can shoot start shooting as soon as they are placed.
				if (mTemporaryCrate.canShoot) {
					mTemporaryCrate.shoot();
				}

				// In the earth crate tutorial, placing a crate shows the tutorial end, unless the
				// game is over.
				if (Player.getInstance().mTutoEnabled
						&& !mParentScene.mLevelManager.mIsGameOver
						&& Player.getInstance().mTutoState == TutoManager.TUTO_STATE_EARTH_BOX) {
					mParentScene.mLevelManager.displayTutoEnd();
				}
			} else {
				// A crate dropped on an invalid spot dies without counting toward the HUD total.
				mTemporaryCrate.directDie();
			}
			
			mTemporaryCrate = null;
		}
	}

	/**
	 * get a new crate
	 * 
	 * @param pX
	 *            position x
	 * @param pY
	 *            position y
	 * @param type
	 *            type of the crate
	 * @return crate of the right kind or null
	 */
	public Crate getNewCrate(final float pX, final float pY, final short type) {
		// Checks the pool first for a crate of the same type. Explosion boxes marked as ram heads
		// are skipped and never reused here.
		Crate crate = null;
		int lPoolSize = poolOfWaitingCrates.size();
		// The loop stops once a crate is found, so removing that entry from the list does not
		// disturb the iteration.
		for (int i = 0; i < lPoolSize && crate == null; i++) {
			if (poolOfWaitingCrates.get(i) != null &&
					poolOfWaitingCrates.get(i).getType() == type && 
					!(poolOfWaitingCrates.get(i) instanceof ExplosionBox && 
					((ExplosionBox)poolOfWaitingCrates.get(i)).isRamHead)) {
				// A reused crate keeps its body, touch area and HUD sprites, and is only moved to
				// the touch point.
				crate = poolOfWaitingCrates.get(i);
				poolOfWaitingCrates.remove(i);
				crate.initDisplay(
						pX - crate.getWidth() / 2,
						pY - CRATE_Y_MODIFIER);
			}
		}
		
		// A new crate is built at the origin, attached to the scene and given HUD sprites. It is
		// placed relative to (0, 0), and its real position comes later from the preview
		// transforms.
		if (crate == null) {
			crate = getCrateByType(0, 0, type);
			mParentScene.registerTouchArea(crate);

			// attach sprite
			mParentScene.attachChild(crate);
			this.mParentScene.hudView.attachChild(crate.damageDisplayed);
			this.mParentScene.hudView.attachChild(crate.damageSprite);
		
			crate.setPosition(
					crate.getX() - crate.getWidth() / 2,
					crate.getY() - CRATE_Y_MODIFIER);
		}
		
		return crate;
	}

	/**
	 * Iron and cloud boxes get the earth firing rate and damage with the earth bonus. Bomb boxes
	 * get only their life.
	 */
	private Crate getCrateByType(final float pX, final float pY, final short type) {
		Crate crate;
		switch (type) {
		case Crate.CRATE_IRON_TYPE:

			crate = new IronBox(pX, pY,
					mWizardStats.getSpellIronLife(),
					mParentScene,
					mWizardStats.getSpellEarthShootingRate(mEquipementListModificator[2]),
					mWizardStats.getSpellEarthIronDamaged(mEquipementListModificator[2]));
			break;

		case Crate.CRATE_BOMB_TYPE:

			crate = new ExplosionBox(pX, pY,
					mWizardStats.getSpellBombLife(),
					mParentScene);
			break;

		case Crate.CRATE_CLOUD_TYPE:

			crate = new CloudBox(pX, pY,
					mWizardStats.getSpellCloudLife(),
					mParentScene,
					mWizardStats.getSpellEarthShootingRate(mEquipementListModificator[2]),
					mWizardStats.getSpellEarthCloudDamaged(mEquipementListModificator[2]));
			break;
		// Unknown types produce null.
		default:
			crate = null;
		}
		
		return crate;
	}

	/**
	 * Returns an object to its pool or schedules its removal. The removed flag makes repeat calls
	 * do nothing.
	 */
	public void removeBreakableObject(final BreakableObject pBreakableObject,
			final GameScene pParentScene) {

		if (!pBreakableObject.isRemoved()) {
			pBreakableObject.setRemoved(true);

			// A crate that is not yet dead is killed, the HUD count goes down, and it is pooled
			// with its body intact.
			if (pBreakableObject instanceof Crate) {
				if (!pBreakableObject.isDead) {
					pBreakableObject.die();
				}
				mParentScene.hudView.mSelectCrateView.removeCrate();
				this.poolOfWaitingCrates.add((Crate) pBreakableObject);
			} else if (pBreakableObject instanceof IceBlock) {
				
				// Ice blocks are pooled as they are. Their body and touch area stay registered
				// until getNewIceBlock reuses them.
				this.poolOfIceBlock.add((IceBlock) pBreakableObject);

			} else if (pBreakableObject instanceof Balloon) {
				// A balloon is only queued for removal. Its body and touch area are not touched
				// here.
				MainActivity.getInstance().addEntityToRemove(
						pBreakableObject);
			} else {
				// Any other object loses its touch area and body before its sprite is queued for
				// removal.
				pParentScene.unregisterTouchArea(pBreakableObject);
				pParentScene.mPhysicsWorld
						.destroyBody((Body) pBreakableObject.getUserData());

				MainActivity.getInstance().addEntityToRemove(
						pBreakableObject);
			}

		}
	}

	/***************** MEGA ATTACK ***************************/

	public void launchMegaAttack() {
	}

	/**
	 * Mana depends on the earth bonus in slot 2.
	 */
	public int getManaPoint() {
		return mWizardStats.getManaPoints(mEquipementListModificator[2]);
	}

	public CarnageBar getCarnageBar() {
		return mCarnageBar;
	}

	/******************** Level Up ********************************/
	public double getLevelUpModificatorByType(int pType) {
		// Maps a spell id to that element's current output value.
		switch (pType) {
		case Constants.SPELL_FIRE_ID:
			return getFireDps();
			
		case Constants.SPELL_WATER_ID:
			return getWaterGps();
			
		case Constants.SPELL_EARTH_ID:
			return getEarthDps();
			
		// Unknown spell ids count as 0.
		default:
			return 0.0d;
		}
	}

	// Fire
	public double getFireDps() {
		// Uses the current fire level. The overload below takes any level, so level-up previews
		// can be computed.
		return mWizardStats.getFireDps(mWizardStats.mLevelFire, mEquipementListModificator[0]);
	}

	public float getFireDps(short pLevel) {
		return mWizardStats.getFireDps(pLevel, mEquipementListModificator[0]);
	}

	// Ice
	public double getWaterGps() {
		return mWizardStats.getWaterGps(mEquipementListModificator[1]);
	}

	// Earth
	public double getEarthDps() {
		return mWizardStats.getEarthDps(mEquipementListModificator[2]);
	}

	/**
	 * Passes the whole modifier array, including slot 3, to the stats.
	 */
	public void updatePowerLevels() {
		mWizardStats.updatePowerLevels(mEquipementListModificator);
	}
	
	
	/**
	 * Entrance animation: after a 1.5 s pause the wizard curves to (pX, pY) and init() runs when
	 * the move ends. The start point is read when this is called, not after the pause.
	 */
	public void displayAppearsAnim(final float pX, final float pY) {
		// The curve bends toward a control point a quarter of the way across the screen and three
		// quarters of the way down. The parallel step lasts 2 s, the longer of its two modifiers,
		// and the 1.2-to-1 scale ends earlier.
		registerEntityModifier(new SequenceEntityModifier(new DelayModifier(1.5f), new ParallelEntityModifier(
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						// Spell origins are computed only once the wizard has landed, so no spell
						// works before this runs.
						init();
						if (mPet != null) {
							mPet.canMove = true;
						}
					}
				}, new QuadraticBezierCurveMoveModifier(2f, getX(),
						getY(), GameScene.CAMERA_WIDTH / 4,
						GameScene.CAMERA_HEIGHT * 3 / 4, pX, pY),
				new ScaleModifier(1.5f, 1.2f, 1))));
	}
	
	/**
	 * Exit animation along the same kind of curve, shrinking to half size over 1.5 s. The wizard
	 * is hidden when the 2 s move ends, and its scale is not restored.
	 */
	public void displayLeavesAnim(final float pX, final float pY) {
		registerEntityModifier(new SequenceEntityModifier(
				new ParallelEntityModifier(new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						setVisible(false);
					}
				}, new QuadraticBezierCurveMoveModifier(2f, getX(),
						getY(), GameScene.CAMERA_WIDTH / 4,
						GameScene.CAMERA_HEIGHT * 3 / 4, pX, pY),
				new ScaleModifier(1.5f, 1, .5f))));
	}

}
