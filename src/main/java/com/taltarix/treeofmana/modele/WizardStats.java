/*
 * Derives a wizard's combat numbers (mana, spell damage, reload rates, frozen speed and per-second
 * rates) from three elemental levels plus an equipment level modifier passed on each call. The
 * three levels are read from LocalUserData only in the constructor, so an existing instance does
 * not see later changes there. Several formulas also read the skill equipped on the Player
 * singleton and adjust their result through AchievementType's static modifier lookups.
 * updatePowerLevels turns the levels into indexes into the unlock tables, and the public
 * power-level fields hold -1 until it has been called.
 */
package com.taltarix.treeofmana.modele;

import com.taltarix.treeofmana.modele.achievement.AchievementType;

public class WizardStats {
	// FIXME Updater cette classe
	private final short mCarnagePoints = 8;

	/**
	 * Mana grows by MANA_PER_LEVEL for each effective level on top of this base; see
	 * getManaPoints.
	 */
	private static final int MANA_INIT = 510;
	private static final short MANA_PER_LEVEL = 30;
	private static final short MANA_REGEN_BASE = 40;

	private static final short SPELL_FIRE_BALL_DAMAGE_BASE = 0;
	/**
	 * Base fireball reload time. getSpellFireballRate removes a three-hundredth per effective
	 * level, down to a floor of 0.2.
	 */
	private static final float SPELL_FIRE_BALL_RATE = 0.5f;
	private short mSpellFireballCost = 30;
	private short mSpellFireballSpeed = 20;
	private boolean mSpellFireballrebond = false;

	private static final short SPELL_ICE_FROZE_DAMAGE_BASE = 4;
	private static final float SPELL_ICE_FROZE_RATE = 0.4f;
	private static final short SPELL_ICE_FROZE_SPEED_BASE = 20;
	public static final float SPELL_BLOCK_ICE_DELAY_BASE = 10.0f;
	public static final float SPELL_BLOCK_ICE_DELAY_EXTENDED = 20.0f;
	private short mSpellIceCost = 20;

	private short mSpellTelekMassMax = 100;

	private static final short SPELL_AIR_MAX_FORCE = 800;

	private short mSpellCrateLife = 150;
	public static final short SPELL_EARTH_CREATE_COST = 500;

	private short mSpellIronLife = 150;
	private short mSpellCloudLife = 5;
	private short mSpellBombLife = 40;
	private short mSpellEarthQuakeCost = 100;

	private static final int SPELL_EARTH_IRON_BASE_DAMAGE = 10;
	private static final float SPELL_EARTH_FIRE_RATE_BASE = 1.7f;
	private static final int SPELL_EARTH_CLOUD_BASE_DAMAGE = 0;

	private short mLifePoints = 100;

	// Level des sorts
	/* Fire */
	public final short[] spellLevelUnlockFire = { 1, 15, 30, 40 };
	/* Ice */
	public final short[] spellLevelUnlockIce = { 1, 10, 20, 35 };
	/* Earth */
	public final short[] spellLevelUnlockEarth = { 1, 10, 25, 45 };
	/**
	 * Index of the last threshold met in spellLevelUnlockFire, set by updatePowerLevels. It stays
	 * -1 until then, or while the first threshold is not met.
	 */
	public short spellFirePowerLevel = -1;
	public short spellIcePowerLevel = -1;
	public short spellEarthPowerLevel = -1;

	/**
	 * Returns the raw level for a spell id from Constants, without any equipment modifier. Unknown
	 * ids give 0.
	 */
	public short getSpellLevelByType(short pType) {
		switch (pType) {
		case Constants.SPELL_FIRE_ID:
			return mLevelFire;
		case Constants.SPELL_WATER_ID:
			return mLevelWater;
		case Constants.SPELL_EARTH_ID:
			return mLevelEarth;
		default:
			return 0;
		}
	}

