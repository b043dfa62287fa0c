/*
 * Shows one skill slot for an achievement: a frame of the slot tile sheet with the achievement's
 * icon centered on top at half scale. The constructor picks the frame from state: frame 2 with a
 * half-transparent icon when not achieved, frame 1 when equipped, otherwise the initial frame.
 * equip and unEquip switch between frames 1 and 0, restore full icon opacity and keep mIsEquiped
 * in step with the shown frame.
 */
package com.taltarix.treeofmana.view.characterSheet;

import com.taltarix.treeofmana.modele.achievement.Achievement;
import com.taltarix.treeofmana.scene.CharacterSheetScene;
import com.taltarix.treeofmana.texture.TiledTextures;

import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;

public class SkillSlot extends AnimatedSprite implements ITouchArea {

	public final Achievement mAchievement;
	public boolean mIsEquiped;
	private final Sprite mSkillSprite;
	
	public SkillSlot(final float pX, final float pY, final Achievement pAchievement, 
			final CharacterSheetScene pParentScene, final boolean pIsEquiped) {
		super(pX, pY, pParentScene.getTiledTexture(TiledTextures.CHARAC_SLOT.getId()), 
				pParentScene.mVertexBufferObjectManager);

		this.mAchievement = pAchievement;
		this.mIsEquiped = pIsEquiped;
		
		mSkillSprite = new Sprite(0, 0, 
				pParentScene.getTexture(pAchievement.getType().getTextureId()), 
				pParentScene.mVertexBufferObjectManager);
		this.attachChild(mSkillSprite);
		mSkillSprite.setScale(0.5f);
		mSkillSprite.setPosition(getWidth() / 2 - mSkillSprite.getWidth() / 2,
				getHeight() / 2 - mSkillSprite.getHeight() / 2);
		
		// Not achieved takes priority, so an unachieved slot passed as equipped still shows the
		// locked frame.
		if (!pAchievement.isAchieved()) {
			stopAnimation(2);
			mSkillSprite.setAlpha(0.5f);
		} else if (pIsEquiped) {
			stopAnimation(1);
		}		
	}

	public void equip() {
		stopAnimation(1);
		// Full opacity is restored here, so equipping a slot that was dimmed as unachieved also
		// clears the dimming.
		mSkillSprite.setAlpha(1);
		mIsEquiped = true;
	}

	public void unEquip() {
		stopAnimation(0);
		mSkillSprite.setAlpha(1);
		mIsEquiped = false;
	}
}
