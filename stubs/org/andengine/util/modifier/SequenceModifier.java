/* Stand-in for AndEngine (GLES2): runs its modifiers one after another, passing leftover time on. */
package org.andengine.util.modifier;

public class SequenceModifier<T> extends BaseModifier<T> {
	private final IModifier<T>[] mModifiers;
	private int mIndex;

	@SafeVarargs
	public SequenceModifier(final IModifierListener<T> pModifierListener, final IModifier<T>... pModifiers) {
		super(pModifierListener);
		// An empty array is accepted here and finishes on the first update, unlike AndEngine,
		// which throws IllegalArgumentException.
		mModifiers = pModifiers;
	}

	@Override
	public float getDuration() {
		float duration = 0;
		for (final IModifier<T> modifier : mModifiers) {
			duration += modifier.getDuration();
		}
		return duration;
	}

	@Override
	protected float onModifierUpdate(final float pSecondsElapsed, final T pItem) {
		float left = pSecondsElapsed;
		while (!mFinished) {
			if (mIndex >= mModifiers.length) {
				mFinished = true;
				onModifierFinished(pItem);
				break;
			}
			final IModifier<T> current = mModifiers[mIndex];
			left -= current.onUpdate(left, pItem);
			if (!current.isFinished()) {
				break;
			}
			mIndex++;
			if (left <= 0 && mIndex < mModifiers.length) {
				break;
			}
		}
		return pSecondsElapsed - left;
	}

	@Override
	public void reset() {
		mIndex = 0;
		super.reset();
		for (final IModifier<T> modifier : mModifiers) {
			modifier.reset();
		}
	}
}
