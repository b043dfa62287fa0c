/*
 * Keeps the player's saved progress and settings in one lazily created instance backed by an
 * Android SharedPreferences file. The first getInstance call builds the object, reads every key
 * with a default, and stores the preferences handle in a static field that every save method
 * reuses, so no save can run before a load. During play, savePlayer and saveGameOver copy values
 * from the Player singleton into the fields, and saveData writes nearly the whole field set back
 * in one committed edit. Smaller methods such as saveGold, saveOptions or setFirstLaunchDone write
 * only their own keys, and reload drops the cached instance so the next getInstance reads storage
 * again.
 */
package com.taltarix.treeofmana.modele;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltarix.treeofmana.modele.achievement.Achievement;
import com.taltarix.treeofmana.modele.achievement.AchievementType;
import com.taltarix.treeofmana.modele.equipement.InventoryItemType;
import com.taltarix.treeofmana.modele.level.Level;
import com.taltarix.tuesdayengine.activity.MainActivity;

/**
* Classe local to the device
* stock position in skilltree
* Gold and Crystal
* highlevel per map
* */
public class LocalUserData  {

    /**
     * Set only inside loadLocalUserData. The constructor is private and only that method calls it,
     * so any instance exists only after this handle is set, which is what lets the instance save
     * methods use it without a check.
     */
    private static SharedPreferences preferences;
    private static final String PREFERENCE_NAME = "tq_manadefender_user";

    /**
     * Cached instance returned by both getInstance overloads; null before the first call and again
     * after reload.
     */
    private static LocalUserData localUserData;

    public int mCurrentStoryIndex;
    /**
     * Indexed by level, sized from Constants.NUMBER_OF_LEVELS in the constructor; the star arrays
     * hold -1 for a level with no stored value.
     */
    private int[] highScores;
    private short[] starsPerLevel;

    /**
     * Same index layout as the two arrays above, kept separately for the dark levels.
     */
    private int[] highScoresDark;
    private short[] starsPerLevelDark;

    public int maxLevelUnlock;
    public int maxLevelDarkUnlock;
    public int mEndlessHighScore;
    public int mTutoState;
    public boolean mHasDoneTutoWater;
    public boolean mHasDoneTutoEarth;
    /**
     * Three slots stored under keys invEquiped0 to invEquiped2, each read as -1 when nothing is
     * stored.
     */
    public short[] inventoryItemsEquiped;
    /**
     * One flag per InventoryItemType constant, indexed by its position in values(), so the array
     * length follows the enum size.
     */
    public boolean[] inventoryItemsBought;
    public int mSkillEquiped;
    public int gold;
    public int crystal;
    public int mNumberOfNmiKilled;
    public short mFireLevel;
    public short mIceLevel;
    public short mEarthLevel;
    public boolean shouldPlayMusic;
    public boolean shouldPlaySound;
    public boolean shouldVibrate;
    public boolean shouldDisableAds;
    public boolean canShowRateItPopup;
    public boolean hasShownRateItPopup;

    /**
     * Private so it changes only through setFirstLaunchDone, which also persists it; loading
     * defaults it to true.
     */
    private boolean firstLaunch;

    // Add for achievements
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
    public boolean mHasDoneOneBigCombo;

    /**
     * Asks Level for the level count and writes it into Constants.NUMBER_OF_LEVELS before sizing
     * the arrays, so every later loop over levels, in loading, saving and resetting, uses the
     * value set here.
     */
    private LocalUserData(){
        Level lLevel = new Level();
        Constants.NUMBER_OF_LEVELS  = lLevel.initNumberOfLevels();

        highScores = new int[Constants.NUMBER_OF_LEVELS];
        starsPerLevel = new short[Constants.NUMBER_OF_LEVELS];
        highScoresDark = new int[Constants.NUMBER_OF_LEVELS];
        starsPerLevelDark = new short[Constants.NUMBER_OF_LEVELS];

        for (int i=0; i<Constants.NUMBER_OF_LEVELS; i++)
        {
            highScores[i]=0;
            // Stars start at -1 rather than the array default of 0, matching the default used when
            // loading.
            starsPerLevel[i]=-1;
            highScoresDark[i]=0;
            starsPerLevelDark[i]=-1;
        }

        inventoryItemsEquiped = new short[3];

        inventoryItemsBought = new boolean[InventoryItemType.values().length];
    }

