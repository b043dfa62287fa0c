/* Stand-in for AndEngine (GLES2): a scroll detector for touches on the screen surface. */
package org.andengine.input.touch.detector;

/**
 * The base class reads the event's own x and y, unlike AndEngine, whose surface detector reads the
 * raw MotionEvent coordinates.
 */
public class SurfaceScrollDetector extends ScrollDetector {
	public SurfaceScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
		super(pScrollDetectorListener);
	}
}
