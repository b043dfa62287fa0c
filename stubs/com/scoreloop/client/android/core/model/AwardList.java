/* Stand-in for the Scoreloop SDK: the game's list of awards; written for this project. */
package com.scoreloop.client.android.core.model;

import java.util.List;

public class AwardList {
	private final List<Award> mAwards;

	public AwardList(List<Award> pAwards) {
		this.mAwards = pAwards;
	}

	public List<Award> getAwards() {
		return this.mAwards;
	}
}