	/**
	 * Expects at least three modifiers, ordered fire, ice, earth. Thresholds are checked in
	 * ascending order and each one met overwrites the power level, so the result is the highest
	 * index reached. For example, fire level 20 with modifier 0 meets 1 and 15 but not 30, which
	 * leaves 1. A level below every threshold does not reset the field; it keeps its previous
	 * value.
	 */
	public void updatePowerLevels(short[] pEquipementListModificator) {
		
		// FIXME Clean les modifs de level des runes
		
		for (short i = 0; i < 4; i++) {
			// The length checks keep a table shorter than the loop bound of 4 from being indexed
			// past its end.
			if (i < spellLevelUnlockFire.length)
				if ((mLevelFire + pEquipementListModificator[0]) >= spellLevelUnlockFire[i])
					spellFirePowerLevel = i;
			if (i < spellLevelUnlockIce.length)
				if ((mLevelWater + pEquipementListModificator[1]) >= spellLevelUnlockIce[i])
					spellIcePowerLevel = i;
			if (i < spellLevelUnlockEarth.length)
				if ((mLevelEarth + pEquipementListModificator[2]) >= spellLevelUnlockEarth[i])
					spellEarthPowerLevel = i;
		}
	}

	/* Level du joueur */
	public short mLevelFire;
	public short mLevelWater;
	public short mLevelEarth;

	public WizardStats() {
		mLevelFire = LocalUserData.getInstance().mFireLevel;
		mLevelWater = LocalUserData.getInstance().mIceLevel;
		mLevelEarth = LocalUserData.getInstance().mEarthLevel;
	}

	/**
	 * Calcul le mana points en fonction du level total
	 * 
	 * @param pEquippedLevelModificator
	 * @return
	 */
	public short getManaPoints(short pEquippedLevelModificator) {
		// Based on the earth level: earth 10 with modifier 2 gives 510 + 30 * 12 = 870. The result
		// is narrowed to short.
		return (short) (MANA_INIT + MANA_PER_LEVEL
				* (mLevelEarth + pEquippedLevelModificator));
	}

	public short getManaRegen() {
		return MANA_REGEN_BASE;
	}

	public short getCarnagePoints() {
		return mCarnagePoints;
	}

	public short getSpellFireballCost() {
		return mSpellFireballCost;
	}

	public short getSpellFireballSpeed() {
		return mSpellFireballSpeed;
	}

	public boolean ismSpellFireballrebond() {
		return mSpellFireballrebond;
	}

	public short getSpellIceCost() {
		return mSpellIceCost;
	}

	public short getSpellIceDamage() {
		// Base 4 times the ice damage multiplier of the equipped skill. That multiplier is 1 when
		// no skill is equipped or the skill is neither GLAGLA nor ARTIK. With ARTIK the result is
		// 4 * 4 = 16.
		return (short) (SPELL_ICE_FROZE_DAMAGE_BASE * ((Player.getInstance()
				.getSkillEquiped() != null) ? AchievementType
				.getIceDamageModifier(Player.getInstance().getSkillEquiped())
				: 1));
	}

	public short getSpellIceFrozzenSpeed(short pEquippedLevelModificator) {
		// Linear in level: water 15 with modifier 5 gives 20 + 15 + 5 = 40.
		return (short) (SPELL_ICE_FROZE_SPEED_BASE + mLevelWater
				+ pEquippedLevelModificator);
	}

	public float getSpellIceRayRate(short pEquippedLevelModificator) {
		// Water 30 with modifier 0 gives 0.4 - 0.1 = 0.3. From an effective level of 90 upward the
		// rate is clamped at 0.1.
		float rate = SPELL_ICE_FROZE_RATE - ((mLevelWater + pEquippedLevelModificator) / 300f);
		if (rate < 0.1f)
			rate = 0.1f;
		return rate;
	}

	/**
	 * Frozen speed divided by ray rate. The 0.1 floor on the rate keeps the divisor positive.
	 */
	public float getWaterGps(short pEquippedLevelModificator) {
		return getSpellIceFrozzenSpeed(pEquippedLevelModificator)
				/ getSpellIceRayRate(pEquippedLevelModificator);
	}

	/**
	 * Iron damage divided by the earth shooting rate. The 0.3 floor keeps the divisor positive.
	 */
	public float getEarthDps(short pEquippedLevelModificator) {
		return getSpellEarthIronDamaged(pEquippedLevelModificator)
				/ getSpellEarthShootingRate(pEquippedLevelModificator);
	}

	public short getSpellFireballDamage(short pEquippedLevelModificator) {
		// Uses the stored fire level. The overload below takes the level explicitly, so it can
		// compute damage for any level.
		return getSpellFireballDamage(mLevelFire,
				pEquippedLevelModificator);

	}

