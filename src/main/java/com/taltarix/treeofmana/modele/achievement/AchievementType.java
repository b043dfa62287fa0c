/*
 * Lists the runes as achievements, each with an id, an unlock threshold, a texture id, a hidden
 * flag and an effect value. Names and descriptions are fetched by id from string arrays in the
 * running MainActivity's resources, so each id must be a valid index into both arrays. Each static
 * modifier method returns the effect value only for the types it names. Every other type,
 * including null, gets a default, which is 1 for some methods and 0 for others.
 */
package com.taltarix.treeofmana.modele.achievement;

import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.tuesdayengine.activity.MainActivity;

import org.andengine.R;

public enum AchievementType {

	/**
	 * Arguments are id, threshold, texture id, hidden flag and effect value, and the ids run 0 to
	 * 23 in declaration order. Textures' getTextureId is called when this enum class initializes.
	 */
	NOOBA(0, 6, Textures.RUNE_00.getTextureId(), false, 1),
	YANAMAR(1, Constants.NUMBER_OF_LEVELS, Textures.RUNE_17.getTextureId(),
			false, 5),
	WELL_EQUIPED(2, 1, Textures.RUNE_18.getTextureId(), false, 10),
	IMPEK(3, 20, Textures.RUNE_11.getTextureId(), false, 10),
	PERFEK(4, 100, Textures.RUNE_12.getTextureId(), false, 20),
	HYPERFEXION(5, Constants.NUMBER_OF_LEVELS * 6, Textures.RUNE_13.getTextureId(),
			false, 50),
	KILLOC(6, 500, Textures.RUNE_01.getTextureId(), false, 1),
	KANARGIA(7, 2000, Textures.RUNE_02.getTextureId(), false, 2),
	APOKALIX(8, 5000, Textures.RUNE_03.getTextureId(), false, 3),
	PIKPEEK(9, 100, Textures.RUNE_04.getTextureId(), false, 4),
	IGOR_CRUSH(10, 200, Textures.RUNE_14.getTextureId(), false, 2),
	THERMIC(11, 1000, Textures.RUNE_05.getTextureId(), false, 3),
	KRESUS(12, 5000, Textures.RUNE_06.getTextureId(), false, 1),
	NOTPASS(13, 100, Textures.RUNE_07.getTextureId(), false, 2),
	RILINOTPASS(14, 1000, Textures.RUNE_08.getTextureId(), false, 5),
	GLAGLA(15, 200, Textures.RUNE_09.getTextureId(), false, 2),
	ARTIK(16, 5000, Textures.RUNE_10.getTextureId(), false, 4),
	LAST_DANCE(17, 200, Textures.RUNE_15.getTextureId(), false, 0),
	ENDLESS_2(18, 250000, Textures.RUNE_23.getTextureId(), false, 2),
	ORC_MUST_DIE(19, 80000, Textures.RUNE_16.getTextureId(), false, 0),
	ORC_MUST_DIE_ON_TUESDAY(20, 10000, Textures.RUNE_22.getTextureId(), false, 0),
	MEGA_ATTACK(21, 200, Textures.RUNE_19.getTextureId(), false, 20),
	COMBORC(22, 33, Textures.RUNE_20.getTextureId(), false, 1),
	BURN_2(23, 666, Textures.RUNE_21.getTextureId(), false,  3);

	private int mAchievementId;
	private int mThresholdValue;
	private int mTextureId;
	private boolean mIsHidden;
	private int mEffectValue;

	private AchievementType(int pAchievementId, int pThresholdValue,
			int pTextureId, boolean pIsHidden, int pEffectValue) {
		mAchievementId = pAchievementId;
		mThresholdValue = pThresholdValue;
		mTextureId = pTextureId;
		mIsHidden = pIsHidden;
		mEffectValue = pEffectValue;
	}

	/**
	 * Lower-cases the constant name, so IGOR_CRUSH prints as igor_crush. name() still gives the
	 * upper-case form, which AchievementManager logs.
	 */
	public String toString() {
		return super.toString().toLowerCase();
	}

	public int getThresholdValue() {
		return mThresholdValue;
	}

	public String getName() {
		// Needs MainActivity to exist and the array to have an entry at this id.
		return MainActivity.getInstance().getResources()
				.getStringArray(R.array.achievement_names)[mAchievementId];
	}

	public int getAchievementId() {
		return mAchievementId;
	}

	public int getEffectValue() {
		return mEffectValue;
	}

	public int getTextureId() {
		return mTextureId;
	}

	public boolean isHidden() {
		return mIsHidden;
	}

	public String getDescription() {
		return MainActivity.getInstance().getResources()
				.getStringArray(R.array.achievement_descriptions)[mAchievementId];
	}

	public static int getCrystalResistanceModifier(AchievementType pType) {
		// Returns 10, 20 or 50 for IMPEK, PERFEK or HYPERFEXION, and 0 for any other type.
		return (pType == IMPEK || pType == HYPERFEXION || pType == PERFEK) ? pType.mEffectValue
				: 0;
	}

	public static int getSpellLevelModificator(AchievementType pType) {
		// Returns 1, 2 or 3 for KILLOC, KANARGIA or APOKALIX, and 0 for any other type.
		return (pType == KILLOC || pType == APOKALIX || pType == KANARGIA) ? pType.mEffectValue
				: 0;
	}

	public static int getIngeniorModifier(AchievementType pType) {
		// Returns 4 for PIKPEEK and 1 for any other type.
		return (pType == PIKPEEK) ? pType.mEffectValue : 1;
	}

	public static int getCrushModifier(AchievementType pType) {
		return (pType == IGOR_CRUSH) ? pType.mEffectValue : 1;
	}

	

    public static int getGoldCoinModifier(AchievementType pType) {
		// Returns 1 for KRESUS as well, since its effect value is 1, so every type gets the same
		// result here.
		return (pType == KRESUS) ? pType.mEffectValue : 1;
	}

    public static int getEarthIronModifier(AchievementType pType) {
		// WizardStats adds this value to both iron and cloud damage: 2 for NOTPASS, 5 for
		// RILINOTPASS, and 0 otherwise.
		return (pType == NOTPASS || pType == RILINOTPASS) ? pType.mEffectValue : 0;
	}
    
    public static int getIceDamageModifier(AchievementType pType){
    	// WizardStats multiplies base ice damage by this value: 2 for GLAGLA, 4 for ARTIK, and 1
    	// otherwise.
    	return (pType == GLAGLA || pType == ARTIK) ? pType.mEffectValue : 1;
    }

    public static int getNmiDamageModifier(AchievementType pType) {
		return (pType == ENDLESS_2) ? pType.mEffectValue : 1;
	}
    
    
    public static int getMegaAttackModifier(AchievementType pType) {
		// Returns 20 for MEGA_ATTACK and 0 for any other type.
		return (pType == MEGA_ATTACK) ? pType.mEffectValue : 0;
	}

	public static int getBurnModifier(AchievementType pType) {
		// Returns 3 for BURN_2 and 1 for any other type.
		return (pType == BURN_2) ? pType.mEffectValue : 1;
	}




}
