/* Stand-in for AndEngine (GLES2): keeps the sounds; written for this project, no playback. */
package org.andengine.audio.sound;

import java.util.ArrayList;

public class SoundManager {
	private final ArrayList<Sound> mSounds = new ArrayList<Sound>();

	public SoundManager() {
	}

	public synchronized void add(final Sound pSound) {
		if(!this.mSounds.contains(pSound)) {
			this.mSounds.add(pSound);
		}
	}
}
