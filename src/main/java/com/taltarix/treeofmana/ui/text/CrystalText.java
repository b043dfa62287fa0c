/*
 * Shows a crystal count in the crystal tiled font with a crystal icon after it. The icon sits at
 * the number's width and is centred vertically on it, using the width of the value given at
 * construction; nothing here moves it afterwards.
 */
package com.taltarix.treeofmana.ui.text;

import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.text.CustomFonts;

import org.andengine.entity.sprite.Sprite;

public class CrystalText extends CustomFonts{

	private final Sprite crystalSprite;

	public CrystalText(float pX, float pY, int pText) {
		super(MainActivity.getInstance().getTiledTexture(TiledTextures.FONT_CRYSTAL.getId()), 3, 1.0f, (short) 1, MainActivity.getInstance().getVertexBufferObjectManager());
		setPosition(pX, pY);
		setText(pText);

		crystalSprite = new Sprite(0, 0, MainActivity.getInstance().getTexture(Textures.CRYSTAL.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager());
		attachChild(crystalSprite);
		// For example, a text 30 high and an icon 20 high put the icon at y = (30 - 20) / 2 = 5.
		crystalSprite.setPosition(getWidth(), getHeight()/2 - crystalSprite.getHeight()/2);
	}
}
