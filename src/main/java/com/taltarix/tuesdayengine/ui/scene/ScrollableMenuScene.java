/*
 * Swipe paging for a Menu. On each touch-down the swipe state is reset, and every touch event then
 * goes to a SurfaceScrollDetector. The detector's callbacks add up the horizontal distance and
 * turn the menu page once per swipe. Whether items may be selected is exposed through
 * isItemSelectionEnable.
 */
package com.taltarix.tuesdayengine.ui.scene;

import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.view.Menu;

import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;

/**
 * A scene whose `menu` (set by the subclass) turns one page per horizontal swipe: to the left for
 * the next page, to the right for the previous one. The page changes while the finger moves, so
 * it is already current in onScrollFinished. Item selection is off from the start of a swipe
 * until the next touch goes down, so a swipe that ends on an item does not select it.
 */
public class ScrollableMenuScene extends TuesdayScene implements ScrollDetector.IScrollDetectorListener {

	protected Menu menu;

	/**
	 * Built with this scene as its listener, so the scroll callbacks below receive the moves.
	 */
	private final SurfaceScrollDetector mScrollDetector = new SurfaceScrollDetector(this);
	private boolean mItemSelectionEnable = true;
	private boolean mPageTurned;
	private float mScrollDistanceX;

	public Menu getMenu() {
		return menu;
	}

	public boolean isItemSelectionEnable() {
		return mItemSelectionEnable;
	}

	/**
	 * Every touch goes to the scroll detector before the touch areas, so swipes that start on a
	 * button are seen too.
	 */
	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		// Each new touch-down starts a swipe from zero, turns item selection back on and allows
		// one more page turn.
		if (pSceneTouchEvent.isActionDown()) {
			mItemSelectionEnable = true;
			mPageTurned = false;
			mScrollDistanceX = 0;
		}
		mScrollDetector.onTouchEvent(pSceneTouchEvent);
		return super.onSceneTouchEvent(pSceneTouchEvent);
	}

	@Override
	public void onScrollStarted(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
		// The distance of the first move is counted too, which onScroll alone would not see.
		mItemSelectionEnable = false;
		onScroll(pScollDetector, pPointerID, pDistanceX, pDistanceY);
	}

	/** Turns the page once per swipe, when it has gone a tenth of the camera width. */
	@Override
	public void onScroll(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
		mScrollDistanceX += pDistanceX;
		// The threshold is 800 / 10 = 80 camera pixels (integer division). Example: moves of -50
		// and then -40 add up to -90, past 80, so the next page is shown; further moves in the
		// same swipe are ignored because mPageTurned is set.
		if (mPageTurned || menu == null || Math.abs(mScrollDistanceX) < MainActivity.getCameraWidth() / 10) {
			return;
		}
		mPageTurned = true;
		menu.gotoPage(mScrollDistanceX < 0 ? menu.getCurrentPage() + 1 : menu.getCurrentPage() - 1);
	}

	@Override
	public void onScrollFinished(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
	}
}
