/* Stand-in for AndEngine (GLES2): where a particle system emits; inert here. */
package org.andengine.entity.particle.emitter;

public interface IParticleEmitter {
}
