/* Stand-in for AndEngine (GLES2): the screen-fixed scene over the current scene; gets touches first. */
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.CameraScene;

public class HUD extends CameraScene {
	public HUD() {
		setBackgroundEnabled(false);
	}
}
