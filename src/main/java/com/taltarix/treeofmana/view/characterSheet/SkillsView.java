/*
 * Shows one selectable slot per achievement type in a grid and lets the player equip one unlocked
 * slot as the active skill. The constructor builds the grid first, because the detail panel, equip
 * button and progress gauge below it are sized from the grid's measured width and height. A touch
 * on a slot goes to selectSlot, which moves the pointing hand, fills the panel and either slides
 * the equip button in or shows the achievement's progress. Equipping or unequipping writes the
 * achievement id, or -1, to Player.mSkillEquiped and then refreshes the parent scene's character
 * stats through updateCharac.
 */
package com.taltarix.treeofmana.view.characterSheet;

import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.achievement.Achievement;
import com.taltarix.treeofmana.modele.achievement.AchievementManager;
import com.taltarix.treeofmana.modele.achievement.AchievementType;
import com.taltarix.treeofmana.scene.CharacterSheetScene;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;
import com.taltarix.treeofmana.texture.Fonts;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.button.ButtonText;
import com.taltarix.tuesdayengine.ui.view.Menu;
import com.taltarix.tuesdayengine.ui.widget.Gauge;
import com.taltarix.tuesdayengine.utils.Utils;

import java.util.Map;

import org.andengine.R;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackIn;
import org.andengine.util.modifier.ease.EaseBackOut;
import org.andengine.util.modifier.ease.EaseBounceOut;

public class SkillsView extends CharacterSheetView {
	
	private ButtonText mEquipOrBuyButton;
	/**
	 * Resting on-screen y of the equip button; it slides between this and the camera height.
	 */
	private float mEquipOrBuyButtonPosY;
	private final Sprite mSelectHand;
	private Sprite mSelectItemInBg;
	private Text mNameItem;
	private Text mDescriptionText;
	/**
	 * Slot currently equipped, if any; set while slots are built and on each equip or unequip.
	 */
	private SkillSlot mEquipedSkill;
	/**
	 * Slot last tapped; stays null until the first tap, which the button's click handler checks
	 * for.
	 */
	private SkillSlot mSelectedSkill;
	private Rectangle rectBgDet;
	private Gauge mGaugeAchievement;
	private final static int INVENTORY_COLUMN_NUMBER = 8;
	/**
	 * Zero until displaySkills runs, so any layout that reads these must come after that call.
	 */
	private float inventoryHeight = 0;
	private float inventoryWidth = 0;
	private Map<AchievementType, Achievement> mAchievements;

