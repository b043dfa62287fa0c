/*
 * Checks how progress is kept. Achievements are unlocked by play or rebuilt from saved counters,
 * and Player and LocalUserData fields are loaded from the preferences at start and written back
 * when the character sheet is left. It also checks the rules for level unlocking, stars, high
 * scores, score and gold amounts, and achievement thresholds. Preferences are committed before
 * start(), and a restart goes through stop(), resetSingletons() and resetLevelCount() so the
 * values come from the file again.
 */
package com.obtanor.goblinsrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import android.content.SharedPreferences;

import com.taltarix.treeofmana.controller.ScoreController;
import com.taltarix.treeofmana.modele.CarnageTypes;
import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.LocalUserData;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.achievement.AchievementManager;
import com.taltarix.treeofmana.modele.achievement.AchievementType;
import com.taltarix.treeofmana.modele.nmi.Nmi;
import com.taltarix.treeofmana.scene.CharacterSheetScene;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.scene.MenuScene;
import com.taltarix.treeofmana.scene.manager.GameSceneManager;
import com.taltarix.treeofmana.texture.Textures;

/** Achievements (runes) and progress saved to and restored from the preferences. */
public class ProgressTest extends GameDriver {

	private static SharedPreferences prefs() {
		// The same preference file that GameOverTest uses.
		return GameOverTest.prefs();
	}

	private CharacterSheetScene openSheet() {
		// Jumps to the menu directly, then enters the character sheet through the adventure
		// button.
		go(GameSceneManager.MENU_SCENE);
		tap(activity.getString(R.string.main_menu_adventure));
		run(1);
		return (CharacterSheetScene) scene();
	}

	private boolean achieved(final AchievementType pType) {
		return AchievementManager.getInstance().getAchievement(pType).isAchieved();
	}

	// ACH-1: winning level 6 unlocks NOOBA, with its banner
	@Test
	public void winningLevelSixUnlocksRuneWithMessage() {
		// Seeds saved progress through GameOverTest so that GO on the sheet starts the level this
		// test wins.
		GameOverTest.writePlayer(5);
		start();
		openSheet();
		run(1);
		tap(sprite(Textures.BUTTON_GO));
		runUntil(GameScene.class);
		final GameScene game = (GameScene) scene();
		assertFalse(achieved(AchievementType.NOOBA));
		// Up to 60 rounds of 0.5 s. Each round hits every listed enemy for 20000 through a copy,
		// since hits can remove enemies from the live list.
		for (int i = 0; i < 60 && !game.isGameOver; i++) {
			for (final Nmi nmi : new ArrayList<Nmi>(game.mLevelManager.listOfNmis)) {
				nmi.startHit((short) 20000);
			}
			run(0.5f);
		}
		assertTrue(game.isGameOver);
		// The banner is the unlock string, a space and the rune's name.
		assertNotNull(text(activity.getString(R.string.achievement_unlock) + " " + AchievementType.NOOBA.getName()));
		assertTrue(achieved(AchievementType.NOOBA));
		assertTrue(Player.getInstance().mHasUnlockedNewRune);
	}

	// ACH-2
	@Test
	public void achievementsRestoredFromSavedCounters() {
		// 80000 kills, 600 carnages and six high scores of 100 must unlock exactly three runes,
		// with KANARGIA and YANAMAR still locked.
		final SharedPreferences.Editor editor = prefs().edit().putInt("numberOfNmiKilled", 80000).putInt("mNumberOfCarnage", 600);
		for (int i = 0; i < 6; i++) {
			editor.putInt("highscore" + i, 100);
		}
		editor.commit();
		start();
		assertTrue(achieved(AchievementType.ORC_MUST_DIE));
		assertTrue(achieved(AchievementType.KILLOC));
		assertTrue(achieved(AchievementType.NOOBA));
		assertFalse(achieved(AchievementType.KANARGIA));
		assertFalse(achieved(AchievementType.YANAMAR));
		assertEquals(3, AchievementManager.getInstance().getNbAchievementsAchieved());
	}

