/*
 * Builds the main menu screen. The mode buttons (adventure, endless, dark) are built from the
 * player's progress, next to options, share, rate, offer-wall, rewarded-video and optional
 * remove-ad buttons. The constructor calls initLayout once, and initLayout calls createMainButton
 * for each mode. Those buttons write the Player singleton's mode flags before switching to the
 * character sheet scene. The canClickOffersButtons flag stays false for the first second after
 * construction, and the buttons that lead to purchases, offers or videos ignore clicks until it
 * turns true.
 */
package com.taltarix.treeofmana.scene;

import android.content.Intent;
import android.net.Uri;

import com.obtanor.goblinsrush.TreeOfManaActivity;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.jirbo.adcolony.AdColonyVideoListener;
import com.taltarix.treeofmana.scene.manager.GameSceneManager;
import com.tapjoy.TapjoyConnect;
import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.LocalUserData;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.ShopItems;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;
import com.taltarix.treeofmana.texture.Fonts;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.button.ButtonText;
import com.taltarix.tuesdayengine.ui.button.TButtonSprite;
import com.taltarix.tuesdayengine.ui.scene.TuesdayScene;
import com.taltarix.tuesdayengine.ui.view.Menu;
import com.taltarix.tuesdayengine.ui.widget.AchievementMessage;
import com.taltarix.tuesdayengine.utils.Utils;

import org.andengine.R;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.util.color.Color;

public class MenuScene extends TuesdayScene{
	
	/**
	 * These indices name the mode buttons, and createMainButton also adds them to the
	 * BUTTON_ADVENTURE texture id, so the three mode textures must sit at consecutive ids in this
	 * order.
	 */
	private static final int BUTTON_ADVENTURE = 0;
	private static final int BUTTON_ENDLESS = 1;
	private static final int BUTTON_DARK_MODE = 2;
	/**
	 * Only the remove-ad, offer-wall and video handlers check this flag; the options, share, rate
	 * and mode buttons respond at once.
	 */
	private boolean canClickOffersButtons = false;
	
