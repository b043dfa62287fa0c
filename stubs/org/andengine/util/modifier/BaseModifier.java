/* Stand-in for AndEngine (GLES2): listener, started and finished-state base of the modifiers. */
package org.andengine.util.modifier;

public abstract class BaseModifier<T> implements IModifier<T> {
	protected boolean mFinished;
	private boolean mStarted;
	private final IModifierListener<T> mModifierListener;

	public BaseModifier(final IModifierListener<T> pModifierListener) {
		mModifierListener = pModifierListener;
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	/**
	 * Starts the modifier on its first update, then hands the time on; a finished one uses none.
	 */
	@Override
	public final float onUpdate(final float pSecondsElapsed, final T pItem) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			mStarted = true;
			onManagedInitialize(pItem);
			onModifierStarted(pItem);
		}
		return onModifierUpdate(pSecondsElapsed, pItem);
	}

	protected void onManagedInitialize(final T pItem) {
	}

	/**
	 * Returns the seconds used of those given.
	 */
	protected abstract float onModifierUpdate(float pSecondsElapsed, T pItem);

	@Override
	public void reset() {
		mStarted = false;
		mFinished = false;
	}

	protected void onModifierStarted(final T pItem) {
		if (mModifierListener != null) {
			mModifierListener.onModifierStarted(this, pItem);
		}
	}

	protected void onModifierFinished(final T pItem) {
		if (mModifierListener != null) {
			mModifierListener.onModifierFinished(this, pItem);
		}
	}
}
