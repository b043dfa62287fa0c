/* Stand-in for the Tapjoy SDK: the offer wall; written for this project, offline: no offers, no points. */
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TapjoyConnect {
	private static final TapjoyConnect INSTANCE = new TapjoyConnect();

	public static TapjoyConnect getTapjoyConnectInstance() {
		return INSTANCE;
	}

	public void showOffers() {
		Log.d("Tapjoy", "no offers offline");
	}

	/** Offline the points cannot be had: the notifier hears of a failure, on the main looper. */
	public void getTapPoints(final TapjoyNotifier pNotifier) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				pNotifier.getUpdatePointsFailed("offline");
			}
		});
	}
}
