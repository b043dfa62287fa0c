/*
 * Slow, high-torque vehicle that carries enemies hidden inside it and releases them when it dies.
 * addNmi parks an enemy's body at the sheep, deactivates it, hides it and keeps it in listOfNmi.
 * On each update, the sheep's physics connector checks whether its body has passed two thirds of
 * the camera width and then calls die. die runs Vehicule's death first and then generateNmi.
 * generateNmi uses timers on the sheep to throw each stored enemy out of its centre with a random
 * velocity and makes it visible shortly after.
 */
package com.taltarix.treeofmana.modele.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.taltarix.treeofmana.modele.MagicalWorld;
import com.taltarix.treeofmana.modele.nmi.Nmi;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.utils.Utils;

import java.util.ArrayList;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

public class Sheep extends Vehicule {

	///////////////////////////////////////////
	// Constants
	///////////////////////////////////////////	
	
	public static final short BASE_HIT_POINT = 50;
	public static final short BASE_HIT_POINT_MULTIPLICATOR = 40;
	
	private static final short NUMBER_OF_PARTICULE = 8;
	
	///////////////////////////////////////////
	// Class Fields
	///////////////////////////////////////////	
	
	private ArrayList<Nmi> listOfNmi;
	
	///////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////	
	
	/**
	 * Contructor
	 * 
	 * @param pX
	 * 			position X of generation
	 * @param pY
	 * 			positiuon Y of generation
	 * @param pParentScene
	 * 			the parent game scene
	 * @param pHitPoint
	 * 			hit points of the wheels
	 */
	public Sheep(float pX, float pY, GameScene pParentScene, int pHitPoint) {
		super(pX,pY,pParentScene.getTiledTexture(TiledTextures.SHEEP_BASE.getId())
				,0,Sheep.NUMBER_OF_PARTICULE, pParentScene );
		
		// Enemies handed over by addNmi; they stay in the list after being released.
		this.listOfNmi = new ArrayList<Nmi>();
		
		//sheep body
		Body anchorBody = this.buildBody(pX, pY, pParentScene);
		
		//left wheel
		this.wheel1 = new Wheel(0, 0, pParentScene, pHitPoint);
		// The left wheel sits 12/30 of the width left of the sheep's x and the right wheel 1/7
		// right of it, both half a height lower. For a 150 px wide sheep that is 60 px left and
		// about 21 px right.
		Body body1 = (Body) this.wheel1.getUserData();
		body1.setTransform((this.getX() - (12*this.getWidth()/30)) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, (this.getY() + this.getHeight()/2) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
		
		
		//right wheel
		this.wheel2 = new Wheel(0, 0, pParentScene, pHitPoint);
		Body body2 = (Body) this.wheel2.getUserData();
		body2.setTransform((this.getX() + (this.getWidth()/7)) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, (this.getY() + this.getHeight()/2) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0f);		
				
		// Same joint setup as Jeep but with 1.3 rad/s and 2000 N·m of torque, so the sheep rolls
		// slowly with far more force.
		final RevoluteJointDef revoluteJointDef1 = new RevoluteJointDef();
		revoluteJointDef1.initialize(anchorBody, body1, body1.getWorldCenter());
		revoluteJointDef1.enableMotor = true;
		revoluteJointDef1.motorSpeed = 1.3f;
		revoluteJointDef1.maxMotorTorque = 2000;
		pParentScene.mPhysicsWorld.createJoint(revoluteJointDef1);
				
		final RevoluteJointDef revoluteJointDef2 = new RevoluteJointDef();
		revoluteJointDef2.initialize(anchorBody, body2, body2.getWorldCenter());
		revoluteJointDef2.enableMotor = true;
		revoluteJointDef2.motorSpeed = 1.3f;
		revoluteJointDef2.maxMotorTorque = 2000;
		pParentScene.mPhysicsWorld.createJoint(revoluteJointDef2);
	}	
	
	@Override
	public void addNmi(Nmi pNmi) {
		final Body nmiBody = (Body) pNmi.getUserData();
		nmiBody.setTransform(this.getX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, this.getY() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
		// setActive is deferred to the update thread because Box2D does not allow a body's active
		// state to change while the world is stepping.
		MainActivity.getInstance().runOnUpdateThread(new Runnable() {			
			@Override
			public void run() {
				nmiBody.setActive(false);
			}
		});
		
		// The enemy stays hidden and stored until generateNmi brings it back.
		pNmi.setVisible(false);
		this.listOfNmi.add(pNmi);		
	}
	
	private void generateNmi() {
	
		for (final Nmi nmi : this.listOfNmi) {
			final Body nmiBody = (Body) nmi.getUserData();
			
			// Each enemy gets its own one-shot timer of 0.2 to 0.5 s, so they leave at staggered
			// times.
			this.registerUpdateHandler(new TimerHandler(Utils.randomRange(0.2f, 0.5f), new ITimerCallback() {							
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {		
					// Centre of the sheep in pixels, converted to metres.
					nmiBody.setTransform((Sheep.this.getX() + Sheep.this.getWidth()/2) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, (Sheep.this.getY() + Sheep.this.getHeight()/2)/ PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);	
					nmiBody.setActive(true);		
					// Random launch of -5 to 5 m/s on x and -10 to -2 m/s on y.
					nmiBody.setLinearVelocity(Utils.randomRange(-5, 5), Utils.randomRange(-10, -2));
					
					//TODO voir le timer
					Sheep.this.registerUpdateHandler(new TimerHandler(Utils.randomRange(0.1f,0.3f) , new ITimerCallback() {							
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							// The enemy becomes visible 0.1 to 0.3 s after launch, once its body
							// is already moving away.
							nmi.setVisible(true);								
						}
					}));
				}
			}));			
		}

	}
	
	public Body buildBody(float pX, float pY, GameScene pParentScene){
		//Sheep body
		Body anchorBody = PhysicsFactory.createBoxBody(pParentScene.mPhysicsWorld, this.getWidth()/2, this.getHeight()/3
							,this.getWidth(), this.getHeight()*2/3, BodyDef.BodyType.DynamicBody, MagicalWorld.NMI_FIXTURE_DEF);
		// The box is the full sprite width and two thirds of its height, uses the enemy fixture
		// settings, and is then moved to the sprite's position.
		anchorBody.setTransform(	this.getX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, this.getY() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);				
		anchorBody.setUserData(this);
		this.setUserData(anchorBody);
				
		pParentScene.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this, anchorBody, true, true){
			
			@Override
			public void onUpdate(float pSecondsElapsed) {
				super.onUpdate(pSecondsElapsed);				
				
				// Centre in metres; it is multiplied back by the ratio so the comparison is made
				// in pixels.
				final Vector2 movingBodyWorldCenter = anchorBody.getWorldCenter();
				
				// With a CAMERA_WIDTH of 800, the sheep dies once its centre passes about 533 px;
				// the isDead check stops repeat calls once the flag is set.
				if(movingBodyWorldCenter.x * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT > GameScene.CAMERA_WIDTH*2/3 && !isDead) //2/3 camera width
				{
					Sheep.this.die();
				}
			}
		});
		
		return anchorBody;
	}

	@Override
	public void die() {		
		// Vehicule's own death runs first, and then the carried enemies are released.
		super.die();
		
		this.generateNmi();
	}	
}
