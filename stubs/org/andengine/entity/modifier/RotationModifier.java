/* Stand-in for AndEngine (GLES2): eases an entity's rotation (degrees). */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class RotationModifier extends SpanEntityModifier {
	public RotationModifier(final float pDuration, final float pFrom, final float pTo) {
		this(pDuration, pFrom, pTo, null, null);
	}

	public RotationModifier(final float pDuration, final float pFrom, final float pTo, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
		super(pDuration, new float[] { pFrom }, new float[] { pTo }, pListener, pEaseFunction);
	}
	@Override
	protected void onSetValues(final IEntity pEntity, final float pPercentage, final float[] pValues) {
		pEntity.setRotation(pValues[0]);
	}
}