	public short getSpellFireballDamage(short pLevel,
			short pEquippedLevelModificator) {

		// With NOOBA equipped, damage gets a flat +1. Since the base is 0, level 12 with modifier
		// 3 and NOOBA gives 16.
		short lModificator = 0;
		if (Player.getInstance().getSkillEquiped() != null
				&& Player.getInstance().getSkillEquiped() == AchievementType.NOOBA)
			lModificator = 1;

		return (short) (SPELL_FIRE_BALL_DAMAGE_BASE + pLevel
				+ pEquippedLevelModificator + lModificator);
	}

	public float getSpellFireballRate(short pEquippedLevelModificator) {
		return getSpellFireballRate(mLevelFire,
				pEquippedLevelModificator);
	}

	/**
	 * Calcul le temps de rechargement d'une boule de feu
	 * 
	 * @param pLevel
	 * @param pEquippedLevelModificator
	 * @return
	 */
	public float getSpellFireballRate(short pLevel,
			short pEquippedLevelModificator) {
		// Fire 30 with modifier 0 gives 0.5 - 0.1 = 0.4. From an effective level of 90 the rate is
		// clamped at 0.2.
		float rate = SPELL_FIRE_BALL_RATE - ((pLevel + pEquippedLevelModificator) / 300f);
		if (rate < 0.2f)
			rate = 0.2f;
		return rate;
	}

	public float getFireDps(short pLevel, short pEquippedLevelModificator) {
		// Damage per reload: level 30, modifier 0 and no NOOBA give 30 / 0.4 = 75.
		return (getSpellFireballDamage(pLevel,
				pEquippedLevelModificator))
				/ getSpellFireballRate(pLevel, pEquippedLevelModificator);
	}

	public float getSpellAirMaxForce() {
		return SPELL_AIR_MAX_FORCE;
	}

	public short getSpellTelekMassMax() {
		return mSpellTelekMassMax;
	}

	public short getSpellCreateCrateCost() {
		return SPELL_EARTH_CREATE_COST;
	}

	public short getSpellEarthQuakeCost() {
		return mSpellEarthQuakeCost;
	}

	/**
	 * @return the mLifePoints
	 */
	public short getLifePoints() {
		return mLifePoints;
	}

	public short getSpellCrateLife() {
		return mSpellCrateLife;
	}

	public int getSpellIceLevel(short pEquippedLevelModificator) {
		// Effective ice level, returned as int with no narrowing to short.
		return mLevelWater + pEquippedLevelModificator;
	}

	public void setSpellIronLife(short mSpellIronLife) {
		this.mSpellIronLife = mSpellIronLife;
	}

	public short getSpellIronLife() {
		return mSpellIronLife;
	}

	public float getSpellEarthShootingRate(short pEquippedLevelModificator) {
		// Drops by a hundredth per effective level, from 1.7 to a floor of 0.3 reached at level
		// 140. For example, earth 50 gives 1.2.
		float rate = SPELL_EARTH_FIRE_RATE_BASE - ((mLevelEarth + pEquippedLevelModificator) / 100f);
		if (rate < 0.3f)
			rate = 0.3f;
		return rate;
	}

	public int getSpellEarthIronDamaged(short pEquippedLevelModificator) {
		int i = 0;
        // Adds 2 for NOTPASS or 5 for RILINOTPASS, and 0 for any other skill or none. Earth 20
        // with modifier 0 and RILINOTPASS gives 20 + 10 + 5 = 35.
        if(Player.getInstance().getSkillEquiped()!=null)
            i = AchievementType.getEarthIronModifier(Player.getInstance().getSkillEquiped());


		return mLevelEarth + pEquippedLevelModificator
				+ SPELL_EARTH_IRON_BASE_DAMAGE + i;
	}

	public int getSpellEarthCloudDamaged(short pEquippedLevelModificator) {

		// Reads the same iron modifier as getSpellEarthIronDamaged but starts from a base of 0, so
		// for the same inputs cloud damage is 10 lower.
		int i = 0;
		if(Player.getInstance().getSkillEquiped()!=null)
			i = AchievementType.getEarthIronModifier(Player.getInstance().getSkillEquiped());


		return mLevelEarth + pEquippedLevelModificator
				+ SPELL_EARTH_CLOUD_BASE_DAMAGE + i;
	}

	public void setSpellCloudLife(short mSpellCloudLife) {
		this.mSpellCloudLife = mSpellCloudLife;
	}

	public short getSpellCloudLife() {
		return mSpellCloudLife;
	}

	public void setSpellBombLife(short mSpellBombLife) {
		this.mSpellBombLife = mSpellBombLife;
	}

	public short getSpellBombLife() {
		return mSpellBombLife;
	}

}
