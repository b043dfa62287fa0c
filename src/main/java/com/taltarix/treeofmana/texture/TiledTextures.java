/*
 * Describes each animated sprite sheet: its file name, its pixel width and height, a row count and
 * a column count, a timing value between frames, and an id taken from
 * GameTextureManager.TILED_TEXTURES_ID_COUNT, a separate counter from the one used by Textures.
 * The constants are built once, in declaration order, each taking the counter's value and then
 * incrementing it. All fields are final and there are no setters, so a constant's data cannot
 * change after initialization and callers only read it through the getters.
 */
package com.taltarix.treeofmana.texture;

public enum TiledTextures
{
	// ~ Variables Statiques ---------------------------------------------------

	KNIGHT_WALK ("knight_strip.png", 1088, 63, 16, 1, 50),
	/**
	 * Arguments are file, width, height, row count, column count and frame delay, in that order;
	 * ARCHER_WALK is 1273 by 56 pixels with a row value of 19 and a column value of 1, and every
	 * entry in this list passes 1 as its column value.
	 */
	ARCHER_WALK ("archer_strip.png", 1273, 56, 19, 1, 50),
	ORC_WALK ("orc_strip.png", 960, 64, 16, 1, 50),
	
	MAGE_WALK ("chaman_fire_strip.png", 1536, 78, 24, 1, 50),
	MAGE_WATER_WALK ("chaman_water_strip.png", 1536, 78, 24, 1, 50),
	MAGE_SPEED_WALK ("chaman_speed_strip.png", 1536, 78, 24, 1, 50),
	MAGE_HEALER_WALK ("chaman_healer_strip.png", 1536, 78, 24, 1, 50),
		
	ORC_BOMB ("orc_bomb_strip.png", 715, 59, 13, 1, 50),
		
	IMPACT ("impact.png", 144, 24, 6, 1, 50),
	FONT_DAMAGE ("font_damage.png", 160, 20, 10, 1, 50),
	FONT_SCORE ("font_score.png", 340, 40, 10, 1, 50),
	FONT_GOLD ("font_gold.png", 160, 20, 10, 1, 50),	
	FONT_CRYSTAL ("font_crystal.png", 160, 20, 10, 1, 50),
	
	GOLD_1 ("gold_01.png", 246, 42, 6, 1, 50), GOLD_2 ("gold_05.png", 246, 42, 6, 1, 50), GOLD_3 ("gold_10.png", 246, 42, 6, 1, 50), 
	FIOLE_ANIM ("fiole_anim.png", 256, 42, 8, 1, 50),
	
	CHARAC_SPELL_FIRE ("spell_fire_01.png", 128, 64, 2, 1, 50), CHARAC_SPELL_FIRE_02 ("spell_fire_02.png", 78, 64, 2, 1, 50),
	CHARAC_SPELL_FIRE_03 ("spell_fire_03.png", 102, 56, 2, 1, 50), CHARAC_SPELL_FIRE_04 ("spell_fire_04.png", 94, 60, 2, 1, 50),
	CHARAC_SPELL_WATER ("spell_ice_01.png", 128, 64, 2, 1, 50), CHARAC_SPELL_WATER_02 ("spell_ice_02.png", 98, 60, 2, 1, 50),
	CHARAC_SPELL_WATER_03 ("spell_ice_03.png", 86, 60, 2, 1, 50), CHARAC_SPELL_WATER_04 ("spell_ice_04.png", 80, 60, 2, 1, 50),
	CHARAC_SPELL_EARTH ("spell_nature_01.png", 128, 64, 2, 1, 50), CHARAC_SPELL_EARTH_02 ("spell_nature_02.png", 102, 58, 2, 1, 50),
	CHARAC_SPELL_EARTH_03 ("spell_nature_03.png", 80, 56, 2, 1, 50), CHARAC_SPELL_EARTH_04 ("spell_nature_04.png", 92, 60, 2, 1, 50),
	
