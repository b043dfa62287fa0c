/*
 * Holds the player's progress in one shared in-memory object, filled on first getInstance from the
 * values LocalUserData holds. mDarkWorld and the current level indices pick which high score and
 * star arrays the level methods read and write. Callers therefore set the world and level before
 * recording scores or stars. Methods update unlocks, story triggers, scores, stars and stat
 * counters in place, and only on this object.
 */
package com.taltarix.treeofmana.modele;

import com.taltarix.treeofmana.modele.achievement.AchievementType;
import com.taltarix.tuesdayengine.utils.Utils;

public class Player {
	
	/**
	 * This is created by the first getInstance call; the constructor is private, so there is only
	 * ever this one object.
	 */
	private static Player player;
	
	/**
	 * Neither the crystal life nor the score is loaded from storage; newGame resets the score to
	 * 0.
	 */
	public int mCrystalLifePercent;
	
	public int mCurrentScore;
	
	public int mCurrentLevel = 0;
	public int mCurrentDarkLevel = 0;
	public boolean mHasUnlockedNewRune = false;
	/**
	 * Selects which set of level, high score and star fields the level methods use.
	 */
	public boolean mDarkWorld = false;
	public boolean mEndless = false;
	
	
	public int mGold;
	public int mCrystal;
	public int mNumberOfNmiKilled;
	
	public int[] mHighScores;
	/**
	 * A -1 entry is one saveBestStars overwrites with any star count.
	 */
	public short[] mNumberOfStarsPerLevel;
	/**
	 * This can reach NUMBER_OF_LEVELS, one past the last index, once the final level is cleared.
	 */
	public int mMaxLevelUnlocked;
	
	public int[] mHighScoresDark;
	public short[] mNumberOfStarsPerLevelDark;
	public int mMaxLevelDarkUnlocked;
	
	public int mEndlessHighScore;
	
	public boolean[] mInventoryItemsBought;
	public short[] mInventoryItemsEquiped;
	
	public int mSkillEquiped;
		
	public short mTutoState;
	public boolean mTutoEnabled;
	public boolean mHasDoneTutoWater;
	public boolean mHasDoneTutoEarth;
	public short mCurrentStoryIndex;
	public boolean mStoryEnabled;
	
	public int mNumberOfCarnage;
	public int mNumberOfCarnageIngenior;
	public int mNumberOfCarnageCrush;
	public int mNumberOfCoinsPicked;
	public int mNumberOfEarthProjectiles;
	public int mNumberOfFrozzenNmi;
	public int mNumberOfBurnNmi;
	public int mNumberOfMegaAttack;
	public int mNumberOfNmiKilledOnTuesday;
	public int mNumberOfThermicalShocks;
	public int mNumberOfDancesStopped;
		
