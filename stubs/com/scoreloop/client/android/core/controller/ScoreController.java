/* Stand-in for the Scoreloop SDK: submits a score; written for this project, keeps each player's best on the device. */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.persistence.LocalScoreStore;

public class ScoreController extends RequestController {
	private Score mScore;

	public ScoreController(RequestControllerObserver pObserver) {
		super(pObserver);
	}

	public Score getScore() {
		return this.mScore;
	}

	/**
	 * A score without a user is the local player's. The player's stored score is replaced only by a
	 * higher result; the stored row keeps the player's current login.
	 */
	public void submitScore(final Score pScore) {
		this.mScore = pScore;
		request(new Runnable() {
			@Override
			public void run() {
				if (pScore.getUser() == null) {
					pScore.setUser(Session.getCurrentSession().getUser());
				}
				pScore.setLocalId(pScore.getUser().getIdentifier());
				LocalScoreStore lStore = scoreStore();
				Score lBest = pScore;
				for (Score lStored : lStore.getScores(null)) {
					if (lStored.getUser().equals(pScore.getUser()) && lStored.getResult() >= pScore.getResult()) {
						lBest = lStored;
					}
				}
				lBest.setUser(pScore.getUser());
				lStore.saveScore(lBest);
			}
		});
	}
}
