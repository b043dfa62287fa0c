package com.taltarix.treeofmana.modele.achievement;

public class Achievement {
	private AchievementType achievementType;

	private boolean achieved;
	private int bestScore;

	private int savedScore;

	public Achievement(AchievementType achievementType) {
		this.achievementType = achievementType;
	}

	public AchievementType getType() {
		return achievementType;
	}

	public void setType(AchievementType achievementType) {
		this.achievementType = achievementType;
	}

	public boolean isAchieved() {
		return achieved;
	}

	public int getBestScore() {
		return bestScore;
	}

	/**
	 * achieved is latched. Once a best score reaches the threshold it stays true, even if a lower
	 * best score is set later.
	 */
	public void setBestScore(int bestScore) {
		this.bestScore = bestScore;
		if (bestScore >= achievementType.getThresholdValue())
			achieved = true;
	}

	public int getSavedScore() {
		return savedScore;
	}

	/**
	 * Sets savedScore, bestScore and achieved values
	 * 
	 * @param savedScore
	 *            value of saved score
	 */
	public void setSavedScore(int savedScore) {
		this.savedScore = savedScore;

		// Achievement may be already achieved
		setBestScore(savedScore);
	}

	/**
	 * Sets savedScore, bestScore and achieved values
	 * 
	 * @param pSavedScore
	 *            if achievement was done
	 */
	public void setSavedScore(boolean pSavedScore) {
		if (pSavedScore) {
			this.savedScore = getType().getThresholdValue();
		} else {
			this.savedScore = 0;
		}

		// Achievement may be already achieved
		setBestScore(savedScore);
	}

	public boolean isHidden() {
		return achievementType.isHidden();
	}
}
