/*
 * Shows the wizard's fire, water and earth spell levels in a scrolling list, with a button under
 * the list that resets the spells for 300 gold. Clicking a spell row runs its listener, which
 * checks crystals and the level cap, then calls levelUpAction. levelUpAction raises the level
 * through updateSpells, spends one crystal and refreshes the parent scene. The wizard's stats and
 * equipment modifiers on the parent scene are read again each time a row is refreshed, and they
 * are indexed by spell type.
 */
package com.taltarix.treeofmana.view.characterSheet;

import com.obtanor.goblinsrush.TreeOfManaActivity;
import com.flurry.android.FlurryAgent;
import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.scene.CharacterSheetScene;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;
import com.taltarix.treeofmana.texture.Fonts;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.treeofmana.ui.text.GoldText;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.button.ButtonText;
import com.taltarix.tuesdayengine.ui.view.ListView;
import com.taltarix.tuesdayengine.ui.widget.AchievementMessage;

import java.text.DecimalFormat;

import org.andengine.R;
import org.andengine.entity.sprite.ButtonSprite;

public class SpellsView extends CharacterSheetView {
	
	/**
	 * Row views for types 0, 1 and 2. displaySpells sets them from the constructor, so updateAll
	 * and show can use them without a null check.
	 */
	private SpellLevelsView mFireSpellLevels;
	private SpellLevelsView mWaterSpellLevels;
	private SpellLevelsView mEarthSpellLevels;
	
	public SpellsView(float pX, float pY, CharacterSheetScene pParentScene) {
		super(pX, pY, pParentScene);
		
		displaySpells();		
	}

	public void updateCharac() {
		// Update visuel de donnée
		mParentScene.updateCharac(true);
	}
	
	/**
	 * Any value other than 0, 1 or 2 matches no case and changes nothing. The matching level is
	 * raised before its row is redrawn, so the row shows the new value. The false flag marks a
	 * single-level change, while full refreshes pass true.
	 */
	public void updateSpells(short pTypeSpell) {
		
		// Update data view (0 = feu, 1 = eau, 2 = terre)
		switch (pTypeSpell) {
		case 0:
			mParentScene.mWizard.mWizardStats.mLevelFire++;
			if(mFireSpellLevels != null) mFireSpellLevels.update(mParentScene.mWizard.mWizardStats.mLevelFire, mParentScene.mWizard.mEquipementListModificator[pTypeSpell], false);
			break;
			
		case 1:
			mParentScene.mWizard.mWizardStats.mLevelWater++;
			if(mWaterSpellLevels != null) mWaterSpellLevels.update(mParentScene.mWizard.mWizardStats.mLevelWater, mParentScene.mWizard.mEquipementListModificator[pTypeSpell], false);
			break;
			
		case 2:
			mParentScene.mWizard.mWizardStats.mLevelEarth++;
			if(mEarthSpellLevels != null) mEarthSpellLevels.update(mParentScene.mWizard.mWizardStats.mLevelEarth, mParentScene.mWizard.mEquipementListModificator[pTypeSpell], false);
			break;
		}
	}
	
	public void levelUpAction(short pTypeSpell) {
		// Both a crystal and a level below 99 are needed. If either is missing, the shop opens and
		// the level stays the same.
		if(Player.getInstance().mCrystal > 0 && mParentScene.mWizard.mWizardStats.getSpellLevelByType(pTypeSpell) < 99) {
			updateSpells(pTypeSpell);
			
			// Update Player / Spell
			Player.getInstance().mCrystal--;
			
			// Update Sort du Wizard
			updateCharac();
			// Runs after the level rise and updateCharac, so the power levels are computed from
			// the new spell level.
			mParentScene.mWizard.updatePowerLevels();
			
		} else {
			// Ouvre la boutique
			mParentScene.displayShop();
		}
	}

