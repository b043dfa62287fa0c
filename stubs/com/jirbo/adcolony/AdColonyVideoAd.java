/* Stand-in for the AdColony SDK: a video ad; written for this project, offline there is no video. */
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

public class AdColonyVideoAd {
	private static boolean sVideoAvailable;

	public AdColonyVideoAd(String pZoneId) {
	}

	/** Only a test's own call makes a video available; none by default. */
	public static void setVideoAvailable(boolean pAvailable) {
		sVideoAvailable = pAvailable;
	}

	/** No video: the listener hears nothing. With a video: started, then finished, on the main looper. */
	public void show(final AdColonyVideoListener pListener) {
		if (!sVideoAvailable) {
			return;
		}
		Handler lHandler = new Handler(Looper.getMainLooper());
		lHandler.post(new Runnable() {
			@Override
			public void run() {
				pListener.onAdColonyVideoStarted();
			}
		});
		lHandler.post(new Runnable() {
			@Override
			public void run() {
				pListener.onAdColonyVideoFinished();
			}
		});
	}
}
