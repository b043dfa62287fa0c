/* Stand-in for AndEngine (GLES2): makes music tracks from asset names; written for this project, decodes nothing. */
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public class MusicFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/**
	 * Unlike AndEngine's factory, never adds the music to pMusicManager.
	 */
	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext, final String pAssetPath) throws IOException {
		return new Music(sAssetBasePath + pAssetPath);
	}
}