	// PER-1
	@Test
	public void progressRestoredAtStart() {
		GameOverTest.writePlayer(10);
		// mSkillEquiped 6 must map to KILLOC, and invBought1 must set inventory slot 1.
		prefs().edit().putInt("gold", 1234).putInt("crystal", 7).putInt("crystals0", 3).putInt("crystals1", 2)
				.putInt("crystals2", 1).putInt("highscore3", 500).putInt("mEndlessHighScore", 999)
				.putInt("fireLevel", 3).putInt("mSkillEquiped", 6).putBoolean("invBought1", true)
				.putBoolean("shouldPlayMusic", false).commit();
		start();
		final Player player = Player.getInstance();
		assertEquals(1234, player.mGold);
		assertEquals(7, player.mCrystal);
		assertEquals(10, player.mMaxLevelUnlocked);
		assertEquals(10, player.mCurrentLevel);
		assertEquals(6, player.getNumberOfStars());
		assertEquals(500, player.mHighScores[3]);
		assertEquals(999, player.mEndlessHighScore);
		assertEquals(AchievementType.KILLOC, player.getSkillEquiped());
		assertTrue(player.mInventoryItemsBought[1]);
		assertEquals(3, LocalUserData.getInstance().mFireLevel);
		assertFalse(LocalUserData.getInstance().shouldPlayMusic);
		go(GameSceneManager.MENU_SCENE);
		// The menu shows one past the highest unlocked level, so 10 gives 11, and the stars out of
		// three per level.
		assertNotNull(text(activity.getString(R.string.loadingStart_level_label) + " 11"));
		assertNotNull(text("6/" + Constants.NUMBER_OF_LEVELS * 3));
	}

	// PER-2: leaving the character sheet saves everything; a new start reads it back
	@Test
	public void progressSavedThenRestoredAfterRestart() throws Exception {
		GameOverTest.writePlayer(3);
		start();
		final CharacterSheetScene sheet = openSheet();
		final Player player = Player.getInstance();
		player.mGold = 4321;
		player.mCrystal = 5;
		player.mInventoryItemsBought[2] = true;
		// These are changed after the sheet opens, so only the save on leaving can store them.
		player.mSkillEquiped = 3;
		player.mNumberOfCarnage = 12;
		player.mNumberOfStarsPerLevel[1] = 2;
		player.mHighScores[1] = 321;
		sheet.mWizard.mWizardStats.mLevelFire = 4;
		// Leaving the sheet with back saves, and the preferences are checked before any restart.
		tap(sprite(Textures.BUTTON_BACK));
		runUntil(MenuScene.class);
		assertEquals(4321, prefs().getInt("gold", 0));
		assertEquals(5, prefs().getInt("crystal", 0));
		assertTrue(prefs().getBoolean("invBought2", false));
		assertEquals(3, prefs().getInt("mSkillEquiped", -1));
		assertEquals(12, prefs().getInt("mNumberOfCarnage", 0));
		assertEquals(4, prefs().getInt("fireLevel", 0));
		assertEquals(2, prefs().getInt("crystals1", 0));
		assertEquals(321, prefs().getInt("highscore1", 0));

		// Stop, reset the singletons and the level count, then start again so every value comes
		// only from the preferences.
		stop();
		resetSingletons();
		resetLevelCount();
		start();
		assertEquals(4321, Player.getInstance().mGold);
		assertEquals(5, Player.getInstance().mCrystal);
		assertEquals(2, Player.getInstance().mNumberOfStarsPerLevel[1]);
		assertEquals(321, Player.getInstance().mHighScores[1]);
		assertEquals(3, Player.getInstance().mMaxLevelUnlocked);
		assertEquals(4, LocalUserData.getInstance().mFireLevel);
	}

