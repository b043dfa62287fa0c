/* Stand-in for AndEngine (GLES2): repeats a modifier a number of times, or forever. */
package org.andengine.util.modifier;

public class LoopModifier<T> extends BaseModifier<T> {
	public static final int LOOP_CONTINUOUS = -1;

	private final IModifier<T> mModifier;
	private final int mLoopCount;
	private final ILoopModifierListener<T> mLoopModifierListener;
	private int mLoop;
	private boolean mLoopStarted;

	public LoopModifier(final IModifier<T> pModifier, final int pLoopCount, final ILoopModifierListener<T> pLoopModifierListener, final IModifierListener<T> pModifierListener) {
		super(pModifierListener);
		mModifier = pModifier;
		mLoopCount = pLoopCount;
		mLoopModifierListener = pLoopModifierListener;
	}

	@Override
	public float getDuration() {
		// A continuous loop reports a duration of -1 in this stub, unlike AndEngine, which reports
		// Float.POSITIVE_INFINITY.
		return mLoopCount == LOOP_CONTINUOUS ? -1 : mModifier.getDuration() * mLoopCount;
	}

	@Override
	protected float onModifierUpdate(final float pSecondsElapsed, final T pItem) {
		float left = pSecondsElapsed;
		while (!mFinished) {
			if (mLoopCount != LOOP_CONTINUOUS && mLoop >= mLoopCount) {
				mFinished = true;
				onModifierFinished(pItem);
				break;
			}
			if (!mLoopStarted) {
				mLoopStarted = true;
				if (mLoopModifierListener != null) {
					mLoopModifierListener.onLoopStarted(this, mLoop, mLoopCount);
				}
			}
			final float used = mModifier.onUpdate(left, pItem);
			left -= used;
			if (!mModifier.isFinished()) {
				break;
			}
			mLoopStarted = false;
			if (mLoopModifierListener != null) {
				mLoopModifierListener.onLoopFinished(this, mLoop, mLoopCount);
			}
			mLoop++;
			if (mLoopCount == LOOP_CONTINUOUS || mLoop < mLoopCount) {
				mModifier.reset();
				if (left <= 0 || used <= 0) {
					break;
				}
			}
		}
		return pSecondsElapsed - left;
	}

	@Override
	public void reset() {
		mLoop = 0;
		super.reset();
		mLoopStarted = false;
		mModifier.reset();
	}

	public interface ILoopModifierListener<T> {
		void onLoopStarted(LoopModifier<T> pLoopModifier, int pLoop, int pLoopCount);
		void onLoopFinished(LoopModifier<T> pLoopModifier, int pLoop, int pLoopCount);
	}
}
