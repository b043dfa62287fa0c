/*
 * A grid of inventory slots, one for each InventoryItemType, with a pointing hand, a detail area
 * for the item name and description, a price label and one button that buys, equips or unequips
 * the selected item. Touching a slot selects it. Touching the selected slot again toggles equip,
 * but only if the item is bought. A purchase takes the price from the player's gold, marks the
 * item as bought and equips it at once. mEquipedSlots keeps at most one equipped slot per
 * category, in step with the player's equipped ids, and -1 marks an empty category.
 * displayInventory must run before the detail area is built, because it sets the inventory size
 * that the layout uses.
 */
package com.taltarix.treeofmana.view.characterSheet;

import com.flurry.android.FlurryAgent;
import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.achievement.AchievementType;
import com.taltarix.treeofmana.modele.equipement.InventoryItem;
import com.taltarix.treeofmana.modele.equipement.InventoryItemType;
import com.taltarix.treeofmana.scene.CharacterSheetScene;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;
import com.taltarix.treeofmana.texture.Fonts;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.ui.text.GoldText;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.button.ButtonText;
import com.taltarix.tuesdayengine.ui.view.Menu;
import com.taltarix.tuesdayengine.ui.widget.AchievementMessage;
import com.taltarix.tuesdayengine.utils.Utils;

import java.util.ArrayList;

import org.andengine.R;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.EaseBackOut;
import org.andengine.util.modifier.ease.EaseBounceOut;

/**
 * Inventaire
 */

public class InventoryView extends CharacterSheetView {

    /**
     * Passed to the Menu as its column count, so the slots wrap after every eight items.
     */
    private static final int INVENTORY_COLUMN_NUMBER = 8;
    /**
     * Slot equipe par categorie
     */
    private InventorySlot[] mEquipedSlots;
    /**
     * Inventaire entière(Slots)
     */
    private ArrayList<InventorySlot> mListOfItems;
    /**
     * Main servant a montrer qu'un objet est selectionne
     */
    private final Sprite mSelectHand;
    /**
     * Slot selectionne
     */
    private InventorySlot mSelectedSlot;
    /**
     * Bouton pour equiper ou acheter un objet
     */
    private ButtonText mEquipOrBuyButton;
    /**
     * Pour l'affichage de description de l'objet selectionne
     */
    private Rectangle rectBgDet;
    /**
     * Dimensions de l'inventaire
     */
    private float inventoryWidth = 0, inventoryHeight = 0;
    /**
     * Le nom de l'objet
     */
    private Text mNameItem;
    /**
     * La description de l'objet
     */
    private Text mDescriptionText;
    /**
     * Affiche le prix de l'objet en bas
     */
    private GoldText mPriceGold;
    /**
     * Sprite de l'objet selectionne servant au fond
     */
    private Sprite mSelectItemInBg;