	private void displaySpells() {
		
		// Each row is given its type index, 0, 1 or 2. That index picks its unlock field, its
		// click listener and its slot in mEquipementListModificator.
		ListView listView = new ListView(20);
		
		// View
		mFireSpellLevels = new SpellLevelsView(0, 0, mParentScene.mWizard.mWizardStats.spellLevelUnlockFire, 0, mParentScene, getAddOnClickListener((short) 0));
		listView.addItem(mFireSpellLevels);
		mFireSpellLevels.update(mParentScene.mWizard.mWizardStats.mLevelFire, mParentScene.mWizard.mEquipementListModificator[0], true);
		
		mWaterSpellLevels = new SpellLevelsView(0, 0, mParentScene.mWizard.mWizardStats.spellLevelUnlockIce, 1, mParentScene, getAddOnClickListener((short) 1));
		listView.addItem(mWaterSpellLevels);
		mWaterSpellLevels.update(mParentScene.mWizard.mWizardStats.mLevelWater, mParentScene.mWizard.mEquipementListModificator[1], true);
	
		mEarthSpellLevels = new SpellLevelsView(0, 0, mParentScene.mWizard.mWizardStats.spellLevelUnlockEarth, 2, mParentScene, getAddOnClickListener((short) 2));
		listView.addItem(mEarthSpellLevels);
		mEarthSpellLevels.update(mParentScene.mWizard.mWizardStats.mLevelEarth, mParentScene.mWizard.mEquipementListModificator[2], true);
		
		// The list is displayed and positioned before the reset button is placed, because the
		// button's Y comes from the list's final Y and height.
		listView.display();
		
		attachChild(listView);
		listView.setPosition(0,10);
		
		// The list sits at Y 10, so for a list 300 high the button goes at 310, just under it.
		displayReInitButton(listView.getY()+listView.getHeight());
			
	}

	private void displayReInitButton(float pY) {
		
		// The first click only opens a confirmation popup. The gold check and the reset happen in
		// the popup's own listener.
		ButtonText btReinit = new ButtonText(
				0, 
				pY, 
				mParentScene.getTexture(Textures.BUTTON_REINIT.getTextureId()), 
				MainActivity.getInstance().getResources().getString(R.string.reinit_spells),
				mParentScene.getFont(Fonts.TITLE.getTextureId()),
				30, new ButtonSprite.OnClickListener() {
					
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						
					    // Pop up de confirmation
						((TreeOfManaActivity)MainActivity.getInstance()).displayReinitSpells(
								
								new ButtonSprite.OnClickListener() {
									
									public void onClick(ButtonSprite pButtonSprite,
											float pTouchAreaLocalX,
											float pTouchAreaLocalY) {
										
										// Gold is checked at confirm time, not when the popup
										// opens. With 250 gold the shop opens and a "need more
										// gold" message is shown, and nothing is reset.
										if(Player.getInstance().mGold >= 300) {
											
											// Update Player
											Player.getInstance().mGold -= 300;
											
											// Reinit Spells
											mParentScene.reinit();
											
											FlurryAgent.logEvent("[Spell] Reinit des sorts");
										} else {
											
											// pas d'or, on ouvre la boutique
											mParentScene.displayShop();
											mParentScene.createAchievement(new AchievementMessage(
													MainActivity.getInstance().getResources().getString(R.string.you_need_more_gold), 
													Fonts.TITLE.getTextureId(), 
													Textures.COIN.getTextureId(), 1));
										}
										
										// Fermeture de la fenêtre
										((TreeOfManaActivity)MainActivity.getInstance()).hidePopup();
									}
								}								
						);						
					}
				});
		
		// Without registering the touch area, the button would not receive clicks.
		mParentScene.registerTouchArea(btReinit);
		
		// Centres the button on one third of the fire row's width. With a row 600 wide and a
		// button 120 wide, X = 200 - 60 = 140.
		btReinit.setX(mFireSpellLevels.getWidth()/3-btReinit.getWidth()/2);

		attachChild(btReinit);
		
