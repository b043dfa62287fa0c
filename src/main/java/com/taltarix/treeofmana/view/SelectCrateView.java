package com.taltarix.treeofmana.view;

import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.texture.GameTextureManager;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.text.CustomFonts;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

/**
 * The Class SelectCrateView.
 */
public class SelectCrateView extends Rectangle {

	/** The m feed back. */
	private Sprite mFeedBack;

	/** The m number of crate. */
	private int mNbCrate;

	/** The m nb crate max. */
	private short mNbCrateMax = 0;

	/** The m number of crate. */
	private CustomFonts mNumberOfCrate;

	/** The m total crate. */
	private CustomFonts mTotalCrate;

	/** The bt crate. */
	private AnimatedSprite btCrate;

	/** The bt iron. */
	private AnimatedSprite btIron;

	/** The bt pike. */
	private AnimatedSprite btPike;

	/**
	 * Instantiates a new select crate view.
	 * 
	 * @param pX
	 *            the x
	 * @param pY
	 *            the y
	 * @param pSpellPowerEarth
	 *            the spell power earth
	 * @param pGameScene
	 *            the game scene
	 * @param pParenthud
	 *            the parenthud
	 */
	public SelectCrateView(final float pX, final float pY, final short pSpellPowerEarth, final GameScene pGameScene, final HUD pParenthud) {
		// A zero-width, transparent container whose children are laid out around x 0.
		super(pX, pY, 0, GameScene.CAMERA_HEIGHT / 6, pGameScene.mVertexBufferObjectManager);
		this.setAlpha(0);

		// Spell power 0 allows one crate, and power 2 allows three.
		this.mNbCrateMax = (short) (pSpellPowerEarth + 1);

		// Below 0 nothing is built and mNumberOfCrate stays null, so addNewCrate and removeCrate
		// must not be called in that case.
		if (pSpellPowerEarth >= 0) {
			// Background
			this.mFeedBack = new Sprite(0, 0, GameTextureManager.getInstance(MainActivity.getInstance()).getTexture(Textures.MANABAR_DECO
					.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager());
			this.attachChild(this.mFeedBack);
			// With width 0, this centres the background on the left edge.
			this.mFeedBack.setPosition((this.getWidth() / 2) - (this.mFeedBack.getWidth() / 2), (this.getHeight() / 2)
					- (this.mFeedBack.getHeight() / 2));

			// Wood crate button
			this.btCrate = this.createCrateButton(-90, -10, 0, pGameScene);
			this.attachChild(this.btCrate);
			pParenthud.registerTouchArea(this.btCrate);

			this.mNumberOfCrate = new CustomFonts(MainActivity.getInstance().getTiledTexture(TiledTextures.FONT_SCORE.getId()), 1, -4,
					MainActivity.getInstance().getVertexBufferObjectManager());
			this.attachChild(this.mNumberOfCrate);
			this.mNumberOfCrate.setPosition(this.mFeedBack.getX() + this.mFeedBack.getWidth() + this.mNumberOfCrate.getWidth(), (this.getHeight() / 2)
					- (this.mNumberOfCrate.getHeight() / 2));
			this.mNumberOfCrate.setText(0);

			final Sprite slash = new Sprite(0, 0, GameTextureManager.getInstance(MainActivity.getInstance()).getTexture(Textures.SLASH
					.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager());
			this.attachChild(slash);
			slash.setPosition(this.mNumberOfCrate.getX() + this.mNumberOfCrate.getWidth(), (this.getHeight() / 2) - (this.mNumberOfCrate.getHeight() / 2));

			this.mTotalCrate = new CustomFonts(MainActivity.getInstance().getTiledTexture(TiledTextures.FONT_SCORE.getId()), 1, -4,
					MainActivity.getInstance().getVertexBufferObjectManager());
			this.attachChild(this.mTotalCrate);
			this.mTotalCrate.setPosition(slash.getX() + slash.getWidth() + this.mTotalCrate.getWidth(), (this.getHeight() / 2)
					- (this.mNumberOfCrate.getHeight() / 2));
			this.mTotalCrate.setText(this.mNbCrateMax);
		}

		if (pSpellPowerEarth >= 1) {
			// pike crate button
			this.btPike = this.createCrateButton(-30, -10, 2, pGameScene);
			this.attachChild(this.btPike);
			pParenthud.registerTouchArea(this.btPike);
		}

		if (pSpellPowerEarth >= 2) {
			// Iron crate button
			this.btIron = this.createCrateButton(30, -10, 1, pGameScene);
			this.attachChild(this.btIron);
			pParenthud.registerTouchArea(this.btIron);
		}
	}

	/**
	 * Adds the new crate.
	 */
	public void addNewCrate() {
		this.mNbCrate++;
		// Reaching the max switches all buttons to frame 1. canCreateCrate blocks further crates
		// on its own.
		if (this.mNbCrate == this.mNbCrateMax) {
			this.desactiveAllCrate();
		}
		this.mNumberOfCrate.setText(this.mNbCrate);
	}

	/**
	 * Removes the crate.
	 */
	public void removeCrate() {
		this.mNbCrate--;
		// Any count below the max switches the buttons back to frame 0. No lower bound is enforced
		// here.
		if (this.mNbCrate != this.mNbCrateMax) {
			this.activeAllCrate();
		}
		this.mNumberOfCrate.setText(this.mNbCrate);
	}

	/**
	 * Creates the crate button.
	 * 
	 * @param pX
	 *            the x
	 * @param pY
	 *            the y
	 * @param pType
	 *            the type
	 * @param pGameScene
	 *            the game scene
	 * @return the animated sprite
	 */
	private AnimatedSprite createCrateButton(final float pX, final float pY, final int pType, final GameScene pGameScene) {
		final AnimatedSprite bt = new AnimatedSprite(pX, pY, MainActivity.getInstance().getTiledTexture(TiledTextures.HUD_BLOCK_00.getId() + pType),
				pGameScene.mVertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				boolean lCrateStarted = false;
				// A press, or a drag onto the button, starts a crate only while the count is under
				// the max, mHaveCreatedCrate is false, no ice ray is active and no mouse joint is
				// held.
				if (SelectCrateView.this.canCreateCrate() && (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove())
						&& !pGameScene.mHaveCreatedCrate && !pGameScene.mIceRayActive && (pGameScene.mMouseJointActive == null)) {
					// The spawn point is the touch position shifted by the button offset.
					pGameScene.mLevelManager.mWizard.displayCrateCreationAnim(pSceneTouchEvent.getX() + pX, pSceneTouchEvent.getY() + pY, (short) pType);
					// Set at once, so later move events don't start more crates until the flag is
					// cleared.
					pGameScene.mHaveCreatedCrate = true;
					lCrateStarted = true;
				}
				// True only when a crate was started, which consumes the touch.
				return lCrateStarted;
			}
		};
		return bt;
	}

	/**
	 * Desactive all crate.
	 */
	public void desactiveAllCrate() {
		if (this.btCrate != null) {
			// Frame 1 marks a button inactive. Null buttons are skipped, since which ones exist
			// depends on spell power.
			this.btCrate.stopAnimation(1);
		}
		if (this.btIron != null) {
			this.btIron.stopAnimation(1);
		}
		if (this.btPike != null) {
			this.btPike.stopAnimation(1);
		}
	}

	/**
	 * Active all crate.
	 */
	public void activeAllCrate() {
		if (this.btCrate != null) {
			this.btCrate.stopAnimation(0);
		}
		if (this.btIron != null) {
			this.btIron.stopAnimation(0);
		}
		if (this.btPike != null) {
			this.btPike.stopAnimation(0);
		}
	}

	/**
	 * Gets the nb crate max.
	 * 
	 * @return the nb crate max
	 */
	public short getNbCrateMax() {
		return this.mNbCrateMax;
	}

	/**
	 * Can create crate.
	 * 
	 * @return true, if successful
	 */
	public boolean canCreateCrate() {
		return this.mNbCrate < this.mNbCrateMax;
	}
}
