/* Stand-in for AndEngine (GLES2): moves an entity along a quadratic Bezier curve (start, control, end). */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Has no ease-function or listener constructors, so the curve parameter always moves linearly;
 * AndEngine's class also has constructors that take them.
 */
public class QuadraticBezierCurveMoveModifier extends SpanEntityModifier {
	private final float mX1, mY1, mX2, mY2, mX3, mY3;

	public QuadraticBezierCurveMoveModifier(final float pDuration, final float pX1, final float pY1, final float pX2, final float pY2, final float pX3, final float pY3) {
		super(pDuration, new float[] { 0 }, new float[] { 1 }, null, null);
		mX1 = pX1;
		mY1 = pY1;
		mX2 = pX2;
		mY2 = pY2;
		mX3 = pX3;
		mY3 = pY3;
	}

	@Override
	protected void onSetValues(final IEntity pEntity, final float pPercentage, final float[] pValues) {
		final float t = pValues[0], u = 1 - t;
		pEntity.setPosition(u * u * mX1 + 2 * u * t * mX2 + t * t * mX3, u * u * mY1 + 2 * u * t * mY2 + t * t * mY3);
	}
}
