/*
 * Builds and runs the character-sheet menu: a book on the left showing the wizard, gold, crystals,
 * kills and three spell levels, four tab buttons that switch between the spells, inventory, skills
 * and shop views, and bottom buttons that leave the scene or convert gold to crystals. The
 * constructor calls initLayout, which creates the views, the stat texts, the tabs and the bottom
 * buttons before the first updateCharac call, because updateCharac reads the texts, the inventory
 * "new" label and the inventory view. Player and Wizard state are shared: button callbacks and the
 * one-second timer change them and then call updateCharac or a view update.
 */
package com.taltarix.treeofmana.scene;

import com.obtanor.goblinsrush.TreeOfManaActivity;
import com.flurry.android.FlurryAgent;
import com.taltarix.treeofmana.controller.TutoManager;
import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.scene.manager.GameSceneManager;
import com.tapjoy.TapjoyConnect;
import com.taltarix.treeofmana.modele.LocalUserData;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.Wizard;
import com.taltarix.treeofmana.modele.achievement.AchievementManager;
import com.taltarix.treeofmana.modele.achievement.AchievementType;
import com.taltarix.treeofmana.modele.equipement.InventoryItemType;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;
import com.taltarix.treeofmana.texture.Fonts;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.ui.text.CrystalText;
import com.taltarix.treeofmana.ui.text.GoldText;
import com.taltarix.treeofmana.ui.text.KilledText;
import com.taltarix.treeofmana.ui.text.SpellLevelText;
import com.taltarix.treeofmana.view.characterSheet.CharacterSheetView;
import com.taltarix.treeofmana.view.characterSheet.InventoryView;
import com.taltarix.treeofmana.view.characterSheet.ShopView;
import com.taltarix.treeofmana.view.characterSheet.SkillsView;
import com.taltarix.treeofmana.view.characterSheet.SpellsView;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.button.ButtonText;
import com.taltarix.tuesdayengine.ui.button.TButtonSprite;
import com.taltarix.tuesdayengine.ui.scene.TuesdayScene;
import com.taltarix.tuesdayengine.ui.widget.AchievementMessage;
import com.taltarix.tuesdayengine.utils.Utils;

import org.andengine.R;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.EaseElasticOut;
import org.andengine.util.modifier.ease.EaseExponentialOut;

public class CharacterSheetScene extends TuesdayScene {

	/**
	 * Public because every view gets this scene in its constructor, and the views and the activity
	 * popups read and change the same Wizard stats and equipment modifiers.
	 */
	public Wizard mWizard;

	// Buttons of different screen
	private TButtonSprite shopButton;
	/**
	 * The three text tabs, plus shopButton above, are placed by displayTabButtons; displayTab then
	 * rescales them and sets their z-index so the selected one sits above the views.
	 */
	private ButtonText spellsButton;
	private ButtonText equipButton;
	private ButtonText runesButton;

	// Abilities info
	private SpellLevelText mFireText;
	private SpellLevelText mWaterText;
	private SpellLevelText mEarthText;

	// Different tabs of the characterSheet
	private ShopView mShopView;
	private InventoryView mInventoryView;
	private SpellsView mSpellsView;
	private SkillsView mSkillsView;
	/**
	 * The view currently shown; initLayout sets it to the spells view directly, and displayTab
	 * replaces it afterwards.
	 */
	private CharacterSheetView selectedView;

	private GoldText mGoldText;
	private CrystalText mCrystalText;

	private KilledText mKilledText;

	/**
	 * "New" badges on the equipment and rune tabs; mNewRuneSprite exists only when a new rune was
	 * flagged while the tabs were built.
	 */
	private Sprite mNewInventorySprite;
	private Sprite mNewRuneSprite;

	/**
	 * Set when the field is initialised, which happens before the constructor body runs, so it is
	 * ready when initLayout and displayCharacs use it.
	 */
	public VertexBufferObjectManager mVertexBufferObjectManager = MainActivity
			.getInstance().getVertexBufferObjectManager();

	/********** CONSTRUCTOR *******************/
	public CharacterSheetScene() {
		// Create the Menu GUI
		initLayout();

		// Runs after the whole layout exists and casts the shared activity to TreeOfManaActivity,
		// so this scene only works inside that activity.
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(
				(TreeOfManaActivity) MainActivity.getInstance());
	}

