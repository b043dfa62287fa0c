/* Stand-in for the Scoreloop SDK: base of the controllers that answer through an observer; written for this project, offline. */
package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.persistence.LocalScoreStore;

public abstract class RequestController {
	private final RequestControllerObserver mObserver;

	RequestController(RequestControllerObserver pObserver) {
		this.mObserver = pObserver;
	}

	/** The scores kept on this device. */
	LocalScoreStore scoreStore() {
		return new LocalScoreStore(Session.getCurrentSession().getContext(), "com.scoreloop.client.android.core", "scores", null);
	}

	/** Does the request now, on the local store; the observer hears of it later, on the main looper. */
	void request(Runnable pRequest) {
		RequestControllerException lFailure = null;
		try {
			pRequest.run();
		} catch (RuntimeException e) {
			lFailure = new RequestControllerException(e.getMessage());
			lFailure.initCause(e);
		}
		final RequestControllerException lException = lFailure;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (lException == null) {
					mObserver.requestControllerDidReceiveResponse(RequestController.this);
				} else {
					mObserver.requestControllerDidFail(RequestController.this, lException);
				}
			}
		});
	}
}
