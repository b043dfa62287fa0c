/*
 * Shows a floating damage number in the damage tiled font, hidden until it is used. displayDamage
 * handles damage below 999 and starts a 0.8 s animation that rises 40 units from one text height
 * above the current y while scaling from 1 to a size that grows with the damage. The text becomes
 * visible when the animation starts and is hidden when it ends.
 */
package com.taltarix.treeofmana.view;

import com.taltarix.treeofmana.texture.GameTextureManager;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.ui.text.CustomFonts;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackOut;

public class HitMessage extends CustomFonts{
	
	private short damageDisplayed;
	
	public HitMessage(float pX, float pY, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(GameTextureManager.getInstance().getTiledTexture(TiledTextures.FONT_DAMAGE.getId()), 
				3, 1.0f, pVertexBufferObjectManager);
		
		this.setVisible(false);
	}
	
	public void displayDamage(final int pDamage){
		// Damage of 999 or more is ignored, so nothing is shown for it.
		if(pDamage < 999){
			damageDisplayed += pDamage;
			setText(pDamage, true);
			
			displayAnim(pDamage);
		}
	}
	
	private void displayAnim(final int pDamageDisplayed){
		// A new hit cancels the running animation, so that animation's finish callback never fires
		// and the new one takes over.
		this.clearEntityModifiers();

		final float yInit = getY() - getHeight();
		// The scale is 1 + damage / 100, capped at 2: 50 damage gives 1.5, and 150 gives 2.5,
		// which is clamped to 2.
		float scale = 1f + pDamageDisplayed/100f;
		
		if(scale > 2f)	scale = 2f;
		
		this.registerEntityModifier(new ParallelEntityModifier(new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				setVisible(true);
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				setVisible(false);
				damageDisplayed = 0;
			}
		}, 
				new MoveYModifier(0.8f, yInit, yInit-40.0f),
				new ScaleModifier(0.8f, 1f, scale, EaseBackOut.getInstance())
				));
	}
}
