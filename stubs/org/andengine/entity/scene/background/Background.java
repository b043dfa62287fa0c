/* Stand-in for AndEngine (GLES2): a plain colour background. */
package org.andengine.entity.scene.background;

import org.andengine.util.color.Color;

public class Background implements IBackground {
	private Color mColor;

	public Background(final Color pColor) {
		mColor = pColor;
	}

	public Background(final float pRed, final float pGreen, final float pBlue) {
		this(new Color(pRed, pGreen, pBlue));
	}

	public Color getColor() { return mColor; }
	public void setColor(final Color pColor) { mColor = pColor; }
}
