/*
 * Engine setup for the game's activities: a landscape engine fixed in orientation, with a
 * SmoothCamera over an 800x480 world that is scaled to the screen with its ratio kept, and with
 * sound and music enabled. The layout supplies the render surface through its id.
 */
package com.taltarix.tuesdayengine.activity;

import com.taltarix.tuesdayengine.R;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.ui.activity.LayoutGameActivity;

/**
 * AndEngine activity laid out from an Android layout, with an 800x480 landscape SmoothCamera and
 * sound and music enabled.
 */
public abstract class TuesdayLayoutGameActivity extends LayoutGameActivity {

	/**
	 * The world size every scene lays out in; RatioResolutionPolicy keeps its 5:3 ratio on any
	 * screen by adding borders where needed.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;

	public static int getCameraWidth() {
		return CAMERA_WIDTH;
	}

	public static int getCameraHeight() {
		return CAMERA_HEIGHT;
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Moves at half a screen per second and zooms by 0.2 per second, so the game intro
		// (zoom 1.2 back to 1) takes one second.
		final SmoothCamera lCamera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
				CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2, 0.2f);
		// The first argument, true, asks for a full-screen engine.
		final EngineOptions lEngineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), lCamera);
		lEngineOptions.getAudioOptions().setNeedsSound(true);
		lEngineOptions.getAudioOptions().setNeedsMusic(true);
		return lEngineOptions;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		// This view must exist in whichever layout getLayoutID returns, with or without ads.
		return R.id.tuesday_rendersurfaceview;
	}
}
