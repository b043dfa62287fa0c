/* Stand-in for AndEngine (GLES2): the visible part of the scene; owns the HUD. */
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;

/** Camera coordinates run 0..getWidthRaw() x 0..getHeightRaw(); the scene area shown starts at getXMin(), getYMin(). */
public class Camera {
	private float mCenterX, mCenterY;
	private final float mWidth, mHeight;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
		mCenterX = pX + pWidth / 2;
		mCenterY = pY + pHeight / 2;
	}

	public float getWidthRaw() { return mWidth; }
	public float getHeightRaw() { return mHeight; }
	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
	public float getCenterX() { return mCenterX; }
	public float getCenterY() { return mCenterY; }
	public float getXMin() { return mCenterX - getWidth() / 2; }
	public float getYMin() { return mCenterY - getHeight() / 2; }
	public HUD getHUD() { return mHUD; }
	public void setHUD(final HUD pHUD) { mHUD = pHUD; }

	public void setCenter(final float pCenterX, final float pCenterY) {
		mCenterX = pCenterX;
		mCenterY = pCenterY;
	}

	/** Converts camera coordinates (0..raw size) to scene coordinates. */
	public float[] convertCameraToSceneCoordinates(final float pX, final float pY) {
		return new float[] { getXMin() + pX * getWidth() / mWidth, getYMin() + pY * getHeight() / mHeight };
	}

	/** Per tick: updates the HUD. */
	public void onUpdate(final float pSecondsElapsed) {
		if (mHUD != null) {
			mHUD.onUpdate(pSecondsElapsed);
		}
	}
}
