/*
 * Draws one spell's level bar: a SpellBar gauge, one icon per unlock threshold placed along it, a
 * lock overlay and an upgrade button. The constructor lays out the icons and hidden overlays;
 * update then shows the lock when both levels are zero, or marks each icon reached or not by
 * comparing the level sum with its threshold. The previous levels are kept between calls so update
 * can tell which thresholds were just crossed and play an animation and a popup for them.
 */
package com.taltarix.treeofmana.view.characterSheet;

import com.obtanor.goblinsrush.TreeOfManaActivity;
import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.scene.CharacterSheetScene;
import com.taltarix.treeofmana.texture.Fonts;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.treeofmana.view.SpellBar;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.button.TButtonSprite;

import org.andengine.R;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.ease.EaseElasticOut;

public class SpellLevelsView extends Sprite {
	private SpellBar mGauge;
	private AnimatedSprite[] levelsSprite;
	/**
	 * Last levels passed to update; they start at 0 and are compared with the next call's levels.
	 */
	private int currentTrueLevel;
	private int currentEquipedLevel;
	/**
	 * Unlock threshold per icon, in gauge units; index 0's value is not used for placement.
	 */
	private short[] unlockLevels;
	private Sprite mBgLockSprite;
	private Text mTextLocked;
	private final int mType;
	private TButtonSprite btAddCrystal;
	
	public SpellLevelsView(final float pX, final float pY,
						   final short [] pUnlockLevels, final int pType,
						   final CharacterSheetScene pParentScene,
						   final ButtonSprite.OnClickListener pOnClickListener) {
		super(pX, pY, pParentScene.getTexture(Textures.SPELL_BAR_BG.getTextureId()),
																   pParentScene.mVertexBufferObjectManager);
		unlockLevels = pUnlockLevels;
		// One icon per threshold, so the caller's array length fixes how many icons appear.
		levelsSprite = new AnimatedSprite[unlockLevels.length];
		mType = pType;
		
		final int lGaugeWidth = 300;
		mGauge = new SpellBar(Constants.SPELLS_MAX_LEVEL_NUMBER, lGaugeWidth);
		mGauge.setPosition(66, 38);
		this.attachChild(mGauge);
		
		AnimatedSprite animatedSpriteTmp;
		final int size = levelsSprite.length;
		for(int i = 0; i < size; i++) {
			final int lPowerLevel = i;
			animatedSpriteTmp = new AnimatedSprite(0, 0, 
					pParentScene.getTiledTexture(TiledTextures.CHARAC_SPELL_FIRE.getId() + pType * 4 + i),
							pParentScene.mVertexBufferObjectManager) {
		    	@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
											 final float pTouchAreaLocalX,
											 final float pTouchAreaLocalY) {
		    		// Tapping an icon on release opens the info popup for this spell type and icon
		    		// index; the event is not consumed.
		    		if (pSceneTouchEvent.isActionUp()) {
		    			((TreeOfManaActivity) MainActivity.getInstance()).displayPopupInfoPower(pType, lPowerLevel);
		    		}
					
		    		return false;
		}};
			if(i > 0) {
				// Icons after the first sit over the gauge at their threshold's fraction of its
				// 300 pixels, in integer arithmetic; if the maximum level were 20, threshold 10
				// gives x = 66 + 150 - half the icon width - 2.
				animatedSpriteTmp.setPosition(mGauge.getX() + (unlockLevels[i] * lGaugeWidth) / Constants.SPELLS_MAX_LEVEL_NUMBER - animatedSpriteTmp.getWidth()/2 - 2,
										  - animatedSpriteTmp.getHeight()/4);
				animatedSpriteTmp.setAlpha(0.5f);
			} else {
				// The first icon sits at the bar's left edge, shifted left by a tenth of its width
				// and vertically centered.
				animatedSpriteTmp.setPosition(0 - animatedSpriteTmp.getWidth()/10,
											  this.getHeight()/2 - animatedSpriteTmp.getHeight()/2);
			}
			pParentScene.registerTouchArea(animatedSpriteTmp);
			this.attachChild(animatedSpriteTmp);
			levelsSprite[i] = animatedSpriteTmp;
		}
		
		mBgLockSprite = new Sprite(0, 0,pParentScene.getTexture(Textures.SPELL_BAR_BG_OFF.getTextureId()),
																   pParentScene.mVertexBufferObjectManager);
		this.attachChild(mBgLockSprite);
		mBgLockSprite.setVisible(false);
		
		mTextLocked = new Text(0, 0, pParentScene.getFont(Fonts.TEXT.getTextureId()),
							   MainActivity.getInstance().getResources().getString(R.string.unlock_spell_ice + pType - 1),
							   pParentScene.mVertexBufferObjectManager);
		mBgLockSprite.attachChild(mTextLocked);
		mTextLocked.setPosition(mBgLockSprite.getWidth()/2 - (mTextLocked.getWidth()/2),
						        mBgLockSprite.getHeight()/2 - (mTextLocked.getHeight()/2));
		mTextLocked.setVisible(false);
		
		btAddCrystal = new TButtonSprite(0, 0,
							pParentScene.getTexture(Textures.BUTTON_UPGRADE_SPELL.getTextureId()),
							pOnClickListener);
		pParentScene.registerTouchArea(btAddCrystal);
		this.attachChild(btAddCrystal);
		btAddCrystal.setPosition(372, 4);
		btAddCrystal.setVisible(false);
	}
	
	public void update(final int pNewLevel, final int pEquipedLevel, boolean pFirstCall) {
		boolean lHideAll = false;
		// A sum of zero shows the lock overlay with its text, hides the upgrade button and hides
		// all icons.
		if(pNewLevel + pEquipedLevel == 0) {
			mBgLockSprite.setVisible(true);
			lHideAll = true;
			mTextLocked.setVisible(true);
			btAddCrystal.setVisible(false);
		} else {
			mBgLockSprite.setVisible(false);
			mTextLocked.setVisible(false);
			btAddCrystal.setVisible(true);
		}
		int size = levelsSprite.length;
		for(int i = 0; i < size; i++) {
			if(lHideAll) {
				levelsSprite[i].setVisible(false);
			} else {
				levelsSprite[i].setVisible(true);
				// Reached icons show frame 0 at full opacity; others show frame 1 at half opacity.
				if(pNewLevel + pEquipedLevel >= unlockLevels[i]) {
					levelsSprite[i].stopAnimation(0);
					// An icon counts as newly unlocked when the previous sum was below its
					// threshold: with threshold 5, going from 4 to 5 plays the elastic scale and
					// popup. The first call skips this, because the stored levels start at 0.
					if(!pFirstCall && currentTrueLevel + currentEquipedLevel < unlockLevels[i]) {
						levelsSprite[i].clearEntityModifiers();
						levelsSprite[i].registerEntityModifier(new ScaleModifier(.5f, .5f, 1f, EaseElasticOut.getInstance()));
						((TreeOfManaActivity) MainActivity.getInstance()).displayPopupNewPowerUnlocked(mType, i);
					}
					levelsSprite[i].setAlpha(1);
					levelsSprite[i].setScale(1);
				} else {
					levelsSprite[i].stopAnimation(1);
					levelsSprite[i].setAlpha(0.5f);
				}
			}
		}
		// Stored only after the loop so the comparison above uses the previous call's levels.
		currentTrueLevel = pNewLevel;
		currentEquipedLevel = pEquipedLevel;
		
		mGauge.update(currentTrueLevel, currentEquipedLevel);
	}
}
