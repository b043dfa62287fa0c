/*
 * Provides one reusable popup panel: a tan rectangle with a drop shadow and outline, a title, two
 * wrapped description texts, an optional picture or cost line, and OK and cancel buttons. The
 * constructor builds everything once and leaves the buttons and descriptions hidden. Each display*
 * method then refills the panel by calling updateTitle, updateSpecialEntity and updateDescriptions
 * in that order, picks one or both buttons, and sets the OK listener. The order matters because
 * each step positions its content relative to what the previous step placed. Closing goes through
 * the activity's hidePopup.
 */
package com.taltarix.treeofmana.scene;

import com.obtanor.goblinsrush.TreeOfManaActivity;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;
import com.taltarix.treeofmana.texture.Fonts;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.treeofmana.ui.text.CrystalText;
import com.taltarix.treeofmana.ui.text.GoldText;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.button.ButtonText;
import com.taltarix.tuesdayengine.ui.scene.TuesdayScene;
import com.taltarix.tuesdayengine.utils.Utils;

import org.andengine.R;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class PopupScene extends TuesdayScene {

	public static short SPELLS_TYPE = 0;
	public static short POWER_TYPE = 1;
	public static short TUTO_TYPE = 2;

	private Rectangle mBgRect;
	private Text mTitle, mDesc1, mDesc2;
	private ButtonText mOkButton, mCancelButton;
	private RectangularShape mSpecialEntity;
	/**
	 * Set during field initialisation, before the constructor body runs, so MainActivity's
	 * instance must already exist when a PopupScene is created.
	 */
	private VertexBufferObjectManager mVertexBufferObjectManager = MainActivity
			.getInstance().getVertexBufferObjectManager();

	public PopupScene() {
		// The panel and its shadow cover 2/3 of the camera width and 3/4 of its height; e.g. a
		// camera of 800×480 gives about 533×360.
		Rectangle lShadow = new Rectangle(0, 0,
				MainActivity.getCameraWidth() * 2 / 3,
				MainActivity.getCameraHeight() * 3 / 4,
				mVertexBufferObjectManager);
		lShadow.setColor(Color.BLACK);
		lShadow.setAlpha(0.5f);
		// The outline is 4 px larger in each dimension and starts at (-2, -2), so it shows as a 2
		// px black border around the panel.
		Rectangle lOutline = new Rectangle(-2, -2,
				MainActivity.getCameraWidth() * 2 / 3 + 4,
				MainActivity.getCameraHeight() * 3 / 4 + 4,
				mVertexBufferObjectManager);
		lOutline.setColor(Color.BLACK);
		mBgRect = new Rectangle(0, 0,
				MainActivity.getCameraWidth() * 2 / 3,
				MainActivity.getCameraHeight() * 3 / 4,
				mVertexBufferObjectManager);
		// Components are given on a 0–255 scale and converted to the 0–1 floats the entity colour
		// uses.
		mBgRect.setColor(Utils.convertIntColorToFloat(157),
				Utils.convertIntColorToFloat(144), Utils.convertIntColorToFloat(99));
		mBgRect.attachChild(lShadow);
		mBgRect.attachChild(lOutline);

		this.attachChild(mBgRect);
		// The shadow gets a lower z-index than the outline, so it orders beneath it once children
		// are sorted.
		lShadow.setZIndex(this.getZIndex() - 2);
		lOutline.setZIndex(this.getZIndex() - 1);
		sortChildren();

		final Sprite bgTitle = new Sprite(0, 0, getTexture(Textures.BG_TITLE
				.getTextureId()), mVertexBufferObjectManager);
		mBgRect.attachChild(bgTitle);
		bgTitle.setPosition(mBgRect.getWidth() / 2.0f - bgTitle.getWidth()
				/ 2.0f, 10);

		// The last argument reserves text capacity: 100 characters for the title, and 200 for each
		// description below. Longer strings passed to setText exceed that capacity.
		mTitle = new Text(0, 0, getFont(Fonts.TITLE.getTextureId()), "", 100,
				mVertexBufferObjectManager);
		mBgRect.attachChild(mTitle);
		mTitle.setPosition(mBgRect.getWidth() / 2.0f - mTitle.getWidth()
				/ 2.0f, 10);

		mDesc1 = new Text(0, 0, getFont(Fonts.TEXT.getTextureId()), "", 200,
				mVertexBufferObjectManager);
		mBgRect.attachChild(mDesc1);
		mDesc1.setVisible(false);

		mDesc2 = new Text(0, 0, getFont(Fonts.TEXT.getTextureId()), "", 200,
				mVertexBufferObjectManager);
		mBgRect.attachChild(mDesc2);
		mDesc2.setVisible(false);
		
		// Centring happens after all children are attached; they are positioned relative to
		// mBgRect and move with it.
		Utils.centerShape(mBgRect);

		// Offsets the shadow 20 px right and down from the panel so it shows as a drop shadow.
		lShadow.setPosition(20, 20);
		
		createOkButton();
		createCancelButton();
	}

	private void createOkButton() {
		mOkButton = new ButtonText(0, 0, MainActivity.getInstance().getTexture(
				Textures.BUTTON_JON.getTextureId()), MainActivity
				.getInstance().getResources().getString(R.string.ok_btn), MainActivity
				.getInstance().getFont(Fonts.TITLE.getTextureId()), new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pX,
					float pY) {
					((TreeOfManaActivity) MainActivity.getInstance())
							.hidePopup();
					SoundManager.getInstance().playSound(Sounds.BUTTON.getId());

				}
		});
		// Bottom-centred default: the button's top is 1.2 button heights above the panel's bottom
		// edge, which leaves a gap of 0.2 heights below it.
		mOkButton.setPosition(mBgRect.getWidth()/2.0f - mOkButton.getWidth()
				/ 2.0f, mBgRect.getHeight() - mOkButton.getHeight() * 1.2f);
		
		this.registerTouchArea(mOkButton);
		mBgRect.attachChild(mOkButton);
		mOkButton.setVisible(false);
	}
	
	private void createCancelButton() {
		mCancelButton = new ButtonText(0, 0, MainActivity.getInstance().getTexture(
				Textures.BUTTON_JON.getTextureId()), MainActivity
				.getInstance().getResources().getString(R.string.no), MainActivity
				.getInstance().getFont(Fonts.TITLE.getTextureId()), new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pX,
					float pY) {
					SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
					((TreeOfManaActivity) MainActivity.getInstance())
							.hidePopup();

				}
		});
		// Starts at the same spot as OK; displayBothButton later moves the two buttons apart. Both
		// buttons stay hidden until a display method shows them.
		mCancelButton.setPosition(mBgRect.getWidth()/2.0f - mCancelButton.getWidth()
				/ 2.0f, mBgRect.getHeight() - mCancelButton.getHeight() * 1.2f);
		
		this.registerTouchArea(mCancelButton);
		mBgRect.attachChild(mCancelButton);
		mCancelButton.setVisible(false);
	}
	
	/**
	 * A new listener that only closes the popup, with no click sound. It is used by the
	 * informational popups so that OK no longer runs a listener left over from an earlier confirm
	 * popup.
	 */
	private ButtonSprite.OnClickListener defaultOkOnClickListener() {
		return new ButtonSprite.OnClickListener() {
			public void onClick(ButtonSprite pButtonSprite, float pX, float pY) {
				((TreeOfManaActivity) MainActivity.getInstance()).hidePopup();

			}
		};
	}

	/**
	 * Confirm-style popup: cancel keeps its close-only listener, while OK gets the caller's
	 * listener, which replaces whatever the previous display set.
	 */
	public void displayConvertCrystal(ButtonSprite.OnClickListener pOnClickListener) {
		updateTitle(MainActivity.getInstance().getResources().getString(R.string.convert_crystal_title));
		updateSpecialEntity(new Sprite(0, 0, MainActivity.getInstance().getTexture(
				Textures.CONVERT_CRYSTAL.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager()));
		updateDescriptions(MainActivity.getInstance().getResources().getString(R.string.convert_crystal_desc), null);
		this.displayBothButton();
		mOkButton.setOnClickListener(pOnClickListener);
	}

	public void displayReinitSpells(ButtonSprite.OnClickListener pOnClickListener) {
		updateTitle(MainActivity.getInstance().getResources().getString(R.string.reinit_spells));
		// The cost line is a label with a GoldText showing 300 attached as a child, and the whole
		// line becomes the special entity.
		Text costText = new Text(0, 0, getFont(Fonts.TITLE.getTextureId()), MainActivity.getInstance().getResources().getString(R.string.reinit_spells_cost), MainActivity.getInstance().getVertexBufferObjectManager());
		GoldText costValue = new GoldText(0, 0, 300);
		costText.attachChild(costValue);
		costValue.setPosition(costText.getWidth() + costValue.getWidth(), 10);
		updateSpecialEntity(costText);

		updateDescriptions(MainActivity.getInstance().getResources().getString(R.string.reinit_spells_desc), MainActivity.getInstance().getResources().getString(R.string.reinit_spells_desc2));
		this.displayBothButton();
		mOkButton.setOnClickListener(pOnClickListener);
	}

	public void displayTeam() {
		updateTitle(MainActivity.getInstance().getResources().getString(R.string.option_credit_label));
		// Passing null removes any picture left over from the previous popup, so the descriptions
		// move up to sit under the title.
		updateSpecialEntity(null);
		// The credit names are literal strings, not resources, so they are not localised.
		updateDescriptions("Alex Martin", "Sam Durand");
		this.displayOkButton();
		mOkButton.setOnClickListener(defaultOkOnClickListener());
	}

	public void displayThanks() {
		updateTitle(MainActivity.getInstance().getResources().getString(R.string.specialthanks_btn));
		updateSpecialEntity(null);
		// The leading newline pushes the first line down. The empty second description still makes
		// mDesc2 visible, but blank, which clears any text left from an earlier popup.
		updateDescriptions("\nExample Studio Team - Example Publisher - Claire Petit - Marie Durand - Julie Bernard", "");
		this.displayOkButton();
		mOkButton.setOnClickListener(defaultOkOnClickListener());
	}

	public void displayHealCrystal(ButtonSprite.OnClickListener pOnClickListener) {
		updateTitle(MainActivity.getInstance().getResources().getString(R.string.heal_crystal_title));
		Text costText = new Text(0, 0, getFont(Fonts.TITLE.getTextureId()), MainActivity.getInstance().getResources().getString(R.string.reinit_spells_cost), MainActivity.getInstance().getVertexBufferObjectManager());
		CrystalText costValue = new CrystalText(0, 0, 1);
		costText.attachChild(costValue);
		costValue.setPosition(costText.getWidth() + costValue.getWidth(), 10);
		updateSpecialEntity(costText);

		updateDescriptions(MainActivity.getInstance().getResources().getString(R.string.heal_crystal_desc), "");
		this.displayBothButton();
		mOkButton.setOnClickListener(pOnClickListener);
	}

	public void displayTutoUpgradeFire() {
		updateTitle(MainActivity.getInstance().getResources().getString(R.string.tuto_upgrade_fire_title));
		updateSpecialEntity(new Sprite(0, 0, getTexture(Textures.TUTO_CRYSTAL.getTextureId()), mVertexBufferObjectManager));

		updateDescriptions(MainActivity.getInstance().getResources().getString(R.string.tuto_upgrade_fire_desc1), MainActivity.getInstance().getResources().getString(R.string.tuto_upgrade_fire_desc2));
		this.displayOkButton();
		mOkButton.setOnClickListener(defaultOkOnClickListener());
	}

	/**
	 * Powers are indexed as type × 4 + number, the same offset into the tiled textures after
	 * CHARAC_SPELL_FIRE and into both string arrays. For example, pType 1 and pPowerNumber 2 give
	 * index 6. An index beyond an array's length throws ArrayIndexOutOfBoundsException.
	 */
	public void displayUnlockNewPower(int pType, int pPowerNumber) {
		updateTitle(MainActivity.getInstance().getResources().getString(R.string.unlock_new_power));
		AnimatedSprite animatedSpriteTmp = new AnimatedSprite(0, 0, MainActivity
				.getInstance()
				.getTiledTexture(TiledTextures.CHARAC_SPELL_FIRE.getId() + pType* 4 + pPowerNumber),
				MainActivity.getInstance().getVertexBufferObjectManager());
		// stopAnimation(0) freezes the sprite on its first tile, so the popup shows a still icon.
		animatedSpriteTmp.stopAnimation(0);
		updateSpecialEntity(animatedSpriteTmp);

		updateDescriptions(MainActivity.getInstance().getResources().getStringArray(R.array.magical_power_names)[pType*4+pPowerNumber], MainActivity.getInstance().getResources().getStringArray(R.array.magical_power_desc)[pType*4+pPowerNumber]);
		this.displayOkButton();
		mOkButton.setOnClickListener(defaultOkOnClickListener());
	}

	/**
	 * Same indexing as displayUnlockNewPower, but the power's name becomes the title and its
	 * description is the only text.
	 */
	public void displayInfoPower(int pType, int pPowerNumber) {
		updateTitle(MainActivity.getInstance().getResources().getStringArray(R.array.magical_power_names)[pType*4+pPowerNumber]);
		AnimatedSprite animatedSpriteTmp = new AnimatedSprite(0, 0, MainActivity
				.getInstance()
				.getTiledTexture(TiledTextures.CHARAC_SPELL_FIRE.getId() + pType * 4 + pPowerNumber),
				MainActivity.getInstance().getVertexBufferObjectManager());
		animatedSpriteTmp.stopAnimation(0);
		updateSpecialEntity(animatedSpriteTmp);

		updateDescriptions(MainActivity.getInstance().getResources().getStringArray(R.array.magical_power_desc)[pType*4+pPowerNumber], null);
		this.displayOkButton();
		mOkButton.setOnClickListener(defaultOkOnClickListener());
	}

	/**
	 * pSpellId × 4 selects the first power texture of that spell group, and the level shown is the
	 * sum of both level arguments; e.g. 3 and 2 display level 5.
	 */
	public void displaySpellInfo(int pSpellId, int pStatLevel, int pEquipedLevel, String pDesc1) {
		// spell name strings are consecutive resource ids
		updateTitle(MainActivity.getInstance().getResources().getString(R.string.charac_fire + pSpellId));
		AnimatedSprite animatedSpriteTmp = new AnimatedSprite(0, 0, MainActivity
				.getInstance()
				.getTiledTexture(TiledTextures.CHARAC_SPELL_FIRE.getId() + pSpellId * 4),
				MainActivity.getInstance().getVertexBufferObjectManager());
		animatedSpriteTmp.stopAnimation(0);

		// Placed two thirds of the way down the sprite and attached as its child, so the level
		// label moves with the icon when updateSpecialEntity positions it.
		Text levelText = new Text(0, 2*animatedSpriteTmp.getHeight()/3, getFont(Fonts.TITLE.getTextureId()), MainActivity
				.getInstance().getResources().getString(R.string.spell_level_label)+" "+(pStatLevel+pEquipedLevel), mVertexBufferObjectManager);

		animatedSpriteTmp.attachChild(levelText);
		updateSpecialEntity(animatedSpriteTmp);

		updateDescriptions(pDesc1, null);
		this.displayOkButton();
		mOkButton.setOnClickListener(defaultOkOnClickListener());
	}

	@SuppressWarnings("unused")
	private void doAction() {
	}

	/**
	 * OK ends 4 px left of the panel centre and cancel starts 4 px right of it, so there is an 8
	 * px gap between them. Clearing entity modifiers first stops any running modifier that would
	 * move them again. Cancel takes its y from OK's height.
	 */
	public void displayBothButton() {
		mOkButton.clearEntityModifiers();
		mOkButton.setVisible(true);
		mOkButton.setPosition(mBgRect.getWidth() / 2.0f - mOkButton.getWidth()
				- 4, mBgRect.getHeight() - mOkButton.getHeight() * 1.2f);
		mCancelButton.clearEntityModifiers();
		mCancelButton.setVisible(true);
		mCancelButton.setPosition(mBgRect.getWidth() / 2.0f + 4,
				mBgRect.getHeight() - mOkButton.getHeight() * 1.2f);
	}

	/**
	 * Recentres OK and hides cancel, so informational popups show a single button.
	 */
	public void displayOkButton() {
		mOkButton.clearEntityModifiers();
		mOkButton.setVisible(true);
		mOkButton.setPosition(mBgRect.getWidth() / 2.0f - mOkButton.getWidth()
				/ 2.0f, mBgRect.getHeight() - mOkButton.getHeight() * 1.2f);
		mCancelButton.setVisible(false);
	}

	/**
	 * The title is recentred after setText because its width changes with the new string.
	 */
	private void updateTitle(String pTitle) {
		mTitle.setText(pTitle);
		mTitle.setVisible(true);
		mTitle.setPosition(mBgRect.getWidth() / 2.0f - mTitle.getWidth() / 2.0f, 10);
	}

	/**
	 * The previous entity is handed to the activity's removal queue rather than detached here. A
	 * null argument only clears the slot. The new entity is centred with its top at title.y + 1.5
	 * × title height; e.g. a title at y 10 with height 40 places it at y 70.
	 */
	private void updateSpecialEntity(RectangularShape pSpecialEntity) {
		if (mSpecialEntity != null) {
			MainActivity.getInstance().addEntityToRemove(mSpecialEntity);
			mSpecialEntity = null;
		}
		if (pSpecialEntity != null) {
			mSpecialEntity = pSpecialEntity;
			mBgRect.attachChild(mSpecialEntity);
			mSpecialEntity.setVisible(true);
			mSpecialEntity.setPosition(
					(mBgRect.getWidth() / 2.0f - mSpecialEntity.getWidth()
							/ 2.0f), mTitle.getY() + mTitle.getHeight() * 1.5f);
		}
	}

	/**
	 * The first description is wrapped to the panel width minus 20 px. It sits below the special
	 * entity, its top at entity.y + 1.2 × entity height, or below the title when there is no
	 * entity. The second is wrapped to the full panel width and placed directly under the first. A
	 * null second description hides mDesc2.
	 */
	private void updateDescriptions(String pDesc1, String pDesc2) {

		if (pDesc1 != null) {
			String descTmp = Utils.getNormalizedText((Font) mDesc1.getFont(), pDesc1,
					mBgRect.getWidth() - 20);
			mDesc1.setText(descTmp);
			mDesc1.setVisible(true);
			if (mSpecialEntity != null) {
				mDesc1.setPosition(mBgRect.getWidth() / 2.0f
						- mDesc1.getWidth() / 2.0f, mSpecialEntity.getY()
						+ mSpecialEntity.getHeight() * 1.2f);
			} else {
				mDesc1.setPosition(mBgRect.getWidth() / 2.0f
						- mDesc1.getWidth() / 2.0f, mTitle.getY()
						+ mTitle.getHeight() * 1.2f);
			}
		}
		if (pDesc2 != null) {
			String descTmp = Utils.getNormalizedText((Font) mDesc2.getFont(), pDesc2,
					mBgRect.getWidth());
			mDesc2.setText(descTmp);
			mDesc2.setVisible(true);
			if (pDesc1 != null) {
				mDesc2.setPosition(mBgRect.getWidth() / 2.0f
						- mDesc2.getWidth() / 2.0f, mDesc1.getY()
						+ mDesc1.getHeight());
			}
		} else {
			mDesc2.setVisible(false);
		}
	}

}
