/*
 * Runs a buff effect built from five pooled sprites, all created hidden on the scene's HUD when
 * the object is built. launchAnimation starts every sprite from one point; each appears after a
 * random delay and then rises in a looping move-and-grow. mDuringAnimation turns further launches
 * into no-ops until hide stops the modifiers, hides the sprites and clears the flag.
 */
package com.taltarix.treeofmana.view;

import com.taltarix.treeofmana.modele.nmi.NmiTypes;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.utils.Utils;

import java.util.ArrayList;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;

public class BuffAnimation {
	private boolean mDuringAnimation;
	private ArrayList<Sprite> mArrayOfSprites;
	final private static short NUMBER_OF_SPRITES = 5;
	final private static short X_ANIMATION_DECAL = 75;
	final private static short Y_ANIMATION_DECAL = 50;
	
	public BuffAnimation(GameScene pGameScene, short pMageType) {
		
		mArrayOfSprites = new ArrayList<Sprite>();
		
		// Mage types are numbered in sequence from mage_fire, so the fire mage maps to
		// CHAMAN_FIRE_FX and each later type to the next texture.
		final int lTextureIndex = Textures.CHAMAN_FIRE_FX.getTextureId() + (pMageType - NmiTypes.mage_fire.getId());
		
		this.mDuringAnimation = false;
		for(int i = 0 ; i < NUMBER_OF_SPRITES ; i++){
			Sprite lSprite = new Sprite(0, 0, pGameScene.getTexture(lTextureIndex), pGameScene.mVertexBufferObjectManager);
			mArrayOfSprites.add(lSprite);
			
			// Each sprite stays hidden until its start delay in animate runs out.
			lSprite.setVisible(false);
			pGameScene.hudView.attachChild(lSprite);
		}
	}
	
	public void launchAnimation(final float pX, final float pY){
		
		// Launches are ignored while the effect is running, so sprites are not restarted
		// mid-flight.
		if(!this.mDuringAnimation){
			this.mDuringAnimation = true;
			for(final Sprite lSprite : mArrayOfSprites){
				animate(lSprite, pX, pY);
			}
		}
	}
	
	private void animate(final Sprite pSprite, final float pX, final float pY){
		pSprite.clearEntityModifiers();
		pSprite.setPosition(pX, pY);
		
		// Each sprite gets a random column across the camera width and a target 50 to 100 units
		// above pY. For example, pY = 400 gives a target between 300 and 350.
		final float lXdest = Utils.randomRange(0, MainActivity.getCameraWidth());
		final float lYdest = Utils.randomRange(pY - Y_ANIMATION_DECAL, pY - Y_ANIMATION_DECAL * 2);
		
		
		// A delay of 0.1 to 0.5 s staggers when the sprites appear. Each loop then moves the
		// sprite up along x = lXdest over 2 to 3 s while scaling it from 0.5 to 1.5 over 2 s.
		pSprite.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(Utils.randomRange(0.1f, 0.5f), 
						new IEntityModifier.IEntityModifierListener() {
							
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								//DO NOTHING
							}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								pSprite.setVisible(true);
							}
						}),
				new LoopEntityModifier(new ParallelEntityModifier(
								new MoveModifier(Utils.randomRange(2f, 3f), lXdest, lXdest, pY, lYdest),
								new ScaleModifier(2f, 0.5f, 1.5f)
								)
						)));
		
	}
	
	public void hide(){
		for(Sprite lSprite : mArrayOfSprites){
			// Clearing the modifiers ends the loops before the sprite is hidden.
			lSprite.clearEntityModifiers();
			lSprite.setVisible(false);
		}
		// Resetting the flag is what lets launchAnimation run again.
		mDuringAnimation = false;
	}

	/**
	 * @return the mDuringAnimation
	 */
	public boolean isDuringAnimation() {
		return mDuringAnimation;
	}

}
