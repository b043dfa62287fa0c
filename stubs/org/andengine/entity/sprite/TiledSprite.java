/* Stand-in for AndEngine (GLES2): a sprite showing one tile of a tiled region (a plain region is one tile). */
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TiledSprite extends Sprite {
	private int mCurrentTileIndex;

	public TiledSprite(final float pX, final float pY, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}

	public ITiledTextureRegion getTiledTextureRegion() {
		// A plain region gives null here; AndEngine's TiledSprite takes only tiled regions.
		return mTextureRegion instanceof ITiledTextureRegion ? (ITiledTextureRegion) mTextureRegion : null;
	}

	public int getTileCount() {
		return mTextureRegion instanceof ITiledTextureRegion ? ((ITiledTextureRegion) mTextureRegion).getTileCount() : 1;
	}

	public int getCurrentTileIndex() { return mCurrentTileIndex; }
	public void setCurrentTileIndex(final int pTileIndex) { mCurrentTileIndex = pTileIndex; }
}
