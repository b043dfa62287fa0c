/* Stand-in for AndEngine (GLES2): loads textures; written for this project, no GPU work. */
package org.andengine.opengl.texture;

public class TextureManager {
	/**
	 * Does nothing, unlike AndEngine, which queues the texture for loading.
	 */
	public void loadTexture(final ITexture pTexture) {
	}
}
