/*
 * Keeps one Achievement per AchievementType in an EnumMap, rebuilds them from counters held by
 * LocalUserData and the Player singleton, and decides when a reported score unlocks one.
 * getInstance builds the map on first use, and reload rebuilds it from the current counters.
 * isAchieved passes a score through achieve. When a rune unlocks, achieve flags the Player and
 * logs an event through FlurryAgent, and when the best score improves it saves it through
 * LocalUserData. Several types read the same counter, so one value can unlock several achievements
 * that have different thresholds.
 */
package com.taltarix.treeofmana.modele.achievement;

import com.flurry.android.FlurryAgent;
import com.taltarix.treeofmana.modele.LocalUserData;
import com.taltarix.treeofmana.modele.Player;

import java.util.EnumMap;
import java.util.Map;

/**
 * Achievement business logic
 * 
 */
public class AchievementManager {
	private static AchievementManager instance;

	/**
	 * Filled with an entry for every AchievementType by loadAchievements, so a lookup by type
	 * finds an entry.
	 */
	private Map<AchievementType, Achievement> achievements;
	/**
	 * Set by loadAchievements and used by achieve to save scores, so achieve depends on a load
	 * having run.
	 */
	private LocalUserData localUserData;

	private AchievementManager() {
	}

	public static AchievementManager getInstance() {
		if (instance == null) {
			instance = new AchievementManager();
			// Loading runs before the instance is returned, so the map and localUserData are set
			// by the time any caller uses it.
			instance.loadAchievements();
		}

		return instance;
	}

	/**
	 * Replaces the map with new Achievement objects. References taken earlier from getAchievement
	 * or getAchievements keep their old state.
	 */
	public static void reload() {
		getInstance().loadAchievements();
	}

	private void loadAchievements() {
		achievements = new EnumMap<AchievementType, Achievement>(
				AchievementType.class);

		for (AchievementType achievementType : AchievementType.values()) {
			achievements.put(achievementType, new Achievement(achievementType));
		}

		// Load best scores
		localUserData = LocalUserData.getInstance();
		// setSavedScore also sets the best score, which marks the achievement achieved once the
		// count reaches its threshold. For example, 6 missions done achieves NOOBA, whose
		// threshold is 6.
		achievements.get(AchievementType.NOOBA).setSavedScore(
				localUserData.getNumberOfMissionDone());
		achievements.get(AchievementType.YANAMAR).setSavedScore(
				localUserData.getNumberOfMissionDone());
		// The boolean overload stores the full threshold when true and 0 when false, so
		// WELL_EQUIPED and COMBORC are either done or not.
		achievements.get(AchievementType.WELL_EQUIPED).setSavedScore(
				Player.getInstance().hasBoughtAllItems());
		// One star total, normal plus dark stars, feeds three thresholds: IMPEK at 20, PERFEK at
		// 100 and HYPERFEXION at NUMBER_OF_LEVELS * 6.
		achievements
				.get(AchievementType.HYPERFEXION)
				.setSavedScore(
						Player.getInstance().getNumberOfStars()
								+ Player.getInstance().getNumberOfStarsDark());
		achievements
				.get(AchievementType.IMPEK)
				.setSavedScore(
						Player.getInstance().getNumberOfStars()
								+ Player.getInstance().getNumberOfStarsDark());
		achievements
				.get(AchievementType.PERFEK)
				.setSavedScore(
						Player.getInstance().getNumberOfStars()
								+ Player.getInstance().getNumberOfStarsDark());
		achievements.get(AchievementType.KILLOC).setSavedScore(
				Player.getInstance().mNumberOfCarnage);
		achievements.get(AchievementType.KANARGIA).setSavedScore(
				Player.getInstance().mNumberOfCarnage);
		achievements.get(AchievementType.APOKALIX).setSavedScore(
				Player.getInstance().mNumberOfCarnage);
		achievements.get(AchievementType.PIKPEEK).setSavedScore(
				Player.getInstance().mNumberOfCarnageIngenior);
		achievements.get(AchievementType.IGOR_CRUSH).setSavedScore(
				Player.getInstance().mNumberOfCarnageCrush);
		achievements.get(AchievementType.THERMIC).setSavedScore(
				Player.getInstance().mNumberOfThermicalShocks);
		achievements.get(AchievementType.KRESUS).setSavedScore(
				Player.getInstance().mNumberOfCoinsPicked);
		achievements.get(AchievementType.NOTPASS).setSavedScore(
				Player.getInstance().mNumberOfEarthProjectiles);
		achievements.get(AchievementType.RILINOTPASS).setSavedScore(
				Player.getInstance().mNumberOfEarthProjectiles);
		achievements.get(AchievementType.GLAGLA).setSavedScore(
				Player.getInstance().mNumberOfFrozzenNmi);
		achievements.get(AchievementType.ARTIK).setSavedScore(
				Player.getInstance().mNumberOfFrozzenNmi);
		achievements.get(AchievementType.LAST_DANCE).setSavedScore(
				Player.getInstance().mNumberOfDancesStopped);
		achievements.get(AchievementType.ENDLESS_2).setSavedScore(
				Player.getInstance().mEndlessHighScore);
		achievements.get(AchievementType.ORC_MUST_DIE).setSavedScore(
				Player.getInstance().mNumberOfNmiKilled);
		achievements.get(AchievementType.ORC_MUST_DIE_ON_TUESDAY).setSavedScore(
        					Player.getInstance().mNumberOfNmiKilledOnTuesday);
		achievements.get(AchievementType.MEGA_ATTACK).setSavedScore(
				Player.getInstance().mNumberOfMegaAttack);
		achievements.get(AchievementType.COMBORC).setSavedScore(
				Player.getInstance().hasDoneOneBigCombo());
		achievements.get(AchievementType.BURN_2).setSavedScore(
				Player.getInstance().mNumberOfBurnNmi);

	}

