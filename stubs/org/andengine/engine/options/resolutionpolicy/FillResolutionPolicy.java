/* Stand-in for AndEngine (GLES2): fills the screen; the view keeps its layout size here. */
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy implements IResolutionPolicy {
}
