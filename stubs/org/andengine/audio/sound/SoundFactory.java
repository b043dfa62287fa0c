/* Stand-in for AndEngine (GLES2): makes sounds from asset names; written for this project, decodes nothing. */
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {
	/**
	 * Ignored here, unlike AndEngine's SoundFactory, which puts this path before later asset
	 * paths.
	 */
	public static void setAssetBasePath(final String pAssetBasePath) {
	}

	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		return new Sound();
	}
}
