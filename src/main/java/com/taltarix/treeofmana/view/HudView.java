/*
 * Builds and runs the in-game heads-up display over a GameScene. It shows a bottom panel with the
 * crate selector, the wave preview and the speed-up and repair buttons, along with score, gold and
 * crystal counters, carnage and round messages, and two black letterbox bars. Callers drive it
 * through its public methods at each stage of play: showing the HUD, sliding the bars away (which
 * also hands touch input to the scene), announcing levels and endless rounds, and the win, lose,
 * game-over and recap screens. The end-of-level methods also change the shared Player singleton
 * (kills, stars, gold, crystals), run achievement checks and persist through LocalUserData. Most
 * on-screen changes are timed with AndEngine entity modifiers and one-shot timer handlers rather
 * than applied at once.
 */
package com.taltarix.treeofmana.view;

import com.obtanor.goblinsrush.TreeOfManaActivity;
import com.mopub.mobileads.MoPubView;
import com.taltarix.treeofmana.controller.ScoreController;
import com.taltarix.treeofmana.modele.LocalUserData;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.ShopItems;
import com.taltarix.treeofmana.modele.Wizard;
import com.taltarix.treeofmana.modele.achievement.AchievementType;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.scene.MenuScene;
import com.taltarix.treeofmana.scene.manager.GameSceneManager;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;
import com.taltarix.treeofmana.texture.Fonts;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.treeofmana.ui.text.CarnageText;
import com.taltarix.treeofmana.ui.text.CrystalText;
import com.taltarix.treeofmana.ui.text.GoldText;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.button.ButtonText;
import com.taltarix.tuesdayengine.ui.button.TButtonSprite;
import com.taltarix.tuesdayengine.ui.text.CustomFonts;
import com.taltarix.tuesdayengine.ui.widget.AchievementMessage;

import org.andengine.R;
import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackOut;
import org.andengine.util.modifier.ease.EaseElasticOut;
import org.andengine.util.modifier.ease.EaseExponentialIn;
import org.andengine.util.modifier.ease.EaseExponentialOut;
import org.andengine.util.modifier.ease.EaseStrongOut;

/**
 * Attached as the camera HUD, so its children stay fixed on screen while the game camera moves, as
 * it does in winMessage and loseMessage. Some widgets are attached to the HUD and others to the
 * game scene; those on the scene take their touches through the scene's touch areas.
 */
public class HudView extends HUD implements IOnSceneTouchListener {

	// ===========================================================
	// Constants
	// ===========================================================
	
	private final String mComboText = MainActivity.getInstance().getResources().getString(R.string.combo_label);
	
	// ===========================================================
	// Fields
	// ===========================================================
	
	private Rectangle mBlackRect1;
	/**
	 * Top and bottom letterbox bars, each one sixth of the screen high. displayBlackRectangles
	 * creates them and hideBlackRectangles slides them off screen.
	 */
	private Rectangle mBlackRect2;
	/**
	 * Dim backdrop created only by displayEndlessRecap. It is attached to the game scene, not the
	 * HUD, so it is laid out in scene coordinates.
	 */
	private Rectangle rectBg;
	
	/**
	 * Parent of the wave view, the crate selector and the speed-up and repair buttons, so hiding
	 * or moving it affects all of them together.
	 */
	private Rectangle mBgHud;		// black hud bg
	
	public CustomFonts scoreTxt;
	
	public SelectCrateView mSelectCrateView;
	public NmiWaveView mNmiWaveView;
	public GoldText mGoldTxt;
	private CrystalText mCrystalTxt;
	/**
	 * Taken from the wizard. This class only sets its position, rotation and visibility.
	 */
	private CarnageBar mCarnageBar;
	private CarnageMessages mCarnagesMessages;
	private Sprite buttonAccelerate;
	private Sprite buttonRepair;
	
	/**
	 * Shared banner for level titles, endless round titles, round-clear and tutorial messages.
	 */
	public WaveMessages mWaveMessage;
	/**
	 * A single GO sprite that displayGoSprite replays each time.
	 */
	private Sprite mGoSprite;
	
	// ===========================================================
	// Constructors
	// ===========================================================

	public HudView(final Wizard pWizard, final GameScene pGameScene) {

		mBgHud = new Rectangle(0, 0, GameScene.CAMERA_WIDTH, GameScene.CAMERA_HEIGHT/5, pGameScene.mVertexBufferObjectManager);
		this.attachChild(mBgHud);
		mBgHud.setY(GameScene.CAMERA_HEIGHT - mBgHud.getHeight() * 1.0f);
		// The panel starts hidden. Visibility in AndEngine also hides children, so nothing on the
		// panel draws until displayHud. The zero alpha affects only the rectangle's own fill.
		mBgHud.setVisible(false);
		mBgHud.setAlpha(0);
		
		scoreTxt = new CustomFonts(pGameScene.getTiledTexture(TiledTextures.FONT_SCORE.getId()), 9, -4f, pGameScene.mVertexBufferObjectManager);
		this.attachChild(scoreTxt);
		// decalY is the top margin of the score row and the carnage messages when no banner is
		// shown. decalX puts the counter's x half its width to the right of the screen centre.
		float decalY = 10f;
		float decalX = GameScene.CAMERA_WIDTH/2 + scoreTxt.getWidth()/2;
		
		// banner place holder / remove Ad button
		if(!LocalUserData.getInstance().shouldDisableAds) {
			MoPubView view = (MoPubView) MainActivity.getInstance().findViewById(R.id.adview);
			decalY = view.getHeight();
			
			// Tapping asks the activity's billing service to purchase the remove-ad item.
			ButtonSprite deleteAdButton = new ButtonSprite(0, 0, pGameScene.getTexture(Textures.REMOVE_AD_BUTTON.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager(), new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					((TreeOfManaActivity) MainActivity.getInstance()).getBillingService().requestPurchase(ShopItems.REMOVE_AD.playId, null);        		
				}
			});
			// Placed one button width from the left edge and centred vertically on the banner's
			// height.
			deleteAdButton.setPosition(deleteAdButton.getWidth(), view.getHeight()/2 - deleteAdButton.getHeight()/2);
			this.attachChild(deleteAdButton);
			// Registered on the HUD itself because the button is a HUD child. Touch areas on the
			// scene would not reach it.
			this.registerTouchArea(deleteAdButton);
		}
		
		// Positioned only after the ad branch, because that branch may have changed decalY.
		scoreTxt.setPosition(decalX, decalY);
		scoreTxt.setVisible(false);
		// Starts at 0 and stays hidden until displayHud runs outside the tutorial.
		scoreTxt.setText(0, true);
		
