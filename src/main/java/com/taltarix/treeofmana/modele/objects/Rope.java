/*
 * Builds a hanging vine out of Box2D bodies. The Rope sprite is the top segment, and each loop
 * pass adds one more link sprite and body below it, pinned to the previous body by a revolute
 * joint. Every body is dynamic and every sprite follows its body through a physics connector. When
 * Player's dark-world flag is set, the links and the top sprite are all tinted black.
 */
package com.taltarix.treeofmana.modele.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.taltarix.treeofmana.modele.MagicalWorld;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.tuesdayengine.utils.Utils;

import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.util.color.Color;

public class Rope extends Sprite{

	///////////////////////////////////////////
	// CONSTRUCTEURS
	///////////////////////////////////////////
	/**
	 * Constructeur
	 * 
	 * @param pX
	 * 			position X de la liane
	 * @param pY
	 * 			position Y de la liane
	 * @param pParentScene
	 * @param nbMaillon
	 * 
	 */
	public Rope(float pX, float pY, GameScene pParentScene, int nbMaillon) {
		super(pX, pY, pParentScene.getTexture(Textures.LIANE.getTextureId()), pParentScene.mVertexBufferObjectManager);
		
		// Moves the sprite down by half its height, keeping pX.
		this.setPosition(pX, this.getHeight()/2 + pY);
		
		// The top body is half the sprite wide and two thirds as tall.
		Body last = PhysicsFactory.createBoxBody(pParentScene.mPhysicsWorld, this.getWidth()/2, this.getHeight()/2,this.getWidth()/2, 2*this.getHeight()/3, BodyDef.BodyType.DynamicBody, MagicalWorld.BOX_FIXTURE_DEF);
		last.setTransform(this.getX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, this.getY()/ PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);		
		
		pParentScene.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this, last, true, true));
		
		this.setUserData(last);
		last.setUserData(this);
		
		Sprite link;
		Body next;		
		
		// One definition serves every joint: initialize overwrites its bodies and anchors on each
		// pass, and createJoint takes the values as they stand.
		RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
		
		//nombre de maillon
		for (int i = 0; i < nbMaillon; i++) {
			// Each link is one sprite height below the previous one: with a 20 px texture and a
			// rope y of 110, links sit at 130, 150, 170 and so on.
			link = new Sprite(pX, (i+1)*this.getHeight()+getY(),
					pParentScene.getTexture(Textures.LIANE.getTextureId()), pParentScene.mVertexBufferObjectManager);
			
			// Half the links, chosen at random, are mirrored.
			if(Utils.randomPercent(50)){
				link.setFlippedHorizontal(true);
			}
			
			pParentScene.attachChild(link);			
		
			//si monde noir
			if(Player.getInstance().mDarkWorld){
				link.setColor(Color.BLACK);
			}			
			
			// Link bodies are half the sprite wide and a full sprite tall, taller than the top
			// body.
			next = PhysicsFactory.createBoxBody(pParentScene.mPhysicsWorld, link.getWidth()/2, link.getHeight()/2, link.getWidth()/2,
					link.getHeight(), BodyDef.BodyType.DynamicBody, MagicalWorld.BOX_FIXTURE_DEF);
			next.setTransform(link.getX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, link.getY() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0);
			
			pParentScene.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(link, next, true, true));
			
			// The joint anchor is at the link's x, half a link height above its position. In the
			// example above that is 120, midway between the rope at 110 and the first link at 130.
			Vector2 vec2 = Vector2Pool.obtain(link.getX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, (link.getY()-link.getHeight()/2) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
			
			revoluteJointDef.initialize(last, next, vec2);
			pParentScene.mPhysicsWorld.createJoint(revoluteJointDef);
			
			// The new body becomes the parent of the next link; with nbMaillon 0, no link or joint
			// is made.
			last = next;
			
		}	
		
		//si monde noir
		if(Player.getInstance().mDarkWorld){
			this.setColor(Color.BLACK);
		}		
	}	
}