	CHARAC_SLOT ("slot.png", 186, 62, 3, 1, 50),
	CRYSTAL_ANIM ("crystal_anim_2.png", 1190, 70, 17, 1, 50),
	/**
	 * BURN_ANIM passes 100 as its delay, twice the 50 most character and font sheets use, so by
	 * the field's meaning its frames change at half their rate.
	 */
	BURN_ANIM ("burn_anim.png", 96, 16, 6, 1, 100),
	SNOW_ANIM ("snow_gfx.png", 264, 64, 3, 1, 10),
	DOOR_STRIP ("door_strip.png", 460, 180, 5, 1, 10),
	WHEEL ("wheel.png", 126, 63, 2, 1, 10),
	JEEP_BASE ("jeep_chassis.png", 306, 41, 2, 1, 10),
	BLOCK_ICE ("block_ice.png", 100, 49, 2, 1, 10),
	BALLOON_HEART ("balloon_heart.png", 78, 46, 2, 1, 10),
	BALLOON ("balloon.png", 78, 46, 2, 1, 10),
	/**
	 * WARNING_ORC's delay of 200 is the largest in the list.
	 */
	WARNING_ORC ("warning.png", 124, 41, 2, 1, 200),
	IRON_CRATE ("iron_crate.png", 100, 50, 2, 1, 10),
	CLOUD_CRATE ("crate.png", 126, 44, 2, 1, 10),
	BOMB ("bomb.png", 104, 41, 2, 1, 10),
	ROCK ("rock.png", 100, 49, 2, 1, 10),
	EXPLOSION_FX ("explosion_fx.png", 372, 64, 6, 1, 60),
	HUD_BLOCK_00 ("hud_block_00.png", 108, 54, 2, 1, 10),
	HUD_BLOCK_01 ("hud_block_01.png", 110, 54, 2, 1, 10),
	HUD_BLOCK_02 ("hud_block_02.png", 108, 41, 2, 1, 10),
	
	SHEEP_BASE ("sheep.png", 478, 169, 2, 1, 10),
	
	
	
	/**
	 * The semicolon ends the constant list so the fields, constructor and getters can follow.
	 */
	;

	// ~ Attributs de la texture ---------------------------------------------------

	private final int mId; /*ID de la texture*/
	private final int mAnim; /*Durée entre chaque frame*/
	private final int mWidth; /*Taille de la texture en pixels*/
	private final int mHeight; /*Taille de la texture en pixels*/
	private final int mRow; /*Nombre de lignes de l'animation*/
	private final int mColumn; /*Nombre de colonnes de l'animation*/
	private final String mName; /*Nom du fichier de la texture*/
	
	/**
	 * The parameter order (name, width, height, row, column, anim) differs from the field order,
	 * so new entries must follow the parameter order.
	 */
	private TiledTextures(String pTextureName, int pWidth, int pHeight, int pRow, int pColumn, int pAnim) {
		// Post-increment gives this constant the counter's current value, so KNIGHT_WALK, built
		// first, gets the counter's starting value and each later constant gets the next one.
		this.mId = GameTextureManager.TILED_TEXTURES_ID_COUNT++;
		this.mAnim = pAnim;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mRow = pRow;
		this.mColumn = pColumn;
		this.mName = pTextureName;
	}
	
	/**
	 * Returns the per-constant delay between frames; its unit is set by the code that plays the
	 * animation, not here.
	 */
	public int getAnim (){
		return mAnim;
	}
	
	public int getWidth() {
		return mWidth;
	}
	
	public int getHeight() {
		return mHeight;
	}
	
	public int getRow() {
		return mRow;
	}
	
	public int getColumn() {
		return mColumn;
	}
	
	public String getName() {
		return mName;
	}
	
	/**
	 * Returns the id fixed in the constructor; since it is final, it cannot be reassigned the way
	 * Textures ids can.
	 */
	public int getId() {
		return mId;
	}
}
