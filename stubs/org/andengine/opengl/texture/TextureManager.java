/* Stand-in for AndEngine (GLES2): keeps the loaded textures; written for this project, no GPU work. */
package org.andengine.opengl.texture;

import java.util.ArrayList;

public class TextureManager {
	private final ArrayList<ITexture> mTexturesLoaded = new ArrayList<ITexture>();

	public TextureManager() {
	}

	public synchronized boolean loadTexture(final ITexture pTexture) {
		if(this.mTexturesLoaded.contains(pTexture)) {
			return false;
		}
		this.mTexturesLoaded.add(pTexture);
		pTexture.setLoadedToHardware(true);
		return true;
	}
}
