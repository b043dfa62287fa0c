/*
 * Builds a sprite for one inventory entry, taking its texture from the given type's texture id
 * through the activity singleton, and carries flags for whether the entry is bought and equipped.
 */
package com.taltarix.treeofmana.modele.equipement;

import com.taltarix.tuesdayengine.activity.MainActivity;

import org.andengine.entity.sprite.Sprite;

public class InventoryItem extends Sprite {
	// ===========================================================
	// Constants
	// ===========================================================

	// ===========================================================
	// Fields
	// ===========================================================

	public InventoryItemType mType;

	/**
	 * Neither flag is set here; both start false, so owners must set them after building the item.
	 */
	public boolean mBought;
	public boolean mEquip;

	// ===========================================================
	// Constructors
	// ===========================================================

	public InventoryItem(float pX, float pY, InventoryItemType pType) {
		// The texture is resolved once at construction, so changing mType afterwards does not
		// change what is drawn.
		super(pX, pY, MainActivity.getInstance().getTexture(pType.mTextureId),
				MainActivity.getInstance().getVertexBufferObjectManager());
		this.mType = pType;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

}
