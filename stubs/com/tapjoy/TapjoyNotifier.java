/* Stand-in for the Tapjoy SDK: the answer to a points request; written for this project. */
package com.tapjoy;

public interface TapjoyNotifier {
	void getUpdatePointsFailed(String error);
}
