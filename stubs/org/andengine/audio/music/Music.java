/* Stand-in for AndEngine (GLES2): a music track; written for this project, keeps state, plays nothing. */
package org.andengine.audio.music;

public class Music {
	private final String mAssetPath;
	private boolean mPlaying;

	public Music(final String pAssetPath) {
		this.mAssetPath = pAssetPath;
	}

	public String getAssetPath() {
		return this.mAssetPath;
	}

	public void play() {
		this.mPlaying = true;
	}

	public void pause() {
		this.mPlaying = false;
	}

	public void stop() {
		this.mPlaying = false;
	}

	/**
	 * Ignored here, unlike AndEngine's Music, which seeks its MediaPlayer.
	 */
	public void seekTo(final int pMilliseconds) {
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public void setLooping(final boolean pLooping) {
	}
}
