package com.taltarix.tuesdayengine.ui.scene.manager;

import org.andengine.entity.scene.Scene;

/**
 * Builds the game's scenes by id and tells which scene the back key leads to.
 */
public abstract class TuesdaySceneManager {

	/**
	 * Returns a new scene for the given id.
	 */
	public abstract Scene getScene(int pSceneId);

	/**
	 * Returns the id of the scene before the given one, or -1 when there is none.
	 */
	public abstract int getPreviousScene(int pCurrentSceneId);
}
