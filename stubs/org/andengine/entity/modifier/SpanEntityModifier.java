/* Stand-in for AndEngine (GLES2): base of the modifiers that ease values from start to end. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseDurationModifier;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class SpanEntityModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
	protected final float[] mFrom;
	protected final float[] mTo;
	private final IEaseFunction mEaseFunction;

	protected SpanEntityModifier(final float pDuration, final float[] pFrom, final float[] pTo, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pListener);
		mFrom = pFrom;
		mTo = pTo;
		mEaseFunction = pEaseFunction == null ? EaseLinear.getInstance() : pEaseFunction;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		final float percentage = mDuration <= 0 ? 1 : mEaseFunction.getPercentage(getSecondsElapsed(), mDuration);
		final float[] values = new float[mFrom.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = mFrom[i] + (mTo[i] - mFrom[i]) * percentage;
		}
		onSetValues(pEntity, percentage, values);
	}

	protected abstract void onSetValues(IEntity pEntity, float pPercentage, float[] pValues);
}
