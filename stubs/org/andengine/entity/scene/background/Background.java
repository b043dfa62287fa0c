/* Stand-in for AndEngine (GLES2): a plain colour background. */
package org.andengine.entity.scene.background;

import org.andengine.util.color.Color;

public class Background implements IBackground {
	/**
	 * The colour is dropped, while AndEngine's keeps and draws it.
	 */
	public Background(final Color pColor) {
	}
}
