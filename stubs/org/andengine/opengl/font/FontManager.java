/* Stand-in for AndEngine (GLES2): loads fonts; written for this project, no GPU work. */
package org.andengine.opengl.font;

public class FontManager {
	/**
	 * Does nothing, unlike AndEngine, which keeps the font to manage its texture.
	 */
	public void loadFont(final Font pFont) {
	}
}
