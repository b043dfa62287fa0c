/* Stand-in for AndEngine (GLES2): the game callbacks of a game activity. */
package org.andengine.ui;

import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;

/**
 * Creation callbacks only; AndEngine's also declares pause, resume, reload and destroy ones.
 */
public interface IGameInterface {
	EngineOptions onCreateEngineOptions();
	void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception;
	void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception;
	void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception;

	public interface OnCreateResourcesCallback {
		void onCreateResourcesFinished();
	}

	public interface OnCreateSceneCallback {
		void onCreateSceneFinished(Scene pScene);
	}

	public interface OnPopulateSceneCallback {
		void onPopulateSceneFinished();
	}
}