	// Rules: Player.updateCurrentLevel, saveBestStars, isNewHighScore, getNumberOfStars
	@Test
	public void levelUnlockStarsAndHighScoreRules() {
		start();
		final Player p = Player.getInstance();
		final int last = Constants.NUMBER_OF_LEVELS - 1;
		p.mMaxLevelUnlocked = 23;
		p.mCurrentLevel = 5;
		p.mStoryEnabled = false;
		// Replaying level 5 with 23 unlocked changes nothing. Finishing level 23 unlocks 24, moves
		// to it and turns the story on at index 3.
		p.updateCurrentLevel();
		assertEquals("a replay unlocks nothing", 23, p.mMaxLevelUnlocked);
		p.mCurrentLevel = 23;
		p.updateCurrentLevel();
		assertEquals(24, p.mMaxLevelUnlocked);
		assertEquals(24, p.mCurrentLevel);
		assertTrue(p.mStoryEnabled);
		assertEquals(3, p.mCurrentStoryIndex);
		p.mMaxLevelUnlocked = last;
		p.mCurrentLevel = last;
		// At the last level the unlocked count reaches NUMBER_OF_LEVELS, but the current level
		// stays at the last index and the story index becomes 5.
		p.updateCurrentLevel();
		assertEquals(Constants.NUMBER_OF_LEVELS, p.mMaxLevelUnlocked);
		assertEquals(last, p.mCurrentLevel);
		assertEquals(5, p.mCurrentStoryIndex);
		p.mDarkWorld = true;
		p.mMaxLevelDarkUnlocked = last;
		p.mCurrentDarkLevel = last;
		// The dark world keeps its own unlock counter, and finishing its last level sets story
		// index 6.
		p.updateCurrentLevel();
		assertEquals(Constants.NUMBER_OF_LEVELS, p.mMaxLevelDarkUnlocked);
		assertEquals(6, p.mCurrentStoryIndex);

		// stars: -1 is replaced by any count, then only a better one counts; worlds apart
		p.mCurrentDarkLevel = 0;
		// Dark-world stars go to the dark array, and the normal array keeps -1 for level 0.
		p.saveBestStars((short) 1);
		assertEquals(1, p.mNumberOfStarsPerLevelDark[0]);
		assertEquals(-1, p.mNumberOfStarsPerLevel[0]);
		p.mDarkWorld = false;
		p.mCurrentLevel = 0;
		p.saveBestStars((short) 3);
		// 2 after 3 is ignored because only a better count is kept.
		p.saveBestStars((short) 2);
		assertEquals(3, p.mNumberOfStarsPerLevel[0]);
		p.mCurrentLevel = 2;
		// Level 1 stays -1, so the total is level 0's 3, and level 2's 2 is not counted.
		p.saveBestStars((short) 2);
		assertEquals("stars count up to the first level without any", 3, p.getNumberOfStars());

		// high score: a tie counts as new, a lower score is not stored
		assertTrue(p.isNewHighScore(500));
		// The current level is 2, so scores go to index 2. 500 is new both times, while 499 is not
		// and leaves 500 stored.
		assertTrue(p.isNewHighScore(500));
		assertFalse(p.isNewHighScore(499));
		assertEquals(500, p.mHighScores[2]);
		// For the endless high score, 0 counts as new and -1 does not.
		assertTrue(p.isNewEndlessHighScore(0));
		assertFalse(p.isNewEndlessHighScore(-1));
	}

	// Rules: ScoreController
	@Test
	public void scoreRules() {
		start();
		assertEquals(2100, ScoreController.getStarScoreForLevel(30, 2));
		assertEquals(9, ScoreController.getGoldPerScore(1999));
		// Endless mode lowers the gold for the same score of 1999 from 9 to 3.
		Player.getInstance().mEndless = true;
		assertEquals(3, ScoreController.getGoldPerScore(1999));
		assertEquals(0, ScoreController.getEndlessTurnPoints(1));
		assertEquals(40000, ScoreController.getEndlessTurnPoints(5));
		assertEquals(9 * CarnageTypes.MULTI_KILL.getScorePts(), ScoreController.getComboScore(3));
		assertEquals(10, ScoreController.getGold((short) 2));
		assertEquals(0, ScoreController.getGold((short) 3));
	}

	// Rules: achievement thresholds, latching and cumulative counting
	@Test
	public void achievementThresholdRules() {
		// 180 saved mega attacks form the base that the increments below are added to.
		prefs().edit().putInt("mNumberOfMegaAttack", 180).commit();
		start();
		final AchievementManager manager = AchievementManager.getInstance();
		assertEquals(Constants.NUMBER_OF_LEVELS, AchievementType.YANAMAR.getThresholdValue());
		assertEquals(Constants.NUMBER_OF_LEVELS * 6, AchievementType.HYPERFEXION.getThresholdValue());
		// KILLOC unlocks at 500. The third call returns false although 600 is past the threshold,
		// because an unlock is reported only once.
		assertFalse(manager.isAchieved(AchievementType.KILLOC, 499, false));
		assertTrue(manager.isAchieved(AchievementType.KILLOC, 500, false));
		assertFalse("only the first unlock counts", manager.isAchieved(AchievementType.KILLOC, 600, false));
		assertFalse(manager.isAchieved(AchievementType.COMBORC, 32, false));
		assertTrue(manager.isAchieved(AchievementType.COMBORC, 33, false));
		assertTrue("COMBORC is written at once", prefs().getBoolean("mHasDoneOneBigCombo", false));
		// cumulative: the increment is added to the saved counter
		assertFalse(manager.isAchieved(AchievementType.MEGA_ATTACK, 19, true));
		assertTrue(manager.isAchieved(AchievementType.MEGA_ATTACK, 20, true));
		for (final AchievementType type : AchievementType.values()) {
			// Every type's achievement id must equal its ordinal.
			assertEquals("ids are ordinals", type.ordinal(), type.getAchievementId());
		}
	}
}
