/* Stand-in for the Scoreloop SDK: where achievements are kept on the device; written for this project. */
package com.scoreloop.client.android.core.model;

import java.util.List;

public interface AchievementsStore {
	List<Achievement> getAchievements(Award award);

	void saveAchievement(Achievement achievement);

	boolean didQueryServer();

	void markServerQueried();
}
