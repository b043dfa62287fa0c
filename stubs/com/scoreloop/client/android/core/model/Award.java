/* Stand-in for the Scoreloop SDK: an award that achievements are kept under; written for this project. */
package com.scoreloop.client.android.core.model;

public class Award {
	private final String mIdentifier;

	public Award(String pIdentifier) {
		this.mIdentifier = pIdentifier;
	}

	public String getIdentifier() {
		return this.mIdentifier;
	}
}