    /**
     * Builds and loads the instance on the first call only; later calls ignore the context and
     * return the cached object.
     */
    public static LocalUserData getInstance(Context context) {
        if(localUserData == null) {
            localUserData = loadLocalUserData(context);
        }
        return localUserData;
    }

    /**
     * Uses the MainActivity instance as the context, sharing the same cache as the other overload.
     */
    public static LocalUserData getInstance() {
        if(localUserData == null) {
            localUserData = loadLocalUserData(MainActivity.getInstance());
        }
        return localUserData;
    }

    private static LocalUserData loadLocalUserData(Context context){
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);


        LocalUserData localUserData = new LocalUserData();

        // Missing keys fall back to the defaults given here, so a fresh install yields a first
        // launch with zero gold, crystal and counters.
        localUserData.firstLaunch = preferences.getBoolean("firstLaunch", true);

        localUserData.gold = preferences.getInt("gold", 0);

        localUserData.crystal = preferences.getInt("crystal", 0);

        localUserData.mNumberOfNmiKilled = preferences.getInt("numberOfNmiKilled", 0);

        localUserData.maxLevelUnlock = preferences.getInt("maxLevelUnlock", 0);

        localUserData.maxLevelDarkUnlock = preferences.getInt("maxLevelDarkUnlock", 0);

        localUserData.mEndlessHighScore = preferences.getInt("mEndlessHighScore", 0);

        localUserData.mTutoState = preferences.getInt("mTutoState", 0);

        localUserData.mHasDoneTutoWater = preferences.getBoolean("mHasDoneTutoWater", false);

        localUserData.mHasDoneTutoEarth = preferences.getBoolean("mHasDoneTutoEarth", false);

        localUserData.mCurrentStoryIndex = preferences.getInt("mCurrentStoryIndex", 0);

        // Each slot reads back -1 when its key is absent; the int is cast to short to fit the
        // array.
        for (int i=0; i<3; i++)
        {
            localUserData.inventoryItemsEquiped[i]=(short)preferences.getInt("invEquiped"+i,-1);
        }

        int lNumOfItems = InventoryItemType.values().length;
        for (int i=0; i<lNumOfItems; i++)
        {
            localUserData.inventoryItemsBought[i]=preferences.getBoolean("invBought"+i,false);
        }

        localUserData.mSkillEquiped = preferences.getInt("mSkillEquiped",-1);

        // Per-level stars live under keys "crystals" plus the index, distinct from the single
        // "crystal" currency key read above; both star loops cast the stored int back to short.
        for (int i=0; i< Constants.NUMBER_OF_LEVELS; i++)
        {
            localUserData.setHighscore(preferences.getInt("highscore"+i,0), i);
            localUserData.setStarsUnlocked((short)preferences.getInt("crystals"+i,-1), i);
            localUserData.setHighscoreDark(preferences.getInt("highscoreDark"+i,0), i);
            localUserData.setStarsDarkUnlocked((short)preferences.getInt("crystalsDark"+i,-1), i);
        }

        // Fire starts at level 1 while ice and earth start at 0 when nothing is stored.
        localUserData.mFireLevel = (short)preferences.getInt("fireLevel",1);
        localUserData.mIceLevel = (short)preferences.getInt("iceLevel",0);
        localUserData.mEarthLevel = (short)preferences.getInt("earthLevel",0);

