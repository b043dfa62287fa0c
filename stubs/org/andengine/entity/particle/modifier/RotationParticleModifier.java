/* Stand-in for AndEngine (GLES2): a particle modifier; inert here. */
package org.andengine.entity.particle.modifier;

public class RotationParticleModifier<T> implements IParticleModifier<T> {
	/**
	 * Ignored here; AndEngine's turns particles from pFromValue to pToValue over the time span.
	 */
	public RotationParticleModifier(final float pFromTime, final float pToTime, final float pFromValue, final float pToValue) {
	}
}
