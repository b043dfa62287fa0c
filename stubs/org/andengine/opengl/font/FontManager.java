/* Stand-in for AndEngine (GLES2): keeps the loaded fonts; written for this project, no GPU work. */
package org.andengine.opengl.font;

import java.util.ArrayList;

public class FontManager {
	private final ArrayList<Font> mFontsLoaded = new ArrayList<Font>();

	public FontManager() {
	}

	public synchronized void loadFont(final Font pFont) {
		if(!this.mFontsLoaded.contains(pFont)) {
			this.mFontsLoaded.add(pFont);
		}
	}
}
