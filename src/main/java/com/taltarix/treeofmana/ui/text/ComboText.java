/*
 * Shows a combo counter as a "COMBO x" label with a background sprite behind it and a scaled
 * numeric display after it. Each setText call rewrites the label, passes the value to that display
 * and moves it to the label's new right edge.
 */
package com.taltarix.treeofmana.ui.text;

import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.text.CustomFonts;

import org.andengine.R;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ComboText extends Text{
	final private CustomFonts mPointsTxt;
	
	final private String COMBO_TEXT = MainActivity.getInstance().getResources().getString(R.string.combo_label);
	
	public ComboText(int pX, float pY, Font pFont,  VertexBufferObjectManager pTextVertexBufferObject) {
		// Room for 20 characters is reserved here; the placeholder is only the starting content.
		super(pX, pY, pFont, "COMBO x", 20, pTextVertexBufferObject);
		
		//LABEL
		Sprite lBg = new Sprite(0, 0, MainActivity.getInstance().getTexture(Textures.LABEL.getTextureId()), pTextVertexBufferObject);
		
		lBg.setPosition(pX - lBg.getWidth()/4, pY);
		
		attachChild(lBg);
		// The background sits one z-level below the label, and sortChildren makes it draw first.
		lBg.setZIndex(getZIndex() -1);
		sortChildren();
		
		mPointsTxt = new CustomFonts( MainActivity.getInstance().getTiledTexture(TiledTextures.FONT_SCORE.getId()) , 3, 0, pTextVertexBufferObject);
		attachChild(mPointsTxt);
		mPointsTxt.setScale(0.7f);
		// The y value (label height minus number height) / 2 centres the number vertically beside
		// the label.
		mPointsTxt.setPosition(getWidth(), getHeight()/2 - mPointsTxt.getHeight()/2);
	}
	
	public void setText(String pText, int pValuesCombo, boolean pDirectUpdate){
		super.setText(pText);
		mPointsTxt.setText(pValuesCombo, pDirectUpdate);

		// Placed at the label's current width, so a longer label pushes the number further right.
		mPointsTxt.setX(getWidth());
		
		//Cancel AnimationModifer
		clearEntityModifiers();
	}
}
