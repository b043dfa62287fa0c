/* Stand-in for AndEngine (GLES2): a particle initializer; inert here. */
package org.andengine.entity.particle.initializer;

public class AccelerationParticleInitializer<T> implements IParticleInitializer<T> {
	/**
	 * The ranges are ignored; AndEngine's gives each particle a random acceleration within them.
	 */
	public AccelerationParticleInitializer(final float pMinX, final float pMaxX, final float pMinY, final float pMaxY) {
	}
}