	public Achievement getAchievement(AchievementType achievementType) {
		return achievements.get(achievementType);
	}

	public Map<AchievementType, Achievement> getAchievements() {
		return achievements;
	}

	/**
	 * Counts every entry whose achieved flag is set, hidden ones included.
	 */
	public int getNbAchievementsAchieved() {
		int nbAchievementsAchieved = 0;

		for (Achievement achievement : getAchievements().values()) {
			if (achievement.isAchieved()) {
				nbAchievementsAchieved++;
			}
		}

		return nbAchievementsAchieved;
	}

	private boolean achieve(Achievement achievement, int data,
			boolean cumulative) {
		boolean newAchievement = false;

		// When cumulative is true, data is a delta added to the saved score; otherwise it is an
		// absolute value. For example, KILLOC with saved 480 and data 30 gives 510, which reaches
		// 500 and unlocks it. This method never changes the saved score itself, so each delta is
		// added to the value read at load.
		if (cumulative) {
			data += achievement.getSavedScore();
		}

		// An achievement that is already achieved never counts as new, so the rune flag and the
		// log event fire once per unlock.
		if (!achievement.isAchieved()
				&& data >= achievement.getType().getThresholdValue()) {
			newAchievement = true;
			Player.getInstance().mHasUnlockedNewRune = true;
			FlurryAgent.logEvent("[Runes] Unlock de la rune : " + achievement.getType().name());
		}

		// A non-cumulative score is stored only when it unlocks the achievement, and a cumulative
		// one whenever it beats the best score. setBestScore sets the achieved flag before the
		// save.
		if (data > achievement.getBestScore()
				&& (newAchievement || cumulative)) {
			achievement.setBestScore(data);
			localUserData.saveAchievements(achievement);
		}

		return newAchievement;
	}

	/**
	 * Returns true only when this call unlocks the achievement, and it may also store a new best
	 * score.
	 */
	public boolean isAchieved(AchievementType achievementType, int data,
			boolean cumulative) {
		Achievement achievement = achievements.get(achievementType);
		return achieve(achievement, data, cumulative);
	}
}
