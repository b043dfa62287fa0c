/* Stand-in for the Chartboost SDK: the "more apps" page; written for this project, shows nothing offline. */
package com.chartboost.sdk;

import android.util.Log;

public class Chartboost {
	private static final Chartboost INSTANCE = new Chartboost();

	public static Chartboost sharedChartboost() {
		return INSTANCE;
	}

	public void showMoreApps() {
		Log.d("Chartboost", "no more apps offline");
	}
}
