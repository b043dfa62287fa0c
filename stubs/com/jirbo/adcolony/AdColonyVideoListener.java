/* Stand-in for the AdColony SDK: told when a video starts and ends; written for this project. */
package com.jirbo.adcolony;

public interface AdColonyVideoListener {
	void onAdColonyVideoStarted();

	void onAdColonyVideoFinished();
}
