/*
 * Base for the game's texture store. The subclass sizes the textures and fonts arrays, empties
 * them with initAllTextures and loads the start set. It then serves regions and fonts by id, which
 * MainActivity reaches through getTexture, getTiledTexture and getFont.
 */
package com.taltarix.tuesdayengine.texture;

import android.content.Context;

import java.util.Arrays;

import org.andengine.engine.Engine;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Holds the game's texture regions and fonts, indexed by their ids. The subclass allocates the
 * arrays and loads them.
 */
public abstract class TuesdayTextureManager {

	protected Engine engine;
	protected Context context;
	protected ITextureRegion[] textures;
	protected Font[] fonts;

	/**
	 * Empties the texture and font slots; runs before anything is loaded.
	 */
	protected void initAllTextures() {
		// Both arrays must already be allocated, since Arrays.fill throws on a null array.
		Arrays.fill(textures, null);
		Arrays.fill(fonts, null);
	}

	public abstract void loadStartTextures();

	public abstract ITextureRegion getSplashLogo();

	public abstract Font getFont(int pFontId);

	public abstract ITextureRegion getTexture(int pTextureId);

	public abstract TiledTextureRegion getTiledTexture(int pTextureId);

	public abstract void clearAllTextures();
}
