/* Stand-in for Google Play in-app billing: written for this project, offline every purchase answers unpaid. */
package com.android.vending.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingService {
	public interface PurchaseListener {
		void onPurchaseStateChange(String productId, boolean paid);
	}

	private static boolean sAnswerPaid;
	private PurchaseListener mPurchaseListener;

	public BillingService(Context context) {
	}

	public void setPurchaseListener(PurchaseListener listener) {
		this.mPurchaseListener = listener;
	}

	/** Only a test's own call makes purchases answer paid; unpaid by default. */
	public static void setAnswerPaid(boolean paid) {
		sAnswerPaid = paid;
	}

	/** The listener hears the answer later, on the main looper. */
	public boolean requestPurchase(final String productId, String developerPayload) {
		final boolean lPaid = sAnswerPaid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mPurchaseListener.onPurchaseStateChange(productId, lPaid);
			}
		});
		return true;
	}
}
