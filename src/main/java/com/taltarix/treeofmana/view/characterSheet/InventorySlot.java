/*
 * An animated slot frame that holds one inventory item as a centred child and shows its state
 * through the tile frame. Frame 2 is used when the item is not bought, frame 1 when it is
 * equipped, and frame 0 when it is bought but not equipped. The buy, equip and unEquip calls set
 * the frame, reset the item's alpha to 1 and update the item's flags. updateDisplay re-reads those
 * flags and the player's gold.
 */
package com.taltarix.treeofmana.view.characterSheet;

import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.equipement.InventoryItem;
import com.taltarix.treeofmana.scene.CharacterSheetScene;
import com.taltarix.treeofmana.texture.TiledTextures;

import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.sprite.AnimatedSprite;

/**
 * Une icon d'un objet du Charac
 */

public class InventorySlot extends AnimatedSprite implements ITouchArea {

    public InventoryItem mInventoryItem;

    public InventorySlot(float pX, float pY, InventoryItem pInventoryItem, CharacterSheetScene pParentScene) {
        super(pX, pY, pParentScene.getTiledTexture(TiledTextures.CHARAC_SLOT.getId()), pParentScene.mVertexBufferObjectManager);
        mInventoryItem = pInventoryItem;
        attachChild(mInventoryItem);
        // Centres the item in the slot, for example a 64-wide slot with a 32-wide item gives x =
        // 32 - 16 = 16.
        mInventoryItem.setPosition((getWidth()/2)-(mInventoryItem.getWidth()/2),(getHeight()/2)-(mInventoryItem.getHeight()/2));

        updateDisplay();
    }

    public void updateDisplay(){
        if(!mInventoryItem.mBought){
            stopAnimation(2);

            // An unbought item is drawn at full alpha only when the player can afford it, and dims
            // to 0.2 otherwise.
            if(Player.getInstance().mGold>=mInventoryItem.mType.mPrice){
                mInventoryItem.setAlpha(1f);
            }else{
                mInventoryItem.setAlpha(0.2f);
            }
        }else if(mInventoryItem.mEquip){
           stopAnimation(1);
        }
    }

    public void equip(){
        stopAnimation(1);
        mInventoryItem.setAlpha(1f);
        mInventoryItem.mEquip = true;
    }

    public void buy(){
        stopAnimation(0);
        mInventoryItem.setAlpha(1f);
        mInventoryItem.mBought = true;
    }

    public void unEquip(){
        stopAnimation(0);
        mInventoryItem.setAlpha(1f);
        mInventoryItem.mEquip = false;
    }
}
