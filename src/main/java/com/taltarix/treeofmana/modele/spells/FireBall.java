/*
 * Provides a fireball spell sprite that reuses a physics body stored in its user data. initDisplay
 * resets that body for each cast, placing it and giving it a velocity. explode() plays an
 * explosion animation centered on the ball and lists the explosion sprite in the wizard's list
 * while it runs. At fire power level 3 or more, it also spawns two half-damage lava projectiles
 * unless mMageResFireActive is set. The ball itself is hidden at once, and its body is stopped and
 * then deactivated on the update thread. initTail builds a small pool of tail sprites and the
 * repeating timer that displayTail registers and hideTail unregisters, so initTail must run before
 * the tail is shown.
 */
package com.taltarix.treeofmana.modele.spells;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.Wizard;
import com.taltarix.treeofmana.modele.nmi.Projectile;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.texture.GameTextureManager;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.utils.Utils;

import java.util.ArrayList;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

public class FireBall extends Sprite {
	
	/**
	 * Size of the tail pool, which is the most tail sprites visible at once.
	 */
	private static final short NUMBER_OF_ELEMENT_IN_TAIL = 2;
		
	/**
	 * The lava projectiles from an explosion receive half of this, using integer division, so a
	 * damage of 5 gives 2.
	 */
	public final short mDamage;
	
	/**
	 * One explosion sprite per fireball; it is attached to the scene once and reused on every
	 * explosion.
	 */
	private AnimatedSprite mExplosionSprite;
	
	/**
	 * Free tail sprites only: a sprite is taken out while it animates and added back when its
	 * shrink finishes.
	 */
	private ArrayList<Sprite> poolOfTailElements;
	
	private TimerHandler timerTailHandler;
	
	/**
	 * Reset to false and 0 on each initDisplay.
	 */
	public boolean hasShootOneNmi = false;
	public int mRebound = 0;
	
	/**
	 * Set by explode() and cleared by initDisplay.
	 */
	public boolean isDead;
	