		// A 300-gold label is hung on the button at 80% of its width and 70% of its height, so it
		// follows the button.
		GoldText goldReinit = new GoldText(0, 0, 300);
		goldReinit.setPosition(btReinit.getWidth()*.8f, btReinit.getHeight()*.7f);
		btReinit.attachChild(goldReinit);
		
	}
	
	/**
	 * The spell type is final, so each listener keeps its own row's index.
	 */
	private ButtonSprite.OnClickListener getAddOnClickListener(final short pTypeSpell) {
		
		return new ButtonSprite.OnClickListener() {
			
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				// Crystals are checked before the level cap. With no crystal, the shop and the
				// crystal message appear even when the spell is already at its cap.
				if(Player.getInstance().mCrystal > 0) {
					
          if(mParentScene.mWizard.mWizardStats.getSpellLevelByType(pTypeSpell) < Constants.SPELLS_MAX_LEVEL_NUMBER) {
            // Analytics
              FlurryAgent.logEvent("[Spell] " + MainActivity.getInstance().getResources().getStringArray(R.array.update_level_power)[pTypeSpell]);
                        						
              // sound +
              SoundManager.getInstance().playSound(Sounds.ADD_CRYSTAL.getId());
              
              // The message below is built after this call, so it shows the modifier for the level
              // just reached.
              levelUpAction(pTypeSpell);
              
              // Prints up to two decimals and drops trailing zeros. For example, 1.5 becomes
              // "1.5", 2.0 becomes "2" and 1.256 becomes "1.26".
              DecimalFormat df = new DecimalFormat();
              df.setMaximumFractionDigits(2);
              df.setMinimumFractionDigits(0);
              
              // Both string arrays are indexed by spell type, so each array needs an entry at
              // positions 0 to 2.
              String message = MainActivity.getInstance().getResources().getStringArray(R.array.update_level_power)[pTypeSpell]
                    + " / " 
                    + MainActivity.getInstance().getResources().getStringArray(R.array.level_power_desc)[pTypeSpell] 
                    + " "
                    + df.format(mParentScene.mWizard.getLevelUpModificatorByType(pTypeSpell));
              
              // power modif !
              mParentScene.createAchievement(new AchievementMessage(
              		message,
                      Fonts.TITLE.getTextureId(),
                  MainActivity.getInstance().getTiledTexture(TiledTextures.CHARAC_SPELL_FIRE.getId()+pTypeSpell*4),1),true);
          } else {
              // niveau maximum atteint
              mParentScene.createAchievement(new AchievementMessage(
              		"MAX",
                      Fonts.TITLE.getTextureId(),
                  MainActivity.getInstance().getTiledTexture(TiledTextures.CHARAC_SPELL_FIRE.getId()+pTypeSpell*4),1),true);
         
          }
  		} else {
  								
  			// pas de cristal, on ouvre la boutique
  			mParentScene.displayShop();
  			mParentScene.createAchievement(new AchievementMessage(
  					MainActivity.getInstance().getResources().getString(R.string.you_need_more_crystal), 
  					Fonts.TITLE.getTextureId(), 
  					Textures.CRYSTAL.getTextureId(), 1));
  		}
	  }
	};		
	}

	/**
	 * Refreshes the parent scene's stats and then redraws all three rows with the full-refresh
	 * flag. None of this changes any level.
	 */
	public void updateAll() {
		updateCharac();
		mEarthSpellLevels.update(mParentScene.mWizard.mWizardStats.mLevelEarth, mParentScene.mWizard.mEquipementListModificator[2], true);
		mWaterSpellLevels.update(mParentScene.mWizard.mWizardStats.mLevelWater, mParentScene.mWizard.mEquipementListModificator[1], true);
		mFireSpellLevels.update(mParentScene.mWizard.mWizardStats.mLevelFire, mParentScene.mWizard.mEquipementListModificator[0], true);
	}

	/**
	 * The rows are redrawn from the wizard's current levels and modifiers each time the view is
	 * shown. Changes made elsewhere, such as a reset, then appear on the rows.
	 */
	@Override
	public void show() {
		super.show();
		
		// Update la data...
		mEarthSpellLevels.update(mParentScene.mWizard.mWizardStats.mLevelEarth, mParentScene.mWizard.mEquipementListModificator[2], true);
		mWaterSpellLevels.update(mParentScene.mWizard.mWizardStats.mLevelWater, mParentScene.mWizard.mEquipementListModificator[1], true);
		mFireSpellLevels.update(mParentScene.mWizard.mWizardStats.mLevelFire, mParentScene.mWizard.mEquipementListModificator[0], true);
	}
	
}
