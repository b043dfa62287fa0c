/* Stand-in for AndEngine (GLES2): keeps the musics; written for this project, no playback. */
package org.andengine.audio.music;

import java.util.ArrayList;

public class MusicManager {
	private final ArrayList<Music> mMusics = new ArrayList<Music>();

	public MusicManager() {
	}

	public synchronized void add(final Music pMusic) {
		if(!this.mMusics.contains(pMusic)) {
			this.mMusics.add(pMusic);
		}
	}
}
