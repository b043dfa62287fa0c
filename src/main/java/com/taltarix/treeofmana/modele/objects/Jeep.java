/*
 * Builds a motorised two-wheeled vehicle in the Box2D world. It has a dynamic box chassis tied to
 * its sprite, plus two Wheel entities joined to it by driven revolute joints. The constructor runs
 * buildBody first because the wheel joints need the chassis body. It then places the wheels
 * relative to the chassis sprite, creates the joints and pushes the chassis to the right at start.
 * addNmi moves an enemy's body, read from its user data, onto the jeep.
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

import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

public class Jeep extends Vehicule {

	///////////////////////////////////////////
	// Constants
	///////////////////////////////////////////	
	
	public static final short BASE_HIT_POINT = 50;
	public static final short BASE_HIT_POINT_MULTIPLICATOR = 40;
	
	private static final short NUMBER_OF_PARTICULE = 3;
	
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
	 */
	public Jeep(float pX, float pY, GameScene pParentScene) {
		super(pX,pY,pParentScene.getTiledTexture(TiledTextures.JEEP_BASE.getId())
				,150,Jeep.NUMBER_OF_PARTICULE, pParentScene );
		
		int level = 1;
		
		//jeep body
		Body anchorBody = this.buildBody(pX, pY, pParentScene,  level);
		
		//left wheel
		this.wheel1 = new Wheel(0, 0, pParentScene, 150);
		// Wheel exposes its Body as user data, so the wheel is placed by moving that body. The
		// offset is a quarter of the jeep width: with a 128 px wide jeep at x 320, the left wheel
		// sits at 288 px, which is 9 m at the default 32 px per metre.
		Body body1 = (Body) this.wheel1.getUserData();
		body1.setTransform((this.getX() - (this.getWidth() / 4)) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, this.getY() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
		pParentScene.attachChild(this.wheel1);
		pParentScene.registerTouchArea(this.wheel1);
		
		
		//right wheel
		this.wheel2 = new Wheel(0, 0, pParentScene, 150);
		Body body2 = (Body) this.wheel2.getUserData();
		body2.setTransform((this.getX() + (this.getWidth() / 4)) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, this.getY() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0f);		
		pParentScene.attachChild(this.wheel2);
		pParentScene.registerTouchArea(this.wheel2);
		
				
		// Anchoring each joint at the wheel's world centre lets the wheel spin about its own axle
		// on the chassis. Both bodies must already be in their final places, because initialize
		// reads their current transforms.
		final RevoluteJointDef revoluteJointDef1 = new RevoluteJointDef();
		revoluteJointDef1.initialize(anchorBody, body1, body1.getWorldCenter());
		revoluteJointDef1.enableMotor = true;
		// Box2D motor speed is in radians per second and the torque in newton metres. Both wheels
		// use the same values so they turn together.
		revoluteJointDef1.motorSpeed = 18.0f;
		revoluteJointDef1.maxMotorTorque = 200.0f;
		pParentScene.mPhysicsWorld.createJoint(revoluteJointDef1);
				
		final RevoluteJointDef revoluteJointDef2 = new RevoluteJointDef();
		revoluteJointDef2.initialize(anchorBody, body2, body2.getWorldCenter());
		revoluteJointDef2.enableMotor = true;
		revoluteJointDef2.motorSpeed = 18.0f;
		revoluteJointDef2.maxMotorTorque = 200.0f;
		pParentScene.mPhysicsWorld.createJoint(revoluteJointDef2);
		
		pParentScene.registerTouchArea(this);
		
		// Initial push of 5 m/s along +x; from then on the motors keep the wheels turning.
		anchorBody.setLinearVelocity(new Vector2(5.0f,0));
	}	
	
	
	public Body buildBody(float pX, float pY, GameScene pParentScene, int pLevelNumber){
		
		Body anchorBody;
		
		// The box is sized from the sprite itself, then moved to the sprite's pixel position
		// converted to metres.
		anchorBody = PhysicsFactory.createBoxBody(pParentScene.mPhysicsWorld, this, BodyDef.BodyType.DynamicBody, MagicalWorld.BOX_FIXTURE_DEF);
		anchorBody.setTransform(	this.getX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, this.getY() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);				
		// Sprite and body reference each other through user data, and other code in this package
		// casts getUserData() back to Body.
		anchorBody.setUserData(this);
		this.setUserData(anchorBody);
		
		// Both flags are true, so the sprite follows the body's position and rotation on each
		// update.
		pParentScene.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this, anchorBody, true, true));
		
		return anchorBody;
	}
	
	
	@Override
	public void addNmi(Nmi pNmi) {
		// Puts the enemy body at the jeep's x, shifted by minus one jeep height on y; its velocity
		// and active state are left as they are.
		Body nmiBody = (Body) pNmi.getUserData();
		nmiBody.setTransform(this.getX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, (this.getY() - this.getHeight()) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
	}
	
	public void openDoor() {}
}
