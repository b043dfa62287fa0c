/*
 * Turns a failed server response into an exception that carries a numeric error code, a message,
 * bit-flag details and an optional info map. fromResponse checks the status, then reads the body's
 * "error" object and copies its message, code and details into a new exception through the
 * setters. For the social-provider-disconnected code it also turns detail bits into a list of
 * provider identifiers stored in the info map. Callers read the result through the getters and
 * hasDetail.
 */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.PublishedFor__2_1_0;
import com.scoreloop.client.android.core.server.Response;
import com.scoreloop.client.android.core.util.SetterIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances of {@link RequestControllerException} describe errors occurring
 * during execution of a request.
 * 
 * @see RequestController
 * @see RequestControllerObserver
 */
public class RequestControllerException extends Exception {

	private static final long	serialVersionUID						= 1L;

	/**
	 * Use this for {@link RequestControllerException}s without any detail.
	 */
	@PublishedFor__2_1_0
	public static final int		CODE_UNDEFINED							= 0;

	/*
	 * The following codes are reported with details, and detail values are
	 * hence ORed together.
	 */
	@PublishedFor__2_1_0
	public static final int		DETAIL_USER_UPDATE_REQUEST_INVALID_USERNAME		= 0x0001;
	@PublishedFor__2_1_0
	public static final int		DETAIL_USER_UPDATE_REQUEST_USERNAME_TOO_SHORT	= 0x0002;
	@PublishedFor__2_1_0
	public static final int		DETAIL_USER_UPDATE_REQUEST_USERNAME_TAKEN		= 0x0004;
	/**
	 * Each detail is a distinct single bit, so they combine without clashing. For example,
	 * username too short plus email taken gives 0x0012, and hasDetail tests each flag on its own.
	 */
	@PublishedFor__2_1_0
	public static final int		DETAIL_USER_UPDATE_REQUEST_EMAIL_TAKEN			= 0x0010;
	@PublishedFor__2_1_0
	public static final int		DETAIL_USER_UPDATE_REQUEST_INVALID_EMAIL		= 0x0008;
	@PublishedFor__2_1_0
	public static final int		DETAIL_USER_UPDATE_REQUEST_IMAGE_TOO_LARGE		= 0x0020;
	@PublishedFor__2_1_0
	public static final int		DETAIL_USER_UPDATE_REQUEST_UNSUPPORTED_MIME_TYPE= 0x0040;

	/**
	 * These are plain error codes compared with errorCode, not detail bits.
	 */
	@PublishedFor__2_1_0
	public static final int 	CODE_BUDDY_ADD_REQUEST_ALREADY_ADDED			= 40;
	@PublishedFor__2_1_0
	public static final int 	CODE_BUDDY_REMOVE_REQUEST_ALREADY_REMOVED		= 41;
	
	@PublishedFor__2_1_0
	public static final int 	CODE_SOCIAL_PROVIDER_DISCONNECTED				= 110;
	@PublishedFor__2_1_0
	public static final String	INFO_KEY_DISCONNECTED_PROVIDER_IDENTIFIERS		= "disconnectedProviderIdentifiers";

	/**
	 * The provider bits reuse the user-update detail values, so a details value only has meaning
	 * alongside its error code. With code 110, bit 0x0001 means Facebook rather than invalid
	 * username.
	 */
	private static final Integer FACEBOOK_PROVIDER_DETAIL							= DETAIL_USER_UPDATE_REQUEST_INVALID_USERNAME;
	private static final Integer MYSPACE_PROVIDER_DETAIL							= DETAIL_USER_UPDATE_REQUEST_USERNAME_TAKEN;
	private static final Integer TWITTER_PROVIDER_DETAIL							= DETAIL_USER_UPDATE_REQUEST_USERNAME_TOO_SHORT;

	/**
	 * Stays 0, which is CODE_UNDEFINED, until setErrorCode is called.
	 */
	private int errorCode;
	private int details; // bit flags describing the error in more detail
	/**
	 * Kept apart from the Throwable message, which is always "Request failed".
	 */
	private String errorMessage;
	/**
	 * Null unless set; fromResponse fills it only for CODE_SOCIAL_PROVIDER_DISCONNECTED.
	 */
	private Map<String,Object> userInfo;

	public RequestControllerException() {
		super("Request failed");
		this.details = 0;
	}

	public RequestControllerException(String errorMessage) {
		this();
		this.errorMessage = errorMessage;
	}