	private Player(){
		mGold = LocalUserData.getInstance().gold;
		mCrystal = LocalUserData.getInstance().crystal;
		mNumberOfNmiKilled = LocalUserData.getInstance().mNumberOfNmiKilled;
		
		mHighScores = LocalUserData.getInstance().getHighscores();
		mNumberOfStarsPerLevel = LocalUserData.getInstance().getStarsUnlocked();
		mMaxLevelUnlocked = LocalUserData.getInstance().maxLevelUnlock;
		
		mHighScoresDark = LocalUserData.getInstance().getHighscoresDark();
		mNumberOfStarsPerLevelDark = LocalUserData.getInstance().getStarsDarkUnlocked();
		mMaxLevelDarkUnlocked = LocalUserData.getInstance().maxLevelDarkUnlock;
		
		mEndlessHighScore = LocalUserData.getInstance().mEndlessHighScore;
		
		mInventoryItemsBought = LocalUserData.getInstance().inventoryItemsBought;
		mInventoryItemsEquiped = LocalUserData.getInstance().inventoryItemsEquiped;
		
		mSkillEquiped = LocalUserData.getInstance().mSkillEquiped;
		
		mTutoState = (short)LocalUserData.getInstance().mTutoState;
		// A stored tutorial state of -1 or lower turns the tutorial off; the same rule applies to
		// the story index below.
		mTutoEnabled = mTutoState > -1;
		mHasDoneTutoWater = LocalUserData.getInstance().mHasDoneTutoWater;
		mHasDoneTutoEarth = LocalUserData.getInstance().mHasDoneTutoEarth;
		mCurrentStoryIndex = (short)LocalUserData.getInstance().mCurrentStoryIndex;
		mStoryEnabled = mCurrentStoryIndex > -1;
		
		
		// The clamp keeps the index valid when max unlocked equals NUMBER_OF_LEVELS: the current
		// level then becomes NUMBER_OF_LEVELS - 1.
		mCurrentLevel = Math.min(mMaxLevelUnlocked, Constants.NUMBER_OF_LEVELS - 1);
		mCurrentDarkLevel = Math.min(mMaxLevelDarkUnlocked, Constants.NUMBER_OF_LEVELS - 1);
		
		mNumberOfCarnage = LocalUserData.getInstance().mNumberOfCarnage;
		mNumberOfCarnageIngenior = LocalUserData.getInstance().mNumberOfCarnageIngenior;
		mNumberOfCarnageCrush = LocalUserData.getInstance().mNumberOfCarnageCrush;
		mNumberOfCoinsPicked = LocalUserData.getInstance().mNumberOfCoinsPicked;
		mNumberOfEarthProjectiles = LocalUserData.getInstance().mNumberOfEarthProjectiles;
		mNumberOfFrozzenNmi = LocalUserData.getInstance().mNumberOfFrozzenNmi;
		mNumberOfBurnNmi = LocalUserData.getInstance().mNumberOfBurnNmi;
		mNumberOfMegaAttack = LocalUserData.getInstance().mNumberOfMegaAttack;
		mNumberOfNmiKilledOnTuesday = LocalUserData.getInstance().mNumberOfNmiKilledOnTuesday;
		mNumberOfThermicalShocks = LocalUserData.getInstance().mNumberOfThermicalShocks;
		mNumberOfDancesStopped = LocalUserData.getInstance().mNumberOfDancesStopped;
		
	}
	
	public static Player getInstance() {
		if(player == null)
			player = new Player();
		return player;
	}
	
	public void newGame(){
		mCurrentScore = 0;
		
	}

	/**
	 * Progress advances only when the level just played is the furthest unlocked one, so replaying
	 * an older level changes nothing. Reaching a new max of k * LEVELS_PER_WORLD starts story
	 * index k + 2; the first world boundary gives 3. The dark world triggers no per-world story,
	 * only story 6 at its end.
	 */
	public void updateCurrentLevel() {
		if (!mDarkWorld) {
			if (mCurrentLevel == mMaxLevelUnlocked) {
				// getInstance() is this same object, so the increment is on this instance.
				if (getInstance().mCurrentLevel + 1 < Constants.NUMBER_OF_LEVELS) {
					getInstance().mCurrentLevel++;
					mMaxLevelUnlocked = mCurrentLevel;
					if (mMaxLevelUnlocked % Constants.LEVELS_PER_WORLD == 0) {
						mStoryEnabled = true;
						mCurrentStoryIndex = (short) (mMaxLevelUnlocked / Constants.LEVELS_PER_WORLD + 3 - 1);
					}
				} else {
					// Clearing the last level pushes the max one past the last index while
					// mCurrentLevel stays on it.
					mMaxLevelUnlocked = Constants.NUMBER_OF_LEVELS;
					mStoryEnabled = true;
					mCurrentStoryIndex = 5;
				}
			}
		} else {
			if (mCurrentDarkLevel == mMaxLevelDarkUnlocked) {
				if (getInstance().mCurrentDarkLevel + 1 < Constants.NUMBER_OF_LEVELS) {
					getInstance().mCurrentDarkLevel++;
					mMaxLevelDarkUnlocked = mCurrentDarkLevel;
				} else {
					mMaxLevelDarkUnlocked = Constants.NUMBER_OF_LEVELS;
					mStoryEnabled = true;
					mCurrentStoryIndex = 6;
				}
			}
		}
	}
	
	/**
	 * This reads only the normal-world array, whatever mDarkWorld says; a 0 there means no score
	 * recorded.
	 */
	public boolean isFirstClearTime() {
		return mHighScores[mCurrentLevel] == 0;
	}

	/**
	 * It both tests and stores. Because the test is >=, a tie counts as new, and calling twice
	 * with the same score returns true both times.
	 */
	public boolean isNewHighScore(int pFinalScore) {
		boolean result = false;
		
		if (!mDarkWorld) {
			if(pFinalScore >= mHighScores[mCurrentLevel]){
				mHighScores[mCurrentLevel] = pFinalScore;
				result = true;
			}
		} else {
			if (pFinalScore >= mHighScoresDark[mCurrentDarkLevel]) {
				mHighScoresDark[mCurrentDarkLevel] = pFinalScore;
				result = true;
			}
		}

		return result;
	}
	
