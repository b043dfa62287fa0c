/* Stand-in for AndEngine (GLES2): emits from one point; inert here. */
package org.andengine.entity.particle.emitter;

/**
 * Ignores its centre everywhere, while AndEngine's emits from it.
 */
public class PointParticleEmitter implements IParticleEmitter {
	public PointParticleEmitter(final float pCenterX, final float pCenterY) {
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
	}
}
