/* Stand-in for AndEngine (GLES2): turns a touch drag into scroll started/scroll/finished calls. */
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

/** A drag is a scroll once it moves more than the trigger distance (10 px) from its DOWN point. */
public class ScrollDetector {
	public static final float TRIGGER_SCROLL_MINIMUM_DISTANCE_DEFAULT = 10;

	private final IScrollDetectorListener mScrollDetectorListener;
	private boolean mTriggering;
	private int mPointerID;
	private float mLastX, mLastY;

	public ScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
		mScrollDetectorListener = pScrollDetectorListener;
	}

	public boolean onTouchEvent(final TouchEvent pTouchEvent) {
		final float dx = pTouchEvent.getX() - mLastX, dy = pTouchEvent.getY() - mLastY;
		switch (pTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			mPointerID = pTouchEvent.getPointerID();
			mLastX = pTouchEvent.getX();
			mLastY = pTouchEvent.getY();
			mTriggering = false;
			return true;
		// MOVE, UP and CANCEL are handled whatever their pointer ID here, unlike AndEngine, which
		// only follows the pointer that went DOWN.
		case TouchEvent.ACTION_MOVE:
			if (mTriggering) {
				mLastX = pTouchEvent.getX();
				mLastY = pTouchEvent.getY();
				mScrollDetectorListener.onScroll(this, mPointerID, dx, dy);
			} else if (Math.abs(dx) > TRIGGER_SCROLL_MINIMUM_DISTANCE_DEFAULT || Math.abs(dy) > TRIGGER_SCROLL_MINIMUM_DISTANCE_DEFAULT) {
				mTriggering = true;
				mLastX = pTouchEvent.getX();
				mLastY = pTouchEvent.getY();
				mScrollDetectorListener.onScrollStarted(this, mPointerID, dx, dy);
			}
			return true;
		case TouchEvent.ACTION_UP:
		case TouchEvent.ACTION_CANCEL:
			if (mTriggering) {
				mTriggering = false;
				mScrollDetectorListener.onScrollFinished(this, mPointerID, dx, dy);
			}
			return true;
		default:
			return false;
		}
	}

	public interface IScrollDetectorListener {
		void onScrollStarted(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);
		void onScroll(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);
		void onScrollFinished(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);
	}
}
