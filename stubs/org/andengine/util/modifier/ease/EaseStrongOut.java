/* Stand-in for AndEngine (GLES2): the standard quintic ease-out curve. */
package org.andengine.util.modifier.ease;

public class EaseStrongOut implements IEaseFunction {
	private static final EaseStrongOut INSTANCE = new EaseStrongOut();

	public static EaseStrongOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float p = pSecondsElapsed / pDuration;
		final float q = p - 1;
		return 1 + q * q * q * q * q;
	}
}
