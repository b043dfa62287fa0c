/* Stand-in for the Flurry analytics SDK: written for this project, logs events, sends nothing. */
package com.flurry.android;

import android.util.Log;

public class FlurryAgent {
	public static void logEvent(String pEvent) {
		Log.d("Flurry", pEvent);
	}
}
