/*
 * Builds and caches the game's textures and fonts as one shared instance, filling the inherited
 * texture and font arrays plus its own tiled and popup arrays. Each build method packs a half-open
 * range [start, end) of enum entries into one new atlas, lays the atlas out, and hands it to the
 * engine's texture manager, so each range relies on its enum entries being declared contiguously.
 * loadStartTextures chooses which ranges to load, partly from the player's progress. The getters
 * then return the cached region, or null with a warning when its slot was never filled. The asset
 * base paths are set in the constructor, before any build call reads an asset.
 */
package com.taltarix.treeofmana.texture;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import com.taltarix.treeofmana.modele.Player;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.texture.TuesdayTextureManager;

import java.util.Locale;

import org.andengine.engine.Engine;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class GameTextureManager extends TuesdayTextureManager
{
	/**
	 * Shared instance, reset to null by clearAllTextures.
	 */
	private static GameTextureManager textureManager = null;
	public static int TEXTURES_ID_COUNT = 0;
	public static int TILED_TEXTURES_ID_COUNT = 0;
	
	/**
	 * Indexed by TiledTextures id and filled by buildTilesTextures or setTiledTexture.
	 */
	private TiledTextureRegion[] tiledTexture;
	/**
	 * Holds nine popup pieces and is filled only by buildPopupTextures.
	 */
	private ITextureRegion[] popupTexture;


	private GameTextureManager(Engine engine, Context context)
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("spr/");
		FontFactory.setAssetBasePath("font/");

		this.engine = engine;
		this.context = context;

		// Sized to the enum counts so any id can be stored, but every slot starts null until its
		// range is built.
		textures = new TextureRegion[Textures.values().length];
		fonts = new Font[Fonts.FONTS_COUNT];
		initAllTextures();

		popupTexture = new TextureRegion[9];
		tiledTexture = new TiledTextureRegion[TiledTextures.values().length];
	}
	
	/**
	 * The activity argument is used only when no instance exists yet; later calls return the
	 * existing instance unchanged.
	 */
	public static GameTextureManager getInstance(MainActivity pMainActivity)
	{
		if (textureManager == null) {
			textureManager = new GameTextureManager(pMainActivity.getEngine(), pMainActivity);
		}

		return textureManager;
	}

	/**
	 * Works like the overload above, but takes the engine and context from
	 * MainActivity.getInstance().
	 */
	public static GameTextureManager getInstance()
	{
		if (textureManager == null) {
			textureManager = new GameTextureManager(MainActivity.getInstance().getEngine(), MainActivity.getInstance());
		}

		return textureManager;
	}
	
	public void setTiledTexture(int pIndex, TiledTextureRegion pTexture)
	{
		tiledTexture[pIndex] = pTexture;
	}
	 
	/**
	 * Loads what the first screens need, with each call packing its range into its own atlas of
	 * the given size. A range that outgrows its atlas fails at build time, and that failure only
	 * prints a stack trace.
	 */
	@Override
	public void loadStartTextures()
	{
		// TITLE //
		buildTextures(2048, 2048,  Textures.TITLE.getTextureId(),  Textures.BG_TIPS.getTextureId()+1, TextureOptions.BILINEAR);
		// The +1 on each end id makes the last named entry inclusive, so this range runs from
		// BG_INGAME through BG_DARK_MODE.
		buildTextures(2048, 2048,  Textures.BG_INGAME.getTextureId(),  Textures.BG_DARK_MODE.getTextureId()+1, TextureOptions.BILINEAR);


		// PARTICLE_CLOUD ET BUBBLE_AAA //
		buildTextures(1024,2048,  Textures.PARTICLE_CLOUD.getTextureId(),  Textures.BUBBLE_AAA.getTextureId()+1, TextureOptions.BILINEAR);

		// BUBBLES (localized) //
		buildTexturesFromLocal(512, 512,  Textures.BUBBLE_WALK_00.getTextureId(),  Textures.BUBBLE_HIT_04.getTextureId()+1, TextureOptions.BILINEAR);

		//Fonts
		buildFonts(512, 512,  Fonts.TEXT.getTextureId(), TextureOptions.BILINEAR, false);
		// TEXT passes false, so it gets the system default typeface rather than its asset file.
		// TITLE is built from its asset with a stroke, using premultiplied-alpha options.
		buildFonts(512, 512,  Fonts.TITLE.getTextureId(), TextureOptions.BILINEAR_PREMULTIPLYALPHA, true);


		// ============= TILES ======================= //

		buildTilesTextures(2048,1024,  TiledTextures.KNIGHT_WALK.getId(),  TiledTextures.FIOLE_ANIM.getId()+1, TextureOptions.BILINEAR);
		// Each tiled range gets its own atlas; this one holds CHARAC_SPELL_FIRE through
		// CHARAC_SLOT in 1024x512.
		buildTilesTextures(1024, 512, TiledTextures.CHARAC_SPELL_FIRE.getId(), TiledTextures.CHARAC_SLOT.getId()+1, TextureOptions.BILINEAR);

		buildTilesTextures(2048, 1024, TiledTextures.CRYSTAL_ANIM.getId(), TiledTextures.SHEEP_BASE.getId()+1, TextureOptions.BILINEAR);

		//Load scenario textures depending on the player's progress
		if(Player.getInstance().mStoryEnabled)
		{
			// SCENARIO_0 to SCENARIO_2 load only when story mode is on and the story index is
			// still 0.
			if(Player.getInstance().mCurrentStoryIndex == 0)
			{
				buildTextures(1024, 2048, Textures.SCENARIO_0.getTextureId(), Textures.SCENARIO_2.getTextureId() + 1, TextureOptions.BILINEAR);
			}
		}

		// Each scenario image is loaded up to its level threshold, where its story is queued. For
		// example, with mMaxLevelUnlocked at 30, SCENARIO_4 and SCENARIO_5 are loaded but SCENARIO_3
		// is not.
		if(Player.getInstance().mMaxLevelUnlocked <= 24)
			buildTextures(1024, 1024, Textures.SCENARIO_3.getTextureId(), Textures.SCENARIO_3.getTextureId() + 1, TextureOptions.BILINEAR);

		if(Player.getInstance().mMaxLevelUnlocked <= 48)
			buildTextures(1024, 1024, Textures.SCENARIO_4.getTextureId(), Textures.SCENARIO_4.getTextureId() + 1, TextureOptions.BILINEAR);

		if(Player.getInstance().mMaxLevelUnlocked <= 72)
			buildTextures(1024, 1024, Textures.SCENARIO_5.getTextureId(), Textures.SCENARIO_5.getTextureId() + 1, TextureOptions.BILINEAR);

		// SCENARIO_6 is gated on the dark-mode unlock count instead of the normal one, with the
		// same threshold of 72.
		if(Player.getInstance().mMaxLevelDarkUnlocked <= 72)
			buildTextures(1024, 1024, Textures.SCENARIO_6.getTextureId(), Textures.SCENARIO_6.getTextureId() + 1, TextureOptions.BILINEAR);
	}

	

	/**
	 * Creates each tiled region from its asset name with its row and column counts and stores it
	 * at index i. TiledTextures.values()[i] assumes that ids equal positions.
	 */
	private void buildTilesTextures(int pTotalWidth, int pTotalHeight, int pTextureStart, int pTextureEnd, TextureOptions pTextureOptions)
	{
		BuildableBitmapTextureAtlas lBuildableTexture = new BuildableBitmapTextureAtlas(engine.getTextureManager(), pTotalWidth, pTotalHeight, pTextureOptions);

		TiledTextures tiledTexTmp;
	
		for(int i = pTextureStart; i < pTextureEnd; i++)
		{
			tiledTexTmp = TiledTextures.values()[i];
			tiledTexture[i] =  BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(lBuildableTexture, MainActivity.getInstance(), tiledTexTmp.getName(), tiledTexTmp.getRow(), tiledTexTmp.getColumn());
		}
		
		try
		{
			// The BlackPawn arguments are border spacing, source spacing and source padding, here
			// 1, 0 and 1.
			lBuildableTexture.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(1, 0, 1));
		} catch (TextureAtlasBuilderException e) {e.printStackTrace();}
	
		// After a failed build the exception is only printed, and the atlas is still loaded.
		engine.getTextureManager().loadTexture(lBuildableTexture);
	}
	
	/**
	 * Loads Textures entries from start up to but not including end; for example, start 5 and end
	 * 6 loads only entry 5.
	 */
	private void buildTextures(int pTotalWidth, int pTotalHeight, int pTextureStart, int pTextureEnd, TextureOptions pTextureOptions)
	{
		BuildableBitmapTextureAtlas lBuildableTexture = new BuildableBitmapTextureAtlas(engine.getTextureManager(), pTotalWidth, pTotalHeight, pTextureOptions);

		Textures[] bsTextures = Textures.values();
		
		for(int i = pTextureStart; i < pTextureEnd; i++)
		{
			textures[i] =  BitmapTextureAtlasTextureRegionFactory.createFromAsset(lBuildableTexture, context, bsTextures[i].getTextureName());
		}

		try
		{
			lBuildableTexture.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(1, 0, 1));
		} catch (TextureAtlasBuilderException e) {e.printStackTrace();}

		engine.getTextureManager().loadTexture(lBuildableTexture);
	}
	
	/**
	 * Works like buildTextures, but adds a language-dependent suffix to each base name.
	 */
	private void buildTexturesFromLocal(int pTotalWidth, int pTotalHeight, int pTextureStart, int pTextureEnd, TextureOptions pTextureOptions)
	{
		BuildableBitmapTextureAtlas lBuildableTexture = new BuildableBitmapTextureAtlas(engine.getTextureManager(), pTotalWidth, pTotalHeight, pTextureOptions);
		Textures[] bsTextures = Textures.values();

		String textureNameSuffix = ".png";
		// Any default language whose code contains fr keeps the suffix .png, and every other
		// language gets _en.png. A base name N therefore becomes N.png in French and N_en.png in
		// English.
		if(!Locale.getDefault().getLanguage().contains("fr"))
			textureNameSuffix = "_en.png";

		for(int i = pTextureStart; i < pTextureEnd; i++)
		{
			textures[i] =  BitmapTextureAtlasTextureRegionFactory.createFromAsset(lBuildableTexture, context, bsTextures[i].getTextureName().concat(textureNameSuffix));

		}
		
		try
		{
			lBuildableTexture.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(1, 0, 1));
		} catch (TextureAtlasBuilderException e) {e.printStackTrace();}

		engine.getTextureManager().loadTexture(lBuildableTexture);
	}

	/**
	 * Builds a single font into its own unpacked atlas and stores it at pFontId, which must be
	 * below FONTS_COUNT.
	 */
	public void buildFonts(int pTotalWidth, int pTotalHeight, int pFontId, TextureOptions pTextureOptions, boolean isSpecificFont)
	{
		Fonts[] bsTextures = Fonts.values();
		ITexture textureTmp = new BitmapTextureAtlas(engine.getTextureManager(), pTotalWidth, pTotalHeight, pTextureOptions);
		// Color.rgb packs the 0 to 255 fields into one int with full alpha; for TITLE this gives a
		// white fill and a black stroke.
		int colorFont = Color.rgb(bsTextures[pFontId].colorR, bsTextures[pFontId].colorG, bsTextures[pFontId].colorB);
		int colorStroke = Color.rgb(bsTextures[pFontId].strokeColorR, bsTextures[pFontId].strokeColorG, bsTextures[pFontId].strokeColorB);

		if(isSpecificFont)
		{
			fonts[pFontId] = FontFactory.createStrokeFromAsset(engine.getFontManager(), textureTmp,
					MainActivity.getInstance().getAssets(), bsTextures[pFontId].getTextureName(),
					bsTextures[pFontId].getFontSize(), true, colorFont, bsTextures[pFontId].stroke, colorStroke);
		}
		else
		{
			// This branch ignores both the asset name and the stroke fields.
			fonts[pFontId] = new Font(engine.getFontManager(), textureTmp, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL),
					bsTextures[pFontId].getFontSize(), true, colorFont);
		}

		engine.getTextureManager().loadTexture(textureTmp);
		engine.getFontManager().loadFont(fonts[pFontId]);

	}

	/**
	 * Not called by loadStartTextures. It has to run before getPopupTextures returns anything
	 * other than nulls.
	 */
	public void buildPopupTextures(int pTotalWidth, int pTotalHeight, TextureOptions pTextureOptions)
	{
		BuildableBitmapTextureAtlas lBuildableTexture = new BuildableBitmapTextureAtlas(engine.getTextureManager(), pTotalWidth, pTotalHeight, pTextureOptions);

		String namePopupText;
		for(int i = 0; i < 9; i++)
		{
			// i runs from 0 to 8, so the names go from ui_popup_00.png to ui_popup_08.png.
			namePopupText = "ui_popup_0"+i+".png";
			popupTexture[i] =  BitmapTextureAtlasTextureRegionFactory.createFromAsset(lBuildableTexture, context, namePopupText);
		}

		try
		{
			// This atlas uses spacing 1 between sources and no border or padding, unlike the other
			// atlases.
			lBuildableTexture.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 0));
		} catch (TextureAtlasBuilderException e) {e.printStackTrace();}

		engine.getTextureManager().loadTexture(lBuildableTexture);
	}
	
	/**
	 * Returns the live array, so callers see later rebuilds and can change its slots.
	 */
	public ITextureRegion[] getPopupTextures()
	{
		return popupTexture;
	}

	/**
	 * Builds a new 512x512 atlas on every call, so repeated calls load the logo again instead of
	 * reusing a cached region.
	 */
	@Override
	public ITextureRegion getSplashLogo()
	{
		BuildableBitmapTextureAtlas lBuildableTexture = new BuildableBitmapTextureAtlas(engine.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
		ITextureRegion textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(lBuildableTexture, context, "splash_screen.png");
		try
		{
			lBuildableTexture.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(1, 0, 1));
		} catch (TextureAtlasBuilderException e) {e.printStackTrace();}

		engine.getTextureManager().loadTexture(lBuildableTexture);

		return textureRegion;
	}

	/**
	 * Works like getSplashLogo, with a different asset and a fresh atlas on each call.
	 */
	public ITextureRegion getBulkyLogo()
	{
		BuildableBitmapTextureAtlas lBuildableTexture = new BuildableBitmapTextureAtlas(engine.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
		ITextureRegion textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(lBuildableTexture, context, "logo_bulky.png");
		try
		{
			lBuildableTexture.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(1, 0, 1));
		} catch (TextureAtlasBuilderException e) {e.printStackTrace();}

		engine.getTextureManager().loadTexture(lBuildableTexture);

		return textureRegion;
	}
	
	/**
	 * Returns null and logs the font's asset name when the slot is empty. An id outside 0 to
	 * FONTS_COUNT-1 throws ArrayIndexOutOfBoundsException instead.
	 */
	@Override
	public Font getFont(int pFontId)
	{
		Font font = null;
		
		if(fonts[pFontId] != null)
		{
			font = fonts[pFontId];
		}
		else
		{
			Fonts lBS_Texture = Fonts.values()[pFontId];
			Log.w("TextureManager", "Font inconnue : " + lBS_Texture.getTextureName());
		}
		
		return font;
	}
	
	/**
	 * Returns null and logs the texture's asset name when its range was never built, such as a
	 * skipped scenario image.
	 */
	@Override
	public ITextureRegion getTexture(int pTextureId)
	{
		ITextureRegion region = null;
		
		if(textures[pTextureId] != null)
		{
			region = textures[pTextureId];
		}
		else
		{
			Textures lBS_Texture = Textures.values()[pTextureId];
			Log.w("TextureManager", "Texture inconnu : " + lBS_Texture.getTextureName());
		}
		
		return region;
	}
	
	/**
	 * Logs only the numeric id, because no enum lookup is done here.
	 */
	@Override
	public TiledTextureRegion getTiledTexture(int pTextureId)
	{
		TiledTextureRegion region = null;
		
		if(tiledTexture[pTextureId] != null)
		{
			region = tiledTexture[pTextureId];
		}
		else
		{
			Log.w("TextureManager", "Tiled Texture inconnu : " + pTextureId);
		}
		
		return region;
	}

	/**
	 * Only drops the shared reference. The next getInstance builds a fresh manager with empty
	 * slots, so loadStartTextures must run again.
	 */
	@Override
	public void clearAllTextures()
	{
		textureManager = null;
	}

}