	/**
	 * Builds an exception from a response whose status is neither 200 nor 201;
	 * returns null otherwise.
	 */
	public static RequestControllerException fromResponse(Response response) {
		RequestControllerException exception = null;
		int status = response.getStatusCode();
		if (status != 200 && status != 201) {
			exception = new RequestControllerException("RequestError");
			SetterIntent intent = new SetterIntent();
			try {
				JSONObject jsonError = intent.b((JSONObject) response.getBody(), "error", SetterIntent.KeyMode.THROWS_WHEN_NO_KEY, SetterIntent.ValueMode.REQUIRES_NON_NULL_VALUE);
				String message = intent.d(jsonError, "message", SetterIntent.KeyMode.USE_NULL_WHEN_NO_KEY, SetterIntent.ValueMode.ALLOWS_NULL_VALUE);
				exception.setErrorMessage(message);
				Integer errorCode = intent.a(jsonError, "code", SetterIntent.KeyMode.USE_NULL_WHEN_NO_KEY, SetterIntent.ValueMode.ALLOWS_NULL_VALUE);
				// Without a code the exception keeps CODE_UNDEFINED.
				if (errorCode != null) {
					exception.setErrorCode(errorCode);
				}
				// Replaces the whole bit set rather than ORing into it, so any bits added earlier
				// are dropped.
				exception.setDetails(intent.a(jsonError, "details", SetterIntent.KeyMode.COERCE_NULL_WHEN_NO_KEY, SetterIntent.ValueMode.ALLOWS_AND_COERCES_NULL_VALUE));
				if (errorCode != null) {
					// Only code 110 gets extra handling; any other code leaves userInfo null.
					switch (errorCode) {
						case RequestControllerException.CODE_SOCIAL_PROVIDER_DISCONNECTED:
							// Identifiers are added in the order Facebook, Twitter, MySpace. For
							// example, details 0x0005 yields the Facebook and MySpace entries.
							List<String> disconnectedProviderIdentifiers = new ArrayList<String>();
							if (exception.hasDetail(FACEBOOK_PROVIDER_DETAIL)) {
								disconnectedProviderIdentifiers.add("com.facebook.v1");
							}
							if (exception.hasDetail(TWITTER_PROVIDER_DETAIL)) {
								disconnectedProviderIdentifiers.add("com.twitter.v1");
							}
							if (exception.hasDetail(MYSPACE_PROVIDER_DETAIL)) {
								disconnectedProviderIdentifiers.add("com.myspace.v1");
							}
							Map<String, Object> userInfo = new HashMap<String, Object>();
							userInfo.put(INFO_KEY_DISCONNECTED_PROVIDER_IDENTIFIERS, disconnectedProviderIdentifiers);
							exception.setUserInfo(userInfo);
					}
				}
				return exception;
			} catch (JSONException e) {
				// A JSONException partway through still returns the exception, keeping whatever
				// fields were set before the failure.
				return exception;
			}
		}
		// Statuses 200 and 201 give null, so callers must check for null before throwing or
		// reporting.
		return null;
	}

	@PublishedFor__2_1_0
	public int getErrorCode() {
		return errorCode;
	}

	@PublishedFor__2_1_0
	public String getErrorMessage() {
		return errorMessage;
	}

	@PublishedFor__2_1_0
	public Map<String,Object> getUserInfo() {
		return userInfo;
	}

	@PublishedFor__2_1_0
	public boolean hasDetail(int detail) {
		// A mask with several bits matches if any one of them is set. With details 0x0006,
		// hasDetail(0x0004) is true and hasDetail(0x0001) is false.
		return (details & detail) != 0;
	}

	public void addDetail(int detail){
		// ORs the bit in, so flags already present are kept.
		this.details |= detail;
	}

	public void setErrorMessage(String message){
		this.errorMessage = message;
	}

	public void setUserInfo(Map<String,Object> userInfo) {
		this.userInfo = userInfo;
	}

	public boolean hasProviderDetail() {
		// The non-short-circuit | evaluates all three checks. The result does not depend on the
		// error code, so any of these three bits counts.
		return hasDetail(FACEBOOK_PROVIDER_DETAIL) | hasDetail(MYSPACE_PROVIDER_DETAIL) | hasDetail(TWITTER_PROVIDER_DETAIL);
	}

	public void setDetails(int details) {
		this.details = details;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}


}