	/**************** INIT ***********************/
	private void initLayout() {

		// **********************Menu background *****************/

		// Place the background
		Sprite bgSprite = new Sprite(
				0f,
				0f,
				getTexture(Textures.BG_ADVENTURE.getTextureId()),
				MainActivity.getInstance().getVertexBufferObjectManager());
		// Puts the background's bottom-right corner on the camera's bottom-right corner; a
		// background larger than the camera gets negative offsets and is cut off at the top and
		// left.
		bgSprite.setPosition(MainActivity.getCameraWidth()
				- bgSprite.getWidth(), MainActivity.getCameraHeight()
				- bgSprite.getHeight());
		setBackground(new SpriteBackground(bgSprite));

		// Place the wizard
		mWizard = new Wizard(0, 0, this);

		/*******************
		 * Character sheet //
		 *******************/
		float decalY = MainActivity.getCameraHeight() / 6;

		// Display Shop
		mShopView = new ShopView(MainActivity.getCameraWidth() / 3,
				decalY, this);
		// All four views share the position (one third of the camera width, one sixth of its
		// height down); only the selected one is shown and the rest stay hidden.
		mShopView.hide();
		attachChild(mShopView);

		// Display Equipment
		mInventoryView = new InventoryView(MainActivity.getCameraWidth() / 3,
				decalY, this);
		mInventoryView.hide();
		attachChild(mInventoryView);

		// Display Spells
		mSpellsView = new SpellsView(MainActivity.getCameraWidth() / 3,
				decalY, this);
		attachChild(mSpellsView);
		// The spells tab is selected without displayTab, so displayTabButtons later sets the
		// spells button's scale and z-index to match this starting state.
		setSelectedView(mSpellsView);
		mSpellsView.show();

		// Display Skill tree
		mSkillsView = new SkillsView(MainActivity.getCameraWidth() / 3,
				decalY, this);
		mSkillsView.hide();
		attachChild(mSkillsView);

		// Display the wizard stats
		displayCharacs(0);
		// Display the screen button
		displayTabButtons(0, 0);
		// Display the buttons
		displayBottomButtons();

		// Must come after displayTabButtons, because createPromotionsLabel creates
		// mNewInventorySprite there and updateCharac sets its visibility; false leaves the gold
		// and crystal texts as they were built.
		updateCharac(false);

		// Waits one second after the layout is built before checking whether a spell should be
		// unlocked or a tutorial popup shown.
		registerUpdateHandler(new TimerHandler(1, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {

				// Unlock a spell in certain particular cases
				// where the player doesn't see the classic popup
				if (Player.getInstance().mMaxLevelUnlocked >= Constants.SPELL_ICE_NB_LEVEL_FOR_UNLOCK
						&& mWizard.mWizardStats.mLevelWater == 0) {
					// Water is index 1: it is unlocked when the player has reached the unlock
					// level but the water spell is still at 0; equipment and power levels are then
					// refreshed so the new spell counts.
					mSpellsView.updateSpells((short) 1);
					mWizard.updateEquippedItems(-1);
					mSpellsView.updateCharac();
					mWizard.updatePowerLevels();

					// The popup is posted with runOnUpdateThread, so it opens on the engine's
					// update thread and not inside this timer callback.
					MainActivity.getInstance().runOnUpdateThread(
							new Runnable() {
								@Override
								public void run() {
									((TreeOfManaActivity) MainActivity
											.getInstance())
											.displayPopupNewPowerUnlocked(
													1,
													0);
								}
							});
				}

				// Same unlock path as water, for earth (index 2).
				if (Player.getInstance().mMaxLevelUnlocked >= Constants.SPELL_EARTH_NB_LEVEL_FOR_UNLOCK
						&& mWizard.mWizardStats.mLevelEarth == 0) {
					mSpellsView
							.updateSpells((short) 2);
					mWizard.updateEquippedItems(-1);
					mSpellsView.updateCharac();
					mWizard.updatePowerLevels();
					MainActivity.getInstance().runOnUpdateThread(
							new Runnable() {
								@Override
								public void run() {
									((TreeOfManaActivity) MainActivity
											.getInstance())
											.displayPopupNewPowerUnlocked(
													2,
													0);
								}
							});
				}

				// Show the fire upgrade tutorial when only the first level is
				// unlocked and the player has exactly one crystal
				if (Player.getInstance().mMaxLevelUnlocked == 1
						&& Player.getInstance().mCrystal == 1) {
					// With exactly one unlocked level and one crystal, this opens the fire-upgrade
					// tutorial popup; the check runs again each time this scene is built.
					MainActivity.getInstance().runOnUpdateThread(
							new Runnable() {
								@Override
								public void run() {
									((TreeOfManaActivity) MainActivity
											.getInstance())
											.displayPopupTutoUpgradeFire();
								}
							});
				}
			}
		}));
	}


	/**************** INITRALIZE UI ***********************/

	private void displayCharacs(float pX) {

		// The book starts one book-width to the left of the screen and slides to pX over one
		// second with an exponential ease; everything else in the left panel is attached to it and
		// moves with it.
		Sprite book = new Sprite(
				0f,
				0f,
				getTexture(Textures.BOOK.getTextureId()),
				mVertexBufferObjectManager);
		book.setPosition(-book.getWidth(),
				MainActivity.getCameraHeight() / 2 - book.getHeight() / 2);
		attachChild(book);
		book.registerEntityModifier(new MoveXModifier(1, -book.getWidth(), pX,
				EaseExponentialOut.getInstance()));

		// The wizard's left edge sits at the book's horizontal middle and it is centred
		// vertically; the spell texts below are placed from this position.
		mWizard.setPosition(book.getWidth() / 2,
				book.getHeight() / 2 - mWizard.getHeight() / 2);
		book.attachChild(mWizard);

		// ********************** Gold et crystal ***********************/
		Sprite bgGoldAndCrystal = new Sprite(
				0,
				0,
				getTexture(Textures.GOLD_CRYSTAL_BG.getTextureId()),
				mVertexBufferObjectManager);
		// The gold and crystal panel sits 4 px from the book's left edge and one fifth of the
		// book's height down.
		bgGoldAndCrystal.setPosition(4, book.getHeight() / 5);
		book.attachChild(bgGoldAndCrystal);

		mGoldText = new GoldText(
				0,
				0,
				Player.getInstance().mGold);
		// Gold text starts at 5/12 of the panel width and crystal text at 10/12, both on the same
		// vertical centre line; with a 240 px panel, that is x = 100 and x = 200.
		mGoldText.setPosition(5 * bgGoldAndCrystal.getWidth() / 12,
				bgGoldAndCrystal.getHeight() / 2 - mGoldText.getHeight() / 2);
		bgGoldAndCrystal.attachChild(mGoldText);

		mCrystalText = new CrystalText(
				10 * bgGoldAndCrystal.getWidth() / 12,
				mGoldText.getY(),
				Player.getInstance().mCrystal);
		bgGoldAndCrystal.attachChild(mCrystalText);

		// ********************** Nmi killed ***********************/
		Sprite bgOrcsKilled = new Sprite(0, 0,
				getTexture(Textures.ORCS_KILLED_BG.getTextureId()),
				mVertexBufferObjectManager);
		// The kill counter panel sits at 42/60 (70%) of the book's height.
		bgOrcsKilled.setPosition(4, 42 * book.getHeight() / 60);
		book.attachChild(bgOrcsKilled);

		mKilledText = new KilledText(
				0,
				0,
				Player.getInstance().mNumberOfNmiKilled);
		mKilledText.setPosition(10 * bgOrcsKilled.getWidth() / 12,
				bgOrcsKilled.getHeight() / 2 - mKilledText.getHeight() / 2);
		bgOrcsKilled.attachChild(mKilledText);

		// Create the spell level texts (0 = fire, 1 = water, 2 = earth)
		mFireText = new SpellLevelText(
				0,
				0,
				0,
				mWizard.mWizardStats.mLevelFire,
				mWizard.mEquipementListModificator[0],
				this);
		mWaterText = new SpellLevelText(
				0,
				0,
				1,
				mWizard.mWizardStats.mLevelWater,
				mWizard.mEquipementListModificator[1],
				this);
		mEarthText = new SpellLevelText(
				0,
				0,
				2,
				mWizard.mWizardStats.mLevelEarth,
				mWizard.mEquipementListModificator[2],
				this);

		// Display the different spells level under the wizard
		book.attachChild(mFireText);
		// Fire sits just above the wizard's top edge, water starts at that top edge, and earth
		// sits just below the wizard's bottom edge.
		mFireText.setPosition(0, mWizard.getY() - mFireText.getHeight());
		// Each level text is registered as a touch area, so it can receive touches on this scene.
		this.registerTouchArea(mFireText);

		book.attachChild(mWaterText);
		mWaterText.setPosition(0, mWizard.getY());
		this.registerTouchArea(mWaterText);

		book.attachChild(mEarthText);
		mEarthText.setPosition(0, mWizard.getY() + mWizard.getHeight());
		this.registerTouchArea(mEarthText);

		// Scaling to 0.8 happens after positioning, so each text shrinks around its own centre and
		// the stacked spacing changes slightly.
		mFireText.setScale(0.8f);
		mWaterText.setScale(0.8f);
		mEarthText.setScale(0.8f);

	}

	/**************** ACTUALISE UI ***********************/
	public void updateCharac(final boolean pUpdateGoldAndCrystal) {

		// Only callers that changed gold or crystals pass true; updating the level texts and
		// badges does not depend on it.
		if (pUpdateGoldAndCrystal) {
			mGoldText.setText(Player.getInstance().mGold);

			mCrystalText.setText(Player.getInstance().mCrystal);
		}

		// Update character stats
		mFireText
				.updateText(
						mWizard.mWizardStats.mLevelFire,
						mWizard.mEquipementListModificator[0]);
		mWaterText
				.updateText(
						mWizard.mWizardStats.mLevelWater,
						mWizard.mEquipementListModificator[1]);
		mEarthText
				.updateText(
						mWizard.mWizardStats.mLevelEarth,
						mWizard.mEquipementListModificator[2]);

		// We make the text invisibble when it's useless
		if (mWizard.mWizardStats.mLevelFire
				+ mWizard.mEquipementListModificator[0] == 0) {
			mFireText.setVisible(false);
		} else {
			mFireText.setVisible(true);
		}
		if (mWizard.mWizardStats.mLevelWater
				+ mWizard.mEquipementListModificator[1] == 0) {
			mWaterText.setVisible(false);
		} else {
			mWaterText.setVisible(true);
		}
		if (mWizard.mWizardStats.mLevelEarth
				+ mWizard.mEquipementListModificator[2] == 0) {
			mEarthText.setVisible(false);
		} else {
			mEarthText.setVisible(true);
		}

		// If there is an item available for purchase
		if (this.canBuyAnItem()) {
			// Show the sprite label (new)
			mNewInventorySprite.setVisible(true);
			// Clear entity modifiers
			mNewInventorySprite.clearEntityModifiers();
			// Register an modifier
			mNewInventorySprite.registerEntityModifier(new LoopEntityModifier(
					new ScaleModifier(0.5f, 0.7f, 1f, EaseElasticOut
							.getInstance())));

		} else {
			// Else hide the sprite
			mNewInventorySprite.setVisible(false);
			mNewInventorySprite.clearEntityModifiers();
		}
		// updateInventory
		mInventoryView.updateDisplay();

		// ************ TUTO ****************

		// Enable the water tutorial once the water power is available
		if (!Player.getInstance().mHasDoneTutoWater
				&& mWizard.mWizardStats.mLevelWater
						+ mWizard.mEquipementListModificator[1] >= 1) {
			Player.getInstance().mTutoState = TutoManager.TUTO_STATE_WATER_FROZZ;
			Player.getInstance().mTutoEnabled = true;
			Player.getInstance().mHasDoneTutoWater = true;
		}
		// Enable the earth tutorial once the earth power is available
		if (!Player.getInstance().mHasDoneTutoEarth
				&& mWizard.mWizardStats.mLevelEarth
						+ mWizard.mEquipementListModificator[2] >= 1) {
			Player.getInstance().mTutoState = TutoManager.TUTO_STATE_EARTH_BOX;
			Player.getInstance().mTutoEnabled = true;
			Player.getInstance().mHasDoneTutoEarth = true;
		}
	}

	// Check if there is a new objcet we can buy
	private boolean canBuyAnItem() {

		boolean lCanBuyAnItem = false;

		// mInventoryItemsBought is read by the enum's ordinal index, so the two must hold the same
		// number of entries in the same order.
		final int NUMBERS_OF_ITEMS = InventoryItemType.values().length;

		for (int i = 0; i < NUMBERS_OF_ITEMS; i++) {
			// If the item is not bought already but we have enough gold
			if (!Player.getInstance().mInventoryItemsBought[i]
					&& InventoryItemType.values()[i].mPrice <= Player
							.getInstance().mGold) {
				// Then we can buy it
				lCanBuyAnItem = true;
				break;
			}
		}

		return lCanBuyAnItem;
	}

	/**************** USER INTERACTIONS ***********************/

	// Called when a tab is selected
	private void displayTab(CharacterSheetView pCharacterSheetView) {
		// If we are not currently on it
		if (pCharacterSheetView != getSelectedView()) {
			// Remove the current selected view if exist
			if (getSelectedView() != null) {
				getSelectedView().hide();
			}
			// Show the new one then
			pCharacterSheetView.show();
			setSelectedView(pCharacterSheetView);

		}

		// Get the Z Index
		final int lZIndex = getSelectedView().getZIndex();

		// Reset all the tab buttons
		deSelectButton(spellsButton, lZIndex);
		deSelectButton(shopButton, lZIndex);
		deSelectButton(equipButton, lZIndex);
		deSelectButton(runesButton, lZIndex);

		// Change the Z index and update the UI accordingly
		if (pCharacterSheetView == mSpellsView) {
			selectButton(spellsButton, lZIndex + 1);
		} else if (pCharacterSheetView == mShopView) {
			selectButton(shopButton, lZIndex + 1);
		} else if (pCharacterSheetView == mInventoryView) {
			selectButton(equipButton, lZIndex + 1);
		} else if (pCharacterSheetView == mSkillsView) {
			selectButton(runesButton, lZIndex + 1);
		}

		// Z-index changes take effect only after the children are sorted again.
		sortChildren();
	}

	// Called when the user needs to buy an item
	public void displayShop() {
		displayTab(mShopView);

	}

	// select a button with its zIndex
	public void selectButton(TButtonSprite pButton, int pZindex) {
		pButton.registerEntityModifier(new ScaleModifier(0.5f, 1, 1.2f,
				EaseElasticOut.getInstance()));
		pButton.setZIndex(pZindex);
	}

	// De-select a button
	public void deSelectButton(TButtonSprite pButton, int pZindex) {
		pButton.clearEntityModifiers();
		pButton.setScale(1);
		pButton.setZIndex(pZindex);
	}

	// Display the tab buttons
	private void displayTabButtons(float pX, float pY) {

		// Width of a tab button
		final float lButtonWidth = getTexture(
				Textures.BUTTON_TAB_SPELL.getTextureId()).getWidth();

		// Gap between tabs: the space left after four tab widths, split into five parts. Example:
		// an 800 px camera with 150 px tabs gives (800 − 600) / 5 = 40, so tabs start at 40, 230
		// and 420, and the shop button at 610.
		final float lMargeX = (MainActivity.getCameraWidth() - 4 * lButtonWidth) / 5;

		// Display the shop button
		shopButton = getShopButton(pX, pY);
		shopButton.setPosition(MainActivity.getCameraWidth()
				- shopButton.getWidth(), -shopButton.getHeight());
		this.registerTouchArea(shopButton);
		this.attachChild(shopButton);

		// Display the spells button
		spellsButton = new ButtonText(
				lMargeX,
				shopButton.getY(),
				getTexture(Textures.BUTTON_TAB_SPELL.getTextureId()),
				MainActivity.getInstance().getResources()
						.getString(R.string.menu_charac_spells),
				getFont(Fonts.TITLE.getTextureId()),
				new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(final ButtonSprite pButtonSprite,
							final float pTouchAreaLocalX,
							final float pTouchAreaLocalY) {
						SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
						// Display the spell view
						displayTab(mSpellsView);
						FlurryAgent.logEvent("[Onglet] Sorts");
					}
				});
		this.registerTouchArea(spellsButton);
		this.attachChild(spellsButton);

		// Display the equipment button
		equipButton = new ButtonText(
				spellsButton.getX() + spellsButton.getWidth() + lMargeX,
				shopButton.getY(),
				getTexture(Textures.BUTTON_TAB_INVENTORY.getTextureId()),
				MainActivity.getInstance().getResources()
						.getString(R.string.menu_charac_equip),
				getFont(Fonts.TITLE.getTextureId()), new ButtonSprite.OnClickListener() {

					@Override
					public void onClick(final ButtonSprite pButtonSprite,
							final float pTouchAreaLocalX,
							final float pTouchAreaLocalY) {
						// Display the inventory view
						displayTab(mInventoryView);
						SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
						FlurryAgent.logEvent("[Onglet] Objets");

					}
				});
		this.registerTouchArea(equipButton);
		this.attachChild(equipButton);

		// Display the skill button
		runesButton = new ButtonText(
				equipButton.getX() + equipButton.getWidth() + lMargeX,
				shopButton.getY(),
				getTexture(Textures.BUTTON_TAB_RUNE.getTextureId()),
				MainActivity.getInstance().getResources()
						.getString(R.string.menu_charac_runes),
				getFont(Fonts.TITLE.getTextureId()), new ButtonSprite.OnClickListener() {

					@Override
					public void onClick(final ButtonSprite pButtonSprite,
							final float pTouchAreaLocalX,
							final float pTouchAreaLocalY) {
						// Display the skill view
						displayTab(mSkillsView);
						// Opening the runes tab clears the new-rune flag, so the rune badge is not
						// created the next time the tabs are built.
						Player.getInstance().mHasUnlockedNewRune = false;
						SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
						FlurryAgent.logEvent("[Onglet] Runes");
					}
				});

		this.registerTouchArea(runesButton);
		this.attachChild(runesButton);

		// Change position
		shopButton.setX(runesButton.getX() + runesButton.getWidth() + lMargeX);

		// The buttons fall from above the screen to pY with staggered delays: spells 0.3 s,
		// equipment 0.4 s, runes 0.5 s, shop 0.6 s.
		shopButton
				.registerEntityModifier(new SequenceEntityModifier(
						new DelayModifier(0.6f), new MoveYModifier(.5f,
								-shopButton.getHeight(), pY,
								EaseElasticOut.getInstance())));
		spellsButton.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.3f), new MoveYModifier(0.5f,
						-spellsButton.getHeight(), pY, EaseElasticOut
								.getInstance())));
		equipButton.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.4f), new MoveYModifier(0.5f,
						-spellsButton.getHeight(), pY, EaseElasticOut
								.getInstance())));
		runesButton.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.5f), new MoveYModifier(0.5f,
						-spellsButton.getHeight(), pY, EaseElasticOut
								.getInstance())));

		// Gives the spells tab the selected look by hand, because initLayout selected the spells
		// view without calling displayTab.
		spellsButton.setZIndex(runesButton.getZIndex() + 1);
		this.sortChildren();

		spellsButton.setScale(1.2f);
		// Must run after equipButton and runesButton exist, because the badges are attached to
		// them.
		this.createPromotionsLabel();

	}

	// Display the buttons at the bottom of the screen
	private void displayBottomButtons() {

		// ******************* Go Button *****************

		TButtonSprite btGo = new TButtonSprite(
				0,
				0,
				getTexture(Textures.BUTTON_GO.getTextureId()),
				new ButtonSprite.OnClickListener() {

					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
						// The Go button starts the game scene; the level shown below is the one
						// the game scene is expected to load.
						MainActivity.getInstance().changeScene(GameSceneManager.GAME_SCENE);

					}
				});
		this.registerTouchArea(btGo);
		this.attachChild(btGo);
		// Starts just below the bottom of the screen and slides up to rest on the bottom edge, in
		// the bottom-right corner.
		btGo.setPosition(MainActivity.getCameraWidth() - btGo.getWidth(),
				MainActivity.getCameraHeight());

		// Slide the button in from the bottom
		btGo.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.3f), new MoveYModifier(0.5f,
						MainActivity.getCameraHeight(),
						MainActivity.getCameraHeight() - btGo.getHeight(),
						EaseElasticOut.getInstance())));

		// Display UI according to the gameMode (normal/endless)
		if (!Player.getInstance().mEndless) {
			// ****************************Level number *****************/

			final Sprite sprLevelSelected = new Sprite(
					0,
					0,
					getTexture(Textures.BUTTON_LEVEL.getTextureId()),
					mVertexBufferObjectManager) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					// Touching the badge opens level selection; it returns true for every touch
					// event, so a touch-down already changes the scene.
					MainActivity.getInstance().changeScene(GameSceneManager.SELECT_LEVEL_SCENE);

					return true;
				}

			};
			this.registerTouchArea(sprLevelSelected);
			this.attachChild(sprLevelSelected);
			sprLevelSelected.setPosition(btGo.getX(),
					MainActivity.getCameraHeight());
			int lCurrentLevel;

			// Darkworld
			if (Player.getInstance().mDarkWorld) {
				sprLevelSelected.setColor(Color.BLACK);
				lCurrentLevel = Player.getInstance().mCurrentDarkLevel;
			} else {
				lCurrentLevel = Player.getInstance().mCurrentLevel;
			}

			// Display the number
			Text number = new Text(
					0,
					0,
					getFont(Fonts.TITLE.getTextureId()),
					String.valueOf(lCurrentLevel + 1),
					mVertexBufferObjectManager);

			Utils.centerShape(sprLevelSelected, number);
			// The number is centred horizontally and its bottom edge sits at 60% of the badge's
			// height; the stars go just under it.
			number.setPosition(
					sprLevelSelected.getWidth() / 2 - number.getWidth() / 2,
					6 * sprLevelSelected.getHeight() / 10 - number.getHeight());
			sprLevelSelected.attachChild(number);

			// Number of stars for the level
			int numberOfStars;
			if (Player.getInstance().mDarkWorld) {
				numberOfStars = Player.getInstance().mNumberOfStarsPerLevelDark[lCurrentLevel];
			} else {
				numberOfStars = Player.getInstance().mNumberOfStarsPerLevel[lCurrentLevel];
			}

			// Declared outside the loops so the empty-star loop continues from the last filled
			// slot. Example: 2 earned stars out of 3 give filled stars at slots 0 and 1 and an
			// empty star at slot 2.
			int currentStar;
			for (currentStar = 0; currentStar < numberOfStars; currentStar++) {
				final Sprite starSprite = new Sprite(
						0,
						0,
						getTexture(Textures.STAR.getTextureId()),
						mVertexBufferObjectManager);

				sprLevelSelected.attachChild(starSprite);

				// Each star is offset by two thirds of its own width, so neighbouring stars
				// overlap; a 30 px star gives x = 2, 22 and 42.
				final float starWidth = 2 * (starSprite.getWidth()) / 3;

				starSprite.setPosition(2 + currentStar * starWidth,
						number.getHeight() + number.getY());
			}

			// Draw remaining empty stars
			for (; currentStar < Constants.NUMBER_OF_STARS_PER_LEVEL; currentStar++) {
				final Sprite starSprite = new Sprite(
						0,
						0,
						getTexture(Textures.STAR_EMPTY.getTextureId()),
						mVertexBufferObjectManager);

				sprLevelSelected.attachChild(starSprite);

				final float starWidth = 2 * (starSprite.getWidth()) / 3;

				starSprite.setPosition(2 + currentStar * starWidth,
						number.getHeight() + number.getY());
			}
			// The badge is scaled to 0.65 around its centre, while its slide-in target still uses
			// its unscaled height.
			sprLevelSelected.setScale(0.65f);

			sprLevelSelected.registerEntityModifier(new SequenceEntityModifier(
					new DelayModifier(0.2f), new MoveYModifier(0.5f,
							MainActivity.getCameraHeight(),
							MainActivity.getCameraHeight()
									- sprLevelSelected.getHeight(),
							EaseElasticOut.getInstance())));
		}

		// ******************* Back Button *****************

		TButtonSprite backBt = new TButtonSprite(
				0,
				0,
				getTexture(Textures.BUTTON_BACK.getTextureId()),
				new ButtonSprite.OnClickListener() {

					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {

						MainActivity.getInstance().changeScene(GameSceneManager.MENU_SCENE);

					}
				});
		// The Back button sits 1/40 of the camera width from the left and 1/60 of the camera
		// height above the bottom edge.
		backBt.setPosition(
				MainActivity.getCameraWidth() / 40,
				MainActivity.getCameraHeight() - backBt.getHeight()
						- MainActivity.getCameraHeight() / 60);
		this.registerTouchArea(backBt);
		this.attachChild(backBt);

		// ******************* Gold to crystal convert *****************

		TButtonSprite convertBt = createConvertButton();
		// The convert button sits 20 px to the right of Back, on the same row.
		convertBt.setPosition(backBt.getX() + backBt.getWidth() + 20,
				MainActivity.getCameraHeight() - backBt.getHeight()
						- MainActivity.getCameraHeight() / 60);
		this.registerTouchArea(convertBt);
		this.attachChild(convertBt);
	}

	/**
	 * The button opens a confirmation popup; the exchange runs only in the popup's own click
	 * listener.
	 */
	private TButtonSprite createConvertButton() {
		final TButtonSprite btShop1 = new TButtonSprite(
				0,
				0,
				getTexture(Textures.BUTTON_GOLD_TO_CRYSTAL.getTextureId()),
				new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
						((TreeOfManaActivity) MainActivity.getInstance())
								.displayPopupConvertCrystal(new ButtonSprite.OnClickListener() {
									@Override
									public void onClick(
											ButtonSprite pButtonSprite,
											float pTouchAreaLocalX,
											float pTouchAreaLocalY) {
										// One crystal costs 2000 gold. Example: 2500 gold and 3
										// crystals become 500 gold and 4 crystals; with 1999 gold
										// nothing changes and a "need more gold" message is shown.
										if (Player.getInstance().mGold >= 2000) {
											SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
											// Gold and crystals are each saved right after they
											// change, so the stored values match the counters.
											Player.getInstance().mGold -= 2000;
											// save the gold
											LocalUserData.getInstance().saveGold(
													Player.getInstance().mGold);

											Player.getInstance().mCrystal++;

											// save the crystal
											LocalUserData.getInstance()
													.saveCrystal(Player.getInstance().mCrystal);

											// Refreshes the gold and crystal texts too; it also
											// checks again whether the lower gold still allows
											// buying an item for the inventory badge.
											updateCharac(true);
											// Create an achievement on the screen to notify
											// the user
											createAchievement(new AchievementMessage(
													MainActivity
															.getInstance()
															.getResources()
															.getString(
																	R.string.market_crystal_added)
															+ "+1",
													Fonts.TITLE.getTextureId(),
													Textures.CRYSTAL
															.getTextureId(), 2));
											// Play a sound
											SoundManager.getInstance()
													.playSound(Sounds.NOTIFICATION.getId());

											// Flurry event
											FlurryAgent.logEvent("[Shop] Convertion Gold en Cristal");

										} else {
											// Create a message on the
											// screen
											final String lMessageEffect = MainActivity
													.getInstance()
													.getResources()
													.getString(
															R.string.you_need_more_gold);

											createAchievement(new AchievementMessage(
													lMessageEffect, Fonts.TITLE
													.getTextureId(), Textures.COIN
													.getTextureId(), 2));
										}

										// Hide popup
										((TreeOfManaActivity) MainActivity
												.getInstance()).hidePopup();

									}
								});
					}
				});
		return btShop1;
	}

	/**
	 * pX and pY are only the starting position; displayTabButtons moves the button afterwards.
	 */
	public TButtonSprite getShopButton(float pX, float pY) {
		TButtonSprite button = new TButtonSprite(
				pX,
				pY,
				getTexture(Textures.BUTTON_BUY.getTextureId()),
				new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						displayTab(mShopView);
						SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
						FlurryAgent.logEvent("[Onglet] Shop");

					}
				});

		return button;
	}

	// Reinit everything
	public void reinit() {
		// ********** SPELL *********//
		// Reset the spell levels to 1
		final short fireLvl = mWizard.mWizardStats.mLevelFire;
		// Give back the crystal
		Player.getInstance().mCrystal += fireLvl - 1;
		mWizard.mWizardStats.mLevelFire = 1;

		final short waterLvl = mWizard.mWizardStats.mLevelWater;
		if (waterLvl > 0) {
			Player.getInstance().mCrystal += waterLvl - 1;
			mWizard.mWizardStats.mLevelWater = 1;
		}

		final short earthLvl = mWizard.mWizardStats.mLevelEarth;
		if (earthLvl > 0) {

			Player.getInstance().mCrystal += earthLvl - 1;
			mWizard.mWizardStats.mLevelEarth = 1;
		}
		// Refreshes the stat texts and crystal counter, then the spells view, so both show the
		// reset levels.
		this.updateCharac(true);
		mSpellsView.updateAll();
	}

	/**
	 * Builds both "new" badges on the right edge of their tabs; the inventory badge starts hidden
	 * until updateCharac shows it.
	 */
	public void createPromotionsLabel() {
		// Display new label
		mNewInventorySprite = new Sprite(0, 0,
				getTexture(Textures.NEW_LABEL.getTextureId()),
				mVertexBufferObjectManager);
		this.equipButton.attachChild(mNewInventorySprite);
		mNewInventorySprite.setPosition(equipButton.getWidth()
				- mNewInventorySprite.getWidth(), equipButton.getHeight() / 2
				- mNewInventorySprite.getHeight() / 2);
		mNewInventorySprite.setVisible(false);

		// Display new label
		if (Player.getInstance().mHasUnlockedNewRune) {
			mNewRuneSprite = new Sprite(0, 0,
					getTexture(Textures.NEW_LABEL.getTextureId()),
					mVertexBufferObjectManager);
			this.runesButton.attachChild(mNewRuneSprite);
			mNewRuneSprite.setPosition(equipButton.getWidth()
					- mNewRuneSprite.getWidth(), equipButton.getHeight() / 2
					- mNewRuneSprite.getHeight() / 2);
		}
	}

	/**
	 * Does nothing unless the achievement manager reports this achievement as reached for the
	 * given data; when it is reached it shows a notice, plays the notification sound and saves the
	 * whole player.
	 */
	public void checkAchievement(final AchievementType pAchievementType,
			final int data, final boolean pCumulative) {
		if (AchievementManager.getInstance().isAchieved(pAchievementType, data,
				pCumulative)) {
			final String message = MainActivity.getInstance().getResources()
					.getString(R.string.achievement_unlock)
					+ " "
					+ pAchievementType.getName();
			final AchievementMessage achievementMessage = new AchievementMessage(
					message, Fonts.TITLE.getTextureId(),
					pAchievementType.getTextureId(), 2);
			achievementMessage.setScaleImage(0.5f);
			createAchievement(achievementMessage);
			SoundManager.getInstance().playSound(Sounds.NOTIFICATION.getId());
			LocalUserData.getInstance().savePlayer(Player.getInstance());
		}

	}

	public CharacterSheetView getSelectedView() {
		return selectedView;
	}

	public void setSelectedView(CharacterSheetView selectedView) {
		this.selectedView = selectedView;
	}

	/**
	 * Stores the wizard's stats through LocalUserData; the spell-level changes made in this scene,
	 * such as by reinit, are written only here.
	 */
	@Override
	public void saveData() {
		LocalUserData.getInstance().saveStats(mWizard.mWizardStats);
	}

}