		// Select Crate view
		mSelectCrateView = new SelectCrateView(mBgHud.getWidth()/3f, mBgHud.getHeight()/3f, pWizard.mWizardStats.spellEarthPowerLevel , pGameScene, this);
		// Centred horizontally on the panel. The selector was built with the wizard's earth spell
		// power level.
		mSelectCrateView.setX(mBgHud.getWidth()/2 - mSelectCrateView.getWidth()/2);
		
		// Next NMI Wave view
		mNmiWaveView = new NmiWaveView(0, 0, pGameScene, this, pGameScene.mLevelManager.mLevel);
		// Attached before the crate selector (see below), so the selector draws over the wave view
		// where they overlap.
		mBgHud.attachChild(mNmiWaveView);
		// Centred vertically in the panel.
		mNmiWaveView.setY(mBgHud.getHeight()/2 - mNmiWaveView.getHeight()/2);
		
		// add SelectCrate view to the hud background
		mBgHud.attachChild(mSelectCrateView);
		
		mGoldTxt = new GoldText(0, 0, Player.getInstance().mGold);
		this.attachChild(mGoldTxt);
		mGoldTxt.setPosition(GameScene.CAMERA_WIDTH*9/10, GameScene.CAMERA_HEIGHT/30);
		mGoldTxt.setVisible(false);

		mCrystalTxt = new CrystalText(0, 0, Player.getInstance().mCrystal);
		this.attachChild(mCrystalTxt);
		mCrystalTxt.setPosition(GameScene.CAMERA_WIDTH*9/10, mGoldTxt.getY() + mGoldTxt.getHeight());
		mCrystalTxt.setVisible(false);
		
		// The bar is placed 10 pixels in from the panel's right edge and 10 from the top, then
		// turned upside down by the 180-degree rotation.
		mCarnageBar = pWizard.getCarnageBar();
		mCarnageBar.setPosition(mBgHud.getWidth() - mCarnageBar.getWidth() - 10, 10);
		mCarnageBar.setRotation(180);
		mCarnageBar.setVisible(false);

		// carnage messages
		mCarnagesMessages = new CarnageMessages(GameScene.CAMERA_WIDTH/20, decalY, MainActivity.getInstance().getFont(Fonts.TITLE.getTextureId()), pGameScene.mVertexBufferObjectManager);
		// Carnage messages start at one twentieth of the width, at the same decalY as the score
		// row.
		this.attachChild(mCarnagesMessages);
		
		// black rect
		displayBlackRectangles(pGameScene);
		
		//hud color
		if(Player.getInstance().mDarkWorld){
			// In the dark world the panel's colour is set to black.
			mBgHud.setColor(Color.BLACK);
		}
		
