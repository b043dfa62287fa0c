/* Stand-in for the Scoreloop SDK: a player's score; written for this project, kept on the device. */
package com.scoreloop.client.android.core.model;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Score {
	private final Double mResult;
	/** When the result was reached: of two equal results the earlier ranks first. */
	private final Date mDate;
	private User mUser;
	private Integer mRank;
	private String mLocalId;

	/** The context (extra values sent with a score) is not used offline. */
	public Score(Double pResult, Map<String, Object> pContext) {
		this.mResult = pResult;
		this.mDate = new Date();
	}

	/** Reads what toJson writes. */
	public Score(JSONObject pJson) throws JSONException {
		this.mResult = pJson.getDouble("result");
		this.mDate = new Date(pJson.getLong("date"));
		this.mUser = new User(pJson.getString("user_id"), pJson.getString("user_login"), null);
	}

	public Double getResult() {
		return this.mResult;
	}

	/** The game records no minor result, level or mode. */
	public Double getMinorResult() {
		return null;
	}

	public Integer getLevel() {
		return null;
	}

	public Integer getMode() {
		return null;
	}

	public Date getDate() {
		return this.mDate;
	}

	/** Set when the score comes in a leaderboard range; 1 is the highest. */
	public Integer getRank() {
		return this.mRank;
	}

	public void setRank(Integer pRank) {
		this.mRank = pRank;
	}

	public User getUser() {
		return this.mUser;
	}

	/** A null user (a store read without an owner) keeps the player read with the score. */
	public void setUser(User pUser) {
		if (pUser != null) {
			this.mUser = pUser;
		}
	}

	/** Offline a score is known by its stored row, one per player. */
	public String getIdentifier() {
		return this.mLocalId;
	}

	public String getLocalId() {
		return this.mLocalId;
	}

	public void setLocalId(String pLocalId) {
		this.mLocalId = pLocalId;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject lJson = new JSONObject();
		lJson.put("result", this.mResult.doubleValue());
		lJson.put("date", this.mDate.getTime());
		lJson.put("user_id", this.mUser.getIdentifier());
		lJson.put("user_login", this.mUser.getLogin());
		return lJson;
	}
}
