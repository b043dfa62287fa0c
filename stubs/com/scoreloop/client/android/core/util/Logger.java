/* Stand-in for the Scoreloop SDK: its log; written for this project. */
package com.scoreloop.client.android.core.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "Scoreloop";

	public static void debug(String pMessage) {
		Log.d(TAG, pMessage);
	}

	public static void debug(String pTag, String pMessage) {
		Log.d(TAG, pTag + ": " + pMessage);
	}

	/** Warning. */
	public static void b(String pTag, String pMessage) {
		Log.w(TAG, pTag + ": " + pMessage);
	}
}
