/* Stand-in for AndEngine (GLES2): a font drawn with an outline; written for this project, no glyphs. */
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class StrokeFont extends Font {
	public StrokeFont(final FontManager pFontManager, final ITexture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor, final float pStrokeWidth, final int pStrokeColor) {
		// Stroke width and colour are dropped, while AndEngine draws them as an outline.
		super(pFontManager, pTexture, pTypeface, pSize, pAntiAlias, pColor);
	}
}