	public boolean isNewEndlessHighScore(int pFinalScore) {
		boolean result = false;
		
		if(pFinalScore >= mEndlessHighScore){
			mEndlessHighScore = pFinalScore;
			result = true;
		}

		return result;
	}

	/**
	 * Outside a -1 slot, only a strictly higher count replaces the stored one.
	 */
	public void saveBestStars(short pNewStarNumber) {
		if (getInstance().mDarkWorld) {
			if (mNumberOfStarsPerLevelDark[mCurrentDarkLevel] == -1 || pNewStarNumber > mNumberOfStarsPerLevelDark[mCurrentDarkLevel]) {
				mNumberOfStarsPerLevelDark[mCurrentDarkLevel] = pNewStarNumber;
			}
		} else {
			if (mNumberOfStarsPerLevel[mCurrentLevel] == -1 || pNewStarNumber > mNumberOfStarsPerLevel[mCurrentLevel]) {
				mNumberOfStarsPerLevel[mCurrentLevel] = pNewStarNumber;
			}
		}
	}

	/**
	 * Scans the equipped slots for the given item index.
	 */
	public boolean isEquippedWith(int pIndex) {
		boolean result = false;
		int lSize = mInventoryItemsEquiped.length;
		for (int i = 0; i < lSize; i++) {
			if (pIndex == mInventoryItemsEquiped[i]) {
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean isSkillEquiped(AchievementType pAchievementType) {
		return mSkillEquiped == pAchievementType.getAchievementId();
	}
	
	/**
	 * mSkillEquiped is used as an index into values(); a negative value means no skill and yields
	 * null.
	 */
	public AchievementType getSkillEquiped(){
		return mSkillEquiped >= 0 ? AchievementType.values()[mSkillEquiped] : null;
	}

	/**
	 * Kills on a Tuesday are counted in both totals.
	 */
	public void addNmiKilled(int pNmiKilled) {
		mNumberOfNmiKilled += pNmiKilled;
		if(Utils.isTuesday()){
			mNumberOfNmiKilledOnTuesday += pNmiKilled;
		}
	}
	
	public int getNumberOfNmiKilled(){
		return mNumberOfNmiKilled;
	}
	
	/**
	 * The sum starts at level 0 and stops at the first level with 0 or -1 stars, so [3,2,0,3]
	 * gives 5. The dark version below works the same way.
	 */
	public int getNumberOfStars(){
		int stars = 0;
		
		for(int i=0 ; i<Constants.NUMBER_OF_LEVELS ; i++){
			if(mNumberOfStarsPerLevel[i] > 0){
				stars += mNumberOfStarsPerLevel[i];
			}else {
				break;
			}
		}
		
		return stars;
	}
	
	public int getNumberOfStarsDark(){
		int stars = 0;
		
		for(int i=0 ; i<Constants.NUMBER_OF_LEVELS ; i++){
			if(mNumberOfStarsPerLevelDark[i] > 0){
				stars += mNumberOfStarsPerLevelDark[i];
			}else {
				break;
			}
		}
		
		return stars;
	}
	
	/**
	 * This is the maximum possible stars for one world, not for both together.
	 */
	public int getTotalStarsNumber(){
		return Constants.NUMBER_OF_LEVELS*Constants.NUMBER_OF_STARS_PER_LEVEL;
	}

	/**
	 * Every carnage adds to the total; only CRUSHED and INGENIOR also add to their own counters.
	 */
	public void incrementCarnageNumberByType(CarnageTypes pCarnageType){
		mNumberOfCarnage++;
		if(pCarnageType == CarnageTypes.CRUSHED){
			mNumberOfCarnageCrush++;
		}else if(pCarnageType == CarnageTypes.INGENIOR){
			mNumberOfCarnageIngenior++;
		}
	}

	/**
	 * An empty array gives true.
	 */
	public boolean hasBoughtAllItems() {
		boolean result = true;
		int lSize = mInventoryItemsBought.length;
		for (int i = 0; i < lSize; i++) {
			if (!mInventoryItemsBought[i]) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * This reads LocalUserData on each call instead of a field copied at construction.
	 */
	public boolean hasDoneOneBigCombo() {
		return LocalUserData.getInstance().mHasDoneOneBigCombo;
	}

}
