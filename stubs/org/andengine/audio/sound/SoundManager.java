/* Stand-in for AndEngine (GLES2): where the sounds belong; written for this project, no playback. */
package org.andengine.audio.sound;

public class SoundManager {
	public void add(final Sound pSound) {
	}
}
