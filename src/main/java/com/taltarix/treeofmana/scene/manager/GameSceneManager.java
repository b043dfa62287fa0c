/*
 * Maps integer scene ids to scenes for the engine's scene manager. getScene builds a new scene on
 * each call, and as side effects hides or shows the ad banner, switches music and logs an
 * analytics event. getPreviousScene gives the scene to go back to for each id. The ad helpers post
 * their view changes to Android's main thread, because views may only be touched there while scene
 * changes can come from another thread.
 */
package com.taltarix.treeofmana.scene.manager;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.obtanor.goblinsrush.TreeOfManaActivity;
import com.flurry.android.FlurryAgent;
import com.mopub.mobileads.MoPubView;
import com.taltarix.treeofmana.modele.LocalUserData;
import com.taltarix.treeofmana.scene.CharacterSheetScene;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.scene.HighscoresScene;
import com.taltarix.treeofmana.scene.MenuScene;
import com.taltarix.treeofmana.scene.OptionScene;
import com.taltarix.treeofmana.scene.SelectLevelScene;
import com.taltarix.treeofmana.scene.SplashScene;
import com.taltarix.treeofmana.scene.StoryScene;
import com.taltarix.treeofmana.scene.TipsScene;
import com.taltarix.treeofmana.scene.TitleScene;
import com.taltarix.treeofmana.sound.Musics;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.scene.manager.TuesdaySceneManager;

import org.andengine.R;
import org.andengine.entity.scene.Scene;

public class GameSceneManager extends TuesdaySceneManager
{	
	//SCENE ID
	public final static int TITLE_SCENE = 0;
	/**
	 * Ids are sparse: 5 is not assigned.
	 */
	public final static int HIGHSCORES_SCENE = 1;
	public final static int CHOOSE_OPTIONS_SCENE = 2;
	public final static int CHOOSE_ACHIEVEMENTS_SCENE = 3;
	public final static int GAME_SCENE = 4;
	public final static int MENU_SCENE = 6;
	public final static int SELECT_LEVEL_SCENE = 7;
	public final static int SPLASH_SCREEN = 8;
	public final static int CHARACT_SHEET_SCENE = 9;
	public final static int STORY_SCENE = 10;
	public final static int TIPS_SCENE = 11;

	/**
	 * Ids without a case, such as CHOOSE_ACHIEVEMENTS_SCENE, fall back to TITLE_SCENE. The title
	 * and splash scenes return -1, which marks them as having no earlier scene in this map.
	 */
	@Override
	public int getPreviousScene(int pCurrentSceneId)
	{
		// Any id without a case below falls back to TITLE_SCENE.
		int previousScene = TITLE_SCENE;

		switch(pCurrentSceneId)
		{
		case TITLE_SCENE:
			previousScene = -1;
			break;
		case HIGHSCORES_SCENE:
			previousScene = MENU_SCENE;
			break;
		case CHOOSE_OPTIONS_SCENE:
			previousScene = MENU_SCENE;
			break;
		case CHARACT_SHEET_SCENE:
			previousScene = MENU_SCENE;
			break;
		case SPLASH_SCREEN:
			previousScene = -1;
			break;
		case GAME_SCENE:
			// Leaving a game goes back to the character sheet, not to the level selection.
			previousScene = CHARACT_SHEET_SCENE;
			break;
		case MENU_SCENE:
			previousScene = TITLE_SCENE;
			break;	
		case SELECT_LEVEL_SCENE:
			previousScene = CHARACT_SHEET_SCENE;
			break;
		case STORY_SCENE :
			previousScene = TITLE_SCENE;
			break;
		case TIPS_SCENE :
			previousScene = CHARACT_SHEET_SCENE;
			break;
		}

		return previousScene;

	}

