/* Stand-in for AndEngine (GLES2): the standard back ease-out curve. */
package org.andengine.util.modifier.ease;

public class EaseBackOut implements IEaseFunction {
	private static final EaseBackOut INSTANCE = new EaseBackOut();

	public static EaseBackOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float p = pSecondsElapsed / pDuration;
		final float q = p - 1;
		return 1 + q * q * (2.70158f * q + 1.70158f);
	}
}
