/* Stand-in for AndEngine (GLES2): whether the engine needs sound and music. */
package org.andengine.engine.options;

public class AudioOptions {
	private boolean mNeedsSound, mNeedsMusic;

	public boolean needsSound() { return mNeedsSound; }
	public boolean needsMusic() { return mNeedsMusic; }

	public AudioOptions setNeedsSound(final boolean pNeedsSound) {
		mNeedsSound = pNeedsSound;
		return this;
	}

	public AudioOptions setNeedsMusic(final boolean pNeedsMusic) {
		mNeedsMusic = pNeedsMusic;
		return this;
	}
}