	@Override
	public Scene getScene(int pSceneNumber) 
	{
		Scene scene;

		// Only GAME_SCENE shows the ad; most other cases hide it. The options case neither touches
		// the ad nor changes music, so whatever state came before is kept.
		switch(pSceneNumber)
		{			

		case HIGHSCORES_SCENE:
			scene  = new HighscoresScene();
			FlurryAgent.logEvent("[Scene] HighScores");
			hideAd();
			break;

		case CHOOSE_OPTIONS_SCENE:
			scene = new OptionScene();
			FlurryAgent.logEvent("[Scene] Options");
			break;
			
		case MENU_SCENE:
			scene = new MenuScene();
			hideAd();
			SoundManager.getInstance().playMusic(Musics.MENU);
			FlurryAgent.logEvent("[Scene] Main Menu");
			break;

		case SELECT_LEVEL_SCENE:
			scene = new SelectLevelScene();
			FlurryAgent.logEvent("[Scene] Choose Level");
			hideAd();
			break;

		case SPLASH_SCREEN:
			scene = new SplashScene();
			hideAd();
			FlurryAgent.logEvent("[Scene] Splash Screen");
			break;

		case CHARACT_SHEET_SCENE:
			scene = new CharacterSheetScene();
			hideAd();
			SoundManager.getInstance().playMusic(Musics.MENU);
			FlurryAgent.logEvent("[Scene] Character Sheet");
			break;

		case GAME_SCENE:
			scene = new GameScene();
			showAd();
			SoundManager.getInstance().playMusic(Musics.INGAME);
			FlurryAgent.logEvent("[Scene] Game");
			break;

		case TITLE_SCENE:
			scene = new TitleScene();
			hideAd();
			SoundManager.getInstance().playMusic(Musics.MENU);
			FlurryAgent.logEvent("[Scene] Title");
			break;
			
		case STORY_SCENE:
			scene = new StoryScene();
			hideAd();
			SoundManager.getInstance().playMusic(Musics.MENU);
			FlurryAgent.logEvent("[Scene] Story");
			break;
			
		case TIPS_SCENE:
			scene = new TipsScene();
			hideAd();
			SoundManager.getInstance().playMusic(Musics.MENU);
			FlurryAgent.logEvent("[Scene] Game Over Tips");
			break;

		// Unknown ids, including CHOOSE_ACHIEVEMENTS_SCENE, build a GameScene. This path does not
		// show the ad, start in-game music or log an event.
		default:
			scene = new GameScene();
			break;

		}

		return scene;

	}

	// ===========================================================
	// Ad Hide 
	// ===========================================================
	public static void hideAd()
	{
		// When the stored user data disables ads, nothing is changed.
		if(!LocalUserData.getInstance().shouldDisableAds)
		{
			// The view is looked up on the calling thread; only the visibility change is posted to
			// the main looper.
			final MoPubView view = (MoPubView) MainActivity.getInstance().findViewById(R.id.adview);
			Handler refresh = new Handler(Looper.getMainLooper());
			refresh.post(new Runnable() {
				@Override
				public void run() {				        
					// Hides both the view found by id and the activity's own ad view field, so
					// whichever banner is on screen is covered.
					view.setVisibility(View.INVISIBLE);
			        ((TreeOfManaActivity) MainActivity.getInstance()).mAdView.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	// ===========================================================
	// Ad Display 
	// ===========================================================
	private static void showAd()
	{
		// Same ad-disable check as hideAd; when it is set, the banner stays as it was.
		if(!LocalUserData.getInstance().shouldDisableAds)
		{
			final MoPubView view = (MoPubView) MainActivity.getInstance().findViewById(R.id.adview);		
			Handler refresh = new Handler(Looper.getMainLooper());
			refresh.post(new Runnable() {
				@Override
				public void run() {				        
					// Makes both ad views visible on the main thread; getScene calls this only for
					// the game scene.
					view.setVisibility(View.VISIBLE);
			        ((TreeOfManaActivity) MainActivity.getInstance()).mAdView.setVisibility(View.VISIBLE);
				}
			});
		}
	}
}
