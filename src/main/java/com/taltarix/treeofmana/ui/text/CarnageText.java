/*
 * Shows a carnage message as a text label with a background sprite behind it and a numeric points
 * display to its right. setText rewrites both the label and the number, then moves the number to
 * fit the new label width.
 */
package com.taltarix.treeofmana.ui.text;

import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.text.CustomFonts;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class CarnageText extends Text{
	/**
	 * Public so that CarnageMessages can hide it and show it again for zero-value messages.
	 */
	public final CustomFonts mPointsTxt;
	
	public CarnageText(int pX, float pY, Font pFont, String pText, short pCharactersMaximum, VertexBufferObjectManager pTextVertexBufferObject) {
		super(pX, pY, pFont, pText, pCharactersMaximum, pTextVertexBufferObject);
		
		Sprite lBg = new Sprite(0, 0, MainActivity.getInstance().getTexture(Textures.LABEL.getTextureId()), pTextVertexBufferObject);
		
		lBg.setPosition(pX - lBg.getWidth()/4, pY);
		
		attachChild(lBg);
		// The background takes a z-index one below the label, and sortChildren applies that order
		// so the background draws behind the text.
		lBg.setZIndex(getZIndex() -1);
		sortChildren();
		
		mPointsTxt = new CustomFonts( MainActivity.getInstance().getTiledTexture(TiledTextures.FONT_SCORE.getId()) , 5, -4, pTextVertexBufferObject);
		attachChild(mPointsTxt);
		mPointsTxt.setScale(0.7f);
		mPointsTxt.setPosition(getWidth(), getHeight()/2 - mPointsTxt.getHeight()/2);
	}
	
	public void setText(String pText, int pValuesCarnage, boolean pDirectUpdate){
		super.setText(pText);
		mPointsTxt.setText(pValuesCarnage, pDirectUpdate);

		// Recomputed only after both texts change, because the label width and the number's widths
		// both depend on the new content.
		mPointsTxt.setX( getWidth() - mPointsTxt.getWidth() + mPointsTxt.getDisplayedWidth() + 5);
	}
}
