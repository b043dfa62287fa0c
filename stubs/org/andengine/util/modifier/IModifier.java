/* Stand-in for AndEngine (GLES2): a timed change applied to an item each update. */
package org.andengine.util.modifier;

public interface IModifier<T> {
	/** Advances by up to pSecondsElapsed and returns the seconds used. */
	float onUpdate(float pSecondsElapsed, T pItem);
	void reset();
	boolean isFinished();
	float getDuration();

	public interface IModifierListener<T> {
		void onModifierStarted(IModifier<T> pModifier, T pItem);
		void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
