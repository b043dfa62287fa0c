/*
 * Describes each enemy kind: its base stats, its texture and the frame ranges of its walk, attack,
 * fall, death and optional shoot animations, with per-frame durations computed once when the enum
 * loads. Level data names an enemy by a string, which getType turns into a constant, picking a
 * random mage variant for the generic mage tag. Hit points and ice defense grow with the level and
 * shrink when the player has certain skills equipped. Two lookups give per-type wave sizes for
 * endless mode.
 */
package com.taltarix.treeofmana.modele.nmi;

import android.util.Log;

import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.achievement.AchievementType;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.utils.Utils;

public enum NmiTypes {

	/**
	 * After the texture, the positional arguments are walk start/end, attack start/end, fall
	 * start/end, death start/end, then shoot start/end for shooters; orc walks on frames 4 to 11
	 * and attacks on 1 to 3.
	 */
	orc(0, 1, 1, 9, 50, 2.8f, false, TiledTextures.ORC_WALK, 4,11,1,3,12,13,14,15),
	knight(1, 10, 6, 20, 50, 1.6f, false, TiledTextures.KNIGHT_WALK, 4,11,1,3,12,13,14,15),
	archer(2, 4, 2, 9, 50, 1.2f, true, TiledTextures.ARCHER_WALK,7,14,4,6,15,16,17,18,1,3),
	orc_bomb(3, 4, 1000, 8, 50, 4.4f, false, TiledTextures.ORC_BOMB,1,8,0,1,9,10,11,12),
	mage_fire(4, 4, 1, 9, 50, 1.0f, true, TiledTextures.MAGE_WALK,12,19,1,3,20,21,22,23,4,11),
	mage_water(5, 4, 1, 9, 50, 1.0f, true, TiledTextures.MAGE_WATER_WALK,12,19,1,3,20,21,22,23,4,11),
	mage_speed(6, 4, 1, 9, 50, 2.0f, true, TiledTextures.MAGE_SPEED_WALK,12,19,1,3,20,21,22,23,4,11),
	mage_healer(7, 4, 1, 9, 50, 1.0f, true, TiledTextures.MAGE_HEALER_WALK,12,19,1,3,20,21,22,23,4,11);
	
 
	private static final int LIFE_BASE_1 = 4;
	private static final int FROZ_BASE_1 = 1;
	private static final String MAGE_TAG = "mage";
	
	private final int mId, mLifePts, mBaseStrength, mVelocityDefense, mIceDefense;
	private final float mSpeed;
	private final TiledTextures mTextureRoot;
	private final boolean mCanShoot;

	public final int mWalkStart, mWalkEnd, mFallStart, mFallEnd, mAttackStart, mAttackEnd, mDeadStart, mDeadEnd, mShootStart, mShootEnd;
	public long[] mframeWalkDurations, mframeAttackDurations, mframeFallDurations, mframeDeathDurations, mframeShootDurations;
	
	NmiTypes(int pId, int pLifePts, int pBaseStrength,int pVelocityDefense, int pIceDefense, float pSpeed, boolean pCanShoot, TiledTextures pTextureRoot,
			 int pWalkStart, int pWalkEnd, int pAttackStart, int pAttackEnd, int pFallStart, int pFallEnd, int pDeadStart, int pDeadEnd) {
		// Non-shooting types pass -1 for both shoot frames, which the check further down uses to
		// skip building shoot durations.
		this(pId, pLifePts, pBaseStrength,pVelocityDefense, pIceDefense,  pSpeed,  pCanShoot,  pTextureRoot,
				 pWalkStart, pWalkEnd,  pAttackStart,  pAttackEnd,  pFallStart,  pFallEnd, 
				 pDeadStart,  pDeadEnd, -1, -1);
	}
	
	NmiTypes(int pId, int pLifePts, int pBaseStrength,int pVelocityDefense, int pIceDefense, float pSpeed, boolean pCanShoot, TiledTextures pTextureRoot,
			 int pWalkStart, int pWalkEnd, int pAttackStart, int pAttackEnd, int pFallStart, int pFallEnd,
			 int pDeadStart, int pDeadEnd, int pShootStart, int pShootEnd) {
		
		this.mId = pId;
		this.mLifePts = pLifePts;
		this.mBaseStrength = pBaseStrength;
		this.mVelocityDefense = pVelocityDefense;
		this.mIceDefense = pIceDefense;
		this.mSpeed = pSpeed;
		this.mTextureRoot = pTextureRoot;
		this.mCanShoot = pCanShoot;

		this.mWalkStart = pWalkStart;
		this.mWalkEnd = pWalkEnd;
		this.mFallStart = pFallStart;
		this.mFallEnd = pFallEnd;
		this.mAttackStart = pAttackStart;
		this.mAttackEnd = pAttackEnd;
		this.mDeadStart = pDeadStart;
		this.mDeadEnd = pDeadEnd;
		this.mShootStart = pShootStart;
		this.mShootEnd = pShootEnd;

		// Each array holds one entry per frame, end minus start plus one; orc walk 4 to 11 gives
		// eight entries, each the texture's base anim duration.
		this.mframeWalkDurations = new long[pWalkEnd - pWalkStart + 1];
		for (int i = 0; i < pWalkEnd - pWalkStart + 1; i++) {
			this.mframeWalkDurations[i] = mTextureRoot.getAnim();
		}

		// Attack frames last twice the base duration, fall frames five times and shoot frames
		// three times.
		this.mframeAttackDurations = new long[pAttackEnd - pAttackStart + 1];
		for (int i = 0; i < pAttackEnd - pAttackStart + 1; i++) {
			this.mframeAttackDurations[i] = mTextureRoot.getAnim() * 2;
		}

		this.mframeFallDurations = new long[pFallEnd - pFallStart + 1];
		for (int i = 0; i < pFallEnd - pFallStart + 1; i++) {
			this.mframeFallDurations[i] = mTextureRoot.getAnim() * 5;
		}

		this.mframeDeathDurations = new long[pDeadEnd - pDeadStart + 1];
		for (int i = 0; i < pDeadEnd - pDeadStart + 1; i++) {
			this.mframeDeathDurations[i] = mTextureRoot.getAnim();
		}

		// Only a positive shoot start builds the array, so for orc, knight and orc_bomb
		// mframeShootDurations stays null.
		if(pShootStart>0)
		{
			this.mframeShootDurations = new long[pShootEnd - pShootStart + 1];
			for (int i = 0; i < pShootEnd - pShootStart + 1; i++) {
				this.mframeShootDurations[i] = mTextureRoot.getAnim() * 3;
			}
		}
	}
	

