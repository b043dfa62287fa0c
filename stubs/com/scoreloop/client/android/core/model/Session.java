/* Stand-in for the Scoreloop SDK: the session of this device's player; written for this project, offline. */
package com.scoreloop.client.android.core.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The local player is kept in the preferences "scoreloop_user" (identifier, login, email). Without a
 * Client (no context) the player lives in memory only.
 */
public class Session {
	private static final String PREFERENCES = "scoreloop_user";
	private static Session sCurrentSession;

	private final Context mContext;
	private final User mUser;

	Session(Context pContext) {
		this.mContext = pContext;
		if (pContext == null) {
			this.mUser = new User();
			return;
		}
		SharedPreferences lPreferences = pContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String lLogin = lPreferences.getString("login", "");
		this.mUser = new User(lPreferences.getString("id", UUID.randomUUID().toString()),
				lLogin.length() > 0 ? lLogin : User.DEFAULT_LOGIN, lPreferences.getString("email", null));
		saveUser();
	}

	static void setCurrentSession(Session pSession) {
		sCurrentSession = pSession;
	}

	public static Session getCurrentSession() {
		if (sCurrentSession == null) {
			sCurrentSession = new Session(null);
		}
		return sCurrentSession;
	}

	/** Null when no Client was built. */
	public Context getContext() {
		return this.mContext;
	}

	public User getUser() {
		return this.mUser;
	}

	/** Keeps the player's login and email (e.g. after the profile dialog changed them). */
	public void saveUser() {
		if (this.mContext != null) {
			this.mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("id", this.mUser.getIdentifier())
					.putString("login", this.mUser.getLogin()).putString("email", this.mUser.getEmailAddress()).commit();
		}
	}
}
