/* Stand-in for AndEngine (GLES2): a zoom camera that moves and zooms toward targets at bounded speeds. */
package org.andengine.engine.camera;

public class SmoothCamera extends ZoomCamera {
	/**
	 * These limits are final, so they are fixed at construction; AndEngine's SmoothCamera also has
	 * setters that change them later.
	 */
	private final float mMaxVelocityX, mMaxVelocityY, mMaxZoomFactorChange;
	private float mTargetCenterX, mTargetCenterY, mTargetZoomFactor = 1;

	public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight, final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
		super(pX, pY, pWidth, pHeight);
		mMaxVelocityX = pMaxVelocityX;
		mMaxVelocityY = pMaxVelocityY;
		mMaxZoomFactorChange = pMaxZoomFactorChange;
		mTargetCenterX = getCenterX();
		mTargetCenterY = getCenterY();
	}

	@Override
	public void setCenter(final float pCenterX, final float pCenterY) {
		mTargetCenterX = pCenterX;
		mTargetCenterY = pCenterY;
	}

	public void setCenterDirect(final float pCenterX, final float pCenterY) {
		super.setCenter(pCenterX, pCenterY);
		mTargetCenterX = pCenterX;
		mTargetCenterY = pCenterY;
	}

	@Override
	public void setZoomFactor(final float pZoomFactor) {
		mTargetZoomFactor = pZoomFactor;
	}

	public void setZoomFactorDirect(final float pZoomFactor) {
		super.setZoomFactor(pZoomFactor);
		mTargetZoomFactor = pZoomFactor;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		super.setCenter(approach(getCenterX(), mTargetCenterX, mMaxVelocityX * pSecondsElapsed),
				approach(getCenterY(), mTargetCenterY, mMaxVelocityY * pSecondsElapsed));
		super.setZoomFactor(approach(getZoomFactor(), mTargetZoomFactor, mMaxZoomFactorChange * pSecondsElapsed));
	}

	private static float approach(final float pValue, final float pTarget, final float pMaxStep) {
		return pValue + Math.max(-pMaxStep, Math.min(pMaxStep, pTarget - pValue));
	}
}
