/* Stand-in for the Scoreloop SDK: the client the application builds; written for this project, starts a local session. */
package com.scoreloop.client.android.core.model;

import android.content.Context;

public class Client {
	/** The game id, secret and observer are for the online service, unused offline. */
	public Client(Context pContext, String pGameId, String pGameSecret, Object pObserver) {
		Session.setCurrentSession(new Session(pContext));
	}
}
