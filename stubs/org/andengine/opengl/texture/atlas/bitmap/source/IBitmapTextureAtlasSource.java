/* Stand-in for AndEngine (GLES2): an image placed in an atlas; written for this project, sizes only. */
package org.andengine.opengl.texture.atlas.bitmap.source;

public interface IBitmapTextureAtlasSource {
	public int getTextureWidth();
	public int getTextureHeight();
}
