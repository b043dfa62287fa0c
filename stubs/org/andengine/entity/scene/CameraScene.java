/* Stand-in for AndEngine (GLES2): a scene laid out in camera coordinates. */
package org.andengine.entity.scene;

import org.andengine.engine.camera.Camera;

public class CameraScene extends Scene {
	protected Camera mCamera;

	public CameraScene() {
		this(null);
	}

	public CameraScene(final Camera pCamera) {
		mCamera = pCamera;
	}

	public Camera getCamera() { return mCamera; }
	public void setCamera(final Camera pCamera) { mCamera = pCamera; }
}
