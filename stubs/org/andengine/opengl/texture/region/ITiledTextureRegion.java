/* Stand-in for AndEngine (GLES2): a region cut into tiles; written for this project, sizes only. */
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
	/** Width and height are those of one tile. */
	public int getTileCount();
	public ITextureRegion getTextureRegion(int pTileIndex);
}
