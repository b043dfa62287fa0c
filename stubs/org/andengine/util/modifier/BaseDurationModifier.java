/* Stand-in for AndEngine (GLES2): a modifier that runs for a fixed duration. */
package org.andengine.util.modifier;

public abstract class BaseDurationModifier<T> extends BaseModifier<T> {
	protected final float mDuration;
	private float mSecondsElapsed;

	public BaseDurationModifier(final float pDuration, final IModifierListener<T> pModifierListener) {
		super(pModifierListener);
		mDuration = pDuration;
	}

	@Override
	public float getDuration() {
		return mDuration;
	}

	public float getSecondsElapsed() {
		return mSecondsElapsed;
	}

	@Override
	protected float onModifierUpdate(final float pSecondsElapsed, final T pItem) {
		final float left = Math.max(0, mDuration - mSecondsElapsed);
		final float used = Math.min(left, pSecondsElapsed);
		mSecondsElapsed = pSecondsElapsed >= left ? Math.max(mDuration, 0) : mSecondsElapsed + used;
		onManagedUpdate(used, pItem);
		// A negative duration finishes on the first update here, while in AndEngine a duration of
		// -1 never finishes.
		if (mSecondsElapsed >= mDuration) {
			mFinished = true;
			onModifierFinished(pItem);
		}
		return used;
	}

	protected abstract void onManagedUpdate(float pSecondsElapsed, T pItem);

	@Override
	public void reset() {
		mSecondsElapsed = 0;
		super.reset();
	}
}
