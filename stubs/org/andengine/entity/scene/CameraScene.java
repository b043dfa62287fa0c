/* Stand-in for AndEngine (GLES2): a scene laid out in camera coordinates. */
package org.andengine.entity.scene;

public class CameraScene extends Scene {
}
