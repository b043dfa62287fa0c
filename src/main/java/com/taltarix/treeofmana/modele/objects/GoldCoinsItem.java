package com.taltarix.treeofmana.modele.objects;

import com.badlogic.gdx.physics.box2d.Body;
import com.taltarix.treeofmana.controller.ScoreController;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.achievement.AchievementType;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.activity.MainActivity;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.QuadraticBezierCurveMoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.util.modifier.IModifier;

/**
 * Gold coin pickup. Its type picks both the tile texture and the amount given by
 * ScoreController.getGold().
 */
public class GoldCoinsItem extends ItemObject {

	// Constructor
	// ===========================================================
	public GoldCoinsItem(final float pX, final float pY, final short pType, final GameScene pParentScene) {
		// The texture id is the GOLD_1 id plus pType, so pType 0 uses GOLD_1 itself. pType must
		// stay within the gold tile range.
		super(pX, pY, MainActivity.getInstance().getTiledTexture(TiledTextures.GOLD_1.getId() + pType), pParentScene);
		mType = pType;
		animate(TiledTextures.GOLD_1.getAnim());
	}

	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public void touchAction() {
		// On touch the coin flies along a 0.5 s curve to the HUD gold text while shrinking to half
		// size. Gold and the pickup counter are only credited when the flight ends.
		// Cancels the blink and the drop timer so the coin cannot blink out and die during its
		// flight, or die again once it is back in the pool.
		clearEntityModifiers();
		clearUpdateHandlers();
		registerEntityModifier(new ParallelEntityModifier(new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				// Stops the body so its momentum does not fight the curve.
				final Body body = (Body) getUserData();
				body.setLinearVelocity(0, 0);
				body.setAngularVelocity(0.0f);
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// Put a gold coin
				mGameScene.updateGold(ScoreController.getGold(mType));

				// Achievements
				Player.getInstance().mNumberOfCoinsPicked++;
				// The counter is raised before the check so the check sees this coin.
				mGameScene.checkAchievement(AchievementType.KRESUS, Player.getInstance().mNumberOfCoinsPicked, false);
				die();
			}
		}, new QuadraticBezierCurveMoveModifier(0.5f, getX(), getY(), GameScene.CAMERA_WIDTH, 0, mGameScene.hudView.mGoldTxt.getX(), mGameScene.hudView.mGoldTxt.getY()), (new ScaleModifier(0.5f, 1.0f,
				0.5f))));
	}
}