        localUserData.shouldDisableAds = preferences.getBoolean("shouldDisableAds", false);

        localUserData.shouldPlayMusic = preferences.getBoolean("shouldPlayMusic", true);

        localUserData.shouldPlaySound = preferences.getBoolean("shouldPlaySound", true);
        localUserData.shouldVibrate = preferences.getBoolean("shouldVibrate", true);

        localUserData.canShowRateItPopup = preferences.getBoolean("canShowRateItPopup", false);
        localUserData.hasShownRateItPopup = preferences.getBoolean("hasShownRateItPopup", false);
        
        localUserData.mNumberOfCarnage = preferences.getInt("mNumberOfCarnage", 0);
        localUserData.mNumberOfCarnageIngenior = preferences.getInt("mNumberOfCarnageIngenior", 0);
        localUserData.mNumberOfCarnageCrush = preferences.getInt("mNumberOfCarnageCrush", 0);
        localUserData.mNumberOfCoinsPicked = preferences.getInt("mNumberOfCoinsPicked", 0);
        localUserData.mNumberOfEarthProjectiles = preferences.getInt("mNumberOfEarthProjectiles", 0);
        localUserData.mNumberOfFrozzenNmi = preferences.getInt("mNumberOfFrozzenNmi", 0);
        localUserData.mNumberOfBurnNmi = preferences.getInt("mNumberOfBurnNmi", 0);
        localUserData.mNumberOfMegaAttack = preferences.getInt("mNumberOfMegaAttack", 0);
        // This key string must match the one written in saveData character for character, or the
        // counter reads back as 0.
        localUserData.mNumberOfNmiKilledOnTuesday = preferences.getInt("mNumberOfNmiKilledOnTuedsay", 0);
        localUserData.mNumberOfThermicalShocks = preferences.getInt("mNumberOfThermicalShocks", 0);
        localUserData.mNumberOfDancesStopped = preferences.getInt("mNumberOfDancesStopped", 0);
        localUserData.mHasDoneOneBigCombo = preferences.getBoolean("mHasDoneOneBigCombo", false);

