/* Stand-in for the Scoreloop SDK: loads leaderboard pages; written for this project, from the scores on the device. */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** One board: each player's best, highest result first (rank 1), equal results by the earlier. */
public class ScoresController extends RequestController {
	private int mRangeLength = 25;
	private int mStart = 1;
	private int mTotal;
	private List<Score> mScores = new ArrayList<Score>();

	public ScoresController(RequestControllerObserver pObserver) {
		super(pObserver);
	}

	public void setRangeLength(int pRangeLength) {
		this.mRangeLength = pRangeLength;
	}

	public List<Score> getScores() {
		return this.mScores;
	}

	public boolean hasPreviousRange() {
		return this.mStart > 1;
	}

	public boolean hasNextRange() {
		return this.mStart + this.mRangeLength - 1 < this.mTotal;
	}

	public void loadRangeAtRank(final int pRank) {
		request(new Runnable() {
			@Override
			public void run() {
				loadRange(ranked(), pRank);
			}
		});
	}

	/** The page with the player near its middle; the first page if the player has no score. */
	public void loadRangeForUser(final User pUser) {
		request(new Runnable() {
			@Override
			public void run() {
				List<Score> lRanked = ranked();
				int lStart = 1;
				for (int i = 0; i < lRanked.size(); i++) {
					if (lRanked.get(i).getUser().equals(pUser)) {
						lStart = Math.max(1, i + 1 - mRangeLength / 2);
					}
				}
				loadRange(lRanked, lStart);
			}
		});
	}

	private void loadRange(List<Score> pRanked, int pStart) {
		this.mStart = pStart;
		this.mTotal = pRanked.size();
		this.mScores = new ArrayList<Score>(pRanked.subList(Math.min(pStart - 1, this.mTotal), Math.min(pStart - 1 + this.mRangeLength, this.mTotal)));
	}

	/** Every stored score with its rank; the local player's shows the current login. */
	private List<Score> ranked() {
		List<Score> lScores = scoreStore().getScores(null);
		Collections.sort(lScores, new Comparator<Score>() {
			@Override
			public int compare(Score pFirst, Score pSecond) {
				int lByResult = pSecond.getResult().compareTo(pFirst.getResult());
				return lByResult != 0 ? lByResult : pFirst.getDate().compareTo(pSecond.getDate());
			}
		});
		User lPlayer = Session.getCurrentSession().getUser();
		for (int i = 0; i < lScores.size(); i++) {
			lScores.get(i).setRank(i + 1);
			if (lScores.get(i).getUser().equals(lPlayer)) {
				lScores.get(i).setUser(lPlayer);
			}
		}
		return lScores;
	}
}
