/* Stand-in for AndEngine (GLES2): the standard elastic ease-in curve. */
package org.andengine.util.modifier.ease;

public class EaseElasticIn implements IEaseFunction {
	private static final EaseElasticIn INSTANCE = new EaseElasticIn();

	public static EaseElasticIn getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float p = pSecondsElapsed / pDuration;
		if (p <= 0 || p >= 1) {
			return p <= 0 ? 0 : 1;
		}
		final float q = p - 1;
		return -(float) (Math.pow(2, 10 * q) * Math.sin((q - 0.075f) * 2 * Math.PI / 0.3f));
	}
}
