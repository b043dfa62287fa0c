/* Stand-in for AndEngine (GLES2): text measuring; written for this project, every char as wide. */
package org.andengine.opengl.font;

public class FontUtils {
	/** Advance of every character, as a part of the font's line height (its size). */
	private static final float ADVANCE_PER_SIZE = 0.6f;

	public static float measureText(final IFont pFont, final CharSequence pText) {
		// AndEngine instead sums the advance of each glyph.
		return pText.length() * ADVANCE_PER_SIZE * pFont.getLineHeight();
	}
}