	public int getHitPoint(int pLevel)
	{
		// Integer arithmetic runs left to right, so the division by 60 truncates before the
		// multiplication by 4; knight at level 5 gives 25*10=250, 250/60=4, 4*4=16, so 10+16=26.
		int lHitPoint = mLifePts + (pLevel*pLevel*mLifePts/60 * 4);

		// With WELL_EQUIPED equipped, the total drops by its truncated share, lHitPoint divided by
		// the skill's effect value.
		if(Player.getInstance().isSkillEquiped(AchievementType.WELL_EQUIPED)) {
			lHitPoint -=lHitPoint/AchievementType.WELL_EQUIPED.getEffectValue();
		}

		return lHitPoint;
	}

	public static NmiTypes getType(String pStringType)
	{
		NmiTypes enemyType = null;
		
		//check if it is a mage
		if(pStringType.equals(MAGE_TAG))
		{
			int lRdMage = Utils.randomRange(0, 100);
			if(lRdMage < 25)
			{
				enemyType = NmiTypes.mage_fire;
			}
			else if(lRdMage < 50)
			{
				enemyType = NmiTypes.mage_water;
			}
			else if(lRdMage < 75)
			{
				enemyType = NmiTypes.mage_speed;
			}
			else
			{
				enemyType = NmiTypes.mage_healer;
			}			
		}
		else
		{							
			
			// Any other string must equal a constant's name exactly, so "mage_fire" still resolves
			// directly; an unknown name is logged and null is returned.
			for (NmiTypes nmi : values()) {
				if (pStringType.equals(nmi.name())) {
					enemyType = nmi;
				}
			}
			if(enemyType == null)
			{
				Log.e("Type Inconnue", pStringType);
			}
		}
		return enemyType;
	}

	/**
	 * @param pType
	 * @return all the mage type
	 */
	public static boolean isMageType(NmiTypes pType)
	{
		return (pType == mage_fire || pType == mage_water || pType == mage_speed || pType == mage_healer);
	}
	

	public int getId() {
		return mId;
	}

	public int getLifePts() {
		return mLifePts;
	}
	
	public int getBaseStrength() {
		return mBaseStrength;
	}

	public int getVelocityDefense() {
		return mVelocityDefense;
	}

	public int getIceDefense(int pLevel) {

		// Ice defense gains FROZ_BASE_1 per level above 1, and every type starts at 50, so level
		// 10 gives 59 before any YANAMAR reduction, which removes a truncated share of the total.
		int lIceDefense = mIceDefense + (pLevel-1) * FROZ_BASE_1;

		if(Player.getInstance().isSkillEquiped(AchievementType.YANAMAR)) {
			lIceDefense -=lIceDefense/AchievementType.YANAMAR.getEffectValue();
		}

		return lIceDefense;
	}

	public float getSpeed() {
		return mSpeed;
	}

	public TiledTextures getTextureRoot() {
		return mTextureRoot;
	}
	
	public boolean canShoot()
	{
		return mCanShoot;
	}


	/**
	 * @param pType
	 * @return the max quantity of this type of nmi in a wave for endless mode
	 */
	public static int getMaxQteForEndless(NmiTypes pType)
	{
		// Types not listed here, such as orc_bomb and the mages, default to at most one per wave.
		int lQteMax = 1;
		if(pType == orc)
		{
			lQteMax = 12;
		}
		else if(pType == archer)
		{
			lQteMax = 8;
		}
		else if(pType == knight)
		{
			lQteMax = 4;
		}

		return lQteMax;
	}

	/**
	 * @param pType
	 * @return the base quantity of this type of nmi in a wave for endless mode
	 */
	public static int getBaseQteForEndless(NmiTypes pType)
	{
		// Orc and archer start at four, while knight and every unlisted type start at one.
		int lQteBase = 1;
		if(pType == orc)
		{
			lQteBase = 4;
		}
		else if(pType == archer)
		{
			lQteBase = 4;
		}
		else if(pType == knight)
		{
			lQteBase = 1;
		}

		return lQteBase;
	}
}
