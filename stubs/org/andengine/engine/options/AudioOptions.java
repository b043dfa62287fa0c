/* Stand-in for AndEngine (GLES2): whether the engine needs sound and music. */
package org.andengine.engine.options;

public class AudioOptions {
	/**
	 * The flag is ignored here, unlike AndEngine, whose AudioOptions stores it.
	 */
	public AudioOptions setNeedsSound(final boolean pNeedsSound) {
		return this;
	}

	public AudioOptions setNeedsMusic(final boolean pNeedsMusic) {
		return this;
	}
}