	public FireBall(final float pX, final float pY, final short pDamage) {
		super(pX, pY, GameTextureManager.getInstance().getTexture(Textures.FIREBALL_FX.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager());
		this.mDamage = pDamage;
		this.isDead = false;
		if (Player.getInstance().mDarkWorld) {
    		setColor(Color.BLACK);
    	}
		// initExplosionSprite attaches to the engine's current scene, so a scene must already be
		// set when a fireball is constructed.
		initExplosionSprite();
	}
	
	private void initExplosionSprite() {
		this.mExplosionSprite = new AnimatedSprite(0, 0, GameTextureManager.getInstance(MainActivity.getInstance()).getTiledTexture(TiledTextures.EXPLOSION_FX.getId()), MainActivity.getInstance().getVertexBufferObjectManager());
		MainActivity.getInstance().getEngine().getScene().attachChild(mExplosionSprite);
		// Centers the explosion on the ball: with the ball at x 100 and 32 wide, and the explosion
		// 64 wide, x = 100 + 16 - 32 = 84.
		this.mExplosionSprite.setPosition(this.getX() + this.getWidth() / 2 - this.mExplosionSprite.getWidth() / 2, this.getY() + this.getHeight() / 2 - this.mExplosionSprite.getHeight() / 2);
		this.mExplosionSprite.setVisible(false);
	}
	
	public void initDisplay(final float pX, final float pY, final Vector2 pDirection) {
		// The body changes run on the update thread so they are not made while the physics world
		// is stepping. The position arrives in pixels and is divided by the ratio, while the
		// direction is used directly as a velocity in Box2D units.
		MainActivity.getInstance().runOnUpdateThread(new Runnable() {
    		@Override
    		public void run() {
    			isDead = false;
    			hasShootOneNmi = false;
    			mRebound = 0;
    			Body body = (Body) getUserData();
    			body.setTransform(pX / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, pY / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
    			body.setActive(true);
    			body.setLinearVelocity(pDirection);
    		}
       	});
	}
	
	public void explode(final Wizard pParentWizard) {
		// Re-centered here because the ball has moved since construction; the random rotation
		// varies the look of each blast.
		this.mExplosionSprite.setPosition(this.getX() + this.getWidth() / 2 - this.mExplosionSprite.getWidth() / 2, this.getY() + this.getHeight() / 2 - this.mExplosionSprite.getHeight() / 2);
		this.mExplosionSprite.setRotation(Utils.randomRange(0, 360));
		this.mExplosionSprite.setVisible(true);
		long animationDuration = TiledTextures.EXPLOSION_FX.getAnim();
        // The value is passed as the duration of each frame, with looping off, so the animation
        // plays once.
        this.mExplosionSprite.animate(animationDuration,false
        		,new AnimatedSprite.IAnimationListener() {
			
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
				// The explosion sprite stays in the wizard's list from the start of the animation
				// until onAnimationFinished removes it.
				pParentWizard.mFireBallExplosionList.add(FireBall.this.mExplosionSprite);
				if (pParentWizard.mWizardStats.spellFirePowerLevel >= 3) {
					if (MainActivity.getInstance().getEngine().getScene() instanceof GameScene) {
						if (!((GameScene) MainActivity.getInstance().getEngine().getScene()).mLevelManager.mMageResFireActive) {
							// up
							Projectile lProjectile = ((GameScene) MainActivity.getInstance().getEngine().getScene())
									.mLevelManager.mPoolManager.getProjectile(FireBall.this.getX() + FireBall.this.getWidth() / 2, 
					            			 FireBall.this.getY() + FireBall.this.getHeight() / 2, 
					            			 FireBall.this.mDamage / 2,  Constants.PROJECTILE_LAVA_TYPE);
							// Each lava projectile starts at the ball's center at 0.4 scale, with
							// horizontal speed from -5 to 5, a negative vertical speed from -5 to
							// -10, and a random spin.
							lProjectile.setScale(0.4f);
					        Body bodyProj = (Body) lProjectile.getUserData();
					        bodyProj.setLinearVelocity(new Vector2(Utils.randomRange(-5, 5), Utils.randomRange(-5, -10)));
					        bodyProj.applyTorque(Utils.randomRange(0.1f, 2f), true);
					        Projectile lProjectile2 = ((GameScene) MainActivity.getInstance().getEngine().getScene())
									.mLevelManager.mPoolManager.getProjectile(FireBall.this.getX() + FireBall.this.getWidth() / 2, 
					            			 FireBall.this.getY() + FireBall.this.getHeight() / 2, 
					            			 FireBall.this.mDamage / 2,  Constants.PROJECTILE_LAVA_TYPE);
					        
					        lProjectile2.setScale(0.4f);
					        Body bodyProj2 = (Body) lProjectile2.getUserData();
					        bodyProj2.setLinearVelocity(new Vector2(Utils.randomRange(-5, 5), Utils.randomRange(-5, -10)));
					        bodyProj2.applyTorque(Utils.randomRange(0.1f, 2f), true);
						}
				    }
				}
			}
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount, int pInitialLoopCount) {
			}
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
					int pOldFrameIndex, int pNewFrameIndex) {
			}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				pParentWizard.mFireBallExplosionList.remove(FireBall.this.mExplosionSprite);
				FireBall.this.mExplosionSprite.setVisible(false);
			}
		});
        // These steps run immediately, not after the animation, so the ball vanishes while the
        // explosion is still playing.
        this.isDead = true;
        this.setVisible(false);
        hideTail();
        final Body body = (Body) getUserData();
        body.setLinearVelocity(0, 0);
        body.setAngularVelocity(0);
        // The velocity is zeroed at once, but deactivation is deferred to the update thread, like
        // the body changes in initDisplay.
        MainActivity.getInstance().runOnUpdateThread(new Runnable() {
    		@Override
    		public void run() {
    			body.setActive(false);
    		}
       	});
	}
	
	
	/**
	 * The tail sprites go on the scene, not on the ball, so they stay where they were placed as
	 * the ball moves on. Their z index is one below the ball, and sortChildren applies that order.
	 */
	public void initTail(GameScene pGameScene) {
		poolOfTailElements = new ArrayList<Sprite>();
		for (int i = 0; i < NUMBER_OF_ELEMENT_IN_TAIL; i++) {
			Sprite spriteTmp = new Sprite(0, 0, GameTextureManager.getInstance().getTexture(Textures.FIREBALL_FX_UPGRADE_1.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager());
			pGameScene.attachChild(spriteTmp);
			spriteTmp.setZIndex(getZIndex() - 1);
			poolOfTailElements.add(spriteTmp);
			spriteTmp.setVisible(false);
		}
		timerTailHandler = createTailHandler();
		pGameScene.sortChildren();
		
		// The halo is a child of the ball, centered in the ball's local coordinates, and is never
		// hidden by the tail logic.
		Sprite spriteHalo = new Sprite(0, 0, GameTextureManager.getInstance().getTexture(Textures.FIREBALL_FX_UPGRADE_1.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager());
		spriteHalo.setPosition(getWidth() / 2 - spriteHalo.getWidth() / 2, getHeight()/ 2 - spriteHalo.getHeight() / 2);
		this.attachChild(spriteHalo);
	}
	
	/**
	 * Takes the first free sprite, or returns null when all tail sprites are in use.
	 */
	private Sprite getTailElement() {
		Sprite sprite = null;

		if(this.poolOfTailElements.size()>0) {
		    sprite=this.poolOfTailElements.get(0);
		    this.poolOfTailElements.remove(0);
		}
		return sprite;
	}
	
	public void displayTail() {
		registerUpdateHandler(this.timerTailHandler);
	}
	
	private void hideTail() {
		unregisterUpdateHandler(this.timerTailHandler);
	}
	
	private TimerHandler createTailHandler() {
		// Fires every 0.03 s, but each tail sprite is busy for its 0.2 s shrink. With two sprites,
		// only 2 of about 6 ticks in each 0.2 s find a free one, and the rest do nothing.
		return new TimerHandler(0.03f, true, new ITimerCallback() {

	             public void onTimePassed(TimerHandler pTimerHandler) {
	            	 final Sprite spriteElement = getTailElement();
	            	 if (spriteElement != null) {
	            		 // Clears any modifier still attached before the sprite gets its new
	            		 // shrink.
	            		 spriteElement.clearEntityModifiers();
	            		 // Places the sprite on the ball's center, shifted by a random offset of
	            		 // -10 to 10 px on each axis.
	            		 spriteElement.setPosition(getX() + getWidth() / 2 - spriteElement.getWidth() / 2 + Utils.randomRange(-10, 10), getY() + getHeight()/ 2 - spriteElement.getHeight() / 2 + Utils.randomRange(-10, 10));
	            		 
		            	 spriteElement.registerEntityModifier(new ParallelEntityModifier(
	            				 new IEntityModifier.IEntityModifierListener() {
									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										spriteElement.setVisible(true);
									}
									
									@Override
									public void onModifierFinished(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										spriteElement.setVisible(false);
										// Returning the sprite to the pool only here means it is
										// reused after its shrink ends; this still happens when
										// hideTail has already stopped the timer.
										poolOfTailElements.add(spriteElement);
									}
								}, 
	            				 new ScaleModifier(0.2f, 1, 0)));
	            	 }
	             }
	        });
	}
}
