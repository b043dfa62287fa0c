/* Stand-in for AndEngine (GLES2): the screen orientation an engine asks for. */
package org.andengine.engine.options;

public enum ScreenOrientation {
	/**
	 * AndEngine's enum also has LANDSCAPE_SENSOR, PORTRAIT_FIXED and PORTRAIT_SENSOR.
	 */
	LANDSCAPE_FIXED
}
