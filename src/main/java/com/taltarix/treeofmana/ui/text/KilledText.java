/*
 * Shows a kill count in the damage tiled font with an orc icon to its right. The text is set
 * before the icon is placed so its width decides where the icon goes, and later value changes
 * leave the icon in place.
 */
package com.taltarix.treeofmana.ui.text;

import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.text.CustomFonts;

import org.andengine.entity.sprite.Sprite;

public class KilledText extends CustomFonts{

	private final Sprite orcSprite;

	public KilledText(float pX, float pY, int pText) {
		super(MainActivity.getInstance().getTiledTexture(TiledTextures.FONT_DAMAGE.getId()), 9, 1.0f, MainActivity.getInstance().getVertexBufferObjectManager());
		setPosition(pX, pY);
		setText(pText);

		orcSprite = new Sprite(0, 0, MainActivity.getInstance().getTexture(Textures.ICON_ORC_00.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager());
		attachChild(orcSprite);
		// For example, a text 40 high with an icon 24 high puts the icon at y = 8.
		orcSprite.setPosition(getWidth(), getHeight()/2 - orcSprite.getHeight()/2);
	}
}
