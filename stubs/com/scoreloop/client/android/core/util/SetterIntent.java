/* Stand-in for the Scoreloop SDK: reads typed values from server JSON; written for this project. */
package com.scoreloop.client.android.core.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SetterIntent {
	public enum KeyMode { THROWS_WHEN_NO_KEY, USE_NULL_WHEN_NO_KEY, COERCE_NULL_WHEN_NO_KEY }

	public enum ValueMode { REQUIRES_NON_NULL_VALUE, ALLOWS_NULL_VALUE, ALLOWS_AND_COERCES_NULL_VALUE }

	/** False when the key is missing or its value is null and the modes allow that; throws when they don't. */
	private boolean hasValue(JSONObject pJson, String pKey, KeyMode pKeyMode, ValueMode pValueMode) throws JSONException {
		if (!pJson.has(pKey)) {
			if (pKeyMode == KeyMode.THROWS_WHEN_NO_KEY) {
				throw new JSONException("No value for " + pKey);
			}
			return false;
		}
		if (pJson.isNull(pKey)) {
			if (pValueMode == ValueMode.REQUIRES_NON_NULL_VALUE) {
				throw new JSONException("Null value for " + pKey);
			}
			return false;
		}
		return true;
	}

	public JSONObject b(JSONObject pJson, String pKey, KeyMode pKeyMode, ValueMode pValueMode) throws JSONException {
		return hasValue(pJson, pKey, pKeyMode, pValueMode) ? pJson.getJSONObject(pKey) : null;
	}

	public String d(JSONObject pJson, String pKey, KeyMode pKeyMode, ValueMode pValueMode) throws JSONException {
		return hasValue(pJson, pKey, pKeyMode, pValueMode) ? pJson.getString(pKey) : null;
	}

	/** A missing key or null value gives 0 when its mode coerces, null otherwise. */
	public Integer a(JSONObject pJson, String pKey, KeyMode pKeyMode, ValueMode pValueMode) throws JSONException {
		if (hasValue(pJson, pKey, pKeyMode, pValueMode)) {
			return pJson.getInt(pKey);
		}
		boolean lCoerce = pJson.has(pKey) ? pValueMode == ValueMode.ALLOWS_AND_COERCES_NULL_VALUE
				: pKeyMode == KeyMode.COERCE_NULL_WHEN_NO_KEY;
		return lCoerce ? Integer.valueOf(0) : null;
	}
}
