/* Stand-in for AndEngine's Box2D extension: hands out vectors; written for this project, no pooling. */
package org.andengine.extension.physics.box2d.util;

import com.badlogic.gdx.math.Vector2;

public class Vector2Pool {
	public static Vector2 obtain(final float pX, final float pY) {
		return new Vector2(pX, pY);
	}

	/**
	 * Does nothing, unlike AndEngine, which pools the vector for obtain to reuse.
	 */
	public static void recycle(final Vector2 pVector2) {
	}
}
