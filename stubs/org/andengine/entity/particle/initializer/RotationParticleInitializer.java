/* Stand-in for AndEngine (GLES2): a particle initializer; inert here. */
package org.andengine.entity.particle.initializer;

public class RotationParticleInitializer<T> implements IParticleInitializer<T> {
	/**
	 * The range is ignored; AndEngine's gives each particle a random rotation within it.
	 */
	public RotationParticleInitializer(final float pMinRotation, final float pMaxRotation) {
	}
}
