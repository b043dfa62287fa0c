/*
 * Launcher activity that gives MainActivity's engine setup the game's scene and texture managers,
 * credits paid in-app purchases and shows one shared popup over whichever scene is current. A
 * purchase the BillingService listener reports as paid goes to creditPurchase. That method updates
 * the Player singleton, stores the new totals through LocalUserData, queues banners on the current
 * scene and then refreshes the character sheet on the update thread. Popup callers first fill the
 * PopupScene through getPopupScene; showPopup then attaches it to the engine's scene, and
 * hidePopup detaches it. View work is posted with runOnUiThread and scene work with
 * runOnUpdateThread.
 */
package com.obtanor.goblinsrush;

import android.os.Bundle;
import android.view.View;

import com.android.vending.billing.BillingService;
import com.chartboost.sdk.Chartboost;
import com.tapjoy.TapjoyNotifier;
import com.taltarix.treeofmana.modele.LocalUserData;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.ShopItems;
import com.taltarix.treeofmana.scene.CharacterSheetScene;
import com.taltarix.treeofmana.scene.PopupScene;
import com.taltarix.treeofmana.scene.manager.GameSceneManager;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;
import com.taltarix.treeofmana.texture.Fonts;
import com.taltarix.treeofmana.texture.GameTextureManager;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.tuesdayengine.R;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.texture.TuesdayTextureManager;
import com.taltarix.tuesdayengine.ui.scene.TuesdayScene;
import com.taltarix.tuesdayengine.ui.scene.manager.TuesdaySceneManager;
import com.taltarix.tuesdayengine.ui.widget.AchievementMessage;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;

/**
 * The launcher: the game's scenes and textures, its popups, in-app purchases, offer-wall
 * points and "more apps".
 */
public class TreeOfManaActivity extends MainActivity implements TapjoyNotifier {

	/**
	 * The banner view `ad` of layout main, shown and hidden with the MoPub view by
	 * GameSceneManager; null with layout main_without_ads.
	 */
	public View mAdView;

