/*
 * Builds the shop panel as two columns of buttons: a gold column with a rewarded-video button and
 * three gold packs, and a crystal column with an offer-wall button and three crystal packs. Each
 * button is registered as a touch area on the parent scene, and every click handler acts only
 * while this view is the scene's selected view. Pack buttons send the item's playId to the
 * activity's billing service. The video button credits gold only after its listener has seen the
 * video start.
 */
package com.taltarix.treeofmana.view.characterSheet;

import com.obtanor.goblinsrush.TreeOfManaActivity;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.jirbo.adcolony.AdColonyVideoListener;
import com.tapjoy.TapjoyConnect;
import com.taltarix.treeofmana.modele.LocalUserData;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.ShopItems;
import com.taltarix.treeofmana.scene.CharacterSheetScene;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;
import com.taltarix.treeofmana.texture.Fonts;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.button.ButtonText;
import com.taltarix.tuesdayengine.ui.button.TButtonSprite;
import com.taltarix.tuesdayengine.ui.text.CustomFonts;
import com.taltarix.tuesdayengine.ui.view.ListView;
import com.taltarix.tuesdayengine.ui.widget.AchievementMessage;
import com.taltarix.tuesdayengine.utils.Utils;

import org.andengine.R;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public class ShopView extends CharacterSheetView {

	public ShopView(final float pX, final float pY, final CharacterSheetScene pParentScene) {
		super(pX, pY, pParentScene);
		// Must be set before displayShopButtons, because every texture, font and touch-area
		// registration below goes through the parent scene.
		mParentScene = pParentScene;
		displayShopButtons();
	}
			
	private void displayShopButtons() {
		
		final TButtonSprite btVideo = new TButtonSprite(0, 0, 
				mParentScene.getTexture(Textures.BUTTON_SHOP_FREE.getTextureId()), new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Touch areas are registered on the whole scene, so this check keeps the button
				// from reacting while another character sheet view is shown.
				if (mParentScene.getSelectedView() == ShopView.this) {
					SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
					final AdColonyVideoAd ad = new AdColonyVideoAd( "YOUR_ADCOLONY_ZONE_ID" );
					ad.show( new AdColonyVideoListener(){
						// Per-listener flag, so a video that never starts yields no gold when the
						// finished callback fires.
						private boolean isVideoStarted = false;
					    public void onAdColonyVideoFinished()
					    {
					    	// Gold, the saved total, the notification and the stat refresh all
					    	// happen only inside this branch.
					    	if (isVideoStarted) {
					    		// add gold
						    	Player.getInstance().mGold += ShopItems.WATCH_PUB.goldToAdd;
						    	// Saves the new running total rather than the increment, so
						    	// storage matches the in-memory player.
						    	LocalUserData.getInstance().saveGold(Player.getInstance().mGold);
						    	
						    	// display notif
						    	mParentScene.createAchievement(new AchievementMessage(
										MainActivity.getInstance().getResources().getString(R.string.market_gold_added) + "+" + ShopItems.WATCH_PUB.goldToAdd,
										Fonts.TITLE.getTextureId(), 
										Textures.COIN.getTextureId(), 5));
					    SoundManager.getInstance().playSound(Sounds.NOTIFICATION.getId());
					    // Refreshes the character sheet so the new gold amount is displayed.
					    mParentScene.updateCharac(true);
					    	}
					    }
					    	
					    public void onAdColonyVideoStarted()
					    {
					        isVideoStarted = true;
					    }
					});
				}
			}		
		});
		mParentScene.registerTouchArea(btVideo);
		
		final Sprite freeVideoSpr = new Sprite(0, 0, 
				mParentScene.getTexture(Textures.FREE.getTextureId()), 
				MainActivity.getInstance().getVertexBufferObjectManager());
		btVideo.attachChild(freeVideoSpr);
		// Puts the FREE badge flush with the button's bottom-right corner; the rotation then tilts
		// it by 25 degrees.
		freeVideoSpr.setPosition(btVideo.getWidth() - freeVideoSpr.getWidth(), 
				btVideo.getHeight() - freeVideoSpr.getHeight());
		freeVideoSpr.setRotation(-25);
		
		final Sprite iconVideo = new Sprite(0, 0, 
				mParentScene.getTexture(Textures.WATCH_PUB_ICON.getTextureId()), 
				MainActivity.getInstance().getVertexBufferObjectManager());
		btVideo.attachChild(iconVideo);
		// Centers the video icon inside the button using half-size offsets on both axes.
		iconVideo.setPosition(btVideo.getWidth() / 2 - iconVideo.getWidth() / 2,
				btVideo.getHeight() / 2 - iconVideo.getHeight() / 2);
		
		final Text descVideo = new Text(0, 0, mParentScene.getFont(Fonts.TITLE.getTextureId()),
				MainActivity.getInstance().getResources().getString(R.string.shop_video_label),
				MainActivity.getInstance().getVertexBufferObjectManager());
		btVideo.attachChild(descVideo);
		// Label is centered horizontally and pinned to the top edge.
		descVideo.setPosition(btVideo.getWidth() / 2 - descVideo.getWidth() / 2, 0);
		
		final CustomFonts goldVideo = new CustomFonts(
				MainActivity.getInstance().getTiledTexture(TiledTextures.FONT_GOLD.getId()), 5, 1,
				MainActivity.getInstance().getVertexBufferObjectManager());
		goldVideo.setText(ShopItems.WATCH_PUB.goldToAdd);
		btVideo.attachChild(goldVideo);
		// Reward amount starts at the icon's right edge, just below the label, so it depends on
		// the icon and label already being positioned.
		goldVideo.setPosition(iconVideo.getWidth() + iconVideo.getX(),
				descVideo.getY() + descVideo.getHeight());
		
		
		
		final ButtonText btTapJoy = new ButtonText(0, 0, 
				mParentScene.getTexture(Textures.BUTTON_SHOP_FREE.getTextureId()),
				MainActivity.getInstance().getResources().getString(R.string.shop_tapjoy_label),
				mParentScene.getFont(Fonts.TITLE.getTextureId()),
				new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (mParentScene.getSelectedView() == ShopView.this) {
					SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
					// Opens the offer wall.
					TapjoyConnect.getTapjoyConnectInstance().showOffers();
				}
			}
		});
		mParentScene.registerTouchArea(btTapJoy);
		btTapJoy.setPosition(btVideo.getX() + btVideo.getWidth(), btVideo.getY());
		
		final Sprite freeTapJoySpr = new Sprite(0, 0, 
				mParentScene.getTexture(Textures.FREE.getTextureId()), 
				MainActivity.getInstance().getVertexBufferObjectManager());
		btTapJoy.attachChild(freeTapJoySpr);
		freeTapJoySpr.setPosition(btTapJoy.getWidth() - freeTapJoySpr.getWidth(), 
				btTapJoy.getHeight() - freeTapJoySpr.getHeight());
		// Same corner badge as on the video button.
		freeTapJoySpr.setRotation(-25);
		
		
		// Gold
		final ListView listView = new ListView();
		// The free video option is always the first row of the gold column.
		listView.addItem(btVideo);		
		listView.addItem(createButton(ShopItems.GOLD_1));
		listView.addItem(createButton(ShopItems.GOLD_2));
		listView.addItem(createButton(ShopItems.GOLD_3));
		listView.display();
		attachChild(listView);
		listView.setPosition(0, 0);
		
		// Crystal
		final ListView listViewCrystal = new ListView();
		listViewCrystal.addItem(btTapJoy);		
		listViewCrystal.addItem(createButton(ShopItems.CRYSTAL_1));
		listViewCrystal.addItem(createButton(ShopItems.CRYSTAL_2));
		listViewCrystal.addItem(createButton(ShopItems.CRYSTAL_3));
		listViewCrystal.display();
		attachChild(listViewCrystal);
		// Places the crystal column 10 units to the right of the gold column, top-aligned with it;
		// the width is read after display() has laid out the list.
		listViewCrystal.setPosition(listView.getWidth() + 10, listView.getY());
	}

	/**
	 * Builds one purchasable pack button from a ShopItems entry: icon, amount, optional price and
	 * optional bonus percentage, laid out left to right across the button.
	 */
	private TButtonSprite createButton(final ShopItems pShopItems) {
		
		int lValue;
		CustomFonts lCustomFont;
		// An item counts as gold when goldToAdd is positive, otherwise as crystal; an item with
		// goldToAdd 0 and crystalToAdd 50 shows "50" in the crystal font.
		if (pShopItems.goldToAdd > 0) {
			lValue = pShopItems.goldToAdd;
			lCustomFont = new CustomFonts(
					MainActivity.getInstance().getTiledTexture(TiledTextures.FONT_GOLD.getId()), 5, 1,
					MainActivity.getInstance().getVertexBufferObjectManager());			
		} else {
			lValue = pShopItems.crystalToAdd;
			lCustomFont = new CustomFonts(
					MainActivity.getInstance().getTiledTexture(TiledTextures.FONT_CRYSTAL.getId()), 3, 1,
					MainActivity.getInstance().getVertexBufferObjectManager());
		}
		lCustomFont.setText(lValue);
		
		final TButtonSprite btShop1 = new TButtonSprite(0, 0, 
				mParentScene.getTexture(Textures.BUTTON_SHOP.getTextureId()), new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (mParentScene.getSelectedView() == ShopView.this) {
					SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
					((TreeOfManaActivity)MainActivity.getInstance()).getBillingService().
						requestPurchase(pShopItems.playId, null);
				}
			}		
		});
		mParentScene.registerTouchArea(btShop1);
		
		final Sprite lIconSprite = new Sprite(0, 0, mParentScene.getTexture(pShopItems.textureId), 
				mParentScene.mVertexBufferObjectManager);
		// Icon is centered on the point one fifth across the button; for a 300-wide button its
		// center sits at x = 60.
		lIconSprite.setPosition(btShop1.getWidth() / 5 - lIconSprite.getWidth() / 2, 
				btShop1.getHeight() / 2 - lIconSprite.getHeight() / 2);
		btShop1.attachChild(lIconSprite);
		
		// Amount starts one third across, at x = 100 for a 300-wide button, vertically centered.
		lCustomFont.setPosition(btShop1.getWidth() / 3, 
				btShop1.getHeight() / 2 - lCustomFont.getHeight() / 2);
		btShop1.attachChild(lCustomFont);
		
		// The price label is shown only when the item has a display price; it starts two thirds
		// across, at x = 200 for a 300-wide button.
		if (pShopItems.realPriceDisplayed != null) {
			final Text lPriceText = new Text(0, 0, mParentScene.getFont(Fonts.TITLE.getTextureId()), 
					pShopItems.realPriceDisplayed, MainActivity.getInstance().getVertexBufferObjectManager());
			lPriceText.setPosition(btShop1.getWidth() * 2 / 3,
					btShop1.getHeight() / 2 - lPriceText.getHeight() / 2);
			btShop1.attachChild(lPriceText);
		}
		
		// A positive reduc adds a "+N%" tag centered near the bottom edge; the 1.1 factor leaves a
		// small gap below the text.
		if (pShopItems.reduc > 0) {
			final Text lDesc = new Text(0, 0, mParentScene.getFont(Fonts.TEXT.getTextureId()), 
					"+" + pShopItems.reduc + "%", MainActivity.getInstance().getVertexBufferObjectManager());
			lDesc.setPosition(btShop1.getWidth() / 2 - lDesc.getWidth() / 2, 
					btShop1.getHeight() - 1.1f * lDesc.getHeight());
			// The color is given as 0–255 channel values converted to the 0–1 floats the entity
			// expects.
			lDesc.setColor(Utils.convertIntColorToFloat(146), Utils.convertIntColorToFloat(232), Utils.convertIntColorToFloat(104));
			btShop1.attachChild(lDesc);
		}
		
		
		return btShop1;
	}
}
