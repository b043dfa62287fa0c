/*
 * Shows a gold amount in the gold tiled font with a coin icon after it, centred vertically. The
 * icon is placed once, from the width of the starting value.
 */
package com.taltarix.treeofmana.ui.text;

import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.text.CustomFonts;

import org.andengine.entity.sprite.Sprite;

public class GoldText extends CustomFonts{

	private final Sprite coinSprite;

	public GoldText(float pX, float pY, int pText) {
		super(MainActivity.getInstance().getTiledTexture(TiledTextures.FONT_GOLD.getId()), 6, 1.0f, MainActivity.getInstance().getVertexBufferObjectManager());
		setPosition(pX, pY);
		setText(pText);

		coinSprite = new Sprite(0, 0, MainActivity.getInstance().getTexture(Textures.COIN.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager());
		attachChild(coinSprite);
		// getWidth is read after setText, so the coin lands just past the digits of pText.
		coinSprite.setPosition(getWidth(), getHeight()/2 - coinSprite.getHeight()/2);
	}
}