	public SkillsView(final float pX, final float pY, final CharacterSheetScene pParentScene) {
		super(pX, pY, pParentScene);
		mEquipOrBuyButtonPosY = 0;
		// Reloading before reading the map makes the slots reflect current achievement progress.
		AchievementManager.reload();
		mAchievements = AchievementManager.getInstance().getAchievements();
		
		// Must run here: it sets inventoryHeight and inventoryWidth, which every layout step below
		// uses.
		displaySkills();
		
		mSelectHand = new Sprite(0, 0, pParentScene.getTexture(Textures.SELECT_HAND.getTextureId()),
				pParentScene.mVertexBufferObjectManager);
		this.attachChild(mSelectHand);
		mSelectHand.setVisible(false);
		
		// The button toggles the selected slot: an equipped slot is unequipped, any other is sent
		// to equipSelectedSlot.
		mEquipOrBuyButton = new ButtonText(0, 0,
												  mParentScene.getTexture(Textures.BUTTON_BUY_ITEM.getTextureId()),
												  "",
												  mParentScene.getFont(Fonts.TITLE.getTextureId()),
												  new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
				if(mSelectedSkill != null) {
					if(mSelectedSkill.mIsEquiped) {
						unEquipSelectedSlot();
					} else {
						equipSelectedSlot();
					}
				}
			}
		});
		this.attachChild(mEquipOrBuyButton);
		
		// Because inventoryHeight is the grid height plus 10, this y is the grid's bottom edge;
		// for a 200-pixel grid the panel starts at 200 and is 105 high.
		rectBgDet = new Rectangle(0, inventoryHeight - 10,
								  inventoryWidth, inventoryHeight/2, pParentScene.mVertexBufferObjectManager);
		rectBgDet.setColor(Color.BLACK);
		rectBgDet.setAlpha(0f);
		this.attachChild(rectBgDet);
		
		mNameItem = new Text(4, 4, pParentScene.getFont(Fonts.TITLE.getTextureId()),
							 MainActivity.getInstance().getResources().getString(R.string.inventory_description),
							 pParentScene.mVertexBufferObjectManager);
		rectBgDet.attachChild(mNameItem);
		
		// The last argument reserves room for 200 characters of description text.
		mDescriptionText = new Text(4, mNameItem.getY() + mNameItem.getHeight(),
									pParentScene.getFont(Fonts.TEXT.getTextureId()), "",
									200, pParentScene.mVertexBufferObjectManager);
		rectBgDet.attachChild(mDescriptionText);
		
		// Continuing the example, the button rests at 200 + 105 = 305, just below the panel.
		mEquipOrBuyButtonPosY = rectBgDet.getY() + rectBgDet.getHeight();
		// Placed at the camera height so it starts off-screen; showEquipButton slides it up from
		// there.
		mEquipOrBuyButton.setPosition(inventoryWidth/3 - mEquipOrBuyButton.getWidth()/2, MainActivity.getCameraHeight());
		mParentScene.registerTouchArea(mEquipOrBuyButton);
		mEquipOrBuyButton.setVisible(false);
		
		// The gauge is half the grid's width and stays hidden until a locked, non-hidden slot is
		// selected.
		mGaugeAchievement = new Gauge(0, 0, 100, (int) (inventoryWidth/2), 24,
								 0, 0, true,
								 pParentScene.getFont(Fonts.TEXT.getTextureId()));
		mGaugeAchievement.updateCurrentValue(0);
		mGaugeAchievement.setPosition(4, mDescriptionText.getY() + mDescriptionText.getHeight() + 4);
		mGaugeAchievement.setVisible(false);
		rectBgDet.attachChild(mGaugeAchievement);
	}
	
	/**
	 * Refreshes the wizard's equipped items, then the scene's character stats; equip, unequip and
	 * updateAll all end here.
	 */
	public void updateCharac() {
		mParentScene.mWizard.updateEquippedItems(3);
		mParentScene.updateCharac(true);
	}
	
	private void unEquipSelectedSlot() {
		mSelectedSkill.unEquip();
		mEquipedSkill = null;
		// -1 is the value stored when no skill is equipped.
		Player.getInstance().mSkillEquiped = -1;
		mEquipOrBuyButton.setText(MainActivity.getInstance().getResources().getString(R.string.equip_btn));
		showEquipButton();
		updateCharac();
	}
	
	private void equipSelectedSlot() {
		// Unequip the previous slot first so that no more than one slot shows as equipped; a
		// locked slot leaves it equipped.
		if(mEquipedSkill != null && mSelectedSkill.mAchievement.isAchieved()) {
			mEquipedSkill.unEquip();
		}
		// Locked slots never become equipped; the button is already hidden for them by selectSlot.
		if(mSelectedSkill.mAchievement.isAchieved()) {
			mSelectedSkill.equip();
			mEquipedSkill = mSelectedSkill;
			// The player keeps only the achievement id, narrowed to a short.
			Player.getInstance().mSkillEquiped = (short) mSelectedSkill.mAchievement.getType().getAchievementId();
			updateCharac();
			mEquipOrBuyButton.setText(MainActivity.getInstance().getResources().getString(R.string.unequip_btn));
			showEquipButton();
		}
	}
	
	private void displaySkills() {
		final Menu menuSkills = new Menu(INVENTORY_COLUMN_NUMBER, 4, 24, 4);
		
		// One slot per AchievementType, in enum order; getSkillSlot also records the slot already
		// equipped.
		for(final AchievementType lAchievType : AchievementType.values()) {
			menuSkills.addItemToMenu(getSkillSlot(lAchievType));
		}
		
		// The extra 10 is taken back when the detail panel is placed at inventoryHeight - 10.
		inventoryHeight = menuSkills.getHeight() + 10;
		inventoryWidth = menuSkills.getOnPageWidth();
		menuSkills.display();
		this.attachChild(menuSkills);
	}
	
	private void selectSlot(final SkillSlot pSkillSlot) {
		// A second tap on the selected slot acts like the button: it toggles equipping instead of
		// reselecting.
		if(mSelectedSkill == pSkillSlot) {
			if(mSelectedSkill == mEquipedSkill) {
				unEquipSelectedSlot();
			} else {
				equipSelectedSlot();
			}
		} else {
			displaySelectedBgSprite(mParentScene.getTexture(pSkillSlot.mAchievement.getType().getTextureId()));
			
			mSelectedSkill = pSkillSlot;
			final int index = mSelectedSkill.mAchievement.getType().getAchievementId();
			mSelectHand.setVisible(true);
			mSelectHand.clearEntityModifiers();
			// Over 0.1 s the hand moves so its right fifth overlaps the slot's left edge, with its
			// vertical center at the slot's middle; a 40-wide hand ends at slot x - 32.
			mSelectHand.registerEntityModifier(new MoveModifier(0.1f, mSelectHand.getX(),
																pSkillSlot.getX()
																	- 8 * mSelectHand.getWidth() / 10,
																mSelectHand.getY(),
																pSkillSlot.getY()
																	+ pSkillSlot.getHeight()/2
																	- mSelectHand.getHeight()/2));
			
			final String runeName = Utils.getNormalizedText(MainActivity.getInstance().getFont(Fonts.TEXT.getTextureId()),
										   	  					pSkillSlot.mAchievement.getType().getName(), inventoryWidth);
			mNameItem.setText(runeName);

			final String description;
			// Unlocked slots show the indexed rune description followed by the achievement text in
			// brackets, and the button reads unequip only for the equipped slot.
			if(mSelectedSkill.mAchievement.isAchieved()) {
				description = Utils.getNormalizedText(MainActivity.getInstance().getFont(Fonts.TEXT.getTextureId()),
											   			MainActivity.getInstance().getResources().getStringArray(R.array.rune_descriptions)[index] + " "
														+ "(" + pSkillSlot.mAchievement.getType().getDescription() + ")",
														inventoryWidth);
				mGaugeAchievement.setVisible(false);
				mEquipOrBuyButton.setText(MainActivity.getInstance().getResources().getString(R.string.equip_btn));
				showEquipButton();
				
				if(mSelectedSkill == mEquipedSkill) {
					mEquipOrBuyButton.setText(MainActivity.getInstance().getResources().getString(R.string.unequip_btn));
				} else {
					mEquipOrBuyButton.setText(MainActivity.getInstance().getResources().getString(R.string.equip_btn));
				}
			} else {
				// Locked slots hide the equip button; a hidden achievement shows only "???", while
				// a visible one shows its goal and a gauge of best score against the threshold.
				if(mSelectedSkill.mAchievement.isHidden()) {
					description = "???";
				} else {
					description = Utils.getNormalizedText(MainActivity.getInstance().getFont(Fonts.TEXT.getTextureId()),
		   				  			  						pSkillSlot.mAchievement.getType().getDescription(),
		   				  			  						inventoryWidth);
					mGaugeAchievement.setMaximumValue(pSkillSlot.mAchievement.getType().getThresholdValue());
					mGaugeAchievement.forceUpdateCurrentValue(pSkillSlot.mAchievement.getBestScore());
					mGaugeAchievement.setProgressTextToCenter();
					mGaugeAchievement.setVisible(true);
				}
				hideEquipButton();
			}
			mDescriptionText.setText(description);
		}
	}
	
	private SkillSlot getSkillSlot(final AchievementType pAchievType) {
		final boolean isEquiped = Player.getInstance().isSkillEquiped(pAchievType);
		final Achievement achievement = mAchievements.get(pAchievType);
		// Each slot handles its own touches, reacting only on release, with a 0.3 s bounce from
		// 0.8 to full scale.
		final SkillSlot skillSlot = new SkillSlot(0, 0, achievement, mParentScene, isEquiped) {
	    	@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
										 final float pTouchAreaLocalX,
										 final float pTouchAreaLocalY) {
	    		if (pSceneTouchEvent.isActionUp()) {
	    			selectSlot(this);
					this.clearEntityModifiers();
					this.registerEntityModifier(new ScaleModifier(0.3f, 0.8f, 1.0f, EaseBounceOut.getInstance()));
	    		}
	    		// Returning false leaves the event unconsumed.
	    		return false;
			}
	    };
	    mParentScene.registerTouchArea(skillSlot);
	    
	    // If several slots report equipped, the last one built is kept here.
	    if(isEquiped) {
	    	mEquipedSkill = skillSlot; 
	    }
	    
	    return skillSlot;
	}
	
	private void showEquipButton() {
		// Only animates when hidden, so repeated calls do not restart the bounce.
		if(!mEquipOrBuyButton.isVisible()) {
			mEquipOrBuyButton.setY(MainActivity.getCameraHeight());
			mEquipOrBuyButton.setVisible(true);
			mEquipOrBuyButton.clearEntityModifiers();
			mEquipOrBuyButton.registerEntityModifier(new MoveYModifier(0.3f, MainActivity.getCameraHeight(),
					 												   mEquipOrBuyButtonPosY, EaseBounceOut.getInstance()));
		}
	}
	
	private void hideEquipButton() {
		if(mEquipOrBuyButton.isVisible()) {
			mEquipOrBuyButton.clearEntityModifiers();
			// The button stays visible during the 0.2 s slide down and is hidden when the slide
			// finishes.
			mEquipOrBuyButton.registerEntityModifier(new MoveYModifier(0.2f, mEquipOrBuyButtonPosY,
					 	MainActivity.getCameraHeight(), new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {																		
						}
		
						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							mEquipOrBuyButton.setVisible(false);
						}
					}, EaseBackIn.getInstance()));
		}
	}

	@Override
	public void updateAll() {
		updateCharac();
	}
	
	private void displaySelectedBgSprite(final ITextureRegion pTextureRegion) {
		// The previous background picture is queued with the activity for removal rather than
		// detached here.
		if(mSelectItemInBg != null) {
			hideSelectedBgSprite();
		}
		// Starts at the camera's right edge, doubled in size and at 40% opacity, then slides over
		// 0.35 s to three quarters of the panel's width.
		mSelectItemInBg = new Sprite(MainActivity.getCameraWidth(), rectBgDet.getY() + rectBgDet.getHeight()/2,
									 pTextureRegion,MainActivity.getInstance().getVertexBufferObjectManager());
		this.attachChild(mSelectItemInBg);
		mSelectItemInBg.setScale(2f);
		mSelectItemInBg.setAlpha(0.4f);
		// A z-index below this view's own, plus the re-sort, makes it draw before children left at
		// a higher z-index.
		mSelectItemInBg.setZIndex(this.getZIndex() - 1);
		this.sortChildren();
		
		mSelectItemInBg.registerEntityModifier(new MoveXModifier(0.35f, MainActivity.getCameraWidth(),
																	rectBgDet.getX() + 3 * rectBgDet.getWidth()/4,
																	EaseBackOut.getInstance()));
	}
	
	private void hideSelectedBgSprite() {
		MainActivity.getInstance().addEntityToRemove(mSelectItemInBg);
	}
}