	/**
	 * Created in onCreate; its purchase listener is the only path by which purchases reach
	 * creditPurchase.
	 */
	private BillingService mBillingService;
	/**
	 * One popup for all, built on first use since it needs the start textures.
	 */
	private PopupScene mPopupScene;
	/**
	 * The scene the popup is shown over, null when it is hidden.
	 */
	private Scene mPopupParentScene;

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		// Must come first: the base onCreate sets the static instance and the layout, and
		// findViewById below needs that layout.
		super.onCreate(pSavedInstanceState);
		mAdView = findViewById(R.id.ad);
		mBillingService = new BillingService(this);
		// Only a paid change credits anything; a change reported as unpaid is ignored, and nothing
		// credited earlier is taken back.
		mBillingService.setPurchaseListener(new BillingService.PurchaseListener() {
			@Override
			public void onPurchaseStateChange(String pProductId, boolean pPaid) {
				if (pPaid) {
					creditPurchase(pProductId);
				}
			}
		});
	}

	@Override
	protected TuesdaySceneManager createSceneManager() {
		return new GameSceneManager();
	}

	@Override
	protected TuesdayTextureManager createTextureManager() {
		return GameTextureManager.getInstance(this);
	}

	public BillingService getBillingService() {
		return mBillingService;
	}

	/**
	 * Credits a paid item: its gold and crystals, saved and announced; remove_add also turns the
	 * ads off for good.
	 */
	private void creditPurchase(String pProductId) {
		// A product id with no matching item gives null and is dropped without any message.
		final ShopItems lItem = ShopItems.getItemByPlayId(pProductId);
		if (lItem == null) {
			return;
		}
		// Gold and crystals are checked separately, so an item that grants both shows two banners,
		// queued one after the other. Example: goldToAdd 500 adds 500 to mGold, saves the new
		// total and shows the gold message followed by "+500".
		if (lItem.goldToAdd > 0) {
			Player.getInstance().mGold += lItem.goldToAdd;
			LocalUserData.getInstance().saveGold(Player.getInstance().mGold);
			showMessage(getString(R.string.market_gold_added) + "+" + lItem.goldToAdd, Textures.COIN.getTextureId());
		}
		if (lItem.crystalToAdd > 0) {
			Player.getInstance().mCrystal += lItem.crystalToAdd;
			LocalUserData.getInstance().saveCrystal(Player.getInstance().mCrystal);
			showMessage(getString(R.string.market_crystal_added) + "+" + lItem.crystalToAdd, Textures.CRYSTAL.getTextureId());
		}
		// Compared by identity with the REMOVE_AD item returned by getItemByPlayId; the two ad
		// views are hidden inside a runnable because view changes must happen on the UI thread.
		if (lItem == ShopItems.REMOVE_AD) {
			LocalUserData.getInstance().disableAds();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdView.setVisibility(View.GONE);
					findViewById(R.id.adview).setVisibility(View.GONE);
				}
			});
		}
		// Runs for every known item, even one that adds no gold or crystals.
		refreshCharacterSheet();
	}

	/**
	 * Shows the new gold and crystals when the character sheet is the current scene.
	 */
	private void refreshCharacterSheet() {
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				// The check and the cast both run on the update thread, where changeScene also
				// swaps scenes, so the scene cannot change between them.
				if (getEngine().getScene() instanceof CharacterSheetScene) {
					((CharacterSheetScene) getEngine().getScene()).updateCharac(true);
				}
			}
		});
	}

	/**
	 * A message banner on the current scene, with the notification sound.
	 */
	private void showMessage(String pText, int pTextureId) {
		// The banner and the sound are both skipped when the current scene is not a TuesdayScene,
		// including when no scene is set yet (instanceof on null is false).
		if (getEngine().getScene() instanceof TuesdayScene) {
			((TuesdayScene) getEngine().getScene()).createAchievement(new AchievementMessage(pText,
					Fonts.TITLE.getTextureId(), pTextureId, 2));
			SoundManager.getInstance().playSound(Sounds.NOTIFICATION.getId());
		}
	}

	/**
	 * Offer-wall point failures are ignored: there is no retry and no message.
	 */
	@Override
	public void getUpdatePointsFailed(String pError) {
	}

	public void showMoreApps() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posted to the UI thread, so showMoreApps may be called from the engine's update
				// thread, for example by a button in a scene.
				Chartboost.sharedChartboost().showMoreApps();
			}
		});
	}

	// ===========================================================
	// Popups
	// ===========================================================

	private PopupScene getPopupScene() {
		// Every display method reuses this one instance, so a new display call replaces the
		// content of a popup that is already shown.
		if (mPopupScene == null) {
			mPopupScene = new PopupScene();
			// The popup has no background of its own: the scene stays visible around it.
			mPopupScene.setBackgroundEnabled(false);
		}
		return mPopupScene;
	}

	/**
	 * Shows the popup as a modal child of the current scene, which stays the engine's scene.
	 */
	private void showPopup() {
		// Detaches the popup from any earlier parent first, so the single instance is never the
		// child of two scenes. This method reads mPopupScene directly, so getPopupScene must have
		// been called before it.
		hidePopup();
		mPopupParentScene = getEngine().getScene();
		// The arguments are modalDraw false, modalUpdate true and modalTouch true: the parent
		// keeps drawing under the popup, while its updates and touches are held back.
		mPopupParentScene.setChildScene(mPopupScene, false, true, true);
	}

	public void hidePopup() {
		// Does nothing when no popup is shown, so it can be called at any time.
		if (mPopupParentScene != null) {
			mPopupParentScene.clearChildScene();
			mPopupParentScene = null;
		}
	}

	public void displayPopupTeam() {
		getPopupScene().displayTeam();
		showPopup();
	}

	public void displayPopupThanks() {
		getPopupScene().displayThanks();
		showPopup();
	}

	public void displayPopupConvertCrystal(ButtonSprite.OnClickListener pOnClickListener) {
		getPopupScene().displayConvertCrystal(pOnClickListener);
		showPopup();
	}

	public void displayReinitSpells(ButtonSprite.OnClickListener pOnClickListener) {
		getPopupScene().displayReinitSpells(pOnClickListener);
		showPopup();
	}

	public void displayPopupHealCrystal(ButtonSprite.OnClickListener pOnClickListener) {
		getPopupScene().displayHealCrystal(pOnClickListener);
		showPopup();
	}

	public void displayPopupTutoUpgradeFire() {
		getPopupScene().displayTutoUpgradeFire();
		showPopup();
	}

	public void displayPopupNewPowerUnlocked(int pType, int pPowerNumber) {
		getPopupScene().displayUnlockNewPower(pType, pPowerNumber);
		showPopup();
	}

	public void displayPopupInfoPower(int pType, int pPowerNumber) {
		getPopupScene().displayInfoPower(pType, pPowerNumber);
		showPopup();
	}

	public void displayPopupInfoSpell(int pSpellId, int pStatLevel, int pEquipedLevel, String pDescription) {
		getPopupScene().displaySpellInfo(pSpellId, pStatLevel, pEquipedLevel, pDescription);
		showPopup();
	}
}
