/*
 * Gives a breakable vehicle sprite with hit points. It flashes red when hit; when it dies it fades
 * out, stops its physics body and removes itself from the game scene. It also kills its two wheels
 * and scatters projectiles with cloud particle bursts. The constructor builds one hidden particle
 * system per requested particle, attached to the scene. On death, each system is moved to a random
 * point on the vehicle and shown, and a projectile of the PROJECTILE_WOOD_TYPE kind is spawned
 * there after a short random delay. One second later all the systems are queued for removal.
 */
package com.taltarix.treeofmana.modele.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.nmi.Nmi;
import com.taltarix.treeofmana.modele.nmi.Projectile;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.utils.Utils;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.AccelerationParticleInitializer;
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.RotationParticleModifier;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseStrongIn;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class Vehicule extends BreakableObject {

	/**
	 * Not set here; die() calls die() on both wheels whenever the current scene is a GameScene, so
	 * they must be assigned before the vehicle can die.
	 */
	public Wheel wheel1;
	public Wheel wheel2;
	
	
	/**
	 * Count of particle systems, which is also the number of projectiles spawned on death.
	 */
	private final int mNumberOfParticules;
	
	private SpriteParticleSystem mParticleSystem[];
	
	/**
	 * A count of zero gives an empty array, so the vehicle dies with no particles and no
	 * projectiles; a negative count makes the array allocation throw.
	 */
	public Vehicule(final float pX, final float pY, ITiledTextureRegion pTextureRegion, final int pHitPoints, final int pNumberOfParticules, 
			final GameScene pGameScene) {
		super(pX, pY, pTextureRegion, pHitPoints);
		if (Player.getInstance().mDarkWorld) {
    		setColor(Color.BLACK);
    	}
		this.mNumberOfParticules = pNumberOfParticules;
		this.mParticleSystem = new SpriteParticleSystem[pNumberOfParticules];
		for (int i = 0; i < pNumberOfParticules; i++) {
			initParticuleSystem(pGameScene, i);
		}
	}
	
	/**
	 * The enemy's user data must be its Body. The body is placed at the vehicle's x and one
	 * vehicle height above its y, with both values divided by the pixel-to-meter ratio and the
	 * angle reset to 0.
	 */
	public void addNmi(Nmi pNmi) {
		Body nmiBody = (Body) pNmi.getUserData();
		nmiBody.setTransform(getX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, (getY() - getHeight()) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
	}
	
	/**
	 * The emitter starts at one third of the vehicle's size and emits 20 to 40 particles per
	 * second, with at most 3 alive. Because the system is attached to the scene rather than the
	 * vehicle, createProjectile later moves its center in scene coordinates.
	 */
	public void initParticuleSystem(final GameScene pParentScene, final int pIndex) {
		this.mParticleSystem[pIndex] = new SpriteParticleSystem(
   				new PointParticleEmitter(this.getWidth() / 3.0f, this.getHeight() / 3.0f),
   				20,
   				40,
   				3,
   				MainActivity.getInstance().getTexture(Textures.PARTICLE_CLOUD.getTextureId()),
   				MainActivity.getInstance().getVertexBufferObjectManager());
   		
   		this.mParticleSystem[pIndex].addParticleInitializer(new AccelerationParticleInitializer<Sprite>(-10, 10, -10, 10));
   		// Horizontal speed is drawn from -40 to 40 and vertical speed from 40 down to -40, so
   		// particles spread both ways on each axis.
   		this.mParticleSystem[pIndex].addParticleInitializer(new VelocityParticleInitializer<Sprite>(-40,40, 40, -40));
   		this.mParticleSystem[pIndex].addParticleInitializer(new RotationParticleInitializer<Sprite>(0.0f, 360.0f));
   		// Scale grows from 0 to 2 during the first 0.1 s and then runs from 1.5 down to 0 until
   		// 1.2 s, so it jumps from 2 to 1.5 at 0.1 s.
   		this.mParticleSystem[pIndex].addParticleModifier(new ScaleParticleModifier<Sprite>(0.0f, 0.1f, 0, 2));
   		this.mParticleSystem[pIndex].addParticleModifier(new ScaleParticleModifier<Sprite>(0.1f, 1.2f, 1.5f, 0));
   		// Each particle spins a full turn backwards in its first 0.1 s, then turns a further 80
   		// degrees over the rest of its life.
   		this.mParticleSystem[pIndex].addParticleModifier(new RotationParticleModifier<Sprite>(0.0f, 0.1f, 0.0f, -360.0f));   		
   		this.mParticleSystem[pIndex].addParticleModifier(new RotationParticleModifier<Sprite>(0.1f, 1.2f, 0.0f, -80.0f));
   		pParentScene.attachChild(this.mParticleSystem[pIndex]);
   		// Kept hidden until createProjectile shows it during die().
   		this.mParticleSystem[pIndex].setVisible(false);	
	}
	
	@Override
	public void die() {
		isDead = true;
		// Removes any running hit flash so it cannot fight the fade-out below.
		clearEntityModifiers();
		
		final Body body = (Body) getUserData();
		
		SoundManager.getInstance().playSound(Sounds.BREAK.getId());
		
		// The sequence holds a single one-second alpha fade from 1 to 0. Only when the fade
		// finishes is the body stopped, deactivated, hidden and removed, so the vehicle stays in
		// the physics world while fading.
		registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				body.setLinearVelocity(0, 0);
				body.setAngularVelocity(0);
				body.setActive(false);
				Vehicule.this.setVisible(false);
				
				if (MainActivity.getInstance().getEngine().getScene() instanceof GameScene) {
					final GameScene scene = (GameScene) MainActivity.getInstance().getEngine().getScene();
					scene.removeBreakableObject(Vehicule.this);
				}
			}
		}, new AlphaModifier(1, 1, 0, EaseStrongOut.getInstance())));
		
		// Projectiles, particles and wheel deaths happen only when the current scene is a
		// GameScene; otherwise the vehicle just fades.
		if (MainActivity.getInstance().getEngine().getScene() instanceof GameScene) {
			final GameScene parentScene = (GameScene) MainActivity.getInstance().getEngine().getScene();
			// createProjectile is deferred to the update thread because it resets particle systems
			// and registers timers on this entity.
			MainActivity.getInstance().runOnUpdateThread(new Runnable() {
				
				@Override
				public void run() {
					for (int i = 0; i < mNumberOfParticules; i++) {
						createProjectile(parentScene, i);
					}
				}
			});
			this.wheel1.die();
			this.wheel2.die();
			
			// After one second every particle system is handed to the activity for removal, so no
			// system survives the vehicle's death.
			registerUpdateHandler(new TimerHandler(1, new ITimerCallback() {

	             public void onTimePassed(TimerHandler pTimerHandler) {
	            	 for (int i = 0; i < mNumberOfParticules; i++) {
	            		 MainActivity.getInstance().addEntityToRemove(mParticleSystem[i]);
	            	 }
	             }
	        }));
		}
	}
	
	@Override
	public boolean hit(int pDamage) {
		// The flash goes from the base color to red in 0.1 s and back in 0.3 s. The base is black
		// in the dark world, so the flash ends on the same tint the constructor applied.
		Color lColor = Color.WHITE;
		if (Player.getInstance().mDarkWorld) {
    		lColor = Color.BLACK;
    	}
		registerEntityModifier(
				new SequenceEntityModifier(
						new ColorModifier(0.1f, lColor, Color.RED),
						new ColorModifier(0.3f, Color.RED, lColor, EaseStrongIn.getInstance())));
		return super.hit(pDamage);
	}
	
	/**
	 * Picks a random point inside the vehicle's bounds, moves the particle system with this index
	 * there, then restarts and shows it. After a random delay of 0.1 to 0.5 s, a pooled projectile
	 * with damage 1 appears at the same point.
	 */
	protected void createProjectile(final GameScene pParentScene, final int pIndex) {
        final float x = Utils.randomRange(getX(), getX() + getWidth());
        final float y = Utils.randomRange(getY(), getY() + getHeight());
        
        PointParticleEmitter particuleEmitter = ((PointParticleEmitter) this.mParticleSystem[pIndex].getParticleEmitter());
        particuleEmitter.setCenter(x, y);
        this.mParticleSystem[pIndex].reset();
        this.mParticleSystem[pIndex].setVisible(true);
        registerUpdateHandler(new TimerHandler(Utils.randomRange(0.1f, 0.5f), new ITimerCallback() {

             public void onTimePassed(TimerHandler pTimerHandler) {
                 // create a projectile
            	 Projectile lProjectile = pParentScene.mLevelManager.mPoolManager.getProjectile(x, y,1, Constants.PROJECTILE_WOOD_TYPE);
                 Body bodyProj = (Body) lProjectile.getUserData();
                 // Velocity is in Box2D units and is random from -10 to 10 on each axis; a small
                 // random torque makes the projectile spin.
                 bodyProj.setLinearVelocity(new Vector2(Utils.randomRange(-10, 10), Utils.randomRange(-10, 10)));
                 bodyProj.applyTorque(Utils.randomRange(0.05f, 2f), true);
             }
        }));
	}
	
}
