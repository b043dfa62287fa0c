/* Stand-in for AndEngine (GLES2): a camera that may be kept inside bounds (bounds unused here). */
package org.andengine.engine.camera;

public class BoundCamera extends Camera {
	public BoundCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}
}
