/* Stand-in for AndEngine (GLES2): the standard quintic ease-in curve. */
package org.andengine.util.modifier.ease;

public class EaseStrongIn implements IEaseFunction {
	private static final EaseStrongIn INSTANCE = new EaseStrongIn();

	public static EaseStrongIn getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float p = pSecondsElapsed / pDuration;
		return p * p * p * p * p;
	}
}
