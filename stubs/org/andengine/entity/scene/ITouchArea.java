/* Stand-in for AndEngine (GLES2): something that can be touched through a scene. */
package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

public interface ITouchArea {
	/** Whether the point (scene coordinates) is inside. */
	boolean contains(float pX, float pY);
	float[] convertSceneToLocalCoordinates(float pX, float pY);
	boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
}
