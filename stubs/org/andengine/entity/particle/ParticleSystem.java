/* Stand-in for AndEngine (GLES2): a particle system that exists, is placed, reset and hidden, and emits nothing. */
package org.andengine.entity.particle;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.particle.emitter.IParticleEmitter;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.modifier.IParticleModifier;

/**
 * Emits nothing and drops initializers and modifiers; AndEngine's ParticleSystem spawns and
 * updates particles.
 */
public class ParticleSystem<T extends IEntity> extends Entity {
	private final IParticleEmitter mParticleEmitter;

	public ParticleSystem(final IParticleEmitter pParticleEmitter) {
		mParticleEmitter = pParticleEmitter;
	}

	public IParticleEmitter getParticleEmitter() {
		return mParticleEmitter;
	}

	public void addParticleInitializer(final IParticleInitializer<T> pParticleInitializer) {
	}

	public void addParticleModifier(final IParticleModifier<T> pParticleModifier) {
	}
}