        // button speed up
        buttonAccelerate = new Sprite(0, 0, MainActivity.getInstance().getTexture(Textures.BUTTON_SPEED_UP.getTextureId()), pGameScene.mVertexBufferObjectManager) {
        	// The speed-up button reacts only on touch-down, and only when no crate was just
        	// created, no ice ray is active and no mouse joint is held. Returning false in every
        	// other case lets the touch go on to other areas.
        	@Override
        	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
        		boolean toRet = false;
        		if(pSceneTouchEvent.isActionDown() && !pGameScene.mHaveCreatedCrate && !pGameScene.mIceRayActive && pGameScene.mMouseJointActive == null) {
        			// Flags the scene that a HUD button consumed this touch before the wave is
        			// sped up.
        			pGameScene.mHaveTouchHUDButton = true;
        			mNmiWaveView.accelerate();
        			blinkSprite(buttonAccelerate);
        			toRet = true;
        		}
        		return toRet;
        	}
        };
       // Placed just right of the wave view, with a gap of one tenth of its own width, and centred
       // vertically on the wave view.
       buttonAccelerate.setPosition(mNmiWaveView.getWidth() + buttonAccelerate.getWidth()/10, mNmiWaveView.getY() + mNmiWaveView.getHeight()/2 - buttonAccelerate.getHeight()/2);
       mBgHud.attachChild(buttonAccelerate);
       // Registered on the game scene, so the scene's area-touch handling delivers its touches.
       pGameScene.registerTouchArea(buttonAccelerate);
 
       	// repair button
       buttonRepair = new Sprite(
    		   mNmiWaveView.getWidth(), mNmiWaveView.getY() - 20,
    		   MainActivity.getInstance().getTexture(Textures.BUTTON_REPAIR.getTextureId()),
    		   pGameScene.mVertexBufferObjectManager) {

    	   // Every touch event type reaches this handler. With at least one crystal it opens the
    	   // heal-crystal popup, and the listener below runs only when the player confirms there.
    	   @Override
    	   public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
    		   if(Player.getInstance().mCrystal >= 1){
				   ((TreeOfManaActivity) MainActivity.getInstance()).displayPopupHealCrystal(new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(ButtonSprite pButtonSprite,	float pTouchAreaLocalX, float pTouchAreaLocalY) {
						// On confirm, the door is revived, one crystal is spent and saved, and the
						// counter is refreshed. The button pulses and turns grey once the player
						// has no crystals left.
						pGameScene.mLevelManager.mDoor.reborn();
						Player.getInstance().mCrystal--;
						LocalUserData.getInstance().saveCrystal(Player.getInstance().mCrystal);
						HudView.this.updateCrystal(Player.getInstance().mCrystal);
						blinkSprite(buttonRepair);
						if(Player.getInstance().mCrystal < 1){
							buttonRepair.setColor(0.5f,0.5f,0.5f); // grey
						}
						((TreeOfManaActivity)MainActivity.getInstance()).hidePopup();
					}
				});
    		   }
    		   // Returns true even when no popup was shown, so the touch is always consumed.
    		   return true;
    	   }
       };
       // This position replaces the one given to the constructor: one and a half button widths in
       // from the right edge, at the top of the panel.
       buttonRepair.setPosition(GameScene.CAMERA_WIDTH - buttonRepair.getWidth() * 3 / 2, 0);
       mBgHud.attachChild(buttonRepair);
       pGameScene.registerTouchArea(buttonRepair);
       // Starts greyed when the player has no crystals.
       if(Player.getInstance().mCrystal < 1){
			buttonRepair.setColor(0.5f,0.5f,0.5f); // grey
       }
       // A cost label of 1 crystal, centred horizontally at the bottom of the repair button.
       CrystalText repairCost = new CrystalText(0, 0, 1);
       buttonRepair.attachChild(repairCost);
       repairCost.setPosition(buttonRepair.getWidth()/2 - repairCost.getWidth()/2, buttonRepair.getHeight() - repairCost.getHeight());
       repairCost.setText(1);
      
       // round start/end message
       mWaveMessage = new WaveMessages(MainActivity.getInstance().getFont(Fonts.TITLE.getTextureId()), pGameScene.mVertexBufferObjectManager);
       this.attachChild(mWaveMessage);
       
       // The GO sprite is centred on screen and hidden. displayGoSprite shows it.
       mGoSprite = new Sprite(0, 0, MainActivity.getInstance().getTexture(Textures.GO.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager());
       mGoSprite.setPosition(GameScene.CAMERA_WIDTH/2 - mGoSprite.getWidth()/2, GameScene.CAMERA_HEIGHT/2 - mGoSprite.getHeight()/2);
       mGoSprite.setVisible(false);
    	this.attachChild(mGoSprite);
       
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void blinkSprite(Sprite pSprite) {
	   // Clearing first makes repeated taps restart the pulse instead of stacking scale modifiers.
	   // This also stops the looping pulse started by blinkNextWave. The pulse scales from 0.8 to
	   // 1.0 over 0.2 seconds.
	   pSprite.clearEntityModifiers();
	   pSprite.registerEntityModifier(new ScaleModifier(0.2f, 0.8f, 1.0f));
	}
	
	/**
	 * true starts an endless 0.4-second pulse on the speed-up button. false only removes the
	 * running modifiers. Clearing first keeps two loops from stacking.
	 */
	public void blinkNextWave(boolean pValue) {
	   buttonAccelerate.clearEntityModifiers();
	   if(pValue) {
		   buttonAccelerate.registerEntityModifier(new LoopEntityModifier(new ScaleModifier(0.4f, 0.8f, 1.0f)));
	   }
	}

	/**
	 * display two black rectangles
	 * @param pParentScene
	 */
	public void displayBlackRectangles(GameScene pParentScene) {
		// The top bar covers 0 to CAMERA_HEIGHT/6. The bottom bar starts at 5/6 of the height plus
		// one pixel. On a 480-pixel-high camera that is 0 to 80 and 401 to 481.
		mBlackRect1 = new Rectangle(0, 0, GameScene.CAMERA_WIDTH, GameScene.CAMERA_HEIGHT/6, pParentScene.mVertexBufferObjectManager);
		this.attachChild(mBlackRect1);
		mBlackRect1.setColor(Color.BLACK);
		
		mBlackRect2 = new Rectangle(0, GameScene.CAMERA_HEIGHT*5/6 + 1, GameScene.CAMERA_WIDTH, GameScene.CAMERA_HEIGHT/6, pParentScene.mVertexBufferObjectManager);
		this.attachChild(mBlackRect2);
		mBlackRect2.setColor(Color.BLACK);		
	}

	/**
	 * Slide out two black rectangles
	 * @param pParentScene
	 */
	public void hideBlackRectangles(final GameScene pParentScene) {
		// The top bar slides up by its own height in 0.5 seconds. When it finishes, the scene
		// becomes its own scene and area touch listener, with front-to-back traversal, so gameplay
		// touches begin only after the bar is gone.
		mBlackRect1.registerEntityModifier(
				new MoveYModifier(0.5f, mBlackRect1.getY(), -mBlackRect1.getHeight(),new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							}
							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {
								// enable touch on the scene
								mBlackRect1.setVisible(false);
								pParentScene.setOnAreaTouchTraversalFrontToBack();
								pParentScene.setOnSceneTouchListener(pParentScene);
								pParentScene.setOnAreaTouchListener(pParentScene);
							}									
				}));
		// The bottom bar slides below the screen over the same 0.5 seconds and is only hidden
		// afterwards. All of the touch setup happens in the top bar's listener.
		mBlackRect2.registerEntityModifier(
				new MoveYModifier(0.5f, mBlackRect2.getY(), GameScene.CAMERA_HEIGHT, new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {									
							}
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								mBlackRect2.setVisible(false);
							}									
				}));
	}

	/**
	 * The panel is always shown. Outside the tutorial the score, gold and crystal counters appear.
	 * During the tutorial the wave view, carnage messages and both buttons are hidden, and nothing
	 * here shows them again.
	 */
	public void displayHud(boolean pDuringTutorial) {
		mBgHud.setVisible(true);
		if(!pDuringTutorial) {
			scoreTxt.setVisible(true);
			mGoldTxt.setVisible(true);
			mCrystalTxt.setVisible(true);
		}
		else{
			// disable some things during tutorial
			mNmiWaveView.setVisible(false);
			mCarnagesMessages.setVisible(false);
			buttonAccelerate.setVisible(false);
			buttonRepair.setVisible(false);
		}
	}
	
	/**
	 * Besides hiding the panel, moves it to the camera height, which puts it just below the
	 * visible area.
	 */
	private void hideHud() {
		mBgHud.setVisible(false);
		mBgHud.setY(MainActivity.getCameraHeight());
		scoreTxt.setVisible(false);
		mGoldTxt.setVisible(false);
		mCrystalTxt.setVisible(false);
	}
	
	/**
	 * Hands the message to the carnage message widget and returns the text it created, so the
	 * caller can keep working with it.
	 */
	public CarnageText displayCarnageMessage(String pMessage, int pValue) {
		return mCarnagesMessages.displayNewMessage(pMessage, pValue);
	}
	
	/**
	 * Builds the combo label followed by the count, with value 0. A count of 5 gives the combo
	 * label, a space, and 5.
	 */
	public CarnageText displayComboMessage(int pCurrentNmiDeathNumber) {
		return displayCarnageMessage(mComboText + " " + pCurrentNmiDeathNumber, 0);
	}

	public void updateScore(int pNewScore) {
		// Each update sets the number, then plays a 0.3-second back-out pulse from 0.8 to full
		// scale.
		scoreTxt.setText(pNewScore, false);
		scoreTxt.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.3F, 0.8f, 1.0f, EaseBackOut.getInstance())));
	}

	public void updateGold(int pGold) {
		mGoldTxt.setText(pGold);
	}
	
	public void updateCrystal(int pCrystal) {
		mCrystalTxt.setText(pCrystal);
	}
	
	/**
	 * Display the round clear message, then the next endless round message and the GO sprite
	 */
	public void displayNextEndlessTurn(final int pTurnId, int pLevel) {
		// The round-clear text shows first. At 2.1 seconds the round title with pTurnId replaces
		// it, and at 4.2 seconds the GO sprite plays. Each TimerHandler fires once.
		mWaveMessage.displayMessage(MainActivity.getInstance().getResources().getString(R.string.endless_round_clear));
		
		registerUpdateHandler(new TimerHandler(2.1f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				mWaveMessage.displayMessage(MainActivity.getInstance().getResources().getString(R.string.endless_round) + " " + pTurnId);

				registerUpdateHandler(new TimerHandler(2.1f, new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						displayGoSprite();
					}				
				}));
			}
			
		}));
	}
	
	private void displayGoSprite() {

		// The sprite is stretched tenfold vertically first. The first scale modifier then drives
		// both axes from 10 to 1 in 0.7 seconds, holds for 0.3, and shrinks to 0 in 0.3. The
		// listener hides the sprite after these 1.3 seconds.
		mGoSprite.setScaleY(10);
		mGoSprite.setVisible(true);
     	mGoSprite.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier,
						IEntity pItem) {
				}				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,
						IEntity pItem) {
					mGoSprite.setVisible(false);
				}
			}, new ScaleModifier(0.7F, 10f, 1f, EaseExponentialOut.getInstance()),
					new DelayModifier(0.30f),
					new ScaleModifier(0.3F, 1f, 0f, EaseStrongOut.getInstance())
					));

	}
	
	public void displayTutoEnd() {
		// Only shows the tutorial win banner. No GO sprite or timer follows.
		mWaveMessage.displayMessage(MainActivity.getInstance().getResources().getString(R.string.win_message_label));				

	}
	
	public void displayGameOver(int pNbNmiKilled, final GameScene pParentScene) {
		// Kills are added before the kill achievements are checked, so the checks see the updated
		// totals. A survival run adds them in the recap that follows.
		if(!Player.getInstance().mEndless)
			Player.getInstance().addNmiKilled(pNbNmiKilled);
		// checking other Achievements
		pParentScene.checkAchievement(AchievementType.ORC_MUST_DIE, Player.getInstance().mNumberOfNmiKilled, false);
		// Both kill achievements are checked against the running totals kept on Player.
		pParentScene.checkAchievement(AchievementType.ORC_MUST_DIE_ON_TUESDAY, Player.getInstance().mNumberOfNmiKilledOnTuesday, false);		
		
		// update game over status
		LocalUserData.getInstance().saveGameOver();
		
		// A new sprite is created and attached on each call and left on the HUD afterwards at zero
		// scale.
		Sprite gameOver = new Sprite(0, 0, MainActivity.getInstance().getTexture(Textures.GAMEOVER.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager());
		gameOver.setPosition(GameScene.CAMERA_WIDTH/2 - gameOver.getWidth()/2, GameScene.CAMERA_HEIGHT/2 - gameOver.getHeight()/2);
		// It starts flat. The first modifier scales only y from 0 to 1 over 1 second with elastic
		// easing, then holds for 1.5 seconds and shrinks to 0 in 0.5, about 3 seconds in all.
		gameOver.setScaleY(0);
		this.attachChild(gameOver);
		
		gameOver.registerEntityModifier(
				new SequenceEntityModifier(
						new ScaleModifier(1f, 1f,1f,0f, 1f, EaseElasticOut.getInstance()),
						new DelayModifier(1.5f),
						new ScaleModifier(0.50f, 1f, 0f, EaseStrongOut.getInstance())
				));
		SoundManager.getInstance().playSound(Sounds.GAME_OVER.getId());

	}

	/**
	 * Display the next level message
	 */
	public void displayGoMessage(final int pLevel) {
		// In the tutorial, the banner is the entry of the tutorial title array at index
		// mTutoState, and no GO sprite follows.
		if(Player.getInstance().mTutoEnabled){
			mWaveMessage.displayMessage(MainActivity.getInstance().getResources().getStringArray(R.array.tuto_desc_title)[Player.getInstance().mTutoState]);
		}else{
			// endless mode
			if(Player.getInstance().mEndless) {
				// An endless run always opens at round 1. Later rounds are announced by
				// displayNextEndlessTurn.
				mWaveMessage.displayMessage(MainActivity.getInstance().getResources().getString(R.string.endless_round) + " " + (1));				
				registerUpdateHandler(new TimerHandler(2.1f, new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						displayGoSprite();
					}				
				}));				
			}
			else {
				// normal/dark mode
				if(Player.getInstance().mDarkWorld){
					// Level numbers are zero-based, so 1 is added for display: mCurrentLevel 0
					// shows as level 1. The dark world uses its own level counter.
					mWaveMessage.displayMessage(MainActivity.getInstance().getResources().getString(R.string.loadingStart_level_label) + " " + String.valueOf(Player.getInstance().mCurrentDarkLevel+1));
				}
				else{
					mWaveMessage.displayMessage(MainActivity.getInstance().getResources().getString(R.string.loadingStart_level_label) + " " + String.valueOf(Player.getInstance().mCurrentLevel+1));
				}
				// Outside the tutorial, the GO sprite plays 2.1 seconds after the level title.
				registerUpdateHandler(new TimerHandler(2.1f, new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						displayGoSprite();
					}				
				}));
			}
		}
	}
	
	public void winMessage(boolean pFirstTime, final GameScene pParentScene) {
		// The HUD is hidden first, and the scene is flagged as over before the victory effects
		// start.
		hideHud();
		pParentScene.isGameOver = true;

		// The victory art uses the same grow, hold and shrink sequence as the game-over sprite.
		Sprite victory = new Sprite(0, 0, MainActivity.getInstance().getTexture(Textures.VICTORY.getTextureId()), MainActivity.getInstance().getVertexBufferObjectManager());
		victory.setPosition(GameScene.CAMERA_WIDTH/2 - victory.getWidth()/2, GameScene.CAMERA_HEIGHT/2 - victory.getHeight()/2);
		victory.setScaleY(0);
		this.attachChild(victory);
		
		victory.registerEntityModifier(
				new SequenceEntityModifier(
						new ScaleModifier(1f, 1f,1f,0f, 1f, EaseElasticOut.getInstance()),
						new DelayModifier(1.5f),
						new ScaleModifier(0.50f, 1f, 0f, EaseStrongOut.getInstance())
				));
		// The wizard's leaves animation starts one screen width to the left.
		pParentScene.mLevelManager.mWizard.displayLeavesAnim(-GameScene.CAMERA_WIDTH, 0);
		// The engine's camera must be a SmoothCamera, or this cast throws. Centring at two thirds
		// of the width and half the height frames the scene's right side.
		final SmoothCamera camera = (SmoothCamera) MainActivity.getInstance().getEngine().getCamera();
		camera.setCenter(GameScene.CAMERA_WIDTH*2/3, GameScene.CAMERA_HEIGHT/2);
		
		// The door crystal animation runs only on a first win, and never in the dark world.
		if(pFirstTime && !Player.getInstance().mDarkWorld){
			// display crystal on door
			displayCrystalAnim(pParentScene.mLevelManager.mDoor.mCrystal, pParentScene);
		}
		SoundManager.getInstance().playSound(Sounds.VICTORY.getId());
	}
	
	/**
	 * After hiding the HUD and flagging game over, all scene touch areas are cleared, so the
	 * buttons registered on the scene stop responding. The camera is reframed as in winMessage.
	 */
	public void loseMessage(final GameScene pParentScene) {
		hideHud();
		pParentScene.isGameOver = true;
		pParentScene.clearTouchAreas();
		final SmoothCamera camera = (SmoothCamera) MainActivity.getInstance().getEngine().getCamera();
		camera.setCenter(GameScene.CAMERA_WIDTH*2/3, GameScene.CAMERA_HEIGHT/2);

	}
	
	/**
	 * display the endless recap: score, round points, total, gold reward and best score
	 * @param pNbNmiKilled
	 * @param pNbEndlessTurn
	 * @param pNmiLevel
	 * @param pParentScene
	 */
	public void displayEndlessRecap(int pNbNmiKilled, int pNbEndlessTurn, int pNmiLevel, final GameScene pParentScene) {

		// Labels go at one fifth of the width. Numbers are children of their labels, so
		// xScorePosition is an offset from the label: with an 800-pixel width a label at 160 puts
		// its number at 160 + 400 = 560.
		final float xScorePosition = GameScene.CAMERA_WIDTH/2;
		final float xLabelPosition = GameScene.CAMERA_WIDTH/5;
		int finalScore = Player.getInstance().mCurrentScore;

		// The backdrop starts at a quarter of the height, is half the height tall and one and a
		// half widths wide, and fades from 0 to 0.8 alpha over 0.5 seconds.
		rectBg = new Rectangle(0, GameScene.CAMERA_HEIGHT/4, GameScene.CAMERA_WIDTH*3/2, GameScene.CAMERA_HEIGHT/2, pParentScene.mVertexBufferObjectManager);
		rectBg.setColor(Color.BLACK);
		rectBg.setAlpha(0.0f);
		rectBg.registerEntityModifier(new AlphaModifier(0.5f, 0.0f, 0.8f));
		pParentScene.attachChild(rectBg);
		
		// create text
		// score label
		final Text score  = new Text(0, 0, pParentScene.getFont(Fonts.TITLE.getTextureId()), MainActivity.getInstance().getResources().getString(R.string.score_label), pParentScene.mVertexBufferObjectManager);
		score.setPosition(xLabelPosition,  GameScene.CAMERA_HEIGHT/4 + 10);
		this.attachChild(score);
		// Rows are created hidden. displayRecapEntityModifier later makes each one visible and
		// slides it in.
		score.setVisible(false);
		
		// score number
	 CustomFonts scoreNmiTxt = new CustomFonts(pParentScene.getTiledTexture(TiledTextures.FONT_SCORE.getId()), 9, -4f, pParentScene.mVertexBufferObjectManager);
		score.attachChild(scoreNmiTxt);
		// Each number is centred vertically inside its label's height.
		scoreNmiTxt.setPosition(xScorePosition, score.getHeight()/2 - scoreNmiTxt.getHeight()/2);
		scoreNmiTxt.setText(Player.getInstance().mCurrentScore);
		
		// turn
		final Text round  = new Text(0, 0, pParentScene.getFont(Fonts.TITLE.getTextureId()), MainActivity.getInstance().getResources().getString(R.string.endless_round) + " " + pNbEndlessTurn, pParentScene.mVertexBufferObjectManager);
		// The round row sits one label height below the score row.
		round.setPosition(xLabelPosition, score.getY() + score.getHeight()*1.0f);
		this.attachChild(round);
		round.setVisible(false);

		// A 2-pixel divider under the round row, xScorePosition wide.
		Rectangle rect = new Rectangle(xLabelPosition, score.getY() + score.getHeight()*2.0f, xScorePosition, 2f, pParentScene.mVertexBufferObjectManager);
		this.attachChild(rect);
		rect.setVisible(false);

		// The total is the current score plus the points for the rounds survived. With a score of
		// 1200 and 300 round points, the total shown is 1500.
		finalScore += ScoreController.getEndlessTurnPoints(pNbEndlessTurn);
		// score number
	 CustomFonts scoreRoundTxt = new CustomFonts(pParentScene.getTiledTexture(TiledTextures.FONT_SCORE.getId()), 9, -4f, pParentScene.mVertexBufferObjectManager);
		round.attachChild(scoreRoundTxt);
		scoreRoundTxt.setPosition(xScorePosition, round.getHeight()/2 - scoreRoundTxt.getHeight()/2);
		scoreRoundTxt.setText(ScoreController.getEndlessTurnPoints(pNbEndlessTurn));
	
		// The round row slides in at 0.5 seconds.
		displayRecapEntityModifier(round, 0.5f);
		
		// total label
		final Text total  = new Text(0, 0, pParentScene.getFont(Fonts.TITLE.getTextureId()), MainActivity.getInstance().getResources().getString(R.string.total_label), pParentScene.mVertexBufferObjectManager);
		// The total row is 2.1 label heights below the score, just under the divider at 2.0.
		total.setPosition(xLabelPosition, score.getY() + score.getHeight()*2.1f);
		this.attachChild(total);
		total.setVisible(false);
		
		// score number
	 CustomFonts scoreTotalTxt = new CustomFonts(pParentScene.getTiledTexture(TiledTextures.FONT_SCORE.getId()), 9, -4f, pParentScene.mVertexBufferObjectManager);
		total.attachChild(scoreTotalTxt);
		scoreTotalTxt.setPosition(xScorePosition, total.getHeight()/2 - scoreTotalTxt.getHeight()/2);
		scoreTotalTxt.setText(finalScore);	

		// reward label
		Text reward  = new Text(0, 0, pParentScene.getFont(Fonts.TITLE.getTextureId()), MainActivity.getInstance().getResources().getString(R.string.recap_reward), pParentScene.mVertexBufferObjectManager);
		// The reward row is a child of the total row, one label height below it, so it slides in
		// with the total and needs no animation of its own.
		reward.setPosition(0, total.getHeight());
		total.attachChild(reward);
		
		// reward number
		int goldBonus = ScoreController.getGoldPerScore(finalScore);
		// Gold earned from the total is added straight to the Player. displayRecap saves the game
		// after this method returns.
		Player.getInstance().mGold += goldBonus;
		GoldText lGoldBonusTxt = new GoldText(0, 0, goldBonus);
		reward.attachChild(lGoldBonusTxt);
		lGoldBonusTxt.setPosition(xScorePosition, reward.getHeight()/2 - lGoldBonusTxt.getHeight()/2);		
		
		// best score
		if(Player.getInstance().isNewEndlessHighScore(finalScore)) {
			Text bestScore = new Text(0, 0, pParentScene.getFont(Fonts.TITLE.getTextureId()), MainActivity.getInstance().getResources().getString(R.string.recap_highscore_label), MainActivity.getInstance().getVertexBufferObjectManager());
			// The best-score label goes right of the number column: x = xScorePosition +
			// xLabelPosition + 20, on the total row's line.
			bestScore.setPosition(xScorePosition + xLabelPosition + 20, total.getY());
			this.attachChild(bestScore);
			bestScore.setVisible(false);
			
			// new best score action
			displayRecapEntityModifier(bestScore, 0.8f);
			
			// share endless highscore
			final int shareScore = finalScore;
			TButtonSprite shareButton = new TButtonSprite(0, 0, pParentScene.getTexture(Textures.TITLE_BUTTON_SHARE.getTextureId()), new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
					MenuScene.shareAction(MainActivity.getInstance().getResources().getString(R.string.share_best_score) + " " + shareScore + " !");      		
				}
			});
			// The share button goes 10 pixels past nine tenths of the width, just under the
			// best-score label. The high-score button sits 10 pixels to its right.
			shareButton.setPosition(MainActivity.getCameraWidth()*9/10 + 10, bestScore.getY() + bestScore.getHeight());
			pParentScene.attachChild(shareButton);
			pParentScene.registerTouchArea(shareButton);
        
			TButtonSprite btScore = new TButtonSprite(0, 0, pParentScene.getTexture(Textures.TITLE_BUTTON_SCORE.getTextureId()), new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					MainActivity.getInstance().changeScene(GameSceneManager.HIGHSCORES_SCENE);
				}
			});
			btScore.setPosition(shareButton.getWidth() + shareButton.getX() + 10, shareButton.getY());
			pParentScene.attachChild(btScore);
			pParentScene.registerTouchArea(btScore);
			
			displayRecapEntityModifier(btScore, 1f);
			displayRecapEntityModifier(shareButton, 1f);
	
			// checking Achievement
			pParentScene.checkAchievement(AchievementType.ENDLESS_2, Player.getInstance().mEndlessHighScore, false);
		}
		
		// first appear
		displayRecapEntityModifier(score, 0.1f);
		displayRecapEntityModifier(total, 0.4f);
		displayRecapEntityModifier(rect, 0.4f);
		
	}
	
	/**
	 * display star & crystal box ( (STAR_HD / STAR_HD_EMPTY) + door state and score
	 * @param pCrystalPercent
	 * @param pNbNmiKilled
	 * @param pNmiLevel
	 * @param pParentScene
	 */
	public void displayAdventureRecap(int pCrystalPercent, int pNbNmiKilled, int pNmiLevel, final GameScene pParentScene) {

		// Clearing the level is worth one star. A crystal percent of exactly 100 adds one, and
		// reaching the score objective adds another, for at most 3.
		short lStarsNumber = 1;
		
		// display 'VICTORY'
		Sprite bgRectangleVictory = getRecapBgVictory(pParentScene);
		this.attachChild(bgRectangleVictory);
		// The victory panel sits at one tenth of the width and a quarter of the height, and pops
		// in by scaling from 5 to 1 over 0.3 seconds.
		bgRectangleVictory.setPosition(GameScene.CAMERA_WIDTH/10, GameScene.CAMERA_HEIGHT/4);
		//display VICTORY
		bgRectangleVictory.registerEntityModifier(new ScaleModifier(0.30f, 5f, 1f, EaseBackOut.getInstance()));
		
		// display crystal to hit door
		final Sprite bgRectangleCrystal = new Sprite(0, 0, pParentScene.getTexture(Textures.RECAP_BG.getTextureId()), pParentScene.mVertexBufferObjectManager);
		bgRectangleCrystal.setAlpha(0.5f);
		Sprite starCrystal;
		// Only exactly 100 earns the crystal star. Anything lower shows the empty star.
		if(pCrystalPercent == 100){
			// star HD
			starCrystal = new Sprite(0, 0, pParentScene.getTexture(Textures.STAR_HD.getTextureId()), pParentScene.mVertexBufferObjectManager);
			lStarsNumber = 2;
		}
		else{
			// star HD EMPTY
			starCrystal = new Sprite(0, 0, pParentScene.getTexture(Textures.STAR_HD_EMPTY.getTextureId()), pParentScene.mVertexBufferObjectManager);
		}
		bgRectangleCrystal.attachChild(starCrystal);
		starCrystal.setPosition(bgRectangleCrystal.getWidth()/2 - starCrystal.getWidth()/2, bgRectangleCrystal.getHeight()/2 - starCrystal.getHeight());
		
		// crystal %
		 CustomFonts percentTxt = new CustomFonts(pParentScene.getTiledTexture(TiledTextures.FONT_SCORE.getId()), 3, -4f, pParentScene.mVertexBufferObjectManager);
		bgRectangleCrystal.attachChild(percentTxt);
		percentTxt.setPosition(starCrystal.getWidth() + starCrystal.getX(), bgRectangleCrystal.getHeight()/2 + 30);
		percentTxt.setText(pCrystalPercent);
		
		// % sprite
		Sprite percentSprite = new Sprite(0, 0, pParentScene.getTexture(Textures.FONT_SCORE_PERCENT.getTextureId()), pParentScene.mVertexBufferObjectManager);
		bgRectangleCrystal.attachChild(percentSprite);
		percentSprite.setPosition(percentTxt.getX() + 10 + percentTxt.getWidth(), percentTxt.getY() + percentTxt.getHeight()/2 - percentSprite.getHeight()/2);
		
		// door sprite showing the remaining crystal %
		AnimatedSprite doorLife = new AnimatedSprite(0, 0, pParentScene.getTiledTexture(TiledTextures.DOOR_STRIP.getId()), pParentScene.mVertexBufferObjectManager);
		percentTxt.attachChild(doorLife);
		doorLife.setScale(0.4f);
		// The door is scaled to 0.4 and placed 30 pixels left of the percentage text, which is its
		// parent.
		doorLife.setPosition(-30 - doorLife.getWidthScaled(), bgRectangleCrystal.getHeight()/2 - doorLife.getHeight());
		
		// display animated door according to crystal %
		short lFrameNumber = (short)
				((MainActivity.getInstance().getTiledTexture(TiledTextures.DOOR_STRIP.getId()).getTileCount() ) - 1);
		
		short lHitPointPerFrame = (short)(100/lFrameNumber);
		// set animations
		doorLife.stopAnimation((int) (lFrameNumber - Math.floor(pCrystalPercent/lHitPointPerFrame)));
		
		// add children
		this.attachChild(bgRectangleCrystal);
		bgRectangleCrystal.setVisible(false);
		// The crystal panel sits 1.1 victory-panel widths to the right of the victory panel. The
		// score panel is placed the same way next to it.
		bgRectangleCrystal.setPosition(bgRectangleVictory.getX() + bgRectangleVictory.getWidth()*1.1f, GameScene.CAMERA_HEIGHT/4);
		
		//display crystal %
		bgRectangleCrystal.registerEntityModifier(
				new SequenceEntityModifier(
						new DelayModifier(0.3f, new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {							
							}
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								bgRectangleCrystal.setVisible(true);
							}									
						}),
						new ScaleModifier(0.30f, 5f, 1f, EaseBackOut.getInstance())));
		
		
		// Display score
		final Sprite bgRectangleScore = new Sprite(0, 0, pParentScene.getTexture(Textures.RECAP_BG.getTextureId()), pParentScene.mVertexBufferObjectManager);
		bgRectangleScore.setAlpha(0.5f);
		Sprite starScore;
		// The objective depends on the kill count and the enemy level passed in.
		int lObjectiveScore = ScoreController.getStarScoreForLevel(pNbNmiKilled, pNmiLevel);
		if(Player.getInstance().mCurrentScore >= lObjectiveScore) {
			// star HD
			starScore = new Sprite(0, 0, pParentScene.getTexture(Textures.STAR_HD.getTextureId()), pParentScene.mVertexBufferObjectManager);
			lStarsNumber++;
		}
		else{
			// star HD EMPTY
			starScore = new Sprite(0, 0, pParentScene.getTexture(Textures.STAR_HD_EMPTY.getTextureId()), pParentScene.mVertexBufferObjectManager);
			// display objective score bellow star frame
			 CustomFonts scoreObjectifTxt = new CustomFonts(pParentScene.getTiledTexture(TiledTextures.FONT_SCORE.getId()), 9, -4f, pParentScene.mVertexBufferObjectManager);
			bgRectangleScore.attachChild(scoreObjectifTxt);
			// starScore has not been positioned yet and still sits at y 0. The objective label
			// therefore lands one star height plus 10 pixels from the panel top, at the panel's
			// right edge and half size.
			scoreObjectifTxt.setPosition(bgRectangleScore.getWidth(), starScore.getY() + starScore.getHeight() + 10) ;
			scoreObjectifTxt.setScale(0.5f);
			scoreObjectifTxt.setText(lObjectiveScore);
		}
		bgRectangleScore.attachChild(starScore);
		starScore.setPosition(bgRectangleScore.getWidth()/2 - starScore.getWidth()/2, bgRectangleScore.getHeight()/2 - starScore.getHeight());
		
		// score number
	   CustomFonts scoreTxt = new CustomFonts(pParentScene.getTiledTexture(TiledTextures.FONT_SCORE.getId()), 9, -4f, pParentScene.mVertexBufferObjectManager);
		bgRectangleScore.attachChild(scoreTxt);
		scoreTxt.setPosition(bgRectangleScore.getWidth() - 10, bgRectangleScore.getHeight()/2 + 30);
		scoreTxt.setText(Player.getInstance().mCurrentScore);
		
		// add children
		this.attachChild(bgRectangleScore);
		bgRectangleScore.setVisible(false);
		bgRectangleScore.setPosition(bgRectangleCrystal.getX() + bgRectangleCrystal.getWidth()*1.1f, GameScene.CAMERA_HEIGHT/4);
		
		// display score + objective
		bgRectangleScore.registerEntityModifier(
				new SequenceEntityModifier(
						new DelayModifier(0.60f, new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {							
							}
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								bgRectangleScore.setVisible(true);
							}									
						}),
						new ScaleModifier(0.30f, 5f, 1f, EaseBackOut.getInstance())));

		// save best stars
		Player.getInstance().saveBestStars(lStarsNumber);
		// Stars from the normal and dark worlds are summed and the total is checked against three
		// star achievements.
		int lNumberOfStars = Player.getInstance().getNumberOfStars() + Player.getInstance().getNumberOfStarsDark();
		
		// checking Achievements
		pParentScene.checkAchievement(AchievementType.IMPEK, lNumberOfStars, false);
		pParentScene.checkAchievement(AchievementType.PERFEK, lNumberOfStars, false);
		pParentScene.checkAchievement(AchievementType.HYPERFEXION, lNumberOfStars, false);
		
		// crystal bonus
		if(Player.getInstance().isFirstClearTime() && !Player.getInstance().mDarkWorld){
			Player.getInstance().mCrystal++;
		}
		// score bonus
		Player.getInstance().isNewHighScore(Player.getInstance().mCurrentScore);
		// Gold from the level score is added to the Player and announced with a coin notification.
		// displayRecap saves afterwards.
		int goldBonus = ScoreController.getGoldPerScore(Player.getInstance().mCurrentScore);
		Player.getInstance().mGold += goldBonus;
		
		pParentScene.createAchievement(new AchievementMessage(MainActivity.getInstance().getResources().getString(R.string.market_gold_added) + "+ " + goldBonus, Fonts.TITLE.getTextureId(), Textures.COIN.getTextureId(), 2f));
		
		SoundManager.getInstance().playSound(Sounds.NOTIFICATION.getId());
	}
	
	/**
	 * display 'VICTORY' background
	 * 
	 * @param pParentScene
	 * @return
	 */
	private Sprite getRecapBgVictory(final GameScene pParentScene) {
		// create 'VICTORY'
		Sprite bgRectangleVictory = new Sprite(0, 0, pParentScene.getTexture(Textures.RECAP_BG.getTextureId()), pParentScene.mVertexBufferObjectManager);
		// Half-transparent like the other recap panels. It always holds a full star, since
		// clearing the level earns one.
		bgRectangleVictory.setAlpha(0.5f);
		
		// display STAR HD
		Sprite starVictory = new Sprite(0, 0, pParentScene.getTexture(Textures.STAR_HD.getTextureId()), pParentScene.mVertexBufferObjectManager);
		bgRectangleVictory.attachChild(starVictory);
		starVictory.setPosition(bgRectangleVictory.getWidth()/2 - starVictory.getWidth()/2, bgRectangleVictory.getHeight()/2 - starVictory.getHeight());
		
		Sprite victory = new Sprite(0, 0, MainActivity.getInstance().getTexture(Textures.VICTORY.getTextureId()), pParentScene.mVertexBufferObjectManager);
		// The victory art is shrunk to 0.6 and placed in the lower half of the panel.
		victory.setScale(0.6f);
		victory.setPosition(bgRectangleVictory.getWidth()/2 - victory.getWidth()/2, bgRectangleVictory.getHeight()/2);
		bgRectangleVictory.attachChild(victory);
		return bgRectangleVictory;
	}
	
	/**
	 * Display the recap at the end of the level
	 * @param pCrystalPercent
	 * @param pNbNmiKilled
	 * @param pNbEndlessTurn
	 * @param pNmiLevel
	 * @param pParentScene
	 */
	public void displayRecap(int pCrystalPercent, int pNbNmiKilled, int pNbEndlessTurn, int pNmiLevel, final GameScene pParentScene) {

		// Touch areas are cleared first, so gameplay buttons stop responding. The recap's own
		// buttons are registered after this.
		pParentScene.clearTouchAreas();
		
		// update killed nmi
		Player.getInstance().addNmiKilled(pNbNmiKilled);
		
		// checking other Achievements
		pParentScene.checkAchievement(AchievementType.ORC_MUST_DIE, Player.getInstance().mNumberOfNmiKilled, false);
		pParentScene.checkAchievement(AchievementType.ORC_MUST_DIE_ON_TUESDAY, Player.getInstance().mNumberOfNmiKilledOnTuesday, false);
		
		// Any positive crystal percent is treated as an adventure win, which also moves the
		// player's current level on. A value of 0 or less routes to the endless recap.
		if(pCrystalPercent > 0) {
			displayAdventureRecap(pCrystalPercent, pNbNmiKilled, pNmiLevel, pParentScene);
			Player.getInstance().updateCurrentLevel();
		} else {
			displayEndlessRecap(pNbNmiKilled, pNbEndlessTurn, pNmiLevel, pParentScene);
		}
		
		// save the game
		LocalUserData.getInstance().saveGame();

		// display ok bt and handle action
		ButtonText okBt=new ButtonText(GameScene.CAMERA_WIDTH/2, GameScene.CAMERA_HEIGHT*3/4, MainActivity.getInstance().getTexture(Textures.BUTTON_BUY_ITEM.getTextureId()), MainActivity.getInstance().getResources().getString(R.string.ok_btn), MainActivity.getInstance().getFont(Fonts.TITLE.getTextureId()), new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				SoundManager.getInstance().playSound(Sounds.BUTTON.getId());
				if(Player.getInstance().mStoryEnabled) {
					MainActivity.getInstance().changeScene(GameSceneManager.STORY_SCENE);
				}
				else {
					MainActivity.getInstance().changeScene(GameSceneManager.CHARACT_SHEET_SCENE);				
				}
			}
		});
		
		pParentScene.attachChild(okBt);
		pParentScene.registerTouchArea(okBt);
	}
	
	private void displayCrystalAnim(Sprite pCrystal, final GameScene  pParentScene) {

		// The crystal shakes 4 pixels to each side around its start x, 0.1 seconds per cycle, for
		// 10 cycles, about 1 second.
		final float initX = pCrystal.getX();
		
		// shake the door crystal
		pCrystal.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(
						new MoveXModifier(0.05f, initX + 4, initX - 4),
						new MoveXModifier(0.05f, initX - 4, initX + 4)),
				10));
		
		// The large crystal is centred horizontally on the door and set a third of its height
		// above the door's middle. It starts hidden at scale 0. The glow is centred on its
		// unscaled size.
		final Sprite HDCrystal = new Sprite(0, 0, pParentScene.getTexture(Textures.CRYSTAL_HD.getTextureId()), pParentScene.mVertexBufferObjectManager) ;
		pParentScene.attachChild(HDCrystal);
		HDCrystal.setPosition(pParentScene.mLevelManager.mDoor.getX() + pParentScene.mLevelManager.mDoor.getWidth()/2 - HDCrystal.getWidth()/2, pParentScene.mLevelManager.mDoor.getY() + pParentScene.mLevelManager.mDoor.getHeight()/2 - HDCrystal.getHeight()/3);
		HDCrystal.setVisible(false);
		HDCrystal.setScale(0);

		final Sprite HDCrystalFX = new Sprite(0, 0, pParentScene.getTexture(Textures.CRYSTAL_HD_FX.getTextureId()), pParentScene.mVertexBufferObjectManager) ;
		pParentScene.attachChild(HDCrystalFX);
		HDCrystalFX.setPosition(HDCrystal.getX() + HDCrystal.getWidth()/2 - HDCrystalFX.getWidth()/2, HDCrystal.getY() + HDCrystal.getHeight()/2 - HDCrystalFX.getHeight()/2);
		HDCrystalFX.setVisible(false);
		
		// After a 1-second wait matching the shake, the small crystal rises 30 pixels in 0.3
		// seconds and shrinks away in 0.1. Only when that inner sequence ends does the large
		// crystal pop in and the glow start a full turn every 5 seconds.
		pCrystal.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(1.0f),
				new SequenceEntityModifier(
						new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							}				
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								HDCrystal.registerEntityModifier(new ScaleModifier(0.3f, 0f, 1f, EaseBackOut.getInstance()));
								HDCrystal.setVisible(true);
								HDCrystalFX.setVisible(true);
								HDCrystalFX.registerEntityModifier(new LoopEntityModifier(new RotationByModifier(5f, 360)));
							}
						},
						new MoveModifier(0.3f, pCrystal.getX(), pCrystal.getX(), pCrystal.getY(), pCrystal.getY() - 30, EaseExponentialIn.getInstance()),
						new ScaleModifier(0.1f, 1f, 0f)
						)
			)
		);
	}
	
	/**
	 * The entity's current x is the slide-in target, so it must already be laid out when this is
	 * called. It is moved one screen width to the left, made visible, waits pTimer seconds, then
	 * slides in over 0.5 seconds with back-out overshoot.
	 */
	private void displayRecapEntityModifier(IEntity pEntity, float pTimer) {
		final float destX = pEntity.getX();
		pEntity.setX(-GameScene.CAMERA_WIDTH);
		pEntity.setVisible(true);
		
		pEntity.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(pTimer),
				new MoveXModifier(0.5f, -GameScene.CAMERA_WIDTH, destX, EaseBackOut.getInstance())));
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// No action type does anything.
		switch(pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			break;
		case TouchEvent.ACTION_MOVE:
			break;
		case TouchEvent.ACTION_UP :
			break;
		case TouchEvent.ACTION_OUTSIDE:
			break;
		}
		// Every scene touch is reported as handled.
		return true;
	}
	
}