	/**
	 * Touch areas are tested front to back, so areas registered later, such as the score button
	 * placed on top of the endless button, are checked before the ones under them.
	 */
	public MenuScene() {
		// Initialise la scene
		setOnAreaTouchTraversalFrontToBack();
		// Initialise le layout
		initLayout();
		// On defini un timer (pour eviter de clicker sur un offer malencontreusement)
		registerUpdateHandler(new TimerHandler(1.0f, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// The timer fires after one second of scene updates, and nothing sets the flag
				// back to false, so the delay applies only once per MenuScene instance.
				canClickOffersButtons = true;
			}
		}));
	}
	
	private void initLayout(){
		// On cr?? le fond
		final Sprite bgSprite = new Sprite(0,0,getTexture(Textures.BG_INTERFACE.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager());
		// This aligns the sprite's bottom-right corner with the camera's; for a 1024x512 image on
		// an 800x480 camera the position is (-224, -32), so any overflow is cut off at the top and
		// left.
		bgSprite.setPosition(MainActivity.getCameraWidth() - bgSprite.getWidth(), MainActivity.getCameraHeight() - bgSprite.getHeight());
		setBackground(new SpriteBackground(bgSprite));
		
		// Si la pub est active, on cr?? un boutton permettant d'enlever cette pub
		if(!LocalUserData.getInstance().shouldDisableAds){
			ButtonSprite deleteAdButton = new ButtonSprite(0, 0, getTexture(Textures.REMOVE_AD_BUTTON_BIG.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager(), new ButtonSprite.OnClickListener() {
				
				@Override
				public void onClick(ButtonSprite pButtonSprite,float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Seulement une fois le delai d'ouverture ecoule
					if(canClickOffersButtons){
						// On lance la demande d'achat d'une removeAd
						((TreeOfManaActivity)MainActivity.getInstance()).getBillingService().requestPurchase(ShopItems.REMOVE_AD.playId, null);
					}
				}
			});
			// The button is centred horizontally and placed 10 px below the top edge.
			deleteAdButton.setPosition(MainActivity.getCameraWidth() / 2 - deleteAdButton.getWidth() / 2, 10);
			attachChild(deleteAdButton);
			registerTouchArea(deleteAdButton);
			// The label is wrapped to 180 px and attached as a child at (110, 5), so it is drawn
			// and moved with the button.
			String descTmp = Utils.getNormalizedText(getFont(Fonts.TEXT.getTextureId()), MainActivity.getInstance().getResources().getString(R.string.market_remove_ad), 180);
			Text removeAdTxt = new Text(0,0, getFont(Fonts.TEXT.getTextureId()), descTmp, MainActivity.getInstance().getVertexBufferObjectManager());
			deleteAdButton.attachChild(removeAdTxt);
			removeAdTxt.setPosition(110, 5);
		}
		
		// On cr?? le menu
		Menu menu = new Menu(3);
		// Le bouton s'enleve comme d?blocage en fonction du nombre de level fini
		menu.addItemToMenu(createMainButton(BUTTON_ADVENTURE, true));
		// Adventure is always enabled; endless and dark mode depend on the player's progress, and
		// a disabled entry gets the locked look and no touch area.
		menu.addItemToMenu(createMainButton(BUTTON_ENDLESS, canLaunchEndlessMode()));
		menu.addItemToMenu(createMainButton(BUTTON_DARK_MODE, canLaunchDarkMode()));
		menu.display();
		attachChild(menu);
		// The menu is centred vertically using its own height, read after display() and
		// attachment.
		menu.setY(MainActivity.getCameraHeight() / 2 - menu.getHeight() / 2);
		
		// Bouton options
		TButtonSprite btOption = new TButtonSprite(0, 0, getTexture(Textures.TITLE_BUTTON_OPTION.getTextureId()), new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// On change de scene
				MainActivity.getInstance().changeScene(GameSceneManager.CHOOSE_OPTIONS_SCENE);
				SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
			}
		});
		attachChild(btOption);
		// Bottom-left corner with a 10 px margin.
		btOption.setPosition(10, MainActivity.getCameraHeight() - 10 - btOption.getHeight());
		registerTouchArea(btOption);
		
		// partage
		TButtonSprite shareButton = new TButtonSprite(0, 0, getTexture(Textures.TITLE_BUTTON_SHARE.getTextureId()), new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
				shareAction(MainActivity.getInstance().getResources().getString(R.string.share_message));
			}
		});
		// Bottom-right corner with a 10 px margin; the rate button is then positioned from this
		// button's x.
		shareButton.setPosition(MainActivity.getCameraWidth() - 10 - shareButton.getWidth(), MainActivity.getCameraHeight() - 10 - shareButton.getHeight());
		attachChild(shareButton);
		registerTouchArea(shareButton);
		
		// Note
		TButtonSprite rateButton = new TButtonSprite(0, 0, getTexture(Textures.TITLE_BUTTON_RATE.getTextureId()), new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
				rateAction();
			}
		});
		// Placed 10 px to the left of the share button, on the same bottom margin.
		rateButton.setPosition(shareButton.getX() - 10 - rateButton.getWidth(), MainActivity.getCameraHeight() - 10 - rateButton.getHeight());
		attachChild(rateButton);
		registerTouchArea(rateButton);
		
		// offreInter
		ButtonText btTapJoy = new ButtonText(0, 0, getTexture(Textures.BUTTON_MORE_GOLD.getTextureId()), MainActivity.getInstance().getResources().getString(R.string.shop_tapjoy_label), getFont(Fonts.TITLE.getTextureId()),new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				if(canClickOffersButtons){
					SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
					TapjoyConnect.getTapjoyConnectInstance().showOffers();
				}
			}
		});
		// The x is the centre minus 1.2 widths, so the right edge ends 0.2 widths left of centre;
		// the video button starts 0.2 of its own width right of centre, leaving a gap around the
		// middle when both widths match, and both bottoms sit 0.2 heights above the screen edge.
		btTapJoy.setPosition(MainActivity.getCameraWidth() / 2 - btTapJoy.getWidth() * 1.2f, MainActivity.getCameraHeight() - btTapJoy.getHeight() * 1.2f);
		attachChild(btTapJoy);
		registerTouchArea(btTapJoy);
		// sticker de gratuite
		Sprite freeTapJoySpr = new Sprite(0,0,getTexture(Textures.FREE.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager());
		btTapJoy.attachChild(freeTapJoySpr);
		// The free sticker is pinned to the button's bottom-right corner and tilted by -25
		// degrees.
		freeTapJoySpr.setPosition(btTapJoy.getWidth() - freeTapJoySpr.getWidth(), btTapJoy.getHeight() - freeTapJoySpr.getHeight());
		freeTapJoySpr.setRotation(-25f);
		
		// pub
		ButtonText btVideo = new ButtonText(0, 0, getTexture(Textures.BUTTON_WATCH_AND_EARN.getTextureId()), " ", getFont(Fonts.TITLE.getTextureId()),new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,float pTouchAreaLocalY) {
				if(canClickOffersButtons){
					SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
					// On lance la video
					AdColonyVideoAd ad = new AdColonyVideoAd("YOUR_ADCOLONY_ZONE_ID");
					ad.show( new AdColonyVideoListener()
					{
						// A new listener is made on each click, so this flag starts false for
						// every video and gold is only granted if the started callback ran before
						// the finished one.
						private boolean isVideoStarted = false; 
						public void onAdColonyVideoStarted()
						{ 
							// La video a commenc?
							isVideoStarted = true;
						}
						
						public void onAdColonyVideoFinished()
						{
							// La video est termin? (savoir si on peut supposer qu'elle a ?t? regard?e jusqu'a la fin ?) 
							if(isVideoStarted){
								// On ajoute l'or au compte du joueur !
			                    Player.getInstance().mGold += ShopItems.WATCH_PUB.goldToAdd;
			                    // The in-memory total is raised first and then saved, so the
			                    // stored value is the new total.
			                    LocalUserData.getInstance().saveGold(Player.getInstance().mGold);
			                    // Message d'information
			                    createAchievement(new AchievementMessage(MainActivity.getInstance().getResources().getString(R.string.market_gold_added) + "+" + ShopItems.WATCH_PUB.goldToAdd, Fonts.TITLE.getTextureId(), Textures.COIN.getTextureId(), 5f));		
			                    // On joue le son
			                    SoundManager.getInstance().playSound(Sounds.NOTIFICATION.getId());
							}
						}
					} );
				}
			}
		});
		btVideo.setPosition(MainActivity.getCameraWidth() / 2 + btVideo.getWidth() * 0.2f, MainActivity.getCameraHeight() - btVideo.getHeight() * 1.2f);
		attachChild(btVideo);
		registerTouchArea(btVideo);
		// sticker de gratuite
		Sprite freeVideoSpr = new Sprite(0,0,getTexture(Textures.FREE.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager());
		btVideo.attachChild(freeVideoSpr);
		freeVideoSpr.setPosition(btVideo.getWidth() - freeVideoSpr.getWidth(), btVideo.getHeight() - freeVideoSpr.getHeight());
		freeVideoSpr.setRotation(-25f);
	}
	
	private boolean canLaunchDarkMode(){
		// All levels must be unlocked and the last level (index NUMBER_OF_LEVELS - 1) must have at
		// least one star; with 20 levels that means mMaxLevelUnlocked >= 20 and a star on index
		// 19.
		return Player.getInstance().mMaxLevelUnlocked >= Constants.NUMBER_OF_LEVELS && 
				Player.getInstance().mNumberOfStarsPerLevel[Constants.NUMBER_OF_LEVELS - 1] >= 1;
	}
	
	private boolean canLaunchEndlessMode(){
		return Player.getInstance().mMaxLevelUnlocked >= Constants.NUMBER_OF_LEVELS_FOR_UNLOCK_ENDLESS;
	}
	
	/**
	 * Builds the label, texture and click handler, then adds progress details. A disabled button
	 * is never registered as a touch area, so its handler cannot fire and it only shows an unlock
	 * hint.
	 */
	public TButtonSprite createMainButton(final int pButtonNumber, boolean pEnabled) {
		final String name;
		if(!pEnabled){
			name = MainActivity.getInstance().getResources().getString(R.string.unlock_mode_secret);
		}else if (pButtonNumber == BUTTON_ADVENTURE) {
			name = MainActivity.getInstance().getResources().getString(R.string.main_menu_adventure);
		} else if(pButtonNumber == BUTTON_ENDLESS){
			name = MainActivity.getInstance().getResources().getString(R.string.main_menu_endless);
		}else {
			name = MainActivity.getInstance().getResources().getString(R.string.main_menu_dark_mode);
		}

		final int buttonTextureId;
		if(pEnabled){
			// For an enabled button the id is base + index, so endless uses the adventure texture
			// id + 1 and dark mode + 2.
			buttonTextureId = Textures.BUTTON_ADVENTURE.getTextureId() + pButtonNumber;
		}else{
			buttonTextureId = Textures.BUTTON_MODE_LOCKED.getTextureId();
		}
		final TButtonSprite button = new TButtonSprite(0, 0,getTexture(buttonTextureId), new ButtonSprite.OnClickListener() {
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,float pTouchAreaLocalY) {
				SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
				// Every branch sets both flags, so a mode picked earlier never leaks into the next
				// game; any index other than 0 or 1 is treated as dark mode.
				if(pButtonNumber == BUTTON_ADVENTURE){
					Player.getInstance().mEndless = false;
					Player.getInstance().mDarkWorld = false;
				}else if (pButtonNumber == BUTTON_ENDLESS){
					Player.getInstance().mEndless = true;
					Player.getInstance().mDarkWorld = false;
				}else{
					Player.getInstance().mEndless = false;
					Player.getInstance().mDarkWorld = true;
				}
				// On change de scene
				MainActivity.getInstance().changeScene(GameSceneManager.CHARACT_SHEET_SCENE);
			}
		});

		// On ajoute le texte pour le bouton
		final Text nameTxt = new Text(0,0,getFont(Fonts.TITLE.getTextureId()),name,MainActivity.getInstance().getVertexBufferObjectManager());
		button.attachChild(nameTxt);
		// The name is centred horizontally, 10 px from the top of the button.
		nameTxt.setPosition(button.getWidth() / 2 - nameTxt.getWidth() / 2,10);
		
		if(pEnabled){
			registerTouchArea(button);
			if ((pButtonNumber == BUTTON_ADVENTURE || pButtonNumber == BUTTON_DARK_MODE)) {
				// nombre d'?toiles
				final int starsNumber;
				if(pButtonNumber == BUTTON_ADVENTURE){
					starsNumber = Player.getInstance().getNumberOfStars();
				}else{
					starsNumber = Player.getInstance().getNumberOfStarsDark();
				}
				final Sprite starSprite = new Sprite(0, 0,getTexture(Textures.STAR.getTextureId()),MainActivity.getInstance().getVertexBufferObjectManager());
				// The text reads "stars/total"; the total comes from getTotalStarsNumber for both
				// adventure and dark mode.
				final String scorePts = String.valueOf(starsNumber);
				final Text score = new Text(0, 0,getFont(Fonts.TEXT.getTextureId()),scorePts + "/" + Player.getInstance().getTotalStarsNumber(),MainActivity.getInstance().getVertexBufferObjectManager());
				button.attachChild(score);
				score.setColor(Color.BLACK);
				// This leaves room for the star to the right: for a 300 px button, 50 px text and
				// 20 px star, the text starts at 300-50-20-10 = 220 and the star child at local x
				// 60, so it ends at the button's right edge.
				score.setPosition(button.getWidth() - score.getWidth() - starSprite.getWidth() - 10, button.getHeight() - score.getHeight() - 5);
				score.attachChild(starSprite);
				starSprite.setPosition(score.getWidth() + 10, score.getHeight() / 2 - starSprite.getHeight() / 2);
				
				// niveau debloque
				int levelNumber = 0;
				if(pButtonNumber == BUTTON_ADVENTURE){
					// The label shows the next level, one above the highest unlocked.
					levelNumber = Player.getInstance().mMaxLevelUnlocked + 1;
				}else{
					levelNumber = Player.getInstance().mMaxLevelDarkUnlocked + 1;
				}
				String levelString;
				// Once the next level number reaches NUMBER_OF_LEVELS, the mode reads as cleared
				// only if the last level has a positive high score; with 20 levels and 19
				// unlocked, the label is "cleared" when mHighScores[19] > 0 and "level 20"
				// otherwise.
				if(levelNumber >= Constants.NUMBER_OF_LEVELS){
					// Dernier niveau atteint : termine s'il a un score
					if(pButtonNumber == BUTTON_ADVENTURE && Player.getInstance().mHighScores[Constants.NUMBER_OF_LEVELS-1] > 0){
						levelString = MainActivity.getInstance().getResources().getString(R.string.cleared_label); 
					}else if(pButtonNumber != BUTTON_ADVENTURE && Player.getInstance().mHighScoresDark[Constants.NUMBER_OF_LEVELS-1] > 0){
						levelString = MainActivity.getInstance().getResources().getString(R.string.cleared_label); 
					}else{
						levelString = MainActivity.getInstance().getResources().getString(R.string.loadingStart_level_label) + " " + levelNumber;
					}
				}else{
					levelString = MainActivity.getInstance().getResources().getString(R.string.loadingStart_level_label) + " " + levelNumber;
				}
				final Text levelText = new Text(0, 0,getFont(Fonts.TEXT.getTextureId()),levelString,MainActivity.getInstance().getVertexBufferObjectManager());
				button.attachChild(levelText);
				levelText.setColor(Color.BLACK);
				levelText.setPosition(button.getWidth() / 2 - levelText.getWidth() / 2, button.getHeight() / 5);
			}else if(pButtonNumber == BUTTON_ENDLESS){
				// Endless mode has no levels, so its button shows the stored endless record
				// instead.
				final String scorePts = String.valueOf(Player.getInstance().mEndlessHighScore);
				final Text score = new Text(0, 0,getFont(Fonts.TEXT.getTextureId()),MainActivity.getInstance().getResources().getString(R.string.loadingStart_record_label) + " " + scorePts ,MainActivity.getInstance().getVertexBufferObjectManager());
				button.attachChild(score);
				score.setColor(Color.BLACK);
				score.setPosition(button.getWidth() / 2 - score.getWidth() / 2, button.getHeight() / 5);
				
				// bouton des scores
				TButtonSprite btScore = new TButtonSprite(0, 0, getTexture(Textures.TITLE_BUTTON_SCORE.getTextureId()), new ButtonSprite.OnClickListener() {
					
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						// On change de scene
						MainActivity.getInstance().changeScene(GameSceneManager.HIGHSCORES_SCENE);
						SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
					}
				});
				// Aligned to the right edge; its top is 0.9 heights above the bottom, so a tenth
				// of it hangs below the mode button.
				btScore.setPosition(button.getWidth() - btScore.getWidth(), button.getHeight() - btScore.getHeight() * 0.9f );
				button.attachChild(btScore);
				registerTouchArea(btScore);
			}
		}else{
			// Locked buttons get a description wrapped to the button's width and placed 60% of the
			// way down.
			if(pButtonNumber == BUTTON_ENDLESS){
				// On met un descriptif sur la zone
				String descTmp = Utils.getNormalizedText(getFont(Fonts.TEXT.getTextureId()), MainActivity.getInstance().getResources().getString(R.string.unlock_mode_survival_desc), button.getWidth());
				final Text score = new Text(0, 0,getFont(Fonts.TEXT.getTextureId()),descTmp ,MainActivity.getInstance().getVertexBufferObjectManager());
				button.attachChild(score);
				score.setColor(Color.BLACK);
				score.setPosition(button.getWidth()/2 - score.getWidth() / 2, button.getHeight() * 0.6f);
			}else{
				// On met un descriptif sur la zone
				String descTmp = Utils.getNormalizedText(getFont(Fonts.TEXT.getTextureId()), MainActivity.getInstance().getResources().getString(R.string.unlock_mode_dark_desc), button.getWidth());
				final Text score = new Text(0, 0,getFont(Fonts.TEXT.getTextureId()),descTmp ,MainActivity.getInstance().getVertexBufferObjectManager());
				button.attachChild(score);
				score.setColor(Color.BLACK);
				score.setPosition(button.getWidth()/2 - score.getWidth() / 2, button.getHeight() * 0.6f);
			}
		}
		
		// On retourne le bouton
		return button;
	}
	
	/**
	 * Sends a plain-text share intent through a chooser. The subject comes from share_subject, and
	 * the body is the given message, a space and the store link constant. It is static and reads
	 * resources from the MainActivity singleton, so it needs that instance to exist.
	 */
	public static void shareAction(String pMessage){
		// On va partager
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, MainActivity.getInstance().getResources().getString(R.string.share_subject));
			
		// Message ? envoyer
		String shareMessage = pMessage + " " + Constants.GOOGLE_PLAY_LINK;
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
			
		MainActivity.getInstance().startActivity(Intent.createChooser(shareIntent, MainActivity.getInstance().getResources().getString(R.string.share_via)));
	}
	
	/**
	 * Opens the store link constant with a view intent from the main activity, letting the system
	 * choose the app that handles the link.
	 */
	private void rateAction() {
		// Adresse de l'application chez le marchand d'applications
		String url = Constants.GOOGLE_PLAY_LINK;
		
		// On appelle le marchand
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		MainActivity.getInstance().startActivity(intent);
	}
}
