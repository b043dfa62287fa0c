/* Stand-in for AndEngine (GLES2): a particle initializer; inert here. */
package org.andengine.entity.particle.initializer;

public class VelocityParticleInitializer<T> implements IParticleInitializer<T> {
	/**
	 * The ranges are ignored; AndEngine's gives each particle a random velocity within them.
	 */
	public VelocityParticleInitializer(final float pMinX, final float pMaxX, final float pMinY, final float pMaxY) {
	}
}
