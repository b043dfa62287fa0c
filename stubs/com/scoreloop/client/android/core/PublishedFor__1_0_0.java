/* Stand-in for the Scoreloop SDK: marker of the API version a member was published in; written for this project. */
package com.scoreloop.client.android.core;

public @interface PublishedFor__1_0_0 {
}
