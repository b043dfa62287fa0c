/*
 * A companion sprite that, whenever its cooldown allows, performs the one action its item type
 * supports: GOLDY picks items, WORRA catches projectiles, SNAAKE heals a door, BULLY and MIAM
 * charge, SPARK throws chained lightning, and the other attacking pets fire pooled projectile
 * sprites. Damage, range, cooldown and projectile texture are read from PetType when the pet is
 * built. Each action runs only while the current scene is a GameScene that is not over and canMove
 * is true. It drives the pet with entity modifiers, brings it back to where it started and
 * restarts the bobbing stand animation. It then clears canMove and registers a timer of
 * mAttackRate seconds that sets it back. canMove starts false and playStandAnimation(float) must
 * run before any action, since the private overload reads mYinit.
 */
package com.taltarix.treeofmana.modele.equipement;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.achievement.AchievementType;
import com.taltarix.treeofmana.modele.nmi.DamageEvents;
import com.taltarix.treeofmana.modele.nmi.Nmi;
import com.taltarix.treeofmana.modele.nmi.Projectile;
import com.taltarix.treeofmana.modele.objects.Door;
import com.taltarix.treeofmana.modele.objects.ItemObject;
import com.taltarix.treeofmana.modele.spells.ThunderPet;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.utils.Utils;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public class Pet extends Sprite {
	// ===========================================================
	// Constants
	// ===========================================================

	// ===========================================================
	// Fields
	// ===========================================================
	public float mRange;
	/**
	 * Per-type strength: hit damage for attackers, freeze amount for FROZ and heal amount for
	 * SNAAKE.
	 */
	private short mDamage;

	/**
	 * Cooldown flag shared by every action; it is cleared when an action starts and set again only
	 * by the timer in timerHandler.
	 */
	public boolean canMove;
	/**
	 * Seconds the pet waits between actions.
	 */
	private float mAttackRate;

	/**
	 * Resting Y around which the stand animation bobs; an action returns the pet to its pre-action
	 * position, not here.
	 */
	private float mYinit;
	
	public InventoryItemType mType;
	
	public Nmi mTargetNmi;
	
	/**
	 * The single pending cooldown timer; each action unregisters the previous one before replacing
	 * it, so timers never stack.
	 */
	private IUpdateHandler timerHandler;
	/**
	 * Created lazily on the first SPARK strike and reused, so every chained strike moves and shows
	 * the same bolt.
	 */
	private ThunderPet mThunderBolt;
	
	/**
	 * Null for every type except FLAM, FROZ and SNAAKE.
	 */
	private ITextureRegion mProjectileTexture;
	
	private TimerHandler mThunderBoltTimerHandler;
	
	/**
	 * Hidden projectile sprites kept for reuse; they stay attached to the scene while pooled.
	 */
	private ArrayList<Sprite> poolOfPetProjectiles;
	
	// ===========================================================
	// Constructors
	// ===========================================================
	
	public Pet(float pX, float pY, InventoryItemType pInventoryItemType, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, MainActivity.getInstance().getTexture(pInventoryItemType.mTextureId), pVertexBufferObjectManager);
		
		this.mType = pInventoryItemType;
		
		// Stats are taken once here, so equipping HAT_PET later does not change an existing pet.
		this.mRange = PetType.getRange(pInventoryItemType.mId);
		this.mDamage = PetType.getDamage(pInventoryItemType.mId);
		// The pet stays idle until something outside sets canMove.
		this.canMove = false;
		this.mAttackRate = PetType.getAttackRate(pInventoryItemType.mId);
		this.mProjectileTexture = PetType.getProjectileTexture(pInventoryItemType.mId);
		
		this.poolOfPetProjectiles = new ArrayList<Sprite>();
	}
	
	/**
	 * Attaches the bolt to the current scene on first use, then on each call stretches it from
	 * (pInitX, pInitY) to (pX, pY) and shows it.
	 */
	public void createThunderBolt(float pInitX, float pInitY, float pX, float pY) {
		if(mThunderBolt == null && mType.mId == InventoryItemType.SPARK.mId) {
			this.mThunderBolt = new ThunderPet(0, 0, 0, 0, 10, MainActivity.getInstance().getVertexBufferObjectManager());
			MainActivity.getInstance().getEngine().getScene().attachChild(mThunderBolt);
		}
		this.mThunderBolt.move(pInitX, pInitY, pX, pY);
		this.mThunderBolt.setVisible(true);
	}
	
	/**
	 * Only hides the bolt; it stays attached for the next strike.
	 */
	public void stopThunderBolt() {
		if(mThunderBolt != null) {
			this.unregisterUpdateHandler(mThunderBoltTimerHandler);
			this.mThunderBolt.setVisible(false);
		}
	}
	
	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public boolean canPickItem() {
		// These predicates fold the cooldown into a type check so that callers can pick the one
		// action a pet supports.
		return canMove && this.mType == InventoryItemType.GOLDY;
	}
	
	public boolean canCatchProjectile() {
		return canMove && this.mType == InventoryItemType.WORRA;
	}
	
	public boolean canAttack() {
		// Every type except GOLDY, WORRA and SNAAKE attacks: FLAM, FROZ, BULLY, MIAM and SPARK.
		return canMove && this.mType != InventoryItemType.GOLDY && this.mType != InventoryItemType.WORRA // stop special pets
			&& this.mType != InventoryItemType.SNAAKE; // heal  pet
	}
	
	public boolean canHeal() {
		return canMove && this.mType == InventoryItemType.SNAAKE;
	}
	// ===========================================================
	// Methods
	// ===========================================================

	public void playStandAnimation(float pY) {
		// Stores the resting Y before starting the loop, because the loop's offsets are computed
		// from it.
		this.mYinit = pY;
		playStandAnimation();
	}
	
	private void playStandAnimation() {
		// Rises 10 units while growing to 1.1 scale over 1.5 s, then drops back to scale 1 over
		// 1.3 s, forever.
		this.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier( 
				new ParallelEntityModifier(new MoveYModifier(1.5f, mYinit, mYinit - 10), new ScaleModifier(1.5f, 1f, 1.1f)), 
				new ParallelEntityModifier(new MoveYModifier(1.3f, mYinit - 10, mYinit), new ScaleModifier(1.3f, 1.1f, 1))
				)));
	}

	public void pickItem(final float pX, final float pY, final ItemObject pItemObject) {
		if(MainActivity.getInstance().getEngine().getScene() instanceof GameScene) {
			final GameScene lParentScene = ((GameScene)MainActivity.getInstance().getEngine().getScene());
			if(canMove && !lParentScene.isGameOver) {
				final float xInit = Pet.this.getX();
				final float yInit = Pet.this.getY();
				// Clears the bobbing loop first so it does not fight the dash.
				this.clearEntityModifiers();
				
				// A 0.1 s dash to the item; on arrival the item is touched, then a 0.3 s return to
				// the starting spot restarts the stand loop.
				this.registerEntityModifier(new MoveModifier(0.1f, this.getX(), pX, this.getY(), pY, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						pItemObject.touchAction();

						Pet.this.registerEntityModifier(new MoveModifier(0.3f, pX, xInit, pY, yInit, new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								Pet.this.playStandAnimation();
							}
							
						}));
					}
					
				}));
				
					// The cooldown starts as soon as the dash begins, not after the pet returns.
					this.unregisterUpdateHandler(timerHandler);
					canMove = false;
					timerHandler = new TimerHandler(mAttackRate, new ITimerCallback() {
						
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							Pet.this.canMove = true;
						}
					});
					this.registerUpdateHandler(timerHandler);
				}
		}
	}

	public void catchProjectile(final float pX, final float pY, final Projectile pProjectile) {
		if (MainActivity.getInstance().getEngine().getScene() instanceof GameScene) {
			final GameScene lParentScene = ((GameScene) MainActivity.getInstance().getEngine().getScene());
			if (canMove && !lParentScene.isGameOver) {
				final float xInit = Pet.this.getX();
				final float yInit = Pet.this.getY();
				this.clearEntityModifiers();

				this.registerEntityModifier(new MoveModifier(0.1f, this.getX(), pX, this.getY(), pY, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						// The projectile is removed only when the pet reaches it, 0.1 s after the
						// dash starts.
						pProjectile.directDie();

						Pet.this.registerEntityModifier(new MoveModifier(0.3f, pX, xInit, pY, yInit, new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								Pet.this.playStandAnimation();
							}

						}));
					}

				}));

				this.unregisterUpdateHandler(timerHandler);
				canMove = false;
				timerHandler = new TimerHandler(mAttackRate, new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						Pet.this.canMove = true;
					}
				});
				this.registerUpdateHandler(timerHandler);
			}
		}
	}
	
	public void attack(final float pX, final float pY, final Nmi pNmi) {
		if (MainActivity.getInstance().getEngine().getScene() instanceof GameScene) {
			final GameScene lParentScene = ((GameScene) MainActivity.getInstance().getEngine().getScene());
			if (canMove && !lParentScene.isGameOver) {
				if (this.mType.mId == InventoryItemType.BULLY.mId || 
						this.mType.mId == InventoryItemType.MIAM.mId) {// charging pets
					final float xInit = Pet.this.getX();
					final float yInit = Pet.this.getY();
					this.clearEntityModifiers();
					// Tilts the pet during the charge; the tilt is undone on impact.
					this.setRotation(-30f);
					this.registerEntityModifier(new MoveModifier(0.2f, this.getX(), pX, this.getY(), pY,
									new IEntityModifier.IEntityModifierListener() {

										@Override
										public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
										}

										@Override
										public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
											// On contact, damages and drops the enemy, then knocks
											// its Box2D body back with a spin and velocity from
											// Utils.randomRange(-10, 0).
											pNmi.startHit(Pet.this.mDamage);
											pNmi.startFalling();
											Pet.this.setRotation(0f);
											// Relies on the enemy's user data being its physics
											// body.
											Body body = (Body) pNmi.getUserData();
											Vector2 velocity = Vector2Pool.obtain(Utils.randomRange(-10, 0), Utils.randomRange(-10, 0));

											// Spin the enemy and knock it back.
											body.applyAngularImpulse(Utils.randomRange(-10, 0), true);
											body.setLinearVelocity(velocity);
											// must remove nmis ?
											lParentScene.mLevelManager.mustRemoveNmis(pNmi, DamageEvents.HIT_BY_PET);

											Pet.this.registerEntityModifier(new MoveModifier(0.3f, pX, xInit, pY, yInit,
															new IEntityModifier.IEntityModifierListener() {

																@Override
																public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
																}

																@Override
																public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
																	Pet.this.playStandAnimation();
																}

															}));
										}

									}));

				} else if (this.mType.mId == InventoryItemType.SPARK.mId) { // Thunder
					// The first bolt starts at the pet's scene position, its parent's offset plus
					// its own, at mid height, and strikes the target with full damage.
					this.attackNmiWithThunder(this.getParent().getX() + this.getX(), this.getParent().getY() + this.getY() + this.getHeight() / 2, pNmi, lParentScene, this.mDamage);
					// The chain halves damage per jump and spaces jumps 0.2 s apart. With mDamage
					// 50, the target takes 50 at once, then up to four neighbours take 25, 12, 6
					// and 3 at 0.2, 0.4, 0.6 and 0.8 s; the next step would be 1, which fails the
					// above-2 test.
					int damage = this.mDamage / 2;
					float timer = 0.2f;
					Nmi lastNmi = pNmi;
					for (final Nmi nmi : lParentScene.mLevelManager.listOfNmis) {
						final short damageTmp = (short) damage;
						// Each jump starts from the centre of the previous victim, captured now,
						// so later movement does not shift it.
						final float nmiTmpX = lastNmi.getX() + lastNmi.getWidth() / 2;
						final float nmiTmpY = lastNmi.getY() + lastNmi.getHeight() / 2;
						if (nmi != pNmi && !nmi.isDead && damageTmp > 2) {
							// A neighbour qualifies only if it is alive, is not the first target
							// and lies within 150 units horizontally of the previous victim's
							// centre; enemies are checked once each, in list order.
							if (Math.abs(nmi.getX() - nmiTmpX) < 150f) { // si les deux ne sont pas très loin..

								this.registerUpdateHandler(new TimerHandler(timer, new ITimerCallback() {

									@Override
									public void onTimePassed(TimerHandler pTimerHandler) {
										// Unregisters itself so that the delayed strike fires only
										// once.
										Pet.this.unregisterUpdateHandler(pTimerHandler);
										attackNmiWithThunder(nmiTmpX, nmiTmpY, nmi, lParentScene, damageTmp);
									}
								}));
								timer += 0.2f;
								damage = damage / 2;
								lastNmi = nmi;
							}
						}
					}
				} else {
					// Other attackers fire a pooled sprite from the pet's scene position; it
					// reaches the enemy's position in 0.1 s.
					final Sprite projectile = getPetProjectile(this.getParent().getX() + this.getX(), this.getParent().getY() + this.getY(), this.mProjectileTexture);
					projectile.registerEntityModifier(new MoveModifier(0.1f, projectile.getX(), pNmi.getX(), projectile.getY(), pNmi.getY(),
									new IEntityModifier.IEntityModifierListener() {

										@Override
										public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
										}

										@Override
										public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
											// FROZ freezes with its damage unless the
											// ice-resistance flag is set, in which case it freezes
											// with 0; it never triggers the removal check.
											if (Pet.this.mType == InventoryItemType.FROZ) {
												if(!lParentScene.mLevelManager.mMageResIceActive) {
													lParentScene.mLevelManager.freeze(pNmi, Pet.this.mDamage);
												} else {
													lParentScene.mLevelManager.freeze(pNmi, 0);
												}
											} else {
												pNmi.startHit(Pet.this.mDamage);
												// FLAM also burns unless fire resistance is active,
												// and each burn counts towards the BURN_2
												// achievement.
												if (Pet.this.mType == InventoryItemType.FLAM && !lParentScene.mLevelManager.mMageResFireActive) {
													pNmi.burn();
													
													Player.getInstance().mNumberOfBurnNmi++;
													lParentScene.checkAchievement(AchievementType.BURN_2, Player.getInstance().mNumberOfBurnNmi, false);
												}
												lParentScene.mLevelManager.mustRemoveNmis(pNmi, DamageEvents.HIT_BY_PET);
											}

											// Returns the sprite to the pool only after impact, so
											// rapid attacks can draw fresh sprites meanwhile.
											Pet.this.removePetProjectile(projectile);
										}
									}));
				}
				this.unregisterUpdateHandler(timerHandler);
				canMove = false;
				timerHandler = new TimerHandler(mAttackRate, new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						Pet.this.canMove = true;
					}
				});
				this.registerUpdateHandler(timerHandler);
			}
		}
	}

	/**
	 * Each strike hides the shared bolt 0.5 s later; a newer strike shows it again, but an older
	 * timer may still hide it.
	 */
	private void attackNmiWithThunder(final float pInitX, final float pInitY, final Nmi pNmi, final GameScene pParentScene, final short pDamage) {
		createThunderBolt(pInitX, pInitY, pNmi.getX() + pNmi.getWidth() / 2, pNmi.getY() + pNmi.getHeight() / 2);
		pNmi.startThunderHit(pDamage);
		pParentScene.mLevelManager.mustRemoveNmis(pNmi, DamageEvents.HIT_BY_PET);

		Pet.this.registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				Pet.this.unregisterUpdateHandler(pTimerHandler);
				Pet.this.stopThunderBolt();
			}
		}));
	}
	
	public void heal(final float pX, final float pY, final Door pDoor) {
		if (MainActivity.getInstance().getEngine().getScene() instanceof GameScene) {
			final GameScene lParentScene = ((GameScene) MainActivity.getInstance().getEngine().getScene());
			if (canMove && !lParentScene.isGameOver) {
				// Clears modifiers before reading the position, so the return trip ends where the
				// pet was when the heal began.
				this.clearEntityModifiers();
				final float xInit = Pet.this.getX();
				final float yInit = Pet.this.getY();

				// Sequence: 0.5 s move to the door, three 0.5 s pulses, healing applied once the
				// pulses end, then 0.5 s back, about 2.5 s in total.
				this.registerEntityModifier(new SequenceEntityModifier(new MoveModifier(0.5f, xInit, pX, yInit, pY), new LoopEntityModifier(new ScaleModifier(0.5f, 1.2f, 1.1f),
						3, new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								pDoor.heal(Pet.this.mDamage);
							}
						}), new MoveModifier(0.5f, pX, xInit, pY, yInit,
						new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								Pet.this.playStandAnimation();
							}

						})));

				this.unregisterUpdateHandler(timerHandler);
				canMove = false;
				timerHandler = new TimerHandler(mAttackRate, new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						Pet.this.canMove = true;
					}
				});
				this.registerUpdateHandler(timerHandler);
			}
		}
	}
	
	/**
	 * Takes the first non-null pooled sprite, removes it from the pool and repositions it;
	 * otherwise creates one with pTextureRegion and attaches it to the scene.
	 */
	public Sprite getPetProjectile(float pX, float pY, ITextureRegion pTextureRegion) {
		final int lPoolSize = this.poolOfPetProjectiles.size();
		Sprite lSprite = null;
		// The loop stops once a sprite is found; a reused sprite keeps the texture it was created
		// with.
		for(int i = 0; i < lPoolSize && lSprite == null; i++) {
			if(this.poolOfPetProjectiles.get(i) != null) {
				lSprite = this.poolOfPetProjectiles.get(i);
				this.poolOfPetProjectiles.remove(i);
				lSprite.setPosition(pX, pY);
			}
		}
		if(lSprite == null) {
			lSprite = new Sprite(pX, pY, pTextureRegion, MainActivity.getInstance().getVertexBufferObjectManager());
			MainActivity.getInstance().getEngine().getScene().attachChild(lSprite);
		}
		lSprite.setVisible(true);
		return lSprite;
	}
	
	/**
	 * Hides the sprite rather than detaching it, so reuse only needs a new position and
	 * visibility.
	 */
	public void removePetProjectile(Sprite pSprite) {
		pSprite.setVisible(false);
		this.poolOfPetProjectiles.add(pSprite);
	}
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

}
