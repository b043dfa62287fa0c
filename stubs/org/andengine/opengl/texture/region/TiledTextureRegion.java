/* Stand-in for AndEngine (GLES2): a sheet of equal tiles; written for this project, sizes only. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion implements ITiledTextureRegion {
	private final ITextureRegion[] mTiles;

	/** Cuts a sheet of pWidth x pHeight into pTileColumns x pTileRows equal tiles. */
	public TiledTextureRegion(final ITexture pTexture, final float pWidth, final float pHeight, final int pTileColumns, final int pTileRows) {
		this.mTiles = new ITextureRegion[pTileColumns * pTileRows];
		for(int i = 0; i < this.mTiles.length; i++) {
			this.mTiles[i] = new TextureRegion(pTexture, pWidth / pTileColumns, pHeight / pTileRows);
		}
	}

	@Override
	public int getTileCount() {
		return this.mTiles.length;
	}

	@Override
	public ITextureRegion getTextureRegion(final int pTileIndex) {
		return this.mTiles[pTileIndex];
	}

	@Override
	public float getWidth() {
		return this.mTiles[0].getWidth();
	}

	@Override
	public float getHeight() {
		return this.mTiles[0].getHeight();
	}
}
