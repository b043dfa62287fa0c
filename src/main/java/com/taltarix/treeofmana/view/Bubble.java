/*
 * Shows a speech-bubble sprite whose texture is chosen by type from a run starting at
 * BUBBLE_WALK_00. initDisplay places it above and to the right of the given point and pops it in
 * with an elastic scale. hide shrinks it to nothing and then makes it invisible, and calling
 * initDisplay again reuses the bubble.
 */
package com.taltarix.treeofmana.view;

import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.texture.Textures;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseElasticIn;
import org.andengine.util.modifier.ease.EaseElasticOut;

public class Bubble extends Sprite{
	public short mType;
	
	public Bubble(final float pX, final float pY, final short pType, final GameScene pParentScene) {
		super(pX, pY, getTexture(pType, pParentScene), pParentScene.mVertexBufferObjectManager);
		mType = pType;
		initDisplay(pX, pY);
	}
	
	/**
	 * Static because it runs inside the super call, before the instance exists; type 3 selects
	 * BUBBLE_WALK_00 + 3.
	 */
	private static ITextureRegion getTexture(final short pType, final GameScene pParentScene){
		return pParentScene.getTexture(Textures.BUBBLE_WALK_00.getTextureId() + pType);
	}
	
	public void initDisplay(final float pX, final float pY){
		// Offset a third of its width to the right and its full height upward from the given
		// point.
		setPosition(pX + getWidth()/3, pY - getHeight());
		setVisible(true);
		// Clearing first stops a pending hide from finishing later and hiding the bubble that was
		// just shown again.
		clearEntityModifiers();
		registerEntityModifier(new ScaleModifier(0.5f, 0.6f, 1f, EaseElasticOut.getInstance()));
	}
	
	public void hide(){
		
			registerEntityModifier(new ScaleModifier(0.5f, 1f, 0f, new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					setVisible(false);
				}
			}, EaseElasticIn.getInstance()));
		
	}
}
