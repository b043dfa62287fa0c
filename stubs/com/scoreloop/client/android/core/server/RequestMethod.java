/* Stand-in for the Scoreloop SDK: the HTTP method of a server request; written for this project. */
package com.scoreloop.client.android.core.server;

public enum RequestMethod {
	GET
}
