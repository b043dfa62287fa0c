/* Stand-in for AndEngine (GLES2): sets up new particles; inert here. */
package org.andengine.entity.particle.initializer;

public interface IParticleInitializer<T> {
}
