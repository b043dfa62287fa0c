/* Stand-in for AndEngine (GLES2): makes sounds from asset names; written for this project, decodes nothing. */
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		final Sound sound = new Sound(sAssetBasePath + pAssetPath);
		pSoundManager.add(sound);
		return sound;
	}
}
