/* Stand-in for the Scoreloop SDK: a player's achievement of an award, as its stores keep it; written for this project. */
package com.scoreloop.client.android.core.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Achievement {
	private final Award mAward;
	private final String mIdentifier;
	private final String mLocalId;
	private final Date mDate;
	private final boolean mNeedsSubmit;

	/** Reads what toJson(true) writes. */
	public Achievement(Award pAward, JSONObject pJson, AchievementsStore pStore) throws JSONException {
		this.mAward = pAward;
		this.mIdentifier = pJson.isNull("id") ? null : pJson.getString("id");
		this.mLocalId = pJson.isNull("local_id") ? null : pJson.getString("local_id");
		this.mDate = pJson.isNull("date") ? null : new Date(pJson.getLong("date"));
		this.mNeedsSubmit = pJson.optBoolean("needs_submit");
	}

	public Award getAward() {
		return this.mAward;
	}

	public String getIdentifier() {
		return this.mIdentifier;
	}

	public String getLocalId() {
		return this.mLocalId;
	}

	public Date getDate() {
		return this.mDate;
	}

	public boolean needsSubmit() {
		return this.mNeedsSubmit;
	}

	/** With pLocal, the fields kept only on the device (local id, needs submit) are written too. */
	public JSONObject toJson(boolean pLocal) throws JSONException {
		JSONObject lJson = new JSONObject();
		lJson.put("id", this.mIdentifier);
		lJson.put("award_id", this.mAward.getIdentifier());
		if (this.mDate != null) {
			lJson.put("date", this.mDate.getTime());
		}
		if (pLocal) {
			lJson.put("local_id", this.mLocalId);
			lJson.put("needs_submit", this.mNeedsSubmit);
		}
		return lJson;
	}
}
