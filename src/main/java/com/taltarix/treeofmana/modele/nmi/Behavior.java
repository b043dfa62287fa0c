package com.taltarix.treeofmana.modele.nmi;

/**
 * Behavior codes shared across enemies. DEAD = 0 is the global state and the others start at 1.
 */
public class Behavior {

	//global
	public static final short DEAD = 0;


	//nmi
	public static final short WALK = 1;
	public static final short TELEK = 2;
	public static final short FALL = 3;
	public static final short ATTACK = 4;
	public static final short HIT = 5;
	public static final short FROZE = 6;
	public static final short SHOOT = 7;
	public static final short STOP = 8;


	/**
	 * set bubbles types above
	 * @param pBehavior the behavior to test
	 * @return the bubble type, -1 if none
	 */
	public static short getBubbleType(short pBehavior)
	{
		// -1 means no bubble. Only ATTACK (1), WALK (0) and HIT (2) map to a bubble type, and
		// every other behavior falls through to -1.
		short lBubbleType = -1;
		if(pBehavior == ATTACK)
		{
			lBubbleType = 1;
		}
		else if(pBehavior == WALK)
		{
			lBubbleType = 0;
		}
		else if(pBehavior == HIT)
		{
			lBubbleType = 2;
		}
		return lBubbleType;
	}
}
