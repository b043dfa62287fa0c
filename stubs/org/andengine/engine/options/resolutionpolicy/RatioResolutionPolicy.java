/* Stand-in for AndEngine (GLES2): keeps the camera's aspect ratio; the view keeps its layout size here. */
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy implements IResolutionPolicy {
	/**
	 * The ratios are ignored here; AndEngine keeps them to size the render view.
	 */
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
