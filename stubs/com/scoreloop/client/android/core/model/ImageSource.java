/* Stand-in for the Scoreloop SDK: where a user's image comes from; written for this project. */
package com.scoreloop.client.android.core.model;

public interface ImageSource {
	String getName();
}