    public InventoryView(float pX, float pY, CharacterSheetScene pParentScene) {
        super(pX, pY, pParentScene);
        mEquipedSlots = new InventorySlot[Constants.INVENTORY_NUMBER_OF_CATEGORIES];
        mListOfItems = new ArrayList<>();

        // This must come before the detail rectangle is built, because it fills inventoryWidth and
        // inventoryHeight, which are still zero until then.
        displayInventory();

        mSelectHand =  new Sprite(0,0,pParentScene.getTexture(Textures.SELECT_HAND.getTextureId()),pParentScene.mVertexBufferObjectManager);
        attachChild(mSelectHand);
        mSelectHand.setVisible(false);

        mEquipOrBuyButton  = new ButtonText(0,0,mParentScene.getTexture(Textures.BUTTON_BUY_ITEM.getTextureId()),"",mParentScene.getFont(Fonts.TITLE.getTextureId()),new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                SoundManager.getInstance().playSound(Sounds.BUTTON.getId());

                // With nothing selected, a click only plays the sound.
                if(mSelectedSlot!=null){
                    int lCategory = mSelectedSlot.mInventoryItem.mType.mCategory;
                    if(mSelectedSlot.mInventoryItem.mBought){
                        if(mSelectedSlot.mInventoryItem.mEquip){
                           unEquipSelectedSlot(lCategory);
                        }else{
                            equipSelectedSlot(lCategory);
                        }
                    }else{
                        // An unbought item is bought only when the player's gold covers its price.
                        // The gold is then reduced and the item is flagged as bought under its
                        // type id.
                        final int price = mSelectedSlot.mInventoryItem.mType.mPrice;

                        if(Player.getInstance().mGold>=price){
                            mSelectedSlot.buy();

                            mPriceGold.setVisible(false);

                            Player.getInstance().mGold-=price;
                            Player.getInstance().mInventoryItemsBought[mSelectedSlot.mInventoryItem.mType.mId] = true;

                            SoundManager.getInstance().playSound(Sounds.BUY_OBJECT.getId());

                            // A new purchase is equipped straight away and replaces any slot
                            // already equipped in its category.
                            equipSelectedSlot(lCategory);

                            if(Player.getInstance().hasBoughtAllItems()){
                                mParentScene.checkAchievement(AchievementType.WELL_EQUIPED,1,false);
                            }

                            FlurryAgent.logEvent("[Objects] Achat de l'objet :"+ mSelectedSlot.mInventoryItem.mType.name());
                        }else{
                            // When gold is short, the shop opens and a "need more gold" message is
                            // shown instead.
                            mParentScene.displayShop();
                            mParentScene.createAchievement(new AchievementMessage(MainActivity.getInstance().getResources().getString(R.string.you_need_more_gold), Fonts.TITLE.getTextureId(), Textures.COIN.getTextureId(), 1f));
                        }
                    }
                }
            }
        });

        attachChild(mEquipOrBuyButton);
        mEquipOrBuyButton.setVisible(false);

        // The detail area overlaps the grid's 10-pixel bottom margin and is half the inventory's
        // height. For example, inventoryHeight 200 gives y 190 and height 100.
        rectBgDet = new Rectangle(0,inventoryHeight-10,inventoryWidth,inventoryHeight/2,pParentScene.mVertexBufferObjectManager);
        rectBgDet.setColor(Color.BLACK);
        rectBgDet.setAlpha(0f);

        attachChild(rectBgDet);

        mNameItem = new Text(4,4,pParentScene.getFont(Fonts.TITLE.getTextureId()), MainActivity.getInstance().getResources().getString(R.string.inventory_description),pParentScene.mVertexBufferObjectManager);
        rectBgDet.attachChild(mNameItem);

        mDescriptionText = new Text(4,mNameItem.getY()+mNameItem.getHeight(),pParentScene.getFont(Fonts.TEXT.getTextureId()),"",200,pParentScene.mVertexBufferObjectManager);
        rectBgDet.attachChild(mDescriptionText);

        // The button is centred at one third of the inventory width, just below the detail area.
        mEquipOrBuyButton.setPosition(inventoryWidth /3- mEquipOrBuyButton.getWidth()/2,rectBgDet.getY()+rectBgDet.getHeight());

        mParentScene.registerTouchArea(mEquipOrBuyButton);

        mPriceGold = new GoldText(0,0,999999);
        mEquipOrBuyButton.attachChild(mPriceGold);

        // The price sits at 80% of the button's width and 70% of its height.
        mPriceGold.setPosition(mEquipOrBuyButton.getWidth() * 0.8f,mEquipOrBuyButton.getHeight() * 0.7f);
        mPriceGold.setVisible(false);
    }

    private void displaySelectedBgSprite(ITextureRegion pTextureRegion){
        // Any earlier background sprite is queued for removal before a new one replaces the field.
        if(mSelectItemInBg!=null){
            hideSelectedBgSprite();
        }

        // The large faded copy of the item starts at the camera's right edge and slides to three
        // quarters of the detail area's width. Its z index is set one below this view's, and
        // sortChildren() reorders the children so it is drawn before any child with a higher z
        // index.
        mSelectItemInBg = new Sprite(MainActivity.getCameraWidth(),rectBgDet.getY()+rectBgDet.getHeight()/2,pTextureRegion,MainActivity.getInstance().getVertexBufferObjectManager());
        attachChild(mSelectItemInBg);
        mSelectItemInBg.setScale(3);
        mSelectItemInBg.setAlpha(0.5f);
        mSelectItemInBg.setZIndex(getZIndex()-1);
        sortChildren();

        mSelectItemInBg.registerEntityModifier(new MoveXModifier(0.35f,MainActivity.getCameraWidth(),rectBgDet.getX()+rectBgDet.getWidth()*3/4, EaseBackOut.getInstance()));
    }

    private void hideSelectedBgSprite(){
        // Removal goes through MainActivity's removal list rather than detaching here, and the
        // field still points at the sprite afterwards.
        MainActivity.getInstance().addEntityToRemove(mSelectItemInBg);
    }

    /**
     * The wizard updates its equipped items for the given category, then the scene refreshes the
     * character stats. Unequip and updateAll pass -1.
     */
    public void updateCharac(int pCategory){
        mParentScene.mWizard.updateEquippedItems(pCategory);
        mParentScene.updateCharac(true);
    }

    private void unEquipSelectedSlot(int pCategory){
        mSelectedSlot.unEquip();

        // -1 in the player's array marks the category as empty.
        Player.getInstance().mInventoryItemsEquiped[pCategory] = -1;

        updateCharac(-1);

        changeEquipButtonText(MainActivity.getInstance().getResources().getString(R.string.equip_btn));
    }

    private void equipSelectedSlot(int pCategory){
        // The slot that was equipped before in this category only has its frame and flag reset.
        // The player's entry for the category is overwritten just below.
        if(mEquipedSlots[pCategory]!=null){
            mEquipedSlots[pCategory].unEquip();
        }

        mSelectedSlot.equip();

        mEquipedSlots[pCategory] = mSelectedSlot;

        // The player keeps the equipped item's type id for each category.
        Player.getInstance().mInventoryItemsEquiped[pCategory] = (short)mSelectedSlot.mInventoryItem.mType.mId;
        updateCharac(pCategory);

        changeEquipButtonText(MainActivity.getInstance().getResources().getString(R.string.unequip_btn));

        SoundManager.getInstance().playSound(Sounds.EQUIP.getId());
    }

    private void changeEquipButtonText(String pString){
        mEquipOrBuyButton.setText(pString);
        // Clearing the old modifiers restarts the bounce from scale 1.2 down to 1 every time the
        // label changes.
        mEquipOrBuyButton.clearEntityModifiers();
        mEquipOrBuyButton.setVisible(true);
        mEquipOrBuyButton.registerEntityModifier(new ScaleModifier(0.3f,1.2f,1f, EaseBounceOut.getInstance()));
    }

    /**
     * Affiche le contenu de l'inventaire
     */
    private void displayInventory(){

        Menu menuInventory = new Menu(INVENTORY_COLUMN_NUMBER,4,24,4);
        /**
         * On recupere le nombre d'items au total
         */
        int numberOfItems = InventoryItemType.values().length;
        /**
         * Rangement des items dans l'inventaire
         */
        for(int i = 0;i<numberOfItems;i++){
            InventorySlot lInventorySlotTmp = getInventorySlot(i);

            mListOfItems.add(lInventorySlotTmp);
            menuInventory.addItemToMenu(lInventorySlotTmp);
        }

        menuInventory.display();
        // The extra 10 pixels leave a margin under the grid, which the detail rectangle then
        // overlaps.
        inventoryHeight = menuInventory.getHeight()+10;
        inventoryWidth = menuInventory.getOnPageWidth();

        attachChild(menuInventory);
    }

    private void selectSlot(InventorySlot pInventorySlot){
        // A second touch on the same slot acts as the button only when the item is bought. A first
        // touch, or any touch on an unbought slot, just selects and shows details.
        if(mSelectedSlot==pInventorySlot&&mSelectedSlot.mInventoryItem.mBought){
            if(mSelectedSlot.mInventoryItem.mEquip){
                unEquipSelectedSlot(mSelectedSlot.mInventoryItem.mType.mCategory);
            }else{
                equipSelectedSlot(mSelectedSlot.mInventoryItem.mType.mCategory);
            }
        }else{

            // The background sprite is rebuilt even when the same unbought slot is touched again.
            displaySelectedBgSprite(pInventorySlot.mInventoryItem.getTextureRegion());

            mSelectedSlot = pInventorySlot;
            int index = mSelectedSlot.mInventoryItem.mType.mId;

            mSelectHand.setVisible(true);
            mSelectHand.clearEntityModifiers();
            // In 0.1 s the hand moves so that its right fifth overlaps the slot's left edge,
            // vertically centred. For example, a 50-wide hand ends at slot x - 40.
            mSelectHand.registerEntityModifier(new MoveModifier(0.1f,mSelectHand.getX(),pInventorySlot.getX()-(mSelectHand.getWidth()*8)/10,mSelectHand.getY(),pInventorySlot.getY()+(pInventorySlot.getHeight()/2)-(mSelectHand.getHeight()/2)));

            // The text is wrapped to the inventory width minus 8, which matches the 4-pixel inset
            // of the text on each side. The name and description arrays are indexed by type id.
            String description = Utils.getNormalizedText(MainActivity.getInstance().getFont(Fonts.TEXT.getTextureId()), MainActivity.getInstance().getResources().getStringArray(R.array.inventory_item_desc)[index],inventoryWidth-8);

            mDescriptionText.setText(description);
            mNameItem.setText(MainActivity.getInstance().getResources().getStringArray(R.array.inventory_item_name)[index]);

            // The button label follows the item state: buy shows the price, while a bought item
            // offers unequip or equip.
            if(mSelectedSlot.mInventoryItem.mBought){
                mPriceGold.setVisible(false);
                if(mSelectedSlot.mInventoryItem.mEquip){
                    changeEquipButtonText(MainActivity.getInstance().getResources().getString(R.string.unequip_btn));
                }else{
                    changeEquipButtonText(MainActivity.getInstance().getResources().getString(R.string.equip_btn));
                }
            }else{
                mPriceGold.setVisible(true);
                mPriceGold.setText(mSelectedSlot.mInventoryItem.mType.mPrice);
                changeEquipButtonText(MainActivity.getInstance().getResources().getString(R.string.buy_btn));
            }
        }
    }

    /**
     * Fabrique un slot
     */
    private InventorySlot getInventorySlot(int pIndex){
        /**
         * On Cree l'objet qui sera ajoute
         */
        InventoryItem inventoryItem = new InventoryItem(0,0, InventoryItemType.values()[pIndex]);
        // Each slot's bought and equipped flags come from the player's saved state at this enum
        // position.
        inventoryItem.mBought = Player.getInstance().mInventoryItemsBought[pIndex];
        inventoryItem.mEquip = Player.getInstance().isEquippedWith(pIndex);
        InventorySlot inventorySlot = new InventorySlot(0,0,inventoryItem,mParentScene){
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Only a finger release selects the slot and plays a shrink-and-bounce. Returning
                // false leaves the event unconsumed.
                if(pSceneTouchEvent.isActionUp()){
                    selectSlot(this);
                    clearEntityModifiers();
                    registerEntityModifier(new ScaleModifier(0.3f,0.8f,1f, EaseBounceOut.getInstance()));
                }

                return false;
            }
        };
        mParentScene.registerTouchArea(inventorySlot);
        // Items already equipped at build time fill their category entry, so the first equip in
        // that category can unequip them.
        if(inventoryItem.mEquip)
            mEquipedSlots[inventoryItem.mType.mCategory] = inventorySlot;
        return inventorySlot;
    }

    /**
     * Re-runs each slot's display check, for example after the gold changes, so affordability
     * dimming and frames stay current.
     */
    public void updateDisplay(){
        for(InventorySlot lInventorySlotTmp : mListOfItems){
            lInventorySlotTmp.updateDisplay();
        }
    }

    /**
     * Refreshes the character with -1 as the category.
     */
    public void updateAll(){
        updateCharac(-1);
    }
}
