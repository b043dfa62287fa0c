/* Stand-in for AndEngine (GLES2): turns an entity by an angle (degrees) from its rotation at start. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationByModifier extends SpanEntityModifier {
	private final float mAngle;

	public RotationByModifier(final float pDuration, final float pAngle) {
		super(pDuration, new float[1], new float[1], null, null);
		mAngle = pAngle;
	}

	@Override
	protected void onManagedInitialize(final IEntity pEntity) {
		// Sets absolute angles from the start rotation; AndEngine adds per-tick increments
		// instead.
		mFrom[0] = pEntity.getRotation();
		mTo[0] = mFrom[0] + mAngle;
	}

	@Override
	protected void onSetValues(final IEntity pEntity, final float pPercentage, final float[] pValues) {
		pEntity.setRotation(pValues[0]);
	}
}