        return localUserData;
    }

    /**
     * Only clears the static reference; callers still holding the old object keep using its
     * fields, while the next getInstance builds a fresh one from storage, so unsaved field changes
     * are not seen there.
     */
    public void reload(){
        localUserData = null;
    }

    /**
     * Writes just the music, sound and vibration flags; saveData never writes these three, so this
     * is the only place they are persisted.
     */
    public void saveOptions(){
        SharedPreferences.Editor preferencesEditor = this.preferences.edit();

        preferencesEditor.putBoolean("shouldPlayMusic", this.shouldPlayMusic);
        preferencesEditor.putBoolean("shouldPlaySound", this.shouldPlaySound);
        preferencesEditor.putBoolean("shouldVibrate", this.shouldVibrate);

        preferencesEditor.commit();
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    /**
     * Clears the flag in memory and commits it at once, so the next load also reads false.
     */
    public void setFirstLaunchDone() {
        this.firstLaunch = false;
        SharedPreferences.Editor preferencesEditor = this.preferences.edit();
        preferencesEditor.putBoolean("firstLaunch", this.firstLaunch);
        preferencesEditor.commit();
    }

    /**
     * Only the COMBORC type changes anything; for any other type the editor commits with no
     * changes.
     */
    public void saveAchievements(Achievement pAchievement) {
        SharedPreferences.Editor preferencesEditor = this.preferences.edit();
        if (pAchievement.getType() == AchievementType.COMBORC)
        {
            mHasDoneOneBigCombo = true;
            preferencesEditor.putBoolean("mHasDoneOneBigCombo", this.mHasDoneOneBigCombo);
        }

        preferencesEditor.commit();
    }

    /**
     * Writes every persisted field except firstLaunch, the three option flags and
     * mHasDoneOneBigCombo, which have their own save methods, through one editor so a single
     * synchronous commit stores them together.
     */
    private void saveData(){
        SharedPreferences.Editor preferencesEditor = this.preferences.edit();

        int lNumberOfLevels = Constants.NUMBER_OF_LEVELS;
        for (int i=0; i<lNumberOfLevels; i++)
        {
            preferencesEditor.putInt("highscore"+i,highScores[i]);
            // Shorts are widened to int for storage; loading casts them back.
            preferencesEditor.putInt("crystals"+i,starsPerLevel[i]);
            preferencesEditor.putInt("highscoreDark"+i,highScoresDark[i]);
            preferencesEditor.putInt("crystalsDark"+i,starsPerLevelDark[i]);
        }

        preferencesEditor.putInt("maxLevelUnlock", maxLevelUnlock);
        preferencesEditor.putInt("maxLevelDarkUnlock", maxLevelDarkUnlock);
        preferencesEditor.putInt("mEndlessHighScore", mEndlessHighScore);

        for(int i=0; i<3; i++)
        {
            preferencesEditor.putInt("invEquiped"+i, inventoryItemsEquiped[i]);
        }

        // Loop bounds come from the level count and enum size, not from the arrays, so arrays
        // assigned by savePlayer must be at least that long.
        int lNumOfItems = InventoryItemType.values().length;
        for (int i=0; i<lNumOfItems; i++)
        {
            preferencesEditor.putBoolean("invBought"+i, inventoryItemsBought[i]);
        }

        preferencesEditor.putInt("mSkillEquiped", mSkillEquiped);

        preferencesEditor.putInt("gold", gold);

        preferencesEditor.putInt("crystal", crystal);

        preferencesEditor.putInt("numberOfNmiKilled", mNumberOfNmiKilled);

        preferencesEditor.putInt("mCurrentStoryIndex", mCurrentStoryIndex);

        preferencesEditor.putInt("mTutoState", mTutoState);
        preferencesEditor.putBoolean("mHasDoneTutoWater", mHasDoneTutoWater);
        preferencesEditor.putBoolean("mHasDoneTutoEarth", mHasDoneTutoEarth);

        preferencesEditor.putInt("fireLevel", mFireLevel);
        preferencesEditor.putInt("iceLevel", mIceLevel);
        preferencesEditor.putInt("earthLevel", mEarthLevel);

        preferencesEditor.putBoolean("shouldDisableAds", this.shouldDisableAds);

        preferencesEditor.putBoolean("canShowRateItPopup", this.canShowRateItPopup);
        preferencesEditor.putBoolean("hasShownRateItPopup", this.hasShownRateItPopup);

        preferencesEditor.putInt("mNumberOfCarnage", this.mNumberOfCarnage);
        preferencesEditor.putInt("mNumberOfCarnageIngenior", this.mNumberOfCarnageIngenior);
        preferencesEditor.putInt("mNumberOfCarnageCrush", this.mNumberOfCarnageCrush);
        preferencesEditor.putInt("mNumberOfCoinsPicked", this.mNumberOfCoinsPicked);
        preferencesEditor.putInt("mNumberOfEarthProjectiles", this.mNumberOfEarthProjectiles);
        preferencesEditor.putInt("mNumberOfFrozzenNmi", this.mNumberOfFrozzenNmi);
        preferencesEditor.putInt("mNumberOfBurnNmi", this.mNumberOfBurnNmi);
        preferencesEditor.putInt("mNumberOfMegaAttack", this.mNumberOfMegaAttack);
        preferencesEditor.putInt("mNumberOfNmiKilledOnTuedsay", this.mNumberOfNmiKilledOnTuesday);
        preferencesEditor.putInt("mNumberOfThermicalShocks", this.mNumberOfThermicalShocks);
        preferencesEditor.putInt("mNumberOfDancesStopped", this.mNumberOfDancesStopped);

        preferencesEditor.commit();
    }

    /**
     * The water level from WizardStats is stored as the ice level, under the "iceLevel" key.
     */
    public void saveStats(WizardStats pWizardStats) {
        this.mFireLevel = pWizardStats.mLevelFire;
        this.mIceLevel = pWizardStats.mLevelWater;
        this.mEarthLevel = pWizardStats.mLevelEarth;

        saveGame();
    }

    /**
     * savePlayer must run first so the fields hold the Player's current values before saveData
     * writes them; in the reverse order the old values would be stored.
     */
    public void saveGame(){
        savePlayer(Player.getInstance());

        saveData();
    }

    /**
     * Copies only currency, the kill count and the achievement counters from the Player; high
     * scores, unlocks and inventory keep whatever the fields already hold, yet saveData still
     * writes all of them.
     */
    public void saveGameOver(){
        Player lSavingPlayer = Player.getInstance();

        gold = lSavingPlayer.mGold;
        crystal = lSavingPlayer.mCrystal;
        mNumberOfNmiKilled = lSavingPlayer.getNumberOfNmiKilled();

        mNumberOfCarnage = lSavingPlayer.mNumberOfCarnage;
        mNumberOfCarnageIngenior = lSavingPlayer.mNumberOfCarnageIngenior;
        mNumberOfCarnageCrush = lSavingPlayer.mNumberOfCarnageCrush;
        mNumberOfCoinsPicked = lSavingPlayer.mNumberOfCoinsPicked;
        mNumberOfEarthProjectiles = lSavingPlayer.mNumberOfEarthProjectiles;
        mNumberOfFrozzenNmi = lSavingPlayer.mNumberOfFrozzenNmi;
        mNumberOfBurnNmi = lSavingPlayer.mNumberOfBurnNmi;
        mNumberOfMegaAttack = lSavingPlayer.mNumberOfMegaAttack;
        mNumberOfNmiKilledOnTuesday = lSavingPlayer.mNumberOfNmiKilledOnTuesday;
        mNumberOfThermicalShocks = lSavingPlayer.mNumberOfThermicalShocks;
        mNumberOfDancesStopped = lSavingPlayer.mNumberOfDancesStopped;

        saveData();
    }

    /**
     * Updates the field and commits only the "gold" key; nothing else is written.
     */
    public void saveGold(int pGold)
    {
        SharedPreferences.Editor preferencesEditor = this.preferences.edit();
        gold = pGold;
        preferencesEditor.putInt("gold", gold);
        preferencesEditor.commit();
    }

    /**
     * Same single-key pattern as saveGold, for the "crystal" currency key.
     */
    public void saveCrystal(int pCrystal)
    {
        SharedPreferences.Editor preferencesEditor = this.preferences.edit();
        crystal = pCrystal;
        preferencesEditor.putInt("crystal", pCrystal);
        preferencesEditor.commit();
    }

    /**
     * Copies into memory only; nothing is stored until saveData runs. The four arrays are assigned
     * as references, so this object then shares them with the Player and later changes there show
     * up here. Star arrays are not touched.
     */
    public void savePlayer(Player pPlayer)
    {
        gold = pPlayer.mGold;
        crystal = pPlayer.mCrystal;
        highScores = pPlayer.mHighScores;
        highScoresDark = pPlayer.mHighScoresDark;
        maxLevelUnlock = pPlayer.mMaxLevelUnlocked;
        maxLevelDarkUnlock = pPlayer.mMaxLevelDarkUnlocked;
        mEndlessHighScore = pPlayer.mEndlessHighScore;
        mNumberOfNmiKilled = pPlayer.getNumberOfNmiKilled();
        mTutoState = pPlayer.mTutoState;
        mCurrentStoryIndex = pPlayer.mCurrentStoryIndex;
        inventoryItemsBought = pPlayer.mInventoryItemsBought;
        inventoryItemsEquiped = pPlayer.mInventoryItemsEquiped;
        mSkillEquiped = pPlayer.mSkillEquiped;
        mHasDoneTutoWater = pPlayer.mHasDoneTutoWater;
        mHasDoneTutoEarth = pPlayer.mHasDoneTutoEarth;

        mNumberOfCarnage = pPlayer.mNumberOfCarnage;
        mNumberOfCarnageIngenior = pPlayer.mNumberOfCarnageIngenior;
        mNumberOfCarnageCrush = pPlayer.mNumberOfCarnageCrush;
        mNumberOfCoinsPicked = pPlayer.mNumberOfCoinsPicked;
        mNumberOfEarthProjectiles = pPlayer.mNumberOfEarthProjectiles;
        mNumberOfFrozzenNmi = pPlayer.mNumberOfFrozzenNmi;
        mNumberOfBurnNmi = pPlayer.mNumberOfBurnNmi;
        mNumberOfMegaAttack = pPlayer.mNumberOfMegaAttack;
        mNumberOfNmiKilledOnTuesday = pPlayer.mNumberOfNmiKilledOnTuesday;
        mNumberOfThermicalShocks = pPlayer.mNumberOfThermicalShocks;
        mNumberOfDancesStopped = pPlayer.mNumberOfDancesStopped;
    }

    /**
     * Goes through saveData, so all pending field values are written along with the flag.
     */
    public void disableAds()
    {
        this.shouldDisableAds = true;

        saveData();
    }

    /**
     * Clears gold, the four per-level arrays and maxLevelUnlock, setting stars to 0; crystal,
     * maxLevelDarkUnlock, inventory and counters are kept. All of it is then written by saveData.
     */
    public void resetData(){
        this.gold = 0;

        for (int i=0; i<Constants.NUMBER_OF_LEVELS; i++)
        {
            highScores[i]=0;
            starsPerLevel[i]=0;
            highScoresDark[i]=0;
            starsPerLevelDark[i]=0;
        }
        this.maxLevelUnlock = 0;

        this.saveData();
    }

    public int getHighscore(int pLevelIndex) {
        return highScores[pLevelIndex];
    }
    private void setHighscore(int pHighscore, int pLevelIndex)
    {
        highScores[pLevelIndex] = pHighscore;
    }
    /**
     * Returns the live array, so callers writing into it change this object's data directly.
     */
    public int[] getHighscores(){return highScores;}

    public int getHighscoreDark(int pLevelIndex) {
        return highScoresDark[pLevelIndex];
    }
    private void setHighscoreDark(int pHighscore, int pLevelIndex)
    {
        highScoresDark[pLevelIndex] = pHighscore;
    }
    public int[] getHighscoresDark(){return highScoresDark;}

    private void setStarsUnlocked(short pStars,int pLevelIndex) { starsPerLevel[pLevelIndex] = pStars;}
    public short[] getStarsUnlocked() { return starsPerLevel;}

    private void setStarsDarkUnlocked(short pStars,int pLevelIndex) { starsPerLevelDark[pLevelIndex] = pStars;}
    public short[] getStarsDarkUnlocked() { return starsPerLevelDark;}

    /**
     * True only when the popup is allowed and has not yet been recorded as shown.
     */
    public boolean mustShowRateItPopup() {
        return this.canShowRateItPopup && !this.hasShownRateItPopup;
    }

    public void setCanShowRateItPopup(boolean pValue){
        this.canShowRateItPopup = pValue;
    }

    /**
     * Counts consecutive levels from index 0 that have a positive high score and stops at the
     * first zero. For example, high scores {120, 80, 0, 50} give 2, since level 3 is never
     * reached; an all-zero array gives 0.
     */
    public int getNumberOfMissionDone() {
        int lToReturn = 0;
        while (lToReturn < Constants.NUMBER_OF_LEVELS && highScores[lToReturn] > 0)
            lToReturn++;

        return lToReturn;
    }
}
