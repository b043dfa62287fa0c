/* Stand-in for AndEngine (GLES2): the root of a scene tree: background, touch areas, child scene. */
package org.andengine.entity.scene;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.IBackground;
import org.andengine.input.touch.TouchEvent;

/**
 * Touch dispatch: a modal child scene first; then the area bound on ACTION_DOWN (when binding is on);
 * then each registered area containing the point (registration order, or last-registered first after
 * setOnAreaTouchTraversalFrontToBack()): its onAreaTouched, else the area listener; then, if none
 * took it, the scene touch listener. Areas get touches whether visible or not.
 */
public class Scene extends Entity {
	private IBackground mBackground;
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private boolean mOnAreaTouchTraversalBackToFront = true;
	private boolean mTouchAreaBindingOnActionDownEnabled;
	/**
	 * One binding serves every pointer here, whereas AndEngine's Scene keeps a binding per pointer
	 * ID, so two fingers bound to different areas would share it.
	 */
	private ITouchArea mBoundTouchArea;
	private IOnSceneTouchListener mOnSceneTouchListener;
	private IOnAreaTouchListener mOnAreaTouchListener;
	private Scene mChildScene;
	private boolean mChildSceneModalUpdate, mChildSceneModalTouch;

	public IBackground getBackground() { return mBackground; }
	public void setBackground(final IBackground pBackground) { mBackground = pBackground; }
	/**
	 * Does nothing here; in AndEngine it turns drawing of the background on or off.
	 */
	public void setBackgroundEnabled(final boolean pEnabled) { }
	public void setOnSceneTouchListener(final IOnSceneTouchListener pListener) { mOnSceneTouchListener = pListener; }
	public void setOnAreaTouchListener(final IOnAreaTouchListener pListener) { mOnAreaTouchListener = pListener; }
	public void setOnAreaTouchTraversalFrontToBack() { mOnAreaTouchTraversalBackToFront = false; }
	public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) { mTouchAreaBindingOnActionDownEnabled = pEnabled; }
	public ArrayList<ITouchArea> getTouchAreas() { return mTouchAreas; }
	public void registerTouchArea(final ITouchArea pTouchArea) { mTouchAreas.add(pTouchArea); }
	public boolean unregisterTouchArea(final ITouchArea pTouchArea) { return mTouchAreas.remove(pTouchArea); }
	public void clearTouchAreas() { mTouchAreas.clear(); }

	/* Child scene. */

	public Scene getChildScene() { return mChildScene; }

	/** pModalDraw has no effect (no drawing). A modal-update child stops this scene's own updates; a modal-touch child keeps touches from it. */
	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
		mChildScene = pChildScene;
		mChildSceneModalUpdate = pModalUpdate;
		mChildSceneModalTouch = pModalTouch;
	}

	public void clearChildScene() {
		mChildScene = null;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		final Scene childScene = mChildScene;
		if (childScene == null || !mChildSceneModalUpdate) {
			super.onManagedUpdate(pSecondsElapsed);
		}
		if (childScene != null) {
			childScene.onUpdate(pSecondsElapsed);
		}
	}

	/* Touch. */

	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final Scene childScene = mChildScene;
		if (childScene != null && (childScene.onSceneTouchEvent(pSceneTouchEvent) || mChildSceneModalTouch)) {
			return true;
		}
		final float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
		final boolean down = pSceneTouchEvent.isActionDown();
		if (mTouchAreaBindingOnActionDownEnabled && !down && mBoundTouchArea != null) {
			final ITouchArea bound = mBoundTouchArea;
			if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
				mBoundTouchArea = null;
			}
			if (onAreaTouchEvent(pSceneTouchEvent, x, y, bound)) {
				return true;
			}
		}
		final ITouchArea[] areas = mTouchAreas.toArray(new ITouchArea[mTouchAreas.size()]);
		for (int i = 0; i < areas.length; i++) {
			final ITouchArea area = areas[mOnAreaTouchTraversalBackToFront ? i : areas.length - 1 - i];
			if (area.contains(x, y) && onAreaTouchEvent(pSceneTouchEvent, x, y, area)) {
				if (mTouchAreaBindingOnActionDownEnabled && down) {
					mBoundTouchArea = area;
				}
				return true;
			}
		}
		return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	private boolean onAreaTouchEvent(final TouchEvent pSceneTouchEvent, final float pX, final float pY, final ITouchArea pTouchArea) {
		final float[] local = pTouchArea.convertSceneToLocalCoordinates(pX, pY);
		if (pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
			return true;
		}
		return mOnAreaTouchListener != null && mOnAreaTouchListener.onAreaTouched(pSceneTouchEvent, pTouchArea, local[0], local[1]);
	}
}
