/* Stand-in for AndEngine (GLES2): the standard bounce ease-out curve. */
package org.andengine.util.modifier.ease;

public class EaseBounceOut implements IEaseFunction {
	private static final EaseBounceOut INSTANCE = new EaseBounceOut();

	public static EaseBounceOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float p = pSecondsElapsed / pDuration;
		if (p < 1 / 2.75f) {
			return 7.5625f * p * p;
		} else if (p < 2 / 2.75f) {
			final float q = p - 1.5f / 2.75f;
			return 7.5625f * q * q + 0.75f;
		} else if (p < 2.5f / 2.75f) {
			final float q = p - 2.25f / 2.75f;
			return 7.5625f * q * q + 0.9375f;
		}
		final float q = p - 2.625f / 2.75f;
		return 7.5625f * q * q + 0.984375f;
	}
}
