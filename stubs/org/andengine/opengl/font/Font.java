/* Stand-in for AndEngine (GLES2): a font with metrics from its size; written for this project, no glyphs. */
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class Font implements IFont {
	private final float mSize;

	public Font(final FontManager pFontManager, final ITexture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		this.mSize = pSize;
	}

	/** The line height is the font size. */
	@Override
	public float getLineHeight() {
		// AndEngine instead derives the line height from the typeface's ascent and descent.
		return this.mSize;
	}
}
