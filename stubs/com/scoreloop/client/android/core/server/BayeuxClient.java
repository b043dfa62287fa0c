/* Stand-in for the Scoreloop SDK: the server connection type, never built offline; written for this project. */
package com.scoreloop.client.android.core.server;

public class BayeuxClient {
}
