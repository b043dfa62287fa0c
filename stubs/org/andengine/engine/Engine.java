/* Stand-in for AndEngine (GLES2): the update loop (1/60 s ticks on the main looper) and touch entry. */
package org.andengine.engine;

import java.util.ArrayList;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import android.os.Handler;
import android.os.Looper;

/**
 * While started, ticks every 16 ms of main-looper time, each tick passing 1/60 s: the runOnUpdateThread
 * queue (FIFO; runnables posted meanwhile wait for the next tick), the camera (which updates the HUD),
 * then the scene. Touches run at once, on the calling thread.
 */
public class Engine {
	public static final float SECONDS_PER_TICK = 1 / 60f;
	private static final long TICK_MILLIS = 16;

	private final Camera mCamera;
	private Scene mScene;
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning;
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (mRunning) {
				onUpdate(SECONDS_PER_TICK);
				if (mRunning) {
					mHandler.postDelayed(this, TICK_MILLIS);
				}
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		mCamera = pEngineOptions.getCamera();
	}

	public Camera getCamera() { return mCamera; }
	public Scene getScene() { return mScene; }
	public void setScene(final Scene pScene) { mScene = pScene; }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }
	public TextureManager getTextureManager() { return mTextureManager; }
	public FontManager getFontManager() { return mFontManager; }
	public SoundManager getSoundManager() { return mSoundManager; }
	public MusicManager getMusicManager() { return mMusicManager; }

	public void start() {
		if (!mRunning) {
			mRunning = true;
			mHandler.postDelayed(mTick, TICK_MILLIS);
		}
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	/** Runs pRunnable at the start of the next tick. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized (mUpdateThreadRunnables) {
			mUpdateThreadRunnables.add(pRunnable);
		}
	}

	/** One tick of the update loop. */
	public void onUpdate(final float pSecondsElapsed) {
		final Runnable[] runnables;
		synchronized (mUpdateThreadRunnables) {
			runnables = mUpdateThreadRunnables.toArray(new Runnable[mUpdateThreadRunnables.size()]);
			mUpdateThreadRunnables.clear();
		}
		for (final Runnable runnable : runnables) {
			runnable.run();
		}
		if (mCamera != null) {
			mCamera.onUpdate(pSecondsElapsed);
		}
		if (mScene != null) {
			mScene.onUpdate(pSecondsElapsed);
		}
	}

	/**
	 * A touch at camera coordinates (0..camera width/height): first to the camera's HUD (camera
	 * coordinates), then, if the HUD did not take it, to the scene (scene coordinates).
	 */
	public boolean onTouch(final int pAction, final float pCameraX, final float pCameraY) {
		final HUD hud = mCamera.getHUD();
		if (hud != null && hud.onSceneTouchEvent(new TouchEvent(pCameraX, pCameraY, pAction))) {
			return true;
		}
		if (mScene == null) {
			return false;
		}
		final float[] scene = mCamera.convertCameraToSceneCoordinates(pCameraX, pCameraY);
		return mScene.onSceneTouchEvent(new TouchEvent(scene[0], scene[1], pAction));
	}
}
