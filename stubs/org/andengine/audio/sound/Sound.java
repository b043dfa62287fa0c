/* Stand-in for AndEngine (GLES2): a sound effect; written for this project, keeps state, plays nothing. */
package org.andengine.audio.sound;

public class Sound {
	private boolean mPlaying;

	public void play() {
		this.mPlaying = true;
	}

	public void stop() {
		this.mPlaying = false;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public void setLooping(final boolean pLooping) {
	}
}
