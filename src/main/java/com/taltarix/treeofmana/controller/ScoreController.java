package com.taltarix.treeofmana.controller;

import com.taltarix.treeofmana.modele.CarnageTypes;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.achievement.AchievementType;
import com.taltarix.treeofmana.modele.nmi.Nmi;
import com.taltarix.treeofmana.modele.objects.IceBlock;
import com.taltarix.treeofmana.modele.objects.ItemObject;

public class ScoreController {

	/** Variable to modify the nmi gauge points */
	private static int HIT_POINT_SCORE_MODIFICATOR = 10;
	/** Score modificator for a perfect */
	private static int PERFECT_SCORE_MODIFICATOR = 5000;
	/** Modificator for 1 gold per score pts */
	private static int GOLD_PER_SCORE_MODIFICATOR = 200;
	/** Modificator for 1 gold per score pts for endless games */
	private static int GOLD_PER_ENDLESS_SCORE_MODIFICATOR = 500;
	
	/** The algorithm take a minimal carnage for 1 nmi on a level */
	private static int MEDIUM_CARNAGE_BY_ENEMY = 50;
	

	/** For the endless mode we add this value by level of endless after the first one (ie : in level 5 = 4X POINTS_PER_ENDLESS_TURN ) */
	private static int POINTS_PER_ENDLESS_TURN = 10000;
	

	/**
	 * Return the golds we have after killing an NMI
	 * @param pGoldCoinsType
	 * @return
	 */
	public static int getGold(short pGoldCoinsType) {
		// Coin types 0, 1 and 2 are worth 1, 5 and 10 gold. Any other type, such as 3 (which
		// PoolManager builds as a potion), gives 0.
		int value = 0;
		switch (pGoldCoinsType) {
		case ItemObject.TYPE_COIN_BRONZE:
			value=1;
			break;
		case ItemObject.TYPE_COIN_SILVER:
			value=5;
			break;
		case ItemObject.TYPE_COIN_GOLD:
			value=10;
			break;
		default:
			break;
		}
		return value;
	}

	/**
	 * Return the score gained depending of nmi level.
	 * Multiply this amount if a skill boost the score
	 * @param pNmi The NMI beeing hit
	 * @return the score to add
	 */
	public static int getScore(Nmi pNmi) {
		// For example, a level 4 enemy with no skill equipped scores 10 * 4 * 1 = 40.
		int coef = 1;
		if (Player.getInstance().getSkillEquiped() !=null) {
			coef = AchievementType.getNmiDamageModifier(Player.getInstance().getSkillEquiped());
		}
		return HIT_POINT_SCORE_MODIFICATOR * pNmi.getLevel() * coef;
	}

	/**
	 * Return the score gained depending of the hit points of the frozen nmi.
	 * Multiply this amount if a skill boost the score
	 * @param pIceBlock The iceblock beeing hit
	 * @return the score to add
	 */
	public static int getScore(IceBlock pIceBlock) {
		int coef = 1;
		if (Player.getInstance().getSkillEquiped() !=null) {
			coef = AchievementType.getNmiDamageModifier(Player.getInstance().getSkillEquiped());
		}
		// For an ice block the frozen enemy's hit points replace its level, so 25 hit points give
		// 250.
		return HIT_POINT_SCORE_MODIFICATOR * pIceBlock.getNmi().getHitPoints() * coef;
	}
	
	public static int getCarnageScore(int pCurrentCarnageScore, int pCurrentNmiDeathNumber) {
		int carnageScore = pCurrentCarnageScore;
		// Takes 10 per death, so 500 with 12 deaths gives 380. The result can go below zero.
		carnageScore -= pCurrentNmiDeathNumber * HIT_POINT_SCORE_MODIFICATOR;
		return carnageScore;
	}
	
	/**
	 * Return the score depending of nmi number on level and max Nmi Level
	 * @return
	 */
	public static int getEnemyScore(int pNmiNumber, int pNmiLevelMax) {
		int enemyScore = 0;
		enemyScore = HIT_POINT_SCORE_MODIFICATOR * pNmiNumber * pNmiLevelMax;	
		return enemyScore;
		
	}
	
	/**
	 *  Get the number of points for a given perfect
	 * @return 0 à PERFECT_SCORE_MODIFICATOR
	 */
	public static int getPerfectPoints(int pPercentCrystal) {
		// The result is truncated: 73 % gives 3650. The input is not clamped, so more than 100 %
		// gives more than 5000.
		return (int) ((float) PERFECT_SCORE_MODIFICATOR * pPercentCrystal / 100f);
		}
	
	/**
	 * get Score when killing a nmi in a combo
	 * @param pCurrentNmiDeathNumber : nmi number in the combo
	 * @return The added score for this nmi in this combo
	 */
	public static int getComboScore(int pCurrentNmiDeathNumber) {
		// Grows with the square of the kill's place in the combo, so the third kill earns 9 times
		// the multi-kill points.
		return CarnageTypes.MULTI_KILL.getScorePts() * (int)(Math.pow(pCurrentNmiDeathNumber, 2));
	}


	/**
	 * Determine the number of crystals we get for a level completion
	 * @param pNmiNumber for the level
	 * @param pNmiLevelMax for the level
	 * @param pScore for this level
	 * @return number of crystals for this level
	 */
	public static short getNumberOfCrystals(int pNmiNumber, int pNmiLevelMax, int pScore) {

		// Only pScore counts: under 100 gives 1 crystal, 100 to 499 gives 2, and 500 or more gives
		// 3.
		if (pScore < 100) 		// Level 1
			return 1;
		if (pScore < 500)		// Level 2
			return 2;
		// Level 3 :
		return 3;
	}
	
	
	/**
	 * Return the medium score threshold for a level
	 * @param pNbNmiKilled
	 * @param pNmiLevel
	 * @return
	 */
	public static int getStarScoreForLevel(int pNbNmiKilled, int pNmiLevel) {
		// For example, 30 kills at level 2 give (20 + 50) * 30 = 2100.
		return (HIT_POINT_SCORE_MODIFICATOR * pNmiLevel  + MEDIUM_CARNAGE_BY_ENEMY) * pNbNmiKilled;
	}
	
	public static int getGoldPerScore(int pFinalScore) {
		// Integer division: 1999 points give 9 gold normally, or 3 gold in endless mode.
		if (!Player.getInstance().mEndless)
			return  pFinalScore / GOLD_PER_SCORE_MODIFICATOR;
		else
			return  pFinalScore / GOLD_PER_ENDLESS_SCORE_MODIFICATOR;
	}


	public static int getEndlessTurnPoints(int pNbEndlessTurn) {
		// Turn 1 adds nothing and turn 5 adds 40000. Turn 0 would give a negative amount.
		return (pNbEndlessTurn-1)*POINTS_PER_ENDLESS_TURN;
	}


	public static int getGoldNewLevelCleared(int pCurrentGameLevel) {
		// Always 5000, whatever the level.
		return PERFECT_SCORE_MODIFICATOR;
	}

}
