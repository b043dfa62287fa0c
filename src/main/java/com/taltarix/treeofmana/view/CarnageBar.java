/*
 * Tracks carnage in a gauge that runs from zero to the given maximum. Points are added or consumed
 * through the base gauge, clearCarnage resets it to a hat bonus or to zero, and the gauge counts
 * as full only when it equals the maximum exactly.
 */
package com.taltarix.treeofmana.view;

import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.equipement.InventoryItemType;
import com.taltarix.tuesdayengine.ui.widget.Gauge;

public class CarnageBar extends Gauge{
	
	public CarnageBar(int pMaximumValue) {
		super(0, 0, pMaximumValue, pMaximumValue/10, 20);
		
		changeGaugeColor(1, 0, 0);
	}

	public void consumeCarnage(short pCarnagePoint){
		updateCurrentValue(getCurrentValue() - pCarnagePoint);
	}
	
	public void clearCarnage(){
		// With the carnage hat equipped, the gauge restarts at HAT_CARNAGE_MODIFICATOR instead of
		// 0.
		updateCurrentValue(Player.getInstance().isEquippedWith(InventoryItemType.HAT_CARNAGE.mId) ? Constants.HAT_CARNAGE_MODIFICATOR : 0);
	}
	
	public boolean addCarnagePoint(int pAddedValue){
		updateCurrentValue(getCurrentValue() + pAddedValue);
		// True only on an exact match with the maximum, the same test isFull uses.
		return getCurrentValue() == getMaximumValue();
	}
	
	public boolean isFull(){
		return getCurrentValue() == getMaximumValue();
	}
}
