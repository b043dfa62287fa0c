/*
 * Builds a touchable spell tile for the character sheet: a background sprite that carries the
 * spell's animated icon and a small text with the total level, the wizard stat plus the equipped
 * bonus. updateText refreshes that number and the stored levels, and setVisible keeps the
 * children's flags in step with the tile. When a touch is released on a visible tile, the activity
 * is asked to show a popup describing the spell with its current modifier.
 */
package com.taltarix.treeofmana.ui.text;

import com.obtanor.goblinsrush.TreeOfManaActivity;
import com.taltarix.treeofmana.scene.CharacterSheetScene;
import com.taltarix.treeofmana.texture.Fonts;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.activity.MainActivity;

import java.text.DecimalFormat;

import org.andengine.R;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

public class SpellLevelText extends Sprite{

	/**
	 * The two parts of the total are kept separately so the popup can report each one.
	 */
	private short mStatLevel;
	private short mEquipedLevel;
	private final short mType;
	private final CharacterSheetScene mParentScene;
	private final AnimatedSprite spriteSpell;
	private final Text mStatLevelText;
	
	public SpellLevelText(float pX, float pY, int pType, short pWizardStatLevel, short pEquippedLevel, CharacterSheetScene pParentScene) {
		super(pX, pY, MainActivity.getInstance().getTexture(Textures.SPELL_BG.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager());
		
		this.mStatLevel = pWizardStatLevel;
		this.mEquipedLevel = pEquippedLevel;
		this.mType = (short)pType;
		this.mParentScene= pParentScene;
		
		// Each spell type owns four consecutive tiled textures starting at the fire one, so type 2
		// uses CHARAC_SPELL_FIRE + 8.
		spriteSpell = new AnimatedSprite(0, 0, pParentScene.getTiledTexture(TiledTextures.CHARAC_SPELL_FIRE.getId() + pType*4), MainActivity.getInstance().getVertexBufferObjectManager());
		spriteSpell.setPosition(getWidth()/2 - spriteSpell.getWidth()/2, getHeight()/2 - spriteSpell.getHeight()/2);
		attachChild(spriteSpell);
		
		/*****************
		 * Status string *
		 ****************/
		mStatLevelText = new Text(pX, pY, MainActivity.getInstance().getFont(Fonts.TITLE.getTextureId()),
				String.valueOf( pWizardStatLevel + pEquippedLevel),
				3,
				MainActivity.getInstance().getVertexBufferObjectManager());
		attachChild(mStatLevelText);
		// Anchored to the tile's bottom-right corner; the text was created with room for three
		// characters.
		mStatLevelText.setPosition(getWidth() - mStatLevelText.getWidth(), getHeight() - mStatLevelText.getHeight());
		
		
	}
	
	public void updateText(short pWizardStatLevel, short pEquippedLevel){
		// The text holds the sum, so stat 3 plus equipment 2 shows "5". It is re-anchored because
		// the width changes with the digit count.
		mStatLevelText.setText(String.valueOf(pWizardStatLevel + pEquippedLevel));
		mStatLevelText.setPosition(getWidth() - mStatLevelText.getWidth(), getHeight() - mStatLevelText.getHeight());
		
		this.mStatLevel = pWizardStatLevel;
		this.mEquipedLevel = pEquippedLevel;
	}
	
	@Override
	public void setVisible(boolean pVisible) {
		super.setVisible(pVisible);
		spriteSpell.setVisible(pVisible);
		mStatLevelText.setVisible(pVisible);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		
		// Reacts only on release and only while the tile is shown, so a hidden tile ignores
		// touches.
		if(pSceneTouchEvent.isActionUp() && isVisible()){
			DecimalFormat df = new DecimalFormat();
			// Formats the modifier with zero to two decimals: 1.25 shows as "1.25" and 2.0 shows
			// as "2".
			df.setMaximumFractionDigits(2);
			df.setMinimumFractionDigits(0);
			
			final TreeOfManaActivity lActivity = (TreeOfManaActivity)MainActivity.getInstance();
			// mType indexes both the level_power_desc array and the wizard's modifier lookup, so
			// spell types must follow the array order.
			lActivity.displayPopupInfoSpell(mType, mStatLevel, mEquipedLevel, MainActivity.getInstance().getResources().getStringArray(R.array.level_power_desc)[mType] + " " + 
																					df.format(mParentScene.mWizard.getLevelUpModificatorByType(mType)));
			
		}
		// Returning false leaves the touch unconsumed.
		return false;
	}
}
