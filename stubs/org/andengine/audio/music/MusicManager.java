/* Stand-in for AndEngine (GLES2): where the musics belong; written for this project, no playback. */
package org.andengine.audio.music;

public class MusicManager {
	/**
	 * Keeps nothing, unlike AndEngine's manager, which keeps each added music.
	 */
	public void add(final Music pMusic) {
	}
}
