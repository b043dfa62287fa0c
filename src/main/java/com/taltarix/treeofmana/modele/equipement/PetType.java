/*
 * Derives a pet's combat stats from its item id and applies HAT_PET bonuses when the player has
 * that hat equipped. Pet ids start at 16, so DECAL_INDEX turns FLAM..SPARK into indexes 0..7 of
 * the per-pet arrays, and ids outside 16–23 fall outside them. Each call reads the equip state at
 * that moment.
 */
package com.taltarix.treeofmana.modele.equipement;

import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.tuesdayengine.activity.MainActivity;

import org.andengine.opengl.texture.region.ITextureRegion;

public class PetType {
	// ===========================================================
	// Constants
	// ===========================================================

	// ===========================================================
	// Fields
	// ===========================================================

	private static short DECAL_INDEX = 16;
	
	// FLAM, FROZ, WORRA, GOLDY, BULLY, SNAAKE, MIAM, SPARK
	private static short[] DAMAGES_MODIFICATOR = new short[] {5, 50, 0, 0, 50, 10, 32000, 50};
	/**
	 * Seconds of cooldown between actions, in the same pet order as the damage array; SNAAKE and
	 * MIAM wait 10 s.
	 */
	private static float[] ATTACK_RATE = new float[] {2.0f, 2.0f, 0.5f, 0.5f, 3.0f, 10.0f, 10.0f, 4.0f};
	
	// ===========================================================
	// Constructors
	// ===========================================================

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	// ===========================================================
	// Methods
	// ===========================================================

	public static short getDamage(int pType) {
		float lHatModificator = 1;
		if(Player.getInstance().isEquippedWith(InventoryItemType.HAT_PET.mId)) lHatModificator = Constants.HAT_PET_ATTACK_MODIFICATOR;
		// HAT_PET doubles damage. For example, FROZ goes from 50 to 100; MIAM stops at the short
		// maximum.
		return (short)Math.min(DAMAGES_MODIFICATOR[pType - DECAL_INDEX] * lHatModificator, Short.MAX_VALUE);
	}
	
	/**
	 * Ignores pType: every pet reaches half the camera width, widened by the range modificator
	 * when HAT_PET is worn.
	 */
	public static short getRange(int pType) {
		float lHatModificator = 1;
		if(Player.getInstance().isEquippedWith(InventoryItemType.HAT_PET.mId)) lHatModificator = Constants.HAT_PET_RANGE_MODIFICATOR;
		return (short)(GameScene.CAMERA_WIDTH / 2 * lHatModificator);
	}
	
	public static float getAttackRate(int pType) {
		float lHatModificator = 1;
		if(Player.getInstance().isEquippedWith(InventoryItemType.HAT_PET.mId)) lHatModificator = Constants.HAT_PET_RATE_MODIFICATOR;
		// Dividing by the modificator shortens the cooldown; a factor of 2 would turn BULLY's 3.0
		// s into 1.5 s.
		return ATTACK_RATE[pType - DECAL_INDEX] / lHatModificator;
	}
	
	public static ITextureRegion getProjectileTexture(int pType) {
		// Only FLAM, FROZ and SNAAKE get a projectile texture; any other id gets null.
		return pType == InventoryItemType.FLAM.mId 
				? MainActivity.getInstance().getTexture(Textures.PROJ_PET_FLAM.getTextureId())
						: pType == InventoryItemType.FROZ.mId 
				? MainActivity.getInstance().getTexture(Textures.PROJ_PET_FROZ.getTextureId())
						: pType == InventoryItemType.SNAAKE.mId ? MainActivity.getInstance().getTexture(Textures.PROJ_PET_SNAAKE.getTextureId()) : null;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

}
