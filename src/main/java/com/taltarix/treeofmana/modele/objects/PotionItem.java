/*
 * Collectible potion: touching it sends it along a curve to the level's door. It is then retired,
 * one carnage point is added and the door's crystal display is updated.
 */
package com.taltarix.treeofmana.modele.objects;

import com.badlogic.gdx.physics.box2d.Body;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.activity.MainActivity;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.QuadraticBezierCurveMoveModifier;
import org.andengine.util.modifier.IModifier;

public class PotionItem extends ItemObject {
	
	///////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////	

	/**
	 * Contructor
	 * 
	 * @param pX
	 * 			position X of generation
	 * @param pY
	 * 			position Y of generation
	 * @param pType
	 * 			type of item
	 * @param pParentScene
	 * 			the parent game scene
	 */
	public PotionItem(float pX, float pY, short pType, GameScene pParentScene) {
		super(pX, pY,
				MainActivity.getInstance().getTiledTexture(TiledTextures.FIOLE_ANIM.getId()),
				pParentScene);
		
		// Plays the animation data supplied by FIOLE_ANIM.
		animate(TiledTextures.FIOLE_ANIM.getAnim());
		
		this.mType = pType;
	}
	
	///////////////////////////////////////////
	// Functions
	///////////////////////////////////////////

	
	@Override
	public void touchAction() {
		
		//clear all previous modifier
		this.clearEntityModifiers();
		// Removing update handlers also drops the drop timer set up by ItemObject, so
		// dieWithoutTouch cannot start a fade during the flight. initDisplay registers that timer
		// again when the item is reused.
		this.clearUpdateHandlers();
		
		// The curve runs for 0.5 s from the item's current spot, bent toward the point
		// (CAMERA_WIDTH, 0), and ends at the door's centre.
		this.registerEntityModifier(new
				ParallelEntityModifier(
			
				new IEntityModifier.IEntityModifierListener() {							
					// Zeroes the body's linear and angular velocity when the flight starts.
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {
						final Body body = (Body) PotionItem.this.getUserData();	
						body.setLinearVelocity(0, 0);
						body.setAngularVelocity(0);
					}
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,	IEntity pItem) {
						// die() removes the item from the scene's item list, parks and deactivates
						// its body and hides it, all before the point is counted.
						PotionItem.this.die();
						
						//add a crystal point
						if(mGameScene.mLevelManager.mWizard.mCarnageBar.addCarnagePoint(1)){
							// The door plays its full-charge animation only when
							// addCarnagePoint(1) returns true.
							mGameScene.mLevelManager.mDoor.displayFullChargeAnim();
						}						
						// The crystal display is refreshed on every pickup with the bar's current
						// value.
						mGameScene.mLevelManager.mDoor.updateCrystal(mGameScene.mLevelManager.mWizard.mCarnageBar.getCurrentValue());
					}},
			
				new QuadraticBezierCurveMoveModifier(0.5f,
						this.getX(), this.getY(),		//( Xp0, Yp0 )
						GameScene.CAMERA_WIDTH, 0,	//( Xc , Yc )
						this.mGameScene.mLevelManager.mDoor.getX() + this.mGameScene.mLevelManager.mDoor.getWidth()/2, this.mGameScene.mLevelManager.mDoor.getY()+this.mGameScene.mLevelManager.mDoor.getHeight()/2)	//( Xp1, Yp1 )
				));
	}
}
