/* Stand-in for AndEngine (GLES2): makes regions from image assets, sized by the image; written for this project. */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		// The path is stored without checks, unlike AndEngine, which throws IllegalStateException
		// unless it is empty or ends with '/'.
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BuildableBitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath) {
		final IBitmapTextureAtlasSource source = createSource(pContext, pAssetPath);
		// The image is not added to the atlas, unlike AndEngine, where the region is placed when
		// the atlas is built.
		return new TextureRegion(pAtlas, source.getTextureWidth(), source.getTextureHeight());
	}

	public static TiledTextureRegion createTiledFromAsset(final BuildableBitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pTileColumns, final int pTileRows) {
		final IBitmapTextureAtlasSource source = createSource(pContext, pAssetPath);
		return new TiledTextureRegion(pAtlas, source.getTextureWidth(), source.getTextureHeight(), pTileColumns, pTileRows);
	}

	/** Reads only the image bounds; a missing or unreadable asset is logged and has size 0, as in AndEngine. */
	private static IBitmapTextureAtlasSource createSource(final Context pContext, final String pAssetPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			final InputStream in = pContext.getAssets().open(sAssetBasePath + pAssetPath);
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (final IOException e) {
			Log.e("AndEngine", "Failed loading bitmap asset: " + sAssetBasePath + pAssetPath, e);
		}
		final int width = Math.max(0, options.outWidth);
		final int height = Math.max(0, options.outHeight);
		return new IBitmapTextureAtlasSource() {
			@Override
			public int getTextureWidth() {
				return width;
			}

			@Override
			public int getTextureHeight() {
				return height;
			}
		};
	}
}
