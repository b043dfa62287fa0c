/*
 * Defines three fixed wave patterns, each with a quantity range, a rate range and a text tag;
 * getType maps a tag from level data back to its pattern.
 */
package com.taltarix.treeofmana.modele.level;

public enum WaveTypes {

	ALONE (1 , 1, 3000, 4000, "alone"),
	GROUP_MANY (4 , 4, 400, 800, "group_many"),
	GROUP_FEW (2 , 2, 400, 800, "group_few");

	private int mQtyMax, mQtyMin, mRateMax, mRateMin;
	private String mTag;
	
	/**
	 * Arguments come min before max, so ALONE's 3000, 4000 set mRateMin to 3000 and mRateMax to
	 * 4000.
	 */
	WaveTypes(int pQtyMin, int pQtyMax,int pRateMin, int pRateMax, String pTag) {
		setQtyMax(pQtyMax);
		setQtyMin(pQtyMin);
		setRateMax(pRateMax);
		setRateMin(pRateMin);
		mTag = pTag;
	}
	
	
	/**
	 * The tag is compared case-sensitively with every constant, and null is returned when none
	 * matches; a null tag throws from equals.
	 */
	public static WaveTypes getType(String pTag)
	{
		WaveTypes wavetype = null;			
		for (WaveTypes wType : values()) {
			if (pTag.equals(wType.mTag)) {
				wavetype = wType;
			}
		}	
		return wavetype;
	}
	
	
	public int getQtyMin() {
		return mQtyMin;
	}
	public void setQtyMin(int mQtyMin) {
		this.mQtyMin = mQtyMin;
	}
	public int getQtyMax() {
		return mQtyMax;
	}
	public void setQtyMax(int mQtyMax) {
		this.mQtyMax = mQtyMax;
	}
	public int getRateMin() {
		return mRateMin;
	}
	public void setRateMin(int mRateMin) {
		this.mRateMin = mRateMin;
	}
	public int getRateMax() {
		return mRateMax;
	}
	public void setRateMax(int mRateMax) {
		this.mRateMax = mRateMax;
	}
	
	
}
