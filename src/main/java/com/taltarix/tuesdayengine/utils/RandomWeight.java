package com.taltarix.tuesdayengine.utils;

import android.util.Log;

public class RandomWeight {
	private static final int VARIABLE_WEIGHT = 100;
	private static final int TOTAL_WEIGHT = 300;
	
	private int size;
	public int[] entitiesWeight;
	
	private int varWeightMod = VARIABLE_WEIGHT;
	
	public RandomWeight(int pSize) {
		this.entitiesWeight = new int[pSize];
		this.size = pSize;
		fillEntitiesWeight();
	}
	
	public RandomWeight(int pSize, int pVarWeightMod) {
		this(pSize);
		this.varWeightMod = pVarWeightMod;
	}
	
	private void fillEntitiesWeight() {
		for ( int i=0 ; i < this.size ; i++ ) {
			this.entitiesWeight[i] = TOTAL_WEIGHT / this.size;
		}
	}
	
	public int getRandomNumber() {
		// Drawn over the weights' actual total, which drops below 300 when the size does not divide
		// 300 or the modifier does not split evenly, so every draw lands on an entry.
		int weightsTotal = 0;
		for ( int i=0 ; i<this.size ; i++ ) {
			weightsTotal += this.entitiesWeight[i];
		}
		int random = Utils.randomRange(0, weightsTotal - 1);
		int returnNumber = 0;
		int totalEntities = 0;
		boolean randomFound = false;
		int[] entitiesWeightModificator = new int[this.size];
		for ( int i=0 ; i<this.size ; i++ ) {
			entitiesWeightModificator[i] = 0;
		}
		Log.d("RANDOM ", "random : "+random);
		for ( int i=0; i<this.size ; i++ ) {
			totalEntities += this.entitiesWeight[i];
			// Picks the first index whose running total passes random, so a zero weight is never
			// picked. With weights 100/100/100, a random of 150 gives index 1.
			if ( random < totalEntities && !randomFound ){
				returnNumber = i;
				// The chosen entry loses varWeightMod and each other entry gains an equal share.
				// With three entries and 100, picking index 1 leaves 150/0/150, still totalling
				// 300.
				entitiesWeightModificator[i] = - varWeightMod;
				randomFound = true;
			} else {
				entitiesWeightModificator[i] = varWeightMod / ( this.size - 1 );
			}
		}
		
		for ( int i=0 ; i<this.size ; i++ ) {
			Log.d("RANDOM ", "Avant entitiesWeight["+i+"] : "+this.entitiesWeight[i]);
			this.entitiesWeight[i] += entitiesWeightModificator[i];
			Log.d("RANDOM ", "Apres entitiesWeight["+i+"] : "+this.entitiesWeight[i]);
		}
		
		// Any negative weight resets every entry to the even split.
		for ( int i=0 ; i<this.size ; i++ ) {
			if ( this.entitiesWeight[i] < 0 ) {
				fillEntitiesWeight();
				break;
			}
		}
		
		return returnNumber;
	}
}
