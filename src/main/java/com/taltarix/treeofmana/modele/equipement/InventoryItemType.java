/*
 * Catalogues every buyable item with a stable numeric id, a price, a category and a texture id,
 * and offers static lookups keyed on those ids. Ids run 0 to 23 in declaration order: category 0
 * holds the hats (0–7), category 1 the orbes (8–15) and category 2 the pets (16–23), so each id
 * currently equals the entry's ordinal. The modificator methods map an orbe id to elemental
 * bonuses by comparing it with fixed entries' ids, returning 0 for anything else.
 */
package com.taltarix.treeofmana.modele.equipement;

import com.taltarix.treeofmana.texture.Textures;

/**
 * Toutes le cas devant être géré par des switch doivent utiliser une donnée static pour pouvoir garder une compatibilité
 * dans le temps.
 */
public enum InventoryItemType {
	// ===========================================================
	// Elements
	// ===========================================================
	// ID , PRICE, CATEGORY, TEXTURE_RESSOURCES
	HAT_GUARDIAN(0, 50, 0, Textures.HAT_04.getTextureId()),
	HAT_REPULSIF(1, 300, 0, Textures.HAT_02.getTextureId()),
	HAT_CARNAGE(2, 700, 0, Textures.HAT_03.getTextureId()),
	HAT_MANA(3, 1200, 0, Textures.HAT_01.getTextureId()),
	HAT_INGENIOR(4, 1500, 0, Textures.HAT_05.getTextureId()),
	HAT_GOLD(5, 5000, 0, Textures.HAT_06.getTextureId()),
	/**
	 * PetType checks this hat's id to scale pet damage, range and attack rate.
	 */
	HAT_PET(6, 10000, 0, Textures.HAT_07.getTextureId()),
	HAT_ULTIMATE(7, 30000, 0, Textures.HAT_08.getTextureId()),

	ORBE_FIRE(8, 100, 1, Textures.ORBE_01.getTextureId()),
	ORBE_ICE(9, 350, 1, Textures.ORBE_02.getTextureId()),
	ORBE_EARTH(10, 500, 1, Textures.ORBE_03.getTextureId()),
	
	ORBE_BRAZIER(11, 2800, 1, Textures.ORBE_04.getTextureId()),
	ORBE_FROZZ(12, 4000, 1, Textures.ORBE_05.getTextureId()),
	ORBE_WALL(13, 6000, 1, Textures.ORBE_06.getTextureId()),

	ORBE_THERMIC_SHOCK(14, 15000, 1, Textures.ORBE_07.getTextureId()),
	ORBE_OMNI(15, 30000, 1, Textures.ORBE_08.getTextureId()),

	FLAM(16, 200, 2, Textures.PET_FLAM.getTextureId()),
	FROZ(17, 400, 2, Textures.PET_FROZ.getTextureId()),
	
	WORRA(18, 1300, 2, Textures.PET_WORRA.getTextureId()),
	GOLDY(19, 1500, 2, Textures.PET_GOLDY.getTextureId()),
	
	BULLY(20, 3000, 2, Textures.PET_BULLY.getTextureId()),
	SNAAKE(21, 6000, 2, Textures.PET_YLER.getTextureId()),

	MIAM(22, 10000, 2, Textures.PET_DEATH.getTextureId()),
	/**
	 * Lookups here and in PetType index by id, so a new entry needs the next id, and pets must
	 * stay contiguous from 16.
	 */
	SPARK(23, 10000, 2, Textures.PET_JELLY.getTextureId());

	// ===========================================================
	// Constants
	// ===========================================================

	public final static int NUMBER_OF_ITEMS = InventoryItemType.values().length;

	// ===========================================================
	// Fields
	// ===========================================================

	public final int mPrice;
	public final int mTextureId;
	
	public final int mCategory;
	/**
	 * Stable key used by the lookups; it must match the ordinal for getTextureId to return this
	 * entry's texture.
	 */
	public final int mId;

	// ===========================================================
	// Constructors
	// ===========================================================
	
	private InventoryItemType(int pId, int pPrice, int pCategory, int pTextureId) {
		this.mId = pId;
		this.mPrice = pPrice;
		this.mCategory = pCategory;
		this.mTextureId = pTextureId;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	// ===========================================================
	// Methods
	// ===========================================================
	
	public static int getTextureId(int pIndex) {
		// Indexes values() by ordinal, relying on ids matching ordinals; a negative index yields
		// -1, and pIndex must stay below NUMBER_OF_ITEMS.
		return (pIndex >= 0) ? InventoryItemType.values()[pIndex].mTextureId : -1;
	}
	
	// Eviter les switch si possible. les onsters peuvent évoluer mais pas les chiffres !!
	public final static short getFireModificator(int pInventoryItemId) {
		// Example: ORBE_THERMIC_SHOCK (id 14) gives 10 here, 15 for ice and 0 for earth; ORBE_OMNI
		// (15) gives 20 in all three.
		if(pInventoryItemId == InventoryItemType.ORBE_FIRE.mId) return 1;
		else if(pInventoryItemId == InventoryItemType.ORBE_BRAZIER.mId) return 6;
		else if(pInventoryItemId == InventoryItemType.ORBE_THERMIC_SHOCK.mId) return 10;
		else if(pInventoryItemId == InventoryItemType.ORBE_OMNI.mId) return 20;
		else return 0;
	}
	
	/**
	 * Takes a short id, unlike the fire lookup, but compares it the same way; non-ice orbes and
	 * non-orbes return 0.
	 */
	public final static short getIceModificator(short pInventoryItemId) {
		if(pInventoryItemId == InventoryItemType.ORBE_ICE.mId) return 2;
		else if(pInventoryItemId == InventoryItemType.ORBE_FROZZ.mId) return 15;
		else if(pInventoryItemId == InventoryItemType.ORBE_THERMIC_SHOCK.mId) return 15;
		else if(pInventoryItemId == InventoryItemType.ORBE_OMNI.mId) return 20;
		else return 0;
	}
	
	/**
	 * Only ORBE_EARTH, ORBE_WALL and ORBE_OMNI give an earth bonus; every other id returns 0.
	 */
	public final static short getEarthModificator(short pInventoryItemId) {
		if(pInventoryItemId == InventoryItemType.ORBE_EARTH.mId) return 5;
		else if(pInventoryItemId == InventoryItemType.ORBE_WALL.mId) return 20;
		else if(pInventoryItemId == InventoryItemType.ORBE_OMNI.mId) return 20;
		else return 0;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

}
