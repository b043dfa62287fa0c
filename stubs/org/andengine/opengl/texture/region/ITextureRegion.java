/* Stand-in for AndEngine (GLES2): a region of a texture; written for this project, sizes only. */
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	public float getWidth();
	public float getHeight();
}
