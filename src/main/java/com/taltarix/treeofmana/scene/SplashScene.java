/*
 * Shows a white splash screen while the start textures load on a background task. The first logo
 * stays for 3 seconds and fades out over 0.1 s; the second logo then fades in at the same centred
 * spot, and a 2-second timer follows. The animation path and the loading path each set their own
 * flag and then call launchGame. launchGame proceeds only when both flags are true, so whichever
 * path finishes second starts the game.
 */
package com.taltarix.treeofmana.scene;

import android.util.Log;

import com.taltarix.treeofmana.scene.manager.GameSceneManager;
import com.taltarix.treeofmana.texture.GameTextureManager;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.async.AsyncTaskLoader;
import com.taltarix.tuesdayengine.async.IAsyncCallback;
import com.taltarix.tuesdayengine.ui.scene.TuesdayScene;
import com.taltarix.tuesdayengine.utils.Utils;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

/**
 * Greeting scene before the main menu scene. It triggers the needed loading
 * before the game starts.
 */
public class SplashScene extends TuesdayScene {
	// ===========================================================
	// Fields
	// ===========================================================

	protected boolean animationDone = false;
	/**
	 * Set only by the loader's onComplete. With animationDone, it gates launchGame.
	 */
	private boolean assetLoaded = false;

	// ===========================================================
	// Constructors
	// ===========================================================
	/**
	 * Default constructor, calls the layout initialization method.
	 */
	public SplashScene() {
		// Ads are hidden for the whole splash.
		GameSceneManager.hideAd();
		layoutInit();
		// The loader is created and started inside a Runnable posted to the UI thread. workToDo
		// does the loading and onComplete records it.
		MainActivity.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				final IAsyncCallback loadingAsyncCallback = new IAsyncCallback() {

					@Override
					public void workToDo() {
						// An exception is logged and not rethrown, so workToDo still returns
						// normally.
						try {
							SplashScene.this.assetsToLoad();
						} catch (Exception e) {
							Log.e("Splash Scene", "assetsToLoad");
						}
					}

					@Override
					public void onComplete() {
						// The flag is set before launchGame so the check there sees it.
						SplashScene.this.assetLoaded = true;
						launchGame();
					}
				};

				new AsyncTaskLoader().execute(loadingAsyncCallback);
			}
		});
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Launch the game if launched from the asset loading or the animation.
	 * Check if both events are done before.
	 */
	private void launchGame() {
		// Called from both completion paths. Only the call that finds both flags true starts the
		// game.
		if(assetLoaded && animationDone)
			MainActivity.getInstance().launchGame();
	}
	

	/**
	 * Set up the textures and the resources to load on the start of the game.
	 */
	protected void assetsToLoad() {

		GameTextureManager.getInstance(MainActivity.getInstance())
				.loadStartTextures();
		
	}

	/**
	 * Initialize the scene's layout.
	 */
	private void layoutInit() {
		setBackground(new Background(Color.WHITE));
		Sprite logo = new Sprite(0, 0, GameTextureManager
				.getInstance(MainActivity.getInstance()).getSplashLogo(),
				MainActivity.getInstance().getVertexBufferObjectManager());
		Utils.centerShape(logo);
		attachChild(logo);

		final Sprite logoBulky = new Sprite(0, 0, GameTextureManager
				.getInstance(MainActivity.getInstance()).getBulkyLogo(),
				MainActivity.getInstance().getVertexBufferObjectManager());
		Utils.centerShape(logoBulky);
		// The second logo starts fully transparent on top of the first one.
		logoBulky.setAlpha(0);
		attachChild(logoBulky);
		
		// The sequence waits 3 s and then fades the first logo out over 0.1 s. Its listener fades
		// the second logo in and starts a 2-second timer, so the game starts about 5.1 s after the
		// scene is built at the earliest.
		logo.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				logoBulky.registerEntityModifier(new AlphaModifier(0.1f, 0, 1));
				registerUpdateHandler(new TimerHandler(2, new ITimerCallback() {
					
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						SplashScene.this.animationDone = true;
						launchGame();
					}
				}));
				
			}
		}, new DelayModifier(3), new AlphaModifier(0.1f, 1, 0)));
	}
}
