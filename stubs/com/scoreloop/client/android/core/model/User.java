/* Stand-in for the Scoreloop SDK: a player, known by a lasting identifier; written for this project, offline. */
package com.scoreloop.client.android.core.model;

import java.util.UUID;

public class User {
	static final String DEFAULT_LOGIN = "Player";

	private final String mIdentifier;
	private String mLogin;
	private String mEmailAddress;

	/** A new player with a new identifier. */
	public User() {
		this(UUID.randomUUID().toString(), DEFAULT_LOGIN, null);
	}

	User(String pIdentifier, String pLogin, String pEmailAddress) {
		this.mIdentifier = pIdentifier;
		this.mLogin = pLogin;
		this.mEmailAddress = pEmailAddress;
	}

	public String getIdentifier() {
		return this.mIdentifier;
	}

	public String getLogin() {
		return this.mLogin;
	}

	public void setLogin(String pLogin) {
		this.mLogin = pLogin;
	}

	public String getEmailAddress() {
		return this.mEmailAddress;
	}

	public void setEmailAddress(String pEmailAddress) {
		this.mEmailAddress = pEmailAddress;
	}

	@Override
	public boolean equals(Object pOther) {
		return pOther instanceof User && this.mIdentifier.equals(((User) pOther).mIdentifier);
	}
}
