/* Stand-in for AndEngine (GLES2): makes fonts from font assets; written for this project, keeps the size only. */
package org.andengine.opengl.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class FontFactory {
	/**
	 * The path is dropped here, unlike AndEngine, which prefixes it to later asset paths.
	 */
	public static void setAssetBasePath(final String pAssetBasePath) {
	}

	/** The asset is not read: metrics come from the size alone. */
	public static StrokeFont createStrokeFromAsset(final FontManager pFontManager, final ITexture pTexture, final AssetManager pAssetManager, final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor, final float pStrokeWidth, final int pStrokeColor) {
		return new StrokeFont(pFontManager, pTexture, Typeface.DEFAULT, pSize, pAntiAlias, pColor, pStrokeWidth, pStrokeColor);
	}
}
