/* Stand-in for AndEngine (GLES2): runs its modifiers together; ends with the longest. */
package org.andengine.util.modifier;

public class ParallelModifier<T> extends BaseModifier<T> {
	private final IModifier<T>[] mModifiers;

	@SafeVarargs
	public ParallelModifier(final IModifierListener<T> pModifierListener, final IModifier<T>... pModifiers) {
		super(pModifierListener);
		// An empty array is accepted here, unlike AndEngine, which throws
		// IllegalArgumentException.
		mModifiers = pModifiers;
	}

	@Override
	public float getDuration() {
		float duration = 0;
		for (final IModifier<T> modifier : mModifiers) {
			duration = Math.max(duration, modifier.getDuration());
		}
		return duration;
	}

	@Override
	protected float onModifierUpdate(final float pSecondsElapsed, final T pItem) {
		float used = 0;
		boolean allFinished = true;
		for (final IModifier<T> modifier : mModifiers) {
			if (!modifier.isFinished()) {
				used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pItem));
			}
			allFinished &= modifier.isFinished();
		}
		if (allFinished) {
			mFinished = true;
			onModifierFinished(pItem);
		}
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		for (final IModifier<T> modifier : mModifiers) {
			modifier.reset();
		}
	}
}
