/*
 * Holds one enemy wave's settings: enemy type and level, release time, wave type, balloon count
 * and vehicle name. All of them except the enemy count are fixed at construction. The count starts
 * as a random draw within the wave type's bounds and can be overwritten.
 */
package com.taltarix.treeofmana.modele.level;

import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.nmi.NmiTypes;
import com.taltarix.tuesdayengine.utils.Utils;

public class Wave {
	
	private final int mNmiLevel;
	private final NmiTypes mNmiType;
	private final int mTime;
	private final WaveTypes mWaveType;
	private int mNumberOfNmi;
	private final int mNumberOfBalloons;
	private final String mVehicule;

	public Wave(final int pTime,final NmiTypes pNmiType, final WaveTypes pWaveType, final int pNmiLevel, final int pNumberOfBalloons, final String pVehicule) {
		super();
		this.mNmiLevel = pNmiLevel;
		this.mNmiType = pNmiType;
		this.mTime = pTime;
		this.mWaveType = pWaveType;
		// Draws the count between the wave type's minimum and maximum; endless waves then replace
		// it through setNumberOfNmi.
		this.mNumberOfNmi = Utils.randomRange(pWaveType.getQtyMin(), pWaveType.getQtyMax());
        this.mNumberOfBalloons = pNumberOfBalloons;
        this.mVehicule = pVehicule;
	}

	public int getTime() {
		return this.mTime;
	}

	public int getNmiLevel() {
		// In the dark world the stored level is raised by NUMBER_OF_LEVELS, so the same wave data
		// gives higher-level enemies there.
		return Player.getInstance().mDarkWorld ? this.mNmiLevel + Constants.NUMBER_OF_LEVELS : this.mNmiLevel;
	}
	
	public WaveTypes getWaveType() {
		return mWaveType;
	}

	public int getNumberOfNmi() {
		return this.mNumberOfNmi;
	}
	
	public void setNumberOfNmi(final int pNumberOfNmi) {
		this.mNumberOfNmi = pNumberOfNmi;
	}

	public NmiTypes getNmiType() {
		return mNmiType;
	}

	public int getNumberOfBalloons() {
		return mNumberOfBalloons;
	}

	public String getVehicule() {
		return mVehicule;
	}

}
