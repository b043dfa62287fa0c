/*
 * Lists the purchasable shop offers, each with its id, the gold and crystal it grants, a store
 * product id, display price text, a discount value and a texture. getItemByPlayId maps a store
 * product id back to its offer. WATCH_PUB has no product id, so that lookup never finds it.
 */
package com.taltarix.treeofmana.modele;

import com.taltarix.treeofmana.texture.Textures;

public enum ShopItems {
	
	GOLD_1(0, 1000, 0, "gold_01", "0.99$", 0, Textures.GOLD_PACK_1.getTextureId()),
	GOLD_2(1, 6000, 0, "gold_02", "4.99$", 10, Textures.GOLD_PACK_2.getTextureId()),
	GOLD_3(2, 20000, 0, "gold_03", "14.99$", 20, Textures.GOLD_PACK_3.getTextureId()),
	
	CRYSTAL_1(3, 0, 5, "crystal_01", "0.99$", 0, Textures.CRYSTAL_PACK_1.getTextureId()),
	CRYSTAL_2(4, 0, 30, "crystal_02", "4.99$", 10, Textures.CRYSTAL_PACK_2.getTextureId()),
	CRYSTAL_3(5, 0, 100, "crystal_03", "14.99$", 20, Textures.CRYSTAL_PACK_3.getTextureId()),
	
	ALL_IN(6, 10000, 150, "all_in", "20.00$", 0, Textures.COIN.getTextureId()),
	
	WATCH_PUB(7, 100, 0, null, null, 0, Textures.WATCH_PUB_ICON.getTextureId()),
	
	REMOVE_AD(8, 100, 0, "remove_add", "0.99$", 0, Textures.CRYSTAL.getTextureId());
	
	/**
	 * Not read by anything shown here.
	 */
	public static final int CRYSTAL_GOLD_COST = 2000;
	
	public int id;
	public int goldToAdd;
	public int crystalToAdd;
	public String playId;
	public String realPriceDisplayed;
	/**
	 * Set to 0, 10 or 20 in the entries above.
	 */
	public int reduc;
	public int textureId;
	
	/**
	 * Assignment order differs from parameter order, but each field gets its matching argument.
	 */
	ShopItems(int pId, int pGold, int pCrystal, String pPlayId, String pRealPriceDisplayed, int pReduc, int pTextureId){
		id = pId;
		textureId = pTextureId;
		goldToAdd = pGold;
		playId = pPlayId;
		crystalToAdd = pCrystal;
		realPriceDisplayed = pRealPriceDisplayed;
		reduc = pReduc;
	}
	
	/**
	 * values() returns a new array on each call, so the loop copies it once per check. Offers
	 * without a product id are skipped, and an unmatched id returns null. A null pId throws
	 * NullPointerException at the first offer that has a product id.
	 */
	public static ShopItems getItemByPlayId(String pId){
		ShopItems shopTmp;
		for(int i=0, size=ShopItems.values().length ; i<size ; i++){
			shopTmp = ShopItems.values()[i];
			if(shopTmp.playId != null && pId.equals(shopTmp.playId)){
				return shopTmp;
			}
		}
		
		return null;
	}
}
