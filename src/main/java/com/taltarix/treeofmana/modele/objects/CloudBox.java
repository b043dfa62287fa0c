/*
 * A floating breakable box that, once shoot() registers its repeating timer, strikes the first
 * live, visible Nmi beneath it with a lightning bolt every mFireRate seconds. It then chains
 * weaker bolts to nearby Nmis at 0.2 s intervals. Each frame it damps its velocity and pushes
 * against gravity so it hovers. With no Nmi beneath it, it fires a short random bolt and destroys
 * itself if it has reached negative x or y. die() stops all timers, bursts a particle puff at its
 * center and fades out before it deactivates and removes itself from the game scene.
 */
package com.taltarix.treeofmana.modele.objects;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.taltarix.treeofmana.modele.MagicalWorld;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.nmi.DamageEvents;
import com.taltarix.treeofmana.modele.nmi.Nmi;
import com.taltarix.treeofmana.modele.spells.ThunderPet;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.texture.GameTextureManager;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.texture.TiledTextures;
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
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class CloudBox extends Crate {
	
	/**
	 * pFireRate is the number of seconds between volleys. pStrength is the damage of the first
	 * bolt.
	 */
	public CloudBox(float pX, float pY, int pLife, final GameScene pParentScene, float pFireRate, int pStrength) {
		super(pX, pY, GameTextureManager.getInstance(MainActivity.getInstance()).getTiledTexture(TiledTextures.CLOUD_CRATE.getId()), pLife);
		this.setPosition(getX() - getWidth() / 2, getY());
		Body body = PhysicsFactory.createBoxBody(pParentScene.mPhysicsWorld, this, BodyDef.BodyType.DynamicBody, MagicalWorld.CLOUD_FIXTURE_DEF);
		setUserData(body);
		body.setUserData(this);
		// The connector copies the body's position to the sprite but not its rotation.
		pParentScene.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, false));
		this.canShoot = true;
		mFireRate = pFireRate;
		mStrength = pStrength;	
		// Built after mFireRate is set because the timer reads its interval when created; it only
		// runs once shoot() registers it.
		timerHandler = getShootTimerHandler(pParentScene);
		initParticuleSystem(pParentScene);
	}
	
	private int mStrength;
	private float mFireRate;
	private TimerHandler timerHandler;

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		
		// Exceptions from the inherited update are logged instead of thrown, so the damping and
		// lift below still run.
		try{
			super.onManagedUpdate(pSecondsElapsed);
		}catch(Exception e){
			Log.e("Error dans le cloud", String.valueOf(e.getMessage()));
		}
		
		Body body = (Body)getUserData();
		if (!body.getLinearVelocity().equals(new Vector2(0, 0))){
			// Damps velocity by 5% per frame; e.g. 2 m/s becomes 1.9, then 1.805.
			body.setLinearVelocity(body.getLinearVelocity().scl(0.95f));
		}
        // Cancels gravity so the cloud floats
        Vector2 gravity = new Vector2(0, -body.getMass() * 9.80665f); 
        Vector2 point = new Vector2(body.getWorldCenter());
        // The force acts at the center of mass, so it adds no torque.
        body.applyForce(gravity, point, true);
	}
	
	@Override
	public void shoot(){
		registerUpdateHandler(timerHandler);	
	}
	
	private TimerHandler getShootTimerHandler(final GameScene pParentScene){
		TimerHandler timer = new TimerHandler(mFireRate, true, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				boolean nmiFound = false;
				// Only the first matching Nmi in list order becomes the main target; the break
				// below ends the scan after one volley.
				for(final Nmi firstNmi : pParentScene.mLevelManager.listOfNmis){
					if (!firstNmi.isDead && firstNmi.isVisible() && firstNmi.getX() + firstNmi.getWidth() >= getX() && firstNmi.getX() <= getX() + getWidth()){
						clearEntityModifiers();
						
						//Si le joueur est dans le mode noir
						if(Player.getInstance().mDarkWorld){
							// Flashes from yellow back to black in the dark world or to white
							// otherwise, over 0.2 s.
							registerEntityModifier(new ColorModifier(0.2f, Color.YELLOW, Color.BLACK));
						}else{
							registerEntityModifier(new ColorModifier(0.2f, Color.YELLOW, Color.WHITE));
						}
						
						// The main bolt starts two thirds down the cloud and carries full
						// strength.
						attackNmiWithThunder(getX()+ getWidth()/2, getY() + 2*getHeight() / 3, firstNmi, pParentScene, (short)mStrength);
						// Chain damage starts at 90% and drops by 10% per link with truncation;
						// e.g. strength 20 gives 18, then 16, 14, 12, and the chain stops once
						// damage is 2 or less.
						int damage = (int)(mStrength * 0.9f);
						float timer = 0.2f;
						Nmi lastNmi = firstNmi;
						for(final Nmi nmi : pParentScene.mLevelManager.listOfNmis){
							final short damageTmp = (short)damage;
							// Each link starts at the previous target's center, captured now
							// rather than when the delayed bolt fires.
							final float nmiTmpX = lastNmi.getX() + lastNmi.getWidth()/2;
							final float nmiTmpY = lastNmi.getY() + lastNmi.getHeight()/2;
							// A further Nmi joins only if its left edge is within 150 px
							// horizontally of the previous target's center; list order, not
							// distance, sets the chain order.
							if (nmi != firstNmi && nmi.isVisible() && !nmi.isDead && damageTmp > 2 && Math.abs(nmi.getX() - nmiTmpX) < 150){
								registerUpdateHandler(new TimerHandler(timer, new ITimerCallback() {
									@Override
									public void onTimePassed(TimerHandler pTimerHandler) {
										attackNmiWithThunder(nmiTmpX, nmiTmpY, nmi, pParentScene, damageTmp);
										
									}
								}));
								// Links fire 0.2 s apart: at 0.2 s, 0.4 s, 0.6 s and so on after
								// the main bolt.
								timer += 0.2f;
								damage *= 0.9f;
								lastNmi = nmi;
							}
						}
						nmiFound = true;
						break;
					}
				}
				if (!nmiFound){
					float lStartX = getX() + getWidth() / 2;
					float lStartY = getY() + 2*getHeight()/3;
					// With no target, a bolt ends 20 to 50 px below and up to 50 px to either
					// side, and is hidden after 0.2 s.
					createThunderBolt(lStartX, lStartY, lStartX + Utils.randomRange(-50, 50), lStartY + Utils.randomRange(20, 50));
					registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback() {
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							stopThunderBolt();
						}
					}));
					// At negative x or y the cloud takes damage equal to its initial points;
					// current points never exceed that in this code, so it dies whenever its
					// initial points are positive.
					if(getY() < 0 || getX() < 0){
						hit(mInitialHitPoints);
					}
				}
			}
		});
		return timer;
	}
	
	public Vector2 rotate(Vector2 pVector, double pAngle){
        // Rotates by pAngle radians counter-clockwise; e.g. (1, 0) by π/2 gives about (0, 1).
        float lX = (float) (pVector.x * Math.cos(pAngle) - pVector.y * Math.sin(pAngle));
        float lY = (float) (pVector.x * Math.sin(pAngle) + pVector.y * Math.cos(pAngle));
        return new Vector2(lX, lY);
	}
	
	private SpriteParticleSystem mParticleSystem;
	public void initParticuleSystem(GameScene pParentScene){
		// Emits 20 to 40 particles per second with at most 3 alive; die() moves the emitter to the
		// cloud's center.
		mParticleSystem = new SpriteParticleSystem(new PointParticleEmitter(getWidth()/3, getHeight()/3), 20, 40, 3, MainActivity.getInstance().getTexture(Textures.PARTICLE_CLOUD.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager());
		mParticleSystem.addParticleInitializer(new AccelerationParticleInitializer<Sprite>(-10,10,-10,10));
		mParticleSystem.addParticleInitializer(new VelocityParticleInitializer<Sprite>(-40,40,40,-40));
		mParticleSystem.addParticleInitializer(new RotationParticleInitializer<Sprite>(0, 360));
		// Each particle grows from 0 to 2 in the first 0.1 s, then shrinks from 1.5 to 0 by 1.2 s,
		// spinning fast at first and then slowly.
		mParticleSystem.addParticleModifier(new ScaleParticleModifier<Sprite>(0, 0.1f, 0, 2));
		mParticleSystem.addParticleModifier(new ScaleParticleModifier<Sprite>(0.1f, 1.2f, 1.5f, 0));
		mParticleSystem.addParticleModifier(new RotationParticleModifier<Sprite>(0, 0.1f, 0, -360));
		mParticleSystem.addParticleModifier(new RotationParticleModifier<Sprite>(0.1f, 1.2f, 0, -80));
		pParentScene.attachChild(mParticleSystem);
		// Attached to the scene but hidden; it is shown only while the cloud dies.
		mParticleSystem.setVisible(false);
	}
	
	private void attackNmiWithThunder(float pInitX, float pInitY, Nmi pNmi, GameScene pParentScene, short pDamage){
		createThunderBolt(pInitX, pInitY, pNmi.getX() + pNmi.getWidth()/2, pNmi.getY() + pNmi.getHeight()/2);
		pNmi.startThunderHit(pDamage);
		// Reports the strike to the level manager with its damage event.
		pParentScene.mLevelManager.mustRemoveNmis(pNmi, DamageEvents.HIT_BY_THUNDER_CLOUD);
		// There is only one bolt sprite, so a later strike moves it and an earlier timer can hide
		// it.
		registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				stopThunderBolt();
			}
		}));
	}
	
	private ThunderPet mThunderBolt;
	
	public void stopThunderBolt(){
		if (mThunderBolt != null){
			mThunderBolt.setVisible(false);
		}
	}
	
	public void createThunderBolt(float pInitX, float pInitY, float pX, float pY){
		// Created once and attached to the engine's current scene on first use, then reused for
		// every strike.
		if (mThunderBolt == null){
			mThunderBolt = new ThunderPet(0, 0, 0, 0, 10, MainActivity.getInstance().getVertexBufferObjectManager());
			MainActivity.getInstance().getEngine().getScene().attachChild(mThunderBolt);
		}
		mThunderBolt.move(pInitX, pInitY, pX, pY);
		mThunderBolt.setVisible(true);
	}
	
	@Override
	public void die() {
		clearEntityModifiers();
		// Marked dead first so hit() ignores further damage during the fade.
		isDead = true;
		PointParticleEmitter particuleEmitter = (PointParticleEmitter) this.mParticleSystem.getParticleEmitter();
		particuleEmitter.setCenter(getX()+getWidth()/2, getY() + getHeight()/2);
		mParticleSystem.reset();
		mParticleSystem.setVisible(true);
		stopThunderBolt();
		// Cancels the volley timer and pending chain strikes; the particle timer is registered
		// after this so it survives.
		clearUpdateHandlers();
		// Fades to transparent over 0.1 s, then deactivates the cloud and removes it if the
		// current scene is a GameScene.
		registerEntityModifier(new SequenceEntityModifier( new IEntityModifier.IEntityModifierListener(){

			@Override
			public void onModifierStarted(
					IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier, IEntity pItem) {
				desactivate();
				if(MainActivity.getInstance().getEngine().getScene() instanceof GameScene){
					GameScene lEngineGameScene = (GameScene) MainActivity.getInstance().getEngine().getScene();
					lEngineGameScene.removeBreakableObject(CloudBox.this);
				}
			}
				
		}, new AlphaModifier(0.1f, 1, 0, EaseStrongOut.getInstance())));
		// Hides the puff after one second.
		registerUpdateHandler(new TimerHandler(1, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				mParticleSystem.setVisible(false);
			}
		}));
	}

}
